/*
 * Keeps process-wide static state: the last server config and the values derived from it, a few
 * in-memory tokens, and flags stored in the "priravik" shared preferences. It also has helpers for
 * formatting dates, choosing tariffs and carriers, starting login and reporting errors. The
 * config-backed getters return null, false or 0 until setCurrentConfig is called with a non-null
 * config. Tariff and carrier lookups read saved ids from preferences, search the config's tariff
 * categories and return copies. When the saved id is -1 or not found, they fall back to a default
 * entry. restartApplication clears the loaded flag, relaunches the splash screen as a fresh task,
 * and then reloads fonts and starts tracking.
 */
package com.priravik.priravik.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.eventbus.DateConstants;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.ServiceClass;
import com.priravik.priravik.model.TariffCategory;
import com.priravik.priravik.model.TariffClass;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.activities.LoginActivity;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.priravik.util.CollectionUtils;
import ru.priravik.tools.AppLogger;
import ru.priravik.tools.PersianDate;
import ru.priravik.tools.Scheduler;

/**
 * Process-wide static state. Nothing here survives a process restart except the values kept in the
 * "priravik" shared preferences.
 */
public class AppState implements DateConstants {

    /**
     * Plain in-memory flag with no persistence; it resets to false whenever the process restarts.
     */
    private static boolean orderRequested;
    /**
     * Public and writable from outside, but setCurrentConfig keeps it equal to currentConfig !=
     * null, and restartApplication sets it to false without clearing currentConfig.
     */
    public static boolean isConfigLoaded;
    /**
     * Volatile, so a config assigned on one thread is visible to the getters when they read it on
     * another thread.
     */
    private static volatile ConfigResponse currentConfig;
    /**
     * The config's receivedAt value, compared directly with SystemClock.elapsedRealtime() in
     * getCurrentServerTime, so both must be on the same clock.
     */
    private static long configReceivedAt;
    private static String registrationToken;

    private static String referrer;


    public static String getReferrer() {
        return referrer;
    }

    public static void setReferrer(String referrer) {
        AppState.referrer = referrer;
    }

    public static String getRegistrationToken() {
        return registrationToken;
    }

    public static void setRegistrationToken(String registrationToken) {
        AppState.registrationToken = registrationToken;
    }

    private static String advertisingId;


    /**
     * Maps a zero-based month index, which matches Calendar.MONTH, to a localized resource string;
     * any index outside 0..11 falls through to the default.
     */
    private static String getMonthName(Context context, int month) {
        String result = null;
        switch (month) {
            case 0:
                result = context.getString(R.string.january_in_date);
                break;
            case 1:
                result = context.getString(R.string.february_in_date);
                break;
            case 2:
                result = context.getString(R.string.march_in_date);
                break;
            case 3:
                result = context.getString(R.string.april_in_date);
                break;
            case 4:
                result = context.getString(R.string.may_in_date);
                break;
            case 5:
                result = context.getString(R.string.june_in_date);
                break;
            case 6:
                result = context.getString(R.string.july_in_date);
                break;
            case 7:
                result = context.getString(R.string.august_in_date);
                break;
            case 8:
                result = context.getString(R.string.september_in_date);
                break;
            case 9:
                result = context.getString(R.string.october_in_date);
                break;
            case 10:
                result = context.getString(R.string.november_in_date);
                break;
            case 11:
                result = context.getString(R.string.december_in_date);
                break;
            default:
                result = "Unknown"; // без перевода
        }
        return result;
    }

    /**
     * Ids recorded through addShownId, kept in insertion order without duplicates; the getter
     * returns this same mutable list, not a copy.
     */
    private static List<Integer> shownIds;

    static {
        shownIds = new ArrayList<>();
    }

    public static List<Integer> getShownIds() {
        return shownIds;
    }

    public static void addShownId(int id) {
        // The contains check is a linear scan, and it is what keeps a repeated id from being added
        // twice.
        if (!shownIds.contains(id)) {
            shownIds.add(id);
        }
    }

