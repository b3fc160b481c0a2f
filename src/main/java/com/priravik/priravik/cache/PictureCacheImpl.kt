package com.priravik.priravik.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.ui.interfaces.PictureLoaded
import com.priravik.priravik.util.CryptographyHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.priravik.tools.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

/**
 * Three-level picture cache keyed by the MD5 of the URL: memory LRU first, then the private
 * "Images" directory, then a network download that fills both and notifies listeners.
 */
class PictureCacheImpl : PictureCache {

    private val pictureLoadedListeners = mutableMapOf<String, PictureLoaded>()
    private val pictureDownloadJobs = mutableMapOf<String, Job>()

    private val memoryCache: LruCache<String, Bitmap>

    init {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxMemory / 8
        // Sizes are counted in KB, so the LRU holds up to an eighth of the heap limit; with a 256
        // MB heap that is 32768 KB.
        memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                return bitmap.byteCount / 1024
            }
        }
    }


    override fun getPicture(url: String?, save: Boolean): Bitmap? {
        if (url != null && url.isNotBlank()) {
            val key = CryptographyHelper.calculateMD5(url)
            var bitmap = getPictureFromMemCache(key)
            if(bitmap == null) {
                bitmap = loadPictureFromDisk(key)
            }

            if(bitmap == null) {
                // A miss returns null at once; the picture arrives later through the listeners'
                // refresh(), so callers must ask again after being notified.
                loadPicture(url, save)
            } else {
                return bitmap
            }

        }

        return null
    }

    override fun addPictureToMemCache(key: String, bitmap: Bitmap, save: Boolean) {
        val image = getPictureFromMemCache(key)
        // An existing entry is kept, and then neither disk save nor notification happens.
        if(image == null){
            memoryCache.put(key, bitmap)
            if(save) {
                savePictureToDisk(key, bitmap)
            }
            notifyListeners()
        }
    }

    override fun getPictureFromMemCache(key: String): Bitmap? {
        return memoryCache.get(key)
    }

    private fun loadPicture(url: String, save: Boolean) {
        synchronized(pictureDownloadJobs) {
            val job = pictureDownloadJobs.get(url)
            // One download per URL at a time: a running job is reused, and only a missing or
            // finished job lets a new download start.
            if (job == null || job.isCompleted) {
                pictureDownloadJobs[url] = GlobalScope.launch {
                    var inputStream : InputStream? = null

                    // Decoding only runs once the stream has been opened
                    runCatching {
                        AppLogger.log(null, url)
                        inputStream = FirebasePerfUrlConnection.openStream(URL(url))

                        runCatching {
                            val decodeBitmap = BitmapFactory.decodeStream(inputStream)
                            if (decodeBitmap != null) {
                                val key = CryptographyHelper.calculateMD5(url)
                                addPictureToMemCache(key, decodeBitmap, save)
                            }
                        }
                    }

                    // Runs after both runCatching blocks, so the stream is closed even when
                    // opening or decoding throws.
                    inputStream?.close()
                }
            }
        }
    }

    override fun savePictureToDisk(key: String, bitmap: Bitmap){
        val cw = PriravikApplication.getAppContext()
        val directory = cw.getDir(IMAGES_DIR, Context.MODE_PRIVATE)
        val mypath = File(directory, key)

        var fos: FileOutputStream? = null
        runCatching {
            fos = FileOutputStream(mypath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }.onFailure {
            it.printStackTrace()
        }

        runCatching {
            fos?.close()
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun loadPictureFromDisk(key: String): Bitmap? {
        val directory = PriravikApplication.getAppContext().getDir(IMAGES_DIR, Context.MODE_PRIVATE)
        val mypath = File(directory, key)
        if (!mypath.exists()) return null

        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        val bitmap = BitmapFactory.decodeFile(mypath.absolutePath, options)
        if (bitmap != null) {
            // Uses the interface default for save; re-saving a file just read from disk would be
            // redundant.
            addPictureToMemCache(key, bitmap)
        }

        return bitmap
    }

    companion object {
        private const val IMAGES_DIR = "Images"
    }

    override fun addPictureLoadedListener(listener: PictureLoaded) {
        synchronized(pictureLoadedListeners) {
            // Listeners are keyed by class name, so a second listener of the same class replaces
            // the first, and removal drops whichever instance of that class is registered.
            val key = listener.javaClass.canonicalName!!
            pictureLoadedListeners[key] = listener
        }
    }

    override fun removePictureLoadedListener(listener: PictureLoaded) {
        synchronized(pictureLoadedListeners) {
            val key = listener.javaClass.canonicalName!!
            pictureLoadedListeners.remove(key)
        }
    }

    private fun notifyListeners() {
        synchronized(pictureLoadedListeners) {
            for((_, listener) in pictureLoadedListeners) {
                // Every listener is refreshed on any newly cached picture, not only for the URL it
                // asked for.
                listener.refresh()
            }
        }
    }
}
