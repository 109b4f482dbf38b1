/*
 * A confirmation dialog that posts publishId and record to /publish through PublishSyncer.request.
 * When any answer comes back it calls onSuccess on the main thread, and when the call yields null
 * it toasts a failure. Callers go through the companion show, which sets the three fields before
 * the fragment is shown, so onCreateDialog and the button read them.
 */
package _sg.dialog

import _sg.sync.PublishSyncer
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.widget.Toast
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Asks to publish a record; confirming uploads its JSON with its publishId to the cloud. */
class CloudUploader : DialogFragment() {
    var json = ""
    var publishId = ""
    var onSuccess: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity
        return AlertDialog.Builder(context)
            .setTitle("发布")
            .setMessage("发布这条记录到云端审核？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val body = JsonObject()
                body.addProperty("publishId", publishId)
                // The record is parsed so that it travels as a nested JSON object, not as a quoted
                // string.
                body.add("record", JsonParser.parseString(json))
                // Any answer, even an empty object, counts as success. Network errors and HTTP
                // error statuses arrive as null.
                PublishSyncer.request("/publish", body.toString()) { answer ->
                    if (answer != null) {
                        onSuccess()
                    } else {
                        Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .create()
    }

    companion object {
        fun show(manager: FragmentManager, json: String, publishId: String, onSuccess: () -> Unit) {
            val uploader = CloudUploader()
            uploader.json = json
            uploader.publishId = publishId
            uploader.onSuccess = onSuccess
            uploader.show(manager, "CloudUploader")
        }
    }
}
