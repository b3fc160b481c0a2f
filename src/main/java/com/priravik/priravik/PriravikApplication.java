/*
 * Starts the app's process-wide services and holds app-wide state for other code to read. onCreate
 * runs a fixed order: notification channels, Firebase and crash reporting, location tracking,
 * version, device id, device info, analytics user id, dependency component, density qualifier,
 * saved language, fonts, signal listening, then a device-info analytics event. Static fields share
 * the context, component, density qualifier, last location and pending ids. An atomic flag tracks
 * whether the app is in the foreground.
 */
package com.priravik.priravik;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priravik.priravik.di.modules.ApiModule;
import com.priravik.priravik.di.modules.ApplicationModule;
import com.priravik.priravik.di.modules.ContextModule;
import com.priravik.priravik.di.modules.component.AppComponent;
import com.priravik.priravik.di.modules.component.DaggerAppComponent;
import com.priravik.priravik.feature.analytics.CommonAnalytics;
import com.priravik.priravik.util.ChannelManager;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LanguageHandler;
import com.priravik.priravik.typeface.FontManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.priravik.tools.AppLogger;
import ru.priravik.tools.DeviceIdProvider;
import ru.priravik.tools.MobileCellInfo;
import ru.priravik.tools.location.LocationTracker;
import ru.priravik.tools.location.ProviderChain;
import ru.priravik.tools.location.source.FusedLocationSource;
import ru.priravik.tools.location.source.LocationManagerSource;
import ru.priravik.tools.location.source.LocationSource;

public class PriravikApplication extends Application {

    /**
     * Set to the application itself in onCreate, so getAppContext returns null if it is called
     * before that.
     */
    private static Context ctx;

    /**
     * Built once in onCreate after the device id and analytics are set up, and null until then.
     */
    private static AppComponent appComponent;

    /**
     * Nothing in this class assigns it. It must be set, as AppFeatureBinder.bindFeatureComponent
     * does, before onCreate calls trackDeviceInfo on it, or that call throws NullPointerException.
     */
    public CommonAnalytics featureComponent;

    public String getAppVersionName() {
        return appVersionName;
    }

    private String appVersionName;

    public String getAppDeviceId() {
        return deviceId;
    }

    /**
     * Unlike setDeviceId, this setter leaves AppState's registration token unchanged, so the two
     * can differ.
     */
    public void setAppDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String deviceId;
    //Manufacturer/Model/OSVersion
    public String getDeviceInfo() {
        return deviceInfo;
    }

    private String deviceInfo;

    public static Context getAppContext() {
        return ctx;
    }

    /**
     * Starts false and is flipped by the lifecycle observer registered in onCreate, so reads from
     * any thread see the latest value.
     */
    private AtomicBoolean inForeground = new AtomicBoolean(false);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, so secondary dex files can be loaded
        // before onCreate.
        MultiDex.install(this);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        AppLogger.debug((Object)null, "ON CREATE APP");
        super.onCreate();
        ctx = this;
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           ChannelManager.getInstance(this).createChannels();
        }

        FirebaseApp.initializeApp(this);
        Crashlytics crashlytics = new Crashlytics();
        Fabric.with(new Fabric.Builder(this).kits(crashlytics).build());

        final LocationTracker lt = LocationTracker.getInstance(getApplicationContext());

        // The fused source is passed first, and a LocationManager-based source follows in the
        // array.
        lt.init(new ProviderChain(
                new FusedLocationSource(getApplicationContext()),
                new LocationSource[]{new LocationManagerSource(getApplicationContext())},
                true));

        // The device id must be set before initAnalytics, which reads it as the analytics user id.
        initVersionName();
        initDeviceId();
        initDeviceInfo();
        initAnalytics();

        appComponent = buildAppComponent();
        appComponent.inject(this);

        initDensityQualifier();

        LanguageHandler.Companion.getInstance().initSavedLanguage();

        FontManager.loadFonts(ctx);
        MobileCellInfo.startSignalListening(this);

        featureComponent.trackDeviceInfo(getApplicationContext());

        // ProcessLifecycleOwner reports start and stop for the whole process rather than for a
        // single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onEnterBackground() {
                inForeground.set(false);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onEnterForeground() {
                inForeground.set(true);
            }
        });
    }

    public boolean isInForeground() {
        return inForeground.get();
    }

    protected AppComponent buildAppComponent() {
        return DaggerAppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule())
                .contextModule(new ContextModule(getApplicationContext())).build();
    }

    /**
     * The same id is also passed to AppState as the registration token, keeping the two
     * equal.
     */
    private void initDeviceId() {
        deviceId = DeviceIdProvider.getDeviceId(this);
        AppState.setRegistrationToken(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        AppState.setRegistrationToken(this.deviceId);
    }

    private void initVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initDeviceInfo() {
        // A device on release 13 gives MANUFACTURER/MODEL/13.
        deviceInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    public String getDensityQualifier() {
        return densityQualifier;
    }

    /**
     * Rounds the system density up to the next bucket scale. For example, 2.625 fails the 2.0
     * test, passes the 3.0 test and returns 3.0, and any density above 3.0 returns 4.0.
     */
    public static double getDensityScale() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        double scale;
        if (density <= 0.75f) {
            scale = 0.75;//ldpi
        } else if (density <= 1.0f) {
            scale = 1.0;//mdpi
        } else if (density <= 1.5f) {
            scale = 1.5;//hdpi
        } else if (density <= 2.0f) {
            scale = 2.0;//xhdpi
        } else if (density <= 3.0f) {
            scale = 3.0;//xxhdpi
        } else {
            scale = 4.0;//xxxhdpi
        }

        return scale;
    }

    /**
     * This field is static, yet initDensityQualifier writes it through this. It stays null until
     * onCreate reaches that step.
     */
    public static String densityQualifier;
    /**
     * Uses the same limits as getDensityScale, so 1.75 gives xhdpi. A density above 4.0 matches no
     * branch and stores the empty string.
     */
    private void initDensityQualifier() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        String densityQualifier = "";
        if (density <= 0.75f) {
            densityQualifier = "ldpi";
        } else if (density <= 1.0f) {
            densityQualifier = "mdpi";
        } else if (density <= 1.5f) {
            densityQualifier = "hdpi";
        } else if (density <= 2.0f) {
            densityQualifier = "xhdpi";
        } else if (density <= 3.0f) {
            densityQualifier = "xxhdpi";
        }
        else if (density <= 4.0f) {
            densityQualifier = "xxxhdpi";
        }

        this.densityQualifier = densityQualifier;
    }

    /**
     * Static, so one list is shared across the whole process.
     */
    public static List<Long> pendingIds = new ArrayList<>();

    private static Location lastLocation;

    public static void setLastLocation(Location lastLocation) {
        PriravikApplication.lastLocation = lastLocation;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    protected void initAnalytics() {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(getApplicationContext());
        // TextUtils.isEmpty treats null and empty alike. Without a device id, a fresh random UUID
        // becomes the user id on every launch.
        instance.setUserId(TextUtils.isEmpty(getAppDeviceId()) ? UUID.randomUUID().toString() : getAppDeviceId());
    }
}
