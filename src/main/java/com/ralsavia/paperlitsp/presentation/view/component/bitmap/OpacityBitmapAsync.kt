package com.ralsavia.paperlitsp.presentation.view.component.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asynchronously converts changes the opacity of a bitmap.
 * It receives bitmap and receiver in the constructor
 * and it runs in background thread when the method setOpacity() is called.
 * The method setBitmap() of the interface BitmapReceiver is called when the conversion is complete.
 */
class OpacityBitmapAsync(
    private val bitmap: Bitmap?,
    private val receiver: BitmapReceiver?
) {

    /**
     * Callback for the result. It is invoked on a background thread, so any view work must be
     * posted back to the main thread by the receiver.
     */
    interface BitmapReceiver {
        fun setBitmap(bitmap: Bitmap)
    }

    fun setOpacity(opacity: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            // The bitmap is required here. A null bitmap throws inside the coroutine and the
            // receiver is never called.
            // Drawn onto a transparent bitmap of the same size, so only the faded pixels show.
            val fadedBitmap = Bitmap.createBitmap(bitmap!!.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(fadedBitmap)
            val paint = Paint()
            // Only the alpha of this color matters. DST_IN keeps each source pixel's colour with
            // its alpha scaled by it, for example 128 gives roughly half opacity. Color.argb
            // expects 0 to 255.
            val alphaColor = Color.argb(opacity, 0, 0, 0)
            paint.colorFilter = PorterDuffColorFilter(alphaColor, PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            System.gc()
            receiver?.setBitmap(fadedBitmap)
        }
    }
}
