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
            bitmap?.let { source ->
                val bmpGrayscale = source.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(bmpGrayscale)
                val colorMatrix = ColorMatrix()
                colorMatrix.setSaturation(0F)
                val paint = Paint()
                paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
                // The copy is drawn over with the filtered source. With saturation 0 every pixel
                // becomes its luminance, so the result has the source's size but is gray.
                canvas.drawBitmap(source, 0F, 0F, paint)
                System.gc()
                receiver?.setBitmap(bmpGrayscale)
            }
        }
    }
}
