package com.priravik.priravik.cache

import android.graphics.Bitmap
import com.priravik.priravik.ui.listeners.Refreshable

/**
 * Pictures by URL; keys are the MD5 of the URL. Listeners are refreshed when a picture arrives.
 */
interface PictureCache {

    /**
     * url may be null; the key used for it is its MD5, as in the other methods.
     */
    fun getPicture(url: String?, save: Boolean): Bitmap?

    fun addPictureToMemCache(key: String, bitmap: Bitmap, save: Boolean = false)

    fun getPictureFromMemCache(key: String): Bitmap?

    fun savePictureToDisk(key: String, bitmap: Bitmap)

    fun loadPictureFromDisk(key: String): Bitmap?

    fun addPictureLoadedListener(listener: Refreshable)

    fun removePictureLoadedListener(listener: Refreshable)
}
