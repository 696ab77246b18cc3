/*
 * Parses the major and minor numbers out of the text that PostgreSQL's version() returns and
 * compares them with a minimum given as a "major.minor" string. The nested VersionNumber does the
 * ordering. Server text that doesn't match the pattern leaves versionNumber null, which makes
 * isEqualOrAbove return false.
 */
package com.alvavia.ac.storage.jdbc.postgres;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostgresVersion {

  private VersionNumber versionNumber = null;
  private String fullVersion;
  /**
   * For example, "PostgreSQL 12.4 on x86_64-pc-linux-gnu, compiled by gcc" yields 12 and 4; a
   * match needs further text and a comma after the number.
   */
  private static Pattern versionPattern = Pattern.compile(".*PostgreSQL\\s(\\d+)\\.(\\d+).+,.*");

  public PostgresVersion(String version) {
    this.versionNumber = extractVersionNumber(version);
    this.fullVersion = version;
  }

  public boolean isEqualOrAbove(String minimumVersion) {
    return versionNumber != null && !versionNumber.isBelow(new VersionNumber(minimumVersion));
  }

  private VersionNumber extractVersionNumber(String version) {
    VersionNumber result = null;
    Matcher m = versionPattern.matcher(version);
    if (m.matches()) {
      int major = Integer.parseInt(m.group(1));
      int minor = Integer.parseInt(m.group(2));
      result = new VersionNumber(major, minor);
    }
    return result;
  }

  public VersionNumber getVersionNumber() {
    return versionNumber;
  }
  
  public String getFullVersion() {
    return fullVersion;
  }

  public static class VersionNumber {

    private int first;
    private int second;

    public VersionNumber(int first, int second) {
      this.first = first;
      this.second = second;
    }

    /**
     * "9.6" gives 9 and 6, and "9.6.3" ignores the third part. "10" throws because it has only one
     * part, and non-numeric parts throw NumberFormatException.
     */
    public VersionNumber(String version) {
      String error = "Invalid PostgreSql version " + version;
      String[] versionParts = version.split("\\.");
      if (versionParts.length > 1) {
        this.first = Integer.parseInt(versionParts[0]);
        this.second = Integer.parseInt(versionParts[1]);
      } else {
        throw new RuntimeException(error);
      }
    }

    public boolean isEqual(VersionNumber v) {
      return v != null && this.first == v.first && this.second == v.second;
    }

    public boolean isAbove(VersionNumber v) {
      // Compares the major numbers first and the minor numbers only when the majors tie, so 12.1
      // is above 11.9.
      return v != null && !isEqual(v) && (this.first > v.first || (this.first == v.first && this.second > v.second));
    }

    public boolean isBelow(VersionNumber v) {
      return !isAbove(v) && !isEqual(v);
    }

    @Override
    public String toString() {
      return first + "." + second;
    }

  }

}
