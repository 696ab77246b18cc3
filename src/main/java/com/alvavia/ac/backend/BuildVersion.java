/*
 * Parses a version string such as the example below into numbers and a status, and compares two
 * versions. The constructor fills the fields from the first regex match found anywhere in the
 * text, and the getters expose them. compareTo parses its argument into a second instance and
 * compares minor, then patch, then revision; status and build timestamp are parsed but play no
 * part in it.
 */
package com.alvavia.ac.backend;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildVersion {
    /**
     * The match ignores case, so "V2.1-BETA3..." matches too. The unescaped dot in ".?" accepts
     * any one character, which is how the "-" in the example is taken up before the empty patch
     * group.
     */
    private static Pattern pattern = Pattern.compile("v2\\.(\\d*).?(\\d*)-?(\\D*)(\\d*)\\.(\\d+)\\.(\\d{6})\\.(\\d{4})",Pattern.CASE_INSENSITIVE);
    private enum VersionStatus {DEVEL, BETA, RC, GA, FINAL};

    //example: v2.1-devel11.4063.180530.1449-sys
    private int major = 2; //mandatory
    private int minor;  // mandatory
    private int patch = 0; //optional, if not present -> 0
    private VersionStatus status = VersionStatus.DEVEL; //optional, if not present -> final
    private int statusIdentifier; // optional, if not present -> 0
    private int svnRevision; // mandatory (hopefully)
    private long buildTimestamp; //180530.1449 -> yyMMdd.hhmm

    public BuildVersion(CharSequence v) {
        Matcher m = pattern.matcher(v);
        // With no match every field keeps its initial value: major 2, minor 0, patch 0, status
        // DEVEL, and the rest 0.
        if (m.find()) {
            this.minor = Integer.valueOf(m.group(1)); //minor
            String group = m.group(2); //patch
            if (!group.isEmpty()) patch = Integer.valueOf(group);
            // An empty status text, or any word not listed, falls to the default branch and gives
            // FINAL.
            String s = m.group(3).toLowerCase();
            switch (s) {
                case "devel": status = VersionStatus.DEVEL; break;
                case "beta": status = VersionStatus.BETA; break;
                case "rc": status = VersionStatus.RC; break;
                case "ga": status = VersionStatus.GA; break;
                default: status = VersionStatus.FINAL; break;
            }
            if (!m.group(4).isEmpty()) this.statusIdentifier = Integer.valueOf(m.group(4)); //optional status identifier
            if (!m.group(5).isEmpty()) this.svnRevision = Integer.valueOf(m.group(5)); //svn revision
            // The date and time groups are joined as text, not added, so "180530" and "1449"
            // become the long 1805301449.
            if (!m.group(6).isEmpty() && !m.group(7).isEmpty()) this.buildTimestamp = Long.valueOf(m.group(6).concat(m.group(7))); //buildtimestamp
        }
    }

    public int compareTo(String anotherVersion) {
        int returnValue = -1;
        BuildVersion av = new BuildVersion(anotherVersion);
        // major is only ever its initial 2, so this level ties and the comparison moves on to
        // minor.
        if (this.major == av.getMajor()) {
            if (this.minor == av.getMinor()) {
                // Example: "v2.1-devel11.4063.180530.1449" against "v2.1-rc2.4070.180601.0900"
                // ties on minor 1 and patch 0, so revisions 4063 and 4070 decide, and the result
                // is negative.
                if (this.patch == av.getPatch())
                    returnValue = Integer.compare(this.svnRevision, av.svnRevision);
                else
                    returnValue = Integer.compare(this.patch, av.getPatch());
            } else
                returnValue = Integer.compare(this.minor, av.getMinor());
        } else
            returnValue = Integer.compare(this.major, av.getMajor());
        return returnValue;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public VersionStatus getStatus() {
        return status;
    }

    public int getStatusIdentifier() {
        return statusIdentifier;
    }

    public int getSvnRevision() {
        return svnRevision;
    }

    @Override
    public String toString() {
        return "major:" + major + ",minor:" + minor + ",patch:" + patch + ",status:" + status + ",statusIdentifier:"
                + statusIdentifier + ",svnRevision:" + svnRevision + ",buildTimestamp:" + buildTimestamp;
    }

}
