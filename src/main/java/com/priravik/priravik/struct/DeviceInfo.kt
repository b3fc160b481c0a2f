/*
 * Gathers CPU, OpenGL ES, screen, memory, locale and Android version details in one synchronous
 * call. The CPU details come from /proc/cpuinfo, read on the calling thread, and the rest from
 * display metrics, ActivityManager, GlEsVersion and Build.
 */
package com.priravik.priravik.struct

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build
import ru.priravik.tools.GlEsVersion
import java.io.File
import java.util.Locale
import kotlin.math.hypot

/**
 * What the device is: its CPU, OpenGL ES version, screen, memory, locale and Android version.
 */
class DeviceInfo(
    val cpuAbi: String,
    val cpuModel: String?,
    val cpuHardware: String?,
    val openGlVersion: String?,
    val screenResolution: Point,
    val screenSize: String,
    val totalMemory: Long,
    val systemLocale: String,
    val systemVersion: String
) {
    companion object {
        @JvmStatic
        fun get(context: Context): DeviceInfo {
            // Each "key : value" line becomes an entry, and lines without a colon, such as blank
            // ones, are dropped. When a key repeats per core, the last value is kept.
            val cpu = File("/proc/cpuinfo").readLines()
                .map { it.split(':', limit = 2) }
                .filter { it.size == 2 }
                .associate { it[0].trim() to it[1].trim() }
            val metrics = context.resources.displayMetrics
            val memory = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
            // Gives the physical diagonal in inches. For example, 1080x1920 px at 400 dpi on both
            // axes gives hypot(2.7, 4.8) ≈ 5.5, formatted below with one decimal and a dot through
            // Locale.US.
            val inches = hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi)
            // The CPU model comes from "model name" or, when that is absent, from "Processor";
            // both can be missing, so cpuModel may be null.
            return DeviceInfo(
                Build.SUPPORTED_ABIS[0],
                cpu["model name"] ?: cpu["Processor"],
                cpu["Hardware"],
                GlEsVersion.getGlEsVersion(context),
                Point(metrics.widthPixels, metrics.heightPixels),
                String.format(Locale.US, "%.1f", inches),
                memory.totalMem,
                Locale.getDefault().toString(),
                Build.VERSION.RELEASE
            )
        }
    }
}
