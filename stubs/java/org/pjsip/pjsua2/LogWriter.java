// Stand-in for pjsua2's LogWriter (native SIP library, not served): receives the Endpoint's log lines; override write.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
