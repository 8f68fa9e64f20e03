package com.ralsavia.paperlitsp.presentation.view.component.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asynchronously converts a color bitmap in a desaturated one.
 * It receives bitmap and receiver in the constructor and it runs in background thread when the method desaturate() is called.
 * The method setBitmap() of the interface BitmapReceiver is called when the conversion is complete.
 */
class DesaturateBitmapAsync(
    private val bitmap: Bitmap?,
    private val receiver: BitmapReceiver?
) {

    /**
     * Callback for the converted bitmap. It is invoked on a background thread, so an
     * implementation that touches views must post back to the main thread itself.
     */
    interface BitmapReceiver {
        fun setBitmap(bitmap: Bitmap)
    }

    fun desaturate() {
        CoroutineScope(Dispatchers.Default).launch {
            // A null bitmap means nothing runs and the receiver is never called.
            bitmap?.let { myBitmap ->
                val bmpGrayscale = myBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val c = Canvas(bmpGrayscale)
                val cm = ColorMatrix()
                cm.setSaturation(0F)
                val p = Paint()
                p.colorFilter = ColorMatrixColorFilter(cm)
                // The copy is drawn over with the filtered source. With saturation 0 every pixel
                // becomes its luminance, so the result has the source's size but is gray.
                c.drawBitmap(myBitmap, 0F, 0F, p)
                System.gc()
                receiver?.setBitmap(bmpGrayscale)
            }
        }
    }
}
