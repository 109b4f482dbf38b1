/*
 * Keeps both record lists as JSON strings in PrefsHolder's preferences. Each read parses a new
 * list, so edits to a returned list reach storage only once they are saved.
 */
package _sg.storage

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ssy185.sdk.feature.model.GmPathRecordList
import com.ssy185.sdk.feature.model.RecordList

/** The stored click records and path records, each list as JSON under its own key. */
object RecordStore {
    const val RECORD_KEY = "records"
    const val LIST_KEY = "paths"

    val prefs: SharedPreferences
        get() = PrefsHolder.prefs

    fun recordList(): ArrayList<RecordList> = read(RECORD_KEY)

    fun pathList(): ArrayList<GmPathRecordList> = read(LIST_KEY)

    fun saveRecords(records: List<RecordList>) {
        prefs.edit().putString(RECORD_KEY, Gson().toJson(records)).apply()
    }

    /**
     * A missing key reads as an empty list. The reified T keeps the element type in the TypeToken,
     * so Gson builds the subclass.
     */
    private inline fun <reified T> read(key: String): ArrayList<T> =
        Gson().fromJson(prefs.getString(key, null) ?: "[]", object : TypeToken<ArrayList<T>>() {}.type)
}
