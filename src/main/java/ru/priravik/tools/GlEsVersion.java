/*
 * Reports the device's required OpenGL ES version as a "major.minor" string. It reads the packed
 * int from ActivityManager's device configuration once and caches the formatted text in a static
 * field. The packed int keeps the major number in its upper 16 bits and the minor number in its
 * lower 16 bits. If the service or the value is unavailable, 1.0 is used.
 */
package ru.priravik.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.text.TextUtils;

public final class GlEsVersion {

    private static String glEsVersion;

    public static String getGlEsVersion(Context context) {
        if (TextUtils.isEmpty(glEsVersion)) {
            int version = getReqGlEsVersion(context);
            // For example, a packed value of 0x00030001 splits into 3 and 1, which gives "3.1".
            glEsVersion = getGlMajor(version) + "." + getGlMinor(version);
        }

        return glEsVersion;
    }

    private static int getReqGlEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // OpenGL ES 1.0 is assumed when the version can't be determined
        if (am == null) {
            return 0x00010000;
        }

        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();

        return isGlVersionUnspecified(configurationInfo)
                ? 0x00010000
                : configurationInfo.reqGlEsVersion;
    }

    private static boolean isGlVersionUnspecified(ConfigurationInfo info) {
        // An undefined value makes the caller return the 1.0 fallback instead of formatting the
        // raw field.
        return info.reqGlEsVersion == ConfigurationInfo.GL_ES_VERSION_UNDEFINED;
    }

    private static int getGlMajor(int glReqEsVer) {
        return (glReqEsVer & 0xFFFF0000) >> 16;
    }

    private static int getGlMinor(int glReqEsVer) {
        return glReqEsVer & 0x0000FFFF;
    }
}
