/*
 * Lists each question the student left unanswered on the test result screen, one inflated row per
 * question index, showing the question text, the correct answer's letter and the question's image.
 * Questions, correct answers and the test come from TestResultActivity, so the fragment only works
 * when hosted there. Image download URLs are cached per test and question in a preferences file. A
 * cached URL is tried from Picasso's offline cache first. Storage is asked for a fresh URL, which
 * is then saved, when nothing is cached or the offline load fails.
 */
package com.zalvovex.student.test

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.firebase.storage.FirebaseStorage
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.zalvovex.student.R
import com.zalvovex.student.utilities.ImageSharedPreferences

class UnansweredFragment : Fragment() {

    /**
     * The cast throws if the fragment sits in any other activity; lazy defers it until first use
     * in onViewCreated.
     */
    private val resultActivity by lazy { requireActivity() as TestResultActivity }

    private val mStorageReference = FirebaseStorage.getInstance().reference
    /**
     * Lazy so that context is read once the fragment is attached, not at construction when it is
     * still null.
     */
    private val mImageSharedPreferences by lazy { ImageSharedPreferences(context) }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =
            inflater.inflate(R.layout.fragment_unanswered, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Maps the stored correct-answer index string to its printed letter, e.g. "2" becomes
        // "(c)".
        val answerLabels = hashMapOf(
                "0" to "(a)",
                "1" to "(b)",
                "2" to "(c)",
                "3" to "(d)"
        )

        // Each i indexes both the questions list and the correct-answers list, so those lists must
        // share one ordering.
        for (i in resultActivity.getStudentUnanswered()) {
            // The container only supplies layout params; attachToRoot is false because the row is
            // added at the end of the loop.
            val resultRow = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_test_result_row, requireView().findViewById(R.id.ll_unanswered), false)


            // Empty question text hides the text view instead of showing an empty one.
            if(resultActivity.getQuestions()[i] == "")
                resultRow.findViewById<TextView>(R.id.tv_question).visibility = View.GONE
            else {
                resultRow.findViewById<TextView>(R.id.tv_question).visibility = View.VISIBLE
                resultRow.findViewById<TextView>(R.id.tv_question).text =
                        resultActivity.getQuestions()[i]
            }

            resultRow.findViewById<TextView>(R.id.tv_answer_query).text =
                    "Correct answer: ${answerLabels[resultActivity.getCorrectAnswers()[i]]}"

            // Key is the test id followed by the index, e.g. id "abc" and i 2 give "abc2"; the
            // storage path uses the same concatenation under test_images/.
            val key = "${resultActivity.getTest()!!.id!!}$i"
            val imageUrl = mImageSharedPreferences.getImageUrl("image_tests", key)

            // Blank covers both a missing preferences file and a key never saved.
            if(imageUrl.isNullOrBlank()) {
                // Asynchronous: the row is already in the layout when the URL arrives, so the
                // image fills in later.
                mStorageReference.child("test_images/${resultActivity.getTest()!!.id}$i")
                        .downloadUrl
                        .addOnSuccessListener {
                            if(it != null) {
                                // Saved before loading so later visits take the offline-first
                                // branch below.
                                mImageSharedPreferences.setImageUrl("image_tests", key, it.toString())
                                Picasso.get()
                                        .load(it)
                                        .into(resultRow.findViewById<ImageView>(R.id.iv_question_image))
                            }
                        }
            }

            else {
                // OFFLINE limits Picasso to its cache, so a cache miss lands in onError.
                Picasso.get()
                        .load(Uri.parse(imageUrl))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(resultRow.findViewById<ImageView>(R.id.iv_question_image), object: Callback {
                            // Nothing more to do once the cached image is shown.
                            override fun onSuccess() {

                            }

                            // Not in the offline cache: fetch the download URL from storage again
                            override fun onError(e: Exception?) {
                                mStorageReference.child("test_images/${resultActivity.getTest()!!.id}$i")
                                        .downloadUrl
                                        .addOnSuccessListener {
                                            if(it != null) {
                                                mImageSharedPreferences.setImageUrl("image_tests", key, it.toString())
                                                Picasso.get()
                                                        .load(it)
                                                        .into(resultRow.findViewById<ImageView>(R.id.iv_question_image))
                                            }
                                        }
                            }
                        })
            }

            // Added straight away, even while its image is still loading.
            requireView().findViewById<LinearLayout>(R.id.ll_unanswered).addView(resultRow)
        }
    }
}
