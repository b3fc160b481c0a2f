// Stand-in for pjsua2's LogEntry (native SIP library, not served): one log line handed to a LogWriter.
package org.pjsip.pjsua2;

public class LogEntry {
    final int level;
    final String msg;

    LogEntry(int level, String msg) {
        this.level = level;
        this.msg = msg;
    }
}
