/*
 * Saves and reads image URL strings by key in a named private SharedPreferences file; with a null
 * context, writes do nothing and reads return null.
 */
package com.zalvovex.student.utilities

import android.content.Context

class ImageSharedPreferences(private val context: Context?) {

    fun setImageUrl(sharedPref: String, key: String, url: String) {
        val sharedPreferences = context?.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.run {
            putString(key, url)
            // apply commits to memory at once and to disk later, so getImageUrl sees the value
            // immediately.
            apply()
        }
    }

    fun getImageUrl(sharedPref: String, key: String): String? {
        val sharedPreferences = context?.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
        // A key that was never written returns the empty default, which callers must treat as
        // missing just like null.
        return sharedPreferences?.getString(key, "")
    }
}
