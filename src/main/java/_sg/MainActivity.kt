/*
 * Sets up the shared state, lists every stored record and connects the channel handle to this
 * activity. onCreate fills the three holders and joins click and path records into one list for
 * RecordArrayAdapter. It starts a PublishSyncer only when the config names a baseUrl. It then
 * gives the handle a listener that logs and toasts each result, and starts login. The other
 * overrides pass their lifecycle step on to the handle.
 */
package _sg

import _sg.adapter.RecordArrayAdapter
import _sg.config.ConfigHolder
import _sg.storage.PrefsHolder
import _sg.storage.RecordStore
import _sg.sync.PublishSyncer
import _sg.util.ResUtils
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.ListView
import android.widget.Toast
import com.google.gson.Gson
import com.mellerel.common.listen.MellerelListen
import com.mellerel.presenter.TianShengDo
import com.ssy185.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig

/**
 * The start: lists the stored records (the config comes as JSON in the "config" extra) and runs
 * the channel's handle through the activity's lifecycle.
 */
class MainActivity : Activity() {
    lateinit var adapter: RecordArrayAdapter
    lateinit var handle: TianShengDo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These three holders must be set first. RecordStore reads PrefsHolder.prefs, which is
        // lateinit and throws if unset, and the adapter and the syncer read ResUtils.context and
        // ConfigHolder.config.
        PrefsHolder.prefs = getSharedPreferences("gamehelper", MODE_PRIVATE)
        ResUtils.context = applicationContext
        ConfigHolder.config = intent.getStringExtra("config")?.let { Gson().fromJson(it, GmSpaceLinkerConfig::class.java) }

        // Click records come first and paths after them, so with three stored click records the
        // first path is at position 3.
        val records = ArrayList<GmSimulateClickRecordBaseModel>(RecordStore.recordList())
        records.addAll(RecordStore.pathList())
        val scale = ObjectAnimator()
        scale.setValues(
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f, 1f)
        )
        adapter = RecordArrayAdapter(this, 0, records, scale, true)
        val list = ListView(this)
        list.adapter = adapter
        setContentView(list)
        if (ConfigHolder.config?.baseUrl != null) {
            adapter.publishSyncer = PublishSyncer(adapter)
            adapter.publishSyncer?.start()
        }

        handle = TianShengDo(this)
        // The listener must be in place before activity_creat and login, because SpecialDoHandle
        // sends results to it without a null check.
        handle.listen = object : MellerelListen {
            override fun login_success(data: String) = show("登录成功 $data")
            override fun logout_success(data: String) = show("登出成功 $data")
            override fun pay_success(data: String) = show("支付成功 $data")
            override fun pay_defeat(data: String) = show("支付失败 $data")
        }
        handle.activity_creat(this, savedInstanceState)
        handle.login()
    }

    private fun show(text: String) {
        Log.d("MainActivity", text)
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        handle.activity_resume()
    }

    override fun onPause() {
        super.onPause()
        handle.activity_pause()
    }

    override fun onStop() {
        super.onStop()
        handle.activity_stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        handle.activity_destroy()
    }
}
