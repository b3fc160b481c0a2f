package com.priravik.priravik.ui.widgets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * The tooltip's arrow: a triangle of the given colour filling its bounds, its tip at the top centre,
 * pointing from the bubble below it up to the field.
 */
class ArrowDrawable(color: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    private val path = Path()

    /**
     * The path is rebuilt only when the bounds change, and draw reuses it. Before bounds are set
     * the path is empty and nothing is drawn.
     */
    override fun onBoundsChange(bounds: Rect) {
        path.reset()
        path.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
        // exactCenterX keeps the tip centred on odd widths: bounds 0..15 put the tip at 7.5.
        path.lineTo(bounds.exactCenterX(), bounds.top.toFloat())
        path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
        path.close()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because the corners outside the triangle stay transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
