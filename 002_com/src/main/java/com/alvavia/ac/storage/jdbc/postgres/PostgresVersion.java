package com.alvavia.ac.storage.jdbc.postgres;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostgresVersion {

    public static class VersionNumber {

        private int first;
        private int second;

        public VersionNumber(int first, int second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Only the first two dot-separated parts count: "9.6.3" becomes 9.6. A value without a
         * dot, such as "10", is rejected.
         */
        public VersionNumber(String version) {
            String errorMessage = "Invalid PostgreSql version " + version;
            String[] numbers = version.split("\\.");
            if (numbers.length > 1) {
                first = Integer.parseInt(numbers[0]);
                second = Integer.parseInt(numbers[1]);
            } else {
                throw new RuntimeException(errorMessage);
            }
        }

        public boolean isEqual(VersionNumber compareTo) {
            return compareTo != null && first == compareTo.first && second == compareTo.second;
        }

        public boolean isAbove(VersionNumber compareTo) {
            // Major is compared first, then minor; a null argument is never above.
            return compareTo != null && !isEqual(compareTo) && (first > compareTo.first || first == compareTo.first && second > compareTo.second);
        }

        public boolean isBelow(VersionNumber compareTo) {
            // A null argument counts as below, since it is neither equal nor above.
            return !isAbove(compareTo) && !isEqual(compareTo);
        }

        @Override
        public String toString() {
            return "" + first + "." + second;
        }
    }


    private VersionNumber versionNumber = null;
    private String fullVersion;
    /**
     * Needs text after minor and a comma later, so "PostgreSQL 10.5 on ..., ..." matches while a
     * bare "PostgreSQL 10" does not.
     */
    private static Pattern versionPattern = Pattern.compile(".*PostgreSQL\\s(\\d+)\\.(\\d+).+,.*");

    public PostgresVersion(String version) {
        this.versionNumber = extractVersionNumber(version);
        this.fullVersion = version;
    }

    boolean isEqualOrAbove(String version) {
        // An unparsed server version counts as too old.
        return versionNumber != null && !versionNumber.isBelow(new VersionNumber(version));
    }

    /**
     * Extracts the numbers after "PostgreSQL",
     * example: 'PostgreSQL 9.5.14 on x86_64-pc-linux-gnu, compiled by x86_64-pc-linux-gnu-gcc (Gentoo 4.9.4 p1.5,
     * pie-0.6.4) 4.9.4, 64-bit'
     */
    private VersionNumber extractVersionNumber(String version) {
        Matcher matcher = versionPattern.matcher(version);
        if (matcher.matches()) {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            return new VersionNumber(major, minor);
        }
        return null;
    }

    public VersionNumber getVersionNumber() {
        return versionNumber;
    }

    public String getFullVersion() {
        return fullVersion;
    }
}
