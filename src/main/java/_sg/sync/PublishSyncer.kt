/*
 * Fetches review results and gives CloudUploader the same request helper. start makes one GET
 * /plans, parses the list, sets it on the adapter and then asks the adapter to redraw. request
 * works on a new thread and posts done back to the main looper, so done may touch views.
 */
package _sg.sync

import _sg.adapter.RecordArrayAdapter
import _sg.config.ConfigHolder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ssy185.sdk.feature.model.GmResponseSimulateClickPublishPlansModel
import java.net.HttpURLConnection
import java.net.URL

/** Reads the cloud's review results into the adapter, which applies them to matching records. */
class PublishSyncer(val adapter: RecordArrayAdapter) {

    fun start() {
        request("/plans", null) { text ->
            if (text != null) {
                adapter.arrPublishData = Gson().fromJson(
                    text, object : TypeToken<List<GmResponseSimulateClickPublishPlansModel>>() {}.type
                )
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /** Calls the config's cloud off the main thread (POST with a body); done gets the answer or null. */
        fun request(path: String, body: String?, done: (String?) -> Unit) {
            val handler = Handler(Looper.getMainLooper())
            Thread {
                val text = try {
                    val conn = URL(ConfigHolder.config?.baseUrl + path).openConnection() as HttpURLConnection
                    // Without a body the connection stays a GET; setting doOutput makes
                    // HttpURLConnection send a POST.
                    if (body != null) {
                        conn.doOutput = true
                        conn.outputStream.use { it.write(body.toByteArray()) }
                    }
                    // An HTTP error status makes inputStream throw, so it ends in the catch and
                    // done gets null, just as for a network failure.
                    conn.inputStream.use { it.reader().readText() }
                } catch (e: Exception) {
                    Log.d("PublishSyncer", "$path failed: $e")
                    null
                }
                handler.post { done(text) }
            }.start()
        }
    }
}
