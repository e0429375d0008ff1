/*
 * Runs the test result screen under Robolectric against PNG files written into a temporary folder
 * that acts as the storage root. Each file has its own width, so a row's bitmap width tells which
 * file that row shows. The tests check which questions are listed as unanswered, their lettered
 * correct answers and the image URLs saved in preferences.
 */
package com.zalvovex.student.test

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.zalvovex.student.R
import com.zalvovex.student.utilities.ImageSharedPreferences
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics encode and decode real PNGs, so loaded bitmaps keep the widths that were
 * written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestResultActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Built on the same application as the activity, so it reads the URLs the screen saved.
     */
    private val preferences = ImageSharedPreferences(RuntimeEnvironment.getApplication())

    // Writes a PNG of the given width and returns its URL.
    private fun image(path: String, width: Int): String {
        val file = File(folder.root, path)
        file.parentFile!!.mkdirs()
        Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        return "file://$file"
    }

    // Starts the screen for test "T"; returns its rows and their image widths once all have loaded.
    private fun start(questions: List<String>, correct: List<String>, answers: List<String>): Pair<List<View>, List<Int>> {
        // Storage reads its root folder from this property, so it must be set before the screen
        // asks for images.
        System.setProperty("firebase.storage.root", folder.root.path)
        // Picasso takes its context from this provider, which Robolectric does not start by
        // itself.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), TestResultActivity::class.java)
                .putExtra("test_id", "T")
                .putStringArrayListExtra("questions", ArrayList(questions))
                .putStringArrayListExtra("correct_answers", ArrayList(correct))
                .putStringArrayListExtra("student_answers", ArrayList(answers))
        // Recreating rebuilds the screen from saved state, where onCreate adds no second fragment,
        // so the rows checked are the restored ones.
        val list = Robolectric.buildActivity(TestResultActivity::class.java, intent).setup().recreate().get()
                .findViewById<LinearLayout>(R.id.ll_unanswered)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val images = rows.map { it.findViewById<ImageView>(R.id.iv_question_image) }
        // Up to 100 rounds of 250 ms on the main looper plus a short real sleep for background
        // loading; once every image is set the rest do nothing, and an image that never loads
        // makes the cast below throw.
        repeat(100) {
            if (images.any { it.drawable == null }) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                Thread.sleep(20)
            }
        }
        return rows to images.map { (it.drawable as BitmapDrawable).bitmap.width }
    }

    @org.junit.Test
    fun listsUnansweredQuestionsWithAnswersAndStorageImages() {
        val first = image("test_images/T0", 3)
        val third = image("test_images/T2", 5)

        // Answers "", "2", "" leave questions 0 and 2 unanswered, so two rows show, with images
        // from T0 and T2.
        val (rows, widths) = start(listOf("", "Q1", "Q2"), listOf("1", "2", "0"), listOf("", "2", ""))

        val questions = rows.map { it.findViewById<TextView>(R.id.tv_question) }
        assertEquals(listOf(View.GONE, View.VISIBLE), questions.map { it.visibility })
        assertEquals("Q2", questions[1].text.toString())
        // Correct indices 1 and 0 show as the letters (b) and (a).
        assertEquals(listOf("Correct answer: (b)", "Correct answer: (a)"),
                rows.map { it.findViewById<TextView>(R.id.tv_answer_query).text.toString() })
        assertEquals(listOf(3, 5), widths)
        assertEquals(first, preferences.getImageUrl("image_tests", "T0"))
        assertEquals(third, preferences.getImageUrl("image_tests", "T2"))
    }

    @org.junit.Test
    fun storedUrlLoadsOrIsLookedUpAgainWhenNotCached() {
        val fresh = image("test_images/T0", 4)
        val stored = image("kept.png", 6)
        // This URL fails to load, so T0 is looked up in storage again and its entry is overwritten
        // with the file's URL; T1 has no file in storage, but its stored URL loads, so its entry
        // stays.
        preferences.setImageUrl("image_tests", "T0", "http://localhost:9/missing.png")
        preferences.setImageUrl("image_tests", "T1", stored)

        assertEquals(listOf(4, 6), start(listOf("Q0", "Q1"), listOf("3", "2"), listOf("", "")).second)
        assertEquals(fresh, preferences.getImageUrl("image_tests", "T0"))
        assertEquals(stored, preferences.getImageUrl("image_tests", "T1"))
    }
}
