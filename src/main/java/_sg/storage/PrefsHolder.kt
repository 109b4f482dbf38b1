/*
 * Holds the "gamehelper" preferences that MainActivity sets; reading them before that throws.
 */
package _sg.storage

import android.content.SharedPreferences

object PrefsHolder {
    lateinit var prefs: SharedPreferences
}
