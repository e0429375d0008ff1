/*
 * Stores and reads an image URL, and checks that a preferences object without a context neither
 * writes nor reads.
 */
package com.zalvovex.student.utilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageSharedPreferencesTest {

    @Test
    fun storesUrlUnderKeyAndNullContextDoesNothing() {
        val preferences = ImageSharedPreferences(RuntimeEnvironment.getApplication())
        preferences.setImageUrl("image_tests", "T13", "file:///q.png")
        assertEquals("file:///q.png", preferences.getImageUrl("image_tests", "T13"))
        // An unknown key reads as an empty string.
        assertEquals("", preferences.getImageUrl("image_tests", "T14"))

        // Without a context the write is dropped, as the later read of T14 shows, and reads return
        // null.
        ImageSharedPreferences(null).setImageUrl("image_tests", "T14", "file:///q.png")
        assertNull(ImageSharedPreferences(null).getImageUrl("image_tests", "T13"))
        assertEquals("", preferences.getImageUrl("image_tests", "T14"))
    }
}
