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
    fun storesUrlUnderKeyInNamedFile() {
        val preferences = ImageSharedPreferences(RuntimeEnvironment.getApplication())
        preferences.setImageUrl("image_tests", "T13", "file:///q.png")

        assertEquals("file:///q.png", preferences.getImageUrl("image_tests", "T13"))
        assertEquals("", preferences.getImageUrl("image_tests", "T14"))
        assertEquals("", preferences.getImageUrl("other", "T13"))
    }

    @Test
    fun nullContextWritesNothingAndReadsNull() {
        val preferences = ImageSharedPreferences(null)
        preferences.setImageUrl("image_tests", "T13", "file:///q.png")

        assertNull(preferences.getImageUrl("image_tests", "T13"))
    }
}
