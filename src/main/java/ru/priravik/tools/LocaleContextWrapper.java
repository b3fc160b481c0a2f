package ru.priravik.tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Context whose resources are resolved for a given locale, e.g. to build strings in the app's
 * chosen language outside an activity.
 */
public class LocaleContextWrapper extends ContextWrapper {

    /**
     * The constructor is private, so instances only come from wrap.
     */
    private LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * A null locale returns the context unchanged.
     */
    public static Context wrap(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }
        // This is a copy, so the base context's configuration is left unchanged. Only the returned
        // context resolves resources for the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
