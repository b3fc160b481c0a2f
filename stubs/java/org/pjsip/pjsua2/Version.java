// Stand-in for pjsua2's Version (native SIP library, not served): the library version string.
package org.pjsip.pjsua2;

/**
 * Keeps only the full string; pjsua2's Version also has major, minor, rev and suffix.
 */
public class Version {
    private final String full;

    Version(String full) {
        this.full = full;
    }

    public String getFull() {
        return full;
    }
}
