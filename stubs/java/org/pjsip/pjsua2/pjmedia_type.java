// Stand-in for pjsua2's pjmedia_type (native SIP library, not served): the kind of a call's media stream.
package org.pjsip.pjsua2;

/**
 * Only audio here; pjsua2 also has none, video, application and unknown.
 */
public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}