    public static boolean isFirstOpen() {
        // Defaults to true, so a fresh install counts as a first open until setFirstOpen(false) is
        // stored.
        return PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).getBoolean("first_open", true);
    }

    public static void setFirstOpen(boolean open) {
        // apply() writes asynchronously, but an immediate read through isFirstOpen already sees
        // the new value from the in-memory preferences.
        PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putBoolean("first_open", open).apply();
    }

    public static boolean isInstallReferrerHandled() {
        // Defaults to false, unlike first_open, so the referrer counts as unhandled until it is
        // explicitly marked.
        return PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).getBoolean("install_referrer", false);
    }

    public static void setInstallReferrerHandled(boolean open) {
        PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putBoolean("install_referrer", open).apply();
    }

    public static boolean isLocationEnabled() {
        // Defaults to true when the key has never been written.
        return PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).getBoolean("locationEnabled", true);
    }

    public static void setLocationEnabled(boolean enable) {
        PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putBoolean("locationEnabled", enable).apply();
    }

    public static boolean startLoginForResult(Activity activity) {
        try {
            // The result arrives in the caller's onActivityResult with request code 7. Any
            // Throwable, such as a missing activity declaration, is logged, reported, and turned
            // into a false return.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 7);
            return true;
        } catch (Throwable e) {
            final String message = "error: " + e;
            AppLogger.log(null, message);
            AppState.reportException(e);
            return false;
        }
    }

    /**
     * Hands the Crashlytics calls to Scheduler with a 5_000L argument rather than running them
     * inline. Failures while scheduling or while logging are swallowed, so this method never
     * throws to its caller.
     */
    public static void reportException(final Throwable throwable) {
        final Thread thread = Thread.currentThread();
        final String threadName = thread.getName();
        try {
            Scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.crashlytics.android.Crashlytics.logException(throwable);
                        com.crashlytics.android.Crashlytics.log("trackException: " + throwable.getMessage());
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }, 5_000L);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    public static String formatDate(Context context, Calendar calendar) {
        // The current UI language picks the calendar system and word order; it is not taken from
        // the Calendar's own locale.
        String lang = LanguageHandler.Companion.getInstance().getCurrentLocale().getLanguage();
        switch (lang) {
            case "fa": {
                // For Persian, the Calendar is converted to a Persian date. Its month is
                // one-based, hence the -1 before the name lookup: Persian month 1 maps to index 0.
                PersianDate persianDate = PersianDate.fromCalendar(calendar);
                return String.format(Locale.US, "%d %s",
                        persianDate.getDay(),
                        getMonthName(context, persianDate.getMonth() - 1));
            }
            case "en":
            case "ar":
            case "mn": {
                // These languages put the month name first ("<month> 5"). The default branch puts
                // the day first ("5 <month>"). Only the Persian branch passes Locale.US for the
                // digits; the others format with the default locale.
                int month = calendar.get(Calendar.MONTH);
                return String.format("%s %s", getMonthName(context, month), calendar.get(Calendar.DATE));
            }
            default:
                int month = calendar.get(Calendar.MONTH);
                return String.format("%s %s", calendar.get(Calendar.DATE), getMonthName(context, month));
        }
    }

    public static void setCurrentConfig(ConfigResponse config) {
        // All three fields are updated together. A null config clears the loaded flag and resets
        // configReceivedAt to 0.
        currentConfig = config;
        isConfigLoaded = config != null;
        configReceivedAt = config != null ? config.receivedAt : 0;
    }

    public static boolean hasConfig() {
        return currentConfig != null;
    }

    public static long getCurrentServerTime() {
        final long timestamp = SystemClock.elapsedRealtime();
        // Server time is only known when the config has a positive timestamp and was received no
        // later than now on the elapsed-realtime clock; otherwise the method returns 0.
        if (AppState.currentConfig != null && AppState.currentConfig.serverTimeStamp > 0 && configReceivedAt <= timestamp) {
            // The server timestamp is in seconds, so it is scaled to milliseconds and advanced by
            // the time elapsed since receipt. For example, serverTimeStamp 1,000, receivedAt 5,000
            // and now 8,000 give 1,000,000 + 8,000 − 5,000 = 1,003,000 ms.
            return AppState.currentConfig.serverTimeStamp * 1000L + timestamp - configReceivedAt;
        }
        return 0;
    }

    public static String getAdvertisingId() {
        // Returns null without touching the cache below API 19 or when Google Play services are
        // unavailable.
        if (Build.VERSION.SDK_INT >= 19 && PriravikUtils.isGoogleServicesAvailable(PriravikApplication.getAppContext())) {
            // Only a non-empty id is served from the cache, so an empty or null id triggers
            // another lookup on the next call.
            if (!TextUtils.isEmpty(advertisingId)) {
                return advertisingId;
            }
            try {
                // getAdvertisingIdInfo is a blocking call. If it throws, the cache stays as it was
                // and that value, possibly null, is returned.
                AdvertisingIdClient.Info adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(PriravikApplication.getAppContext());
                advertisingId = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return advertisingId;
        } else {
            return (null);
        }
    }

    public static String getAppsFlyerUid() {
        // Only calls AppsFlyer when isKnownBrand is true. Both that case failing and any exception
        // from the library yield null.
        if (PriravikUtils.isKnownBrand()) {
            try {
                return AppsFlyerLib.getInstance().getAppsFlyerUID(PriravikApplication.getAppContext());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    public static ConfigResponse getCurrentConfig() {
        return currentConfig;
    }

    public static boolean isDiscountActive() {
        return currentConfig != null && currentConfig.enablePromo != 0;
    }

    /**
     * Returns the config's own list, not a copy, so changes made by callers affect the shared
     * config.
     */
    public static List<TariffCategory> getTariffGroups() {
        if (currentConfig != null && currentConfig.tariffs != null) {
            return currentConfig.tariffs;
        } else {
            return null;
        }
    }

    /**
     * Scans categories in order and returns a copy of the first tariff with isDefault == 1. If
     * none is flagged, it falls back to getFirstTariff of the first category. Returns null when
     * there is no config or no categories.
     */
    public static TariffClass getDefaultTariff() {
        if (currentConfig == null || CollectionUtils.isEmpty(currentConfig.tariffs)) {
            return null;
        }
        for (TariffCategory category : currentConfig.tariffs) {
            for (TariffClass item : category.tariffs) {
                if (item != null && item.isDefault == 1) {
                    return item.copy();
                }
            }
        }
        TariffClass tariffClass = currentConfig.tariffs.get(0).getFirstTariff();
        if (tariffClass == null) {
            return null;
        } else {
            return tariffClass.copy();
        }
    }

    public static TariffClass getTariffById(Integer id) {
        final List<TariffCategory> tariffGroups = getTariffGroups();
        // An id of null or -1 means nothing is selected. Both that case and an id found in no
        // category end in getDefaultTariff. For example, a saved id 3 that the current config no
        // longer lists yields the default tariff.
        if (id != null && id != -1 && tariffGroups != null) {
            for (TariffCategory category : tariffGroups) {
                for (TariffClass tc : category.tariffs) {
                    if (tc != null && id.equals(tc.classId)) {
                        return tc.copy();
                    }
                }
            }
        }
        return getDefaultTariff();
    }

    /**
     * Checks the config up front so that a missing config returns null directly, rather than
     * reaching getTariffById with a saved id.
     */
    public static TariffClass getSelectedTariff() {
        if (currentConfig == null || CollectionUtils.isEmpty(currentConfig.tariffs)) {
            return null;
        }
        final Context context = PriravikApplication.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("priravik", Context.MODE_PRIVATE);
        // -1 is the preference default when no tariff was ever saved, and getTariffById treats it
        // as "use the default".
        int tariff = sharedPref.getInt("tariff", -1);
        return getTariffById(tariff);
    }

    public static ServiceClass getCarrierForTariff(TariffClass tariff) {
        final Context context = PriravikApplication.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("priravik", Context.MODE_PRIVATE);
        // Same -1 convention as "tariff": an unsaved carrier falls through to the default choice
        // in findCarrier.
        int carrier = sharedPref.getInt("carrier", -1);
        return getCarrierById(tariff, carrier);
    }

    public static ServiceClass getCarrierById(TariffClass tariff, int carrier) {
        return findCarrier(tariff.carriers, carrier);
    }

    /**
     * Picks a carrier in three steps: an exact id match (skipped when carrier is -1), then the
     * first entry with isDefault == 1, then the first entry. The list must be non-empty. The
     * result is always a copy.
     */
    private static ServiceClass findCarrier(ArrayList<ServiceClass> classes, int carrier) {
        if (carrier != -1) {
            for (ServiceClass sc : classes) {
                if (sc.id == carrier) {
                    return sc.copy();
                }
            }
        }

        for (ServiceClass sc : classes) {
            if (sc.isDefault == 1) {
                return sc.copy();
            }
        }
        return classes.get(0).copy();
    }

    /**
     * Returns the live category, not a copy, whose tariffs include one with the same classId;
     * returns null when nothing matches or no config is loaded.
     */
    public static TariffCategory findTariffGroup(TariffClass tariffClass) {
        final List<TariffCategory> tariffGroups = getTariffGroups();
        if (tariffGroups != null) {
            for (TariffCategory group : tariffGroups) {
                if (group.tariffs != null) {
                    for (TariffClass tc : group.tariffs) {
                        if (tariffClass.classId == tc.classId) {
                            return group;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean isOrderRequested() {
        return orderRequested;
    }

    public static void setOrderRequested(boolean orderRequested) {
        AppState.orderRequested = orderRequested;
    }

    public static boolean isSharedRide() {
        // Reads the config's centerMapToAddress flag; returns false when no config is loaded.
        return currentConfig != null && currentConfig.centerMapToAddress;
    }

    public static boolean isExpressOrder() {
        // Reads the config's disableChangeHouseAndEntrance flag; returns false when no config is
        // loaded.
        return currentConfig != null && currentConfig.disableChangeHouseAndEntrance;
    }

    public static boolean isPreorderAllowed() {
        // Reads the config's entranceRequired flag; returns false when no config is loaded.
        return currentConfig != null && currentConfig.entranceRequired;
    }

    public static List<KeyValue> getCarClasses() {
        // Built from the config's reviewNegative array. Returns null when it is absent or empty,
        // and otherwise a new ArrayList that callers may change freely.
        if (currentConfig == null || CollectionUtils.isEmpty(currentConfig.reviewNegative)) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(currentConfig.reviewNegative));
    }

    public static List<KeyValue> getOptionList() {
        // Built from the config's reviewPositive array, with the same null and copy rules as
        // getCarClasses.
        if (currentConfig == null || CollectionUtils.isEmpty(currentConfig.reviewPositive)) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(currentConfig.reviewPositive));
    }

    public static boolean isCardBindingEnabled() {
        return currentConfig != null && currentConfig.cardBindingAllowed;
    }

    public static void restartApplication() {
        // Only the loaded flag is cleared; currentConfig and configReceivedAt keep their old
        // values until setCurrentConfig runs again.
        isConfigLoaded = false;

        final Intent intent = new Intent(PriravikApplication.getAppContext(), com.priravik.priravik.feature.splash.SplashScreen.class);
        intent.putExtra("restart_application", true);
        // NEW_TASK is required when starting an activity from the application context. CLEAR_TASK
        // removes the existing activities, so the splash screen becomes the only one in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PriravikApplication.getAppContext().startActivity(intent);

        // Fonts and the tracking service are started right after the relaunch request, within the
        // same call.
        FontManager.loadFonts(PriravikApplication.getAppContext());
        TrackingService.Companion.startService(PriravikApplication.getAppContext());
    }


    public static int getMicPermissionStatus() {
        // -1 is returned when no status has been stored.
        return PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).getInt("mic_permission_status", -1);
    }

    public static void setMicPermissionStatus(int status) {
        PriravikApplication.getAppContext().getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putInt("mic_permission_status", status).apply();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningServiceInfo> services = null;
                try {
                    // On newer Android versions this lists only the caller's own services. A
                    // thrown exception leaves services null, so the method reports false.
                    services = manager.getRunningServices(Integer.MAX_VALUE);
                } catch (Exception ignored) {
                    // ignore
                }
                if (services != null) {
                    for (ActivityManager.RunningServiceInfo service : services) {
                        // A service counts only when both the package and the fully qualified
                        // class name match this app and serviceClass.
                        if (context.getPackageName().equals(service.service.getPackageName()) &&
                                serviceClass.getName().equals(service.service.getClassName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns false when the context or the KeyguardManager is missing, so "unknown" is treated as
     * unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context != null) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                return km.isKeyguardLocked();
            }
        }
        return false;
    }
}
