/*
 * Categories of cached data, each tied to an integer code that listener matching compares with
 * equals.
 */
package com.priravik.priravik.auth;

public enum CacheType {
    RIDES(1),
    TEMPLATES(2),
    PUSH_MESSAGES(3),
    UNKNOWN(-1);

    private final Integer code;

    CacheType(Integer code) {
        this.code = code;
    }

    /**
     * Looks the constant's code up again; the codes are distinct, so each constant, UNKNOWN
     * included, returns itself.
     */
    public CacheType normalize() {
        if (code.equals(RIDES.getCode())) {
            return RIDES;
        } else if (code.equals(TEMPLATES.getCode())) {
            return TEMPLATES;
        } else if (code.equals(PUSH_MESSAGES.getCode())) {
            return PUSH_MESSAGES;
        } else {
            return UNKNOWN;
        }
    }

    public Integer getCode() {
        return code;
    }
}
