package com.priravik.priravik.struct.settings;

/**
 * A language the app can be switched to: its name, the code the server knows it by, and the language
 * and country of its locale.
 */
public class Locale {

    private final String name;
    private final String serverCode;
    private final String language;
    private final String country;

    public Locale(String name, String serverCode, String language, String country) {
        this.name = name;
        this.serverCode = serverCode;
        this.language = language;
        this.country = country;
    }

    /**
     * The device's own locale as a language of the app.
     */
    public static Locale getDefault() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // The name is shown in the device's own language. The server code and the language are
        // both the ISO language code, for example "en" with country "US".
        return new Locale(locale.getDisplayLanguage(), locale.getLanguage(), locale.getLanguage(), locale.getCountry());
    }

    public String getName() {
        return name;
    }

    public String getServerCode() {
        return serverCode;
    }

    /**
     * Returns the language code, not a country.
     */
    public String getDisplayCountry() {
        return language;
    }

    /**
     * Returns the locale's country code.
     */
    public String getDefaultCountry() {
        return country;
    }

    public java.util.Locale getLocale() {
        // A new locale is built on each call. An empty country gives a locale with language only.
        return new java.util.Locale(language, country);
    }
}
