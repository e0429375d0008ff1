package com.zalvovex.student.test

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

/**
 * Shows a test result. Its intent carries the test id, the questions, the correct answers and the
 * student's answers, in parallel lists; an empty answer means the question was left unanswered.
 */
class TestResultActivity : FragmentActivity() {

    fun getTest(): Test? = Test(intent.getStringExtra("test_id"))

    fun getQuestions(): List<String> = intent.getStringArrayListExtra("questions")!!

    fun getCorrectAnswers(): List<String> = intent.getStringArrayListExtra("correct_answers")!!

    fun getStudentUnanswered(): List<Int> {
        val answers = intent.getStringArrayListExtra("student_answers")!!
        return answers.indices.filter { answers[it] == "" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(android.R.id.content, UnansweredFragment())
                .commit()
    }
}
