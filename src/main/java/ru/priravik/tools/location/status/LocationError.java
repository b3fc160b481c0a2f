/*
 * Error value passed to listeners and observers: a category plus a short code string.
 */
package ru.priravik.tools.location.status;

public class LocationError {

    /**
     * The tracker treats INIT as a source failure that may advance the provider chain; every other
     * type is only forwarded.
     */
    public enum ErrorType {
        COMMON,
        PERMISSION,
        INIT,
        WORK
    }

    private ErrorType type;

    private String message;

    public LocationError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public ErrorType getType() {
        return type;
    }

}
