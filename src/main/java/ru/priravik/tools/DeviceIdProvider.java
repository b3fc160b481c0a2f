package ru.priravik.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Device identity and state sent with requests: device id, operator MCC/MNC, battery and ringer
 * volume levels.
 */
public abstract class DeviceIdProvider {

    /**
     * The telephony device id (IMEI/MEID) when READ_PHONE_STATE is granted and the platform still
     * hands it out; otherwise, or when it is empty, the ANDROID_ID. So the id can change once the
     * phone permission is granted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (Throwable ignored) {
                // from Android 10 only privileged apps may read it and a SecurityException is thrown
            }
        }
        // This covers both a missing permission and a null or empty answer from telephony.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * First three digits of the operator code, e.g. "250" for "25001"; "" when unknown.
     */
    public static String getMcc(Context context) {
        String operator = getOperator(context);
        // The MCC is always three digits, so a shorter or empty operator code gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * The digits after the MCC, two or three of them, e.g. "01" for "25001"; "" when unknown.
     */
    public static String getMnc(Context context) {
        String operator = getOperator(context);
        // A code of exactly three digits has no MNC and gives "".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * The registered network's operator code, or the SIM's when no network is registered.
     */
    private static String getOperator(Context context) {
        // A missing telephony service is reported the same way as an unknown operator.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String operator = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(operator)) {
            operator = telephonyManager.getSimOperator();
        }
        return operator == null ? "" : operator;
    }

    /**
     * Battery charge in percent from the sticky battery broadcast, or -1 when it is not known.
     */
    public static int getBatteryLevel(Context context) {
        // A null receiver only reads the last sticky battery intent. Nothing stays registered, so
        // nothing has to be unregistered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The scale need not be 100: level 45 of scale 50 gives 90. Integer division rounds down,
        // so 2 of 3 gives 66.
        return level >= 0 && scale > 0 ? level * 100 / scale : -1;
    }

    /**
     * Ringer volume in percent of its maximum: the stream that notification and call sounds use.
     */
    public static int getVolumeLevel(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // A zero maximum gives 0 instead of dividing by zero; volume 5 of 7 gives 71.
        return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_RING) * 100 / max : 0;
    }
}
