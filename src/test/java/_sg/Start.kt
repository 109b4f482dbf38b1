/*
 * Shared by the tests. app seeds the preferences and builds a resumed MainActivity. row and status
 * find views in its list. waitFor carries answers over from the network thread.
 */
package _sg

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts MainActivity as a user does: the device's stored records first, then the config extra. */
object Start {
    val records: String = File("src/test/resources/records.json").readText()

    fun app(config: String?, records: String? = Start.records): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        if (records != null) {
            val edit = app.getSharedPreferences("gamehelper", Context.MODE_PRIVATE).edit()
            // Each top-level key, such as records or paths, is stored as that list's JSON text,
            // the form that RecordStore reads.
            for ((key, list) in JsonParser.parseString(records).asJsonObject.entrySet()) {
                edit.putString(key, list.toString())
            }
            // commit writes synchronously, so the data is there before onCreate reads it.
            edit.commit()
        }
        val intent = Intent(app, MainActivity::class.java).putExtra("config", config)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * ListView children are only the rows on screen, counted from the first visible one, so
     * positions match only while the list is unscrolled.
     */
    fun row(activity: MainActivity, position: Int): View =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView).getChildAt(position)

    /** The publish status view, which the adapter tags with the record's id. */
    fun status(activity: MainActivity, position: Int): TextView =
        row(activity, position).findViewWithTag(activity.adapter.getItem(position)!!.id)

    /** Runs the main looper until check holds, for answers that come from another thread. */
    fun waitFor(check: () -> Boolean) {
        // At most 250 rounds of 20 ms, about five seconds, before error throws.
        repeat(250) {
            ShadowLooper.idleMainLooper()
            if (check()) return
            Thread.sleep(20)
        }
        error("timed out")
    }
}
