/*
 * Draws a circular progress ring: a full circle as the track and, over it, an arc starting at the
 * top whose sweep is progress out of maxProgress. The drawing bounds are set only by a global
 * layout listener, so onDraw relies on that listener having run first. progress and maxProgress
 * are plain fields, so callers must invalidate the view after changing them to get a redraw.
 */
package com.zalvovex.student.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

class CircularProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var progress: Long = 0
    var maxProgress: Long = 0

    private val drawPaint = Paint()
    private val overlayPaint = Paint()

    private var size: Float = 0F
    private lateinit var rectF: RectF
    val path = Path()

    init {
        drawPaint.color = Color.parseColor("#80FFFFFF")
        drawPaint.isAntiAlias = true
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeWidth = 3.5F

        overlayPaint.color = Color.parseColor("#FFFFFFFF")
        overlayPaint.isAntiAlias = true
        overlayPaint.style = Paint.Style.STROKE
        overlayPaint.strokeWidth = 3.75F

        setOnMeasureCallback()
    }

    private fun setOnMeasureCallback() {
        // The listener stays registered, so the bounds are recomputed on every layout pass.
        this.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Inset 3 px on each side to leave room for the stroke, e.g. width 100 gives 3..97
                // on both axes; height is taken from width, so the ring assumes a square view.
                size = this@CircularProgressView.measuredWidth - 3F
                rectF = RectF(3F, 3F, size, size)
            }
        })
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.drawArc(rectF, 0F, 360F, true, drawPaint)

        // path is a field reused across draws; without the reset, arcs from earlier frames would
        // pile up.
        path.reset()
        // Sweep in degrees clockwise from -90 (twelve o'clock), e.g. progress 3 of 4 gives 360/4*3
        // = 270.
        path.arcTo(rectF, -90F, 360F/maxProgress*progress, true)
        canvas?.drawPath(path, overlayPaint)
    }
}
