// Stand-in for pjsua2's LogConfig (native SIP library, not served): the log writer and levels, plain data.
package org.pjsip.pjsua2;

public class LogConfig {
    public LogWriter writer;
    public long level;
    public long consoleLevel;
}
