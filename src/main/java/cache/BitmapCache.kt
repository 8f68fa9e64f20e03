package cache

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.ralsavia.reader.util.http.ImageDownloader

/**
 * Images by URL at a given size, kept in memory once loaded; they are downloaded off the main
 * thread and handed over on it (null when there is no URL or no image).
 */
class BitmapCache {

    /**
     * LruCache counts entries by default, so at most 16 bitmaps are kept whatever their size.
     */
    private val bitmaps = LruCache<String, Bitmap>(16)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadBitmap(url: String?, width: Int, height: Int, callback: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }
        // Keyed by URL and size, e.g. "u@100x80", so the same image at two sizes is downloaded and
        // kept twice.
        val key = "$url@${width}x$height"
        bitmaps.get(key)?.let {
            callback(it)
            return
        }
        // Two calls for the same key before the first finishes both download.
        Thread {
            val bitmap = try {
                ImageDownloader().downloadBitmap(url, true, true)?.let { Bitmap.createScaledBitmap(it, width, height, true) }
            } catch (e: Exception) {
                null
            }
            bitmap?.let { bitmaps.put(key, it) }
            mainHandler.post { callback(bitmap) }
        }.start()
    }
}
