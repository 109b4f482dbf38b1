// Stand-in for the TianSheng game SDK's float window (the SDK is a sign-in and billing service that
// can't be had here): it keeps whether the window is created and shown, and logs each call.
package com.zqhy.sdk.ui

import android.content.Context
import android.util.Log

class FloatWindowManager {
    var created = false
    var shown = false

    fun createFloat() {
        created = true
        Log.d(TAG, "createFloat")
    }

    fun showFloat() {
        shown = true
        Log.d(TAG, "showFloat")
    }

    fun hideFloat() {
        shown = false
        Log.d(TAG, "hideFloat")
    }

    fun destroyFloat(context: Context?) {
        created = false
        shown = false
        Log.d(TAG, "destroyFloat")
    }

    companion object {
        private const val TAG = "FloatWindowManager"
        private val instance = FloatWindowManager()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}
