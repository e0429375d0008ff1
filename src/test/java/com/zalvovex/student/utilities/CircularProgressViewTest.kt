/*
 * Draws the progress view into a 100 by 100 bitmap and checks single pixels to see where the arc
 * and the ring fall.
 */
package com.zalvovex.student.utilities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CircularProgressViewTest {

    @Test
    fun drawsArcFromTwelveOverFaintRing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CircularProgressView(activity, Robolectric.buildAttributeSet().build())
        view.progress = 9
        view.maxProgress = 10
        activity.setContentView(view, ViewGroup.LayoutParams(100, 100))
        shadowOf(Looper.getMainLooper()).idle()

        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A first draw at 9 of 10, then a redraw at 4 into the erased bitmap, shows that the arc
        // follows the new progress.
        view.progress = 4
        bitmap.eraseColor(0)
        view.draw(Canvas(bitmap))

        // Twelve and three o'clock lie under the arc, six and nine only on the faint ring.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 3))
        assertEquals(Color.WHITE, bitmap.getPixel(97, 50))
        // At 4 of 10 the arc sweeps 144 degrees clockwise from twelve, short of six; ring pixels
        // outside the arc are half-transparent white.
        assertEquals(0x80FFFFFF.toInt(), bitmap.getPixel(50, 97))
        assertEquals(0x80FFFFFF.toInt(), bitmap.getPixel(3, 50))
    }
}
