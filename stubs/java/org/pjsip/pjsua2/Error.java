// Stand-in for pjsua2's Error (native SIP library, not served): the exception the stand-in throws, with its text in info().
package org.pjsip.pjsua2;

public class Error extends Exception {
    Error(String info) {
        super(info);
    }

    public String info() {
        return getMessage();
    }
}
