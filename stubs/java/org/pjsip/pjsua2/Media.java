// Stand-in for pjsua2's Media (native SIP library, not served): a media port of a call.
package org.pjsip.pjsua2;

public class Media {
}
