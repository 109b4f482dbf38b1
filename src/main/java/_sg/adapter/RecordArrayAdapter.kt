/*
 * Renders a list of click and path records, each row showing a name, a type icon, a remote-tag
 * background and a publish-status label. getView reuses rows through RecordViewHolder. It compares
 * each record's publishId against arrPublishData once, and syncedPublishIds remembers which ids
 * were already applied. Any status changed by the server is written back through saveRecordModel
 * before updatePublishStatus draws the label. The label appears only when ConfigHolder.config.mode
 * is 1. Tapping an unpublished label opens the cloud uploader, whose callback marks the record as
 * under review, saves it and redraws that label.
 */
package _sg.adapter

import _sg.config.ConfigHolder
import _sg.dialog.CloudUploader
import _sg.storage.PrefsHolder
import _sg.storage.RecordStore
import _sg.sync.PublishSyncer
import _sg.util.ResUtils
import android.animation.ValueAnimator
import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.ssy185.sdk.feature.model.GmPathRecordList
import com.ssy185.sdk.feature.model.GmResponseSimulateClickPublishPlansModel
import com.ssy185.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig
import com.ssy185.sdk.feature.model.RecordList

/**
 * objects becomes both the adapter's backing list and arrData, so both names refer to the same
 * list; showTip and scaleAnimation are copied into fields in init.
 */
class RecordArrayAdapter(context: Activity, resource: Int, objects: ArrayList<GmSimulateClickRecordBaseModel>, scaleAnimation: ValueAnimator, showTip: Boolean) : ArrayAdapter<GmSimulateClickRecordBaseModel>(context, resource, objects) {
    val scaleAnimation: ValueAnimator
    val activity: Activity = context
    var publishSyncer: PublishSyncer? = null
    /**
     * Set once the new-user publish hint condition has been met, so later binds in this adapter
     * instance skip the preference read.
     */
    var tipShown = false

    var linkerConfig = GmSpaceLinkerConfig()
    var showTip = false

    /**
     * 已同步的云控记录（防止重复同步）
     */
    val syncedPublishIds = ArrayMap<String, Boolean>()
    /**
     * Server-side publish plans, matched by id against each record's publishId; while this list is
     * empty, getView never overwrites a local status.
     */
    var arrPublishData: List<GmResponseSimulateClickPublishPlansModel> = mutableListOf()
    var arrData: ArrayList<GmSimulateClickRecordBaseModel> = objects

    init {
        this.showTip = showTip
        this.scaleAnimation = scaleAnimation
    }

    /**
     * The status is rendered as follows: -1 shows "发布" and opens the uploader, 1 shows "已发布", 0
     * shows "审核中", and 2 shows "已拒绝" with a tap that toasts the rejection reason. A null view
     * returns early in every branch.
     */
    fun updatePublishStatus(publishStatusView: TextView?, model: GmSimulateClickRecordBaseModel) {
        val cfg = ConfigHolder.config
        if (cfg == null || cfg.mode != 1) {
            publishStatusView?.visibility = View.GONE
        } else {
            publishStatusView?.visibility = View.VISIBLE
            val text: String
            if (model.verifyStatus == -1) {
                if (publishStatusView == null) {
                    return
                }
                text = "发布"
                publishStatusView.setTextColor(Color.parseColor("#FF00BCC6"))
                publishStatusView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                ResUtils.setOnClick(publishStatusView) {
                    CloudUploader.show(
                        activity.getFragmentManager(),
                        Gson().toJson(model),
                        model.publishId,
                        {
                            // Runs when the uploader invokes this callback: it sets the status to
                            // 0 (under review), persists the change and redraws the same view, so
                            // the label turns to "审核中" without rebinding the list.
                            model.verifyStatus = 0
                            saveRecordModel(model)
                            updatePublishStatus(publishStatusView, model)
                        }
                    )
                }
            } else if (model.verifyStatus == 1) {
                if (publishStatusView == null) {
                    return
                }
                text = "已发布"
                publishStatusView.setTextColor(Color.parseColor("#FF00BCC6"))
                publishStatusView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                ResUtils.setOnClick(publishStatusView) {
                    Toast.makeText(activity, publishStatusView.text, Toast.LENGTH_SHORT).show()
                }
            } else if (model.verifyStatus == 0) {
                if (publishStatusView == null) {
                    return
                }
                text = "审核中"
                publishStatusView.setTextColor(Color.parseColor("#FF1890FF"))
                publishStatusView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                ResUtils.setOnClick(publishStatusView) {
                    Toast.makeText(activity, publishStatusView.text, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Any status other than -1, 0, 1 or 2 returns here after the view has been made
                // visible, so the view keeps the text and click handler left over from its
                // previous bind.
                if (model.verifyStatus != 2 || publishStatusView == null) {
                    return
                }
                text = "已拒绝"
                publishStatusView.setTextColor(Color.parseColor("#FFFF3141"))
                publishStatusView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                ResUtils.setOnClick(publishStatusView) {
                    Toast.makeText(activity, model.reason, Toast.LENGTH_SHORT).show()
                }
            }
            // text is always assigned by the time execution reaches this line, because every
            // branch that does not assign it returns first.
            publishStatusView.setText(text)
        }
    }

    /**
     * Replaces the stored entry whose id matches the model's id. RecordList models are saved
     * through RecordStore.saveRecords, while every other model is cast to GmPathRecordList and
     * written as JSON under LIST_KEY. An empty store, or no matching id, saves nothing.
     */
    fun saveRecordModel(model: GmSimulateClickRecordBaseModel) {
        if (model is RecordList) {
            val record: ArrayList<RecordList> = RecordStore.recordList()
            if (record.isNullOrEmpty()) {
                return
            }
            for ((index, saveRecord) in record.withIndex()) {
                if (saveRecord.id == model.id) {
                    // Only the first entry with a matching id is replaced, because the method
                    // returns right after saving.
                    record.set(index, model)
                    RecordStore.saveRecords(record)
                    return
                }
            }
            return
        }
        val pathModel = model as GmPathRecordList
        val pathArray: ArrayList<GmPathRecordList> = RecordStore.pathList()
        if (pathArray.isNullOrEmpty()) {
            return
        }
        for ((index, savePath) in pathArray.withIndex()) {
            if (savePath.id == pathModel.id) {
                pathArray.set(index, pathModel)
                val json: String? = Gson().toJson(pathArray)
                val edit: SharedPreferences.Editor = RecordStore.prefs.edit()
                edit.putString(RecordStore.LIST_KEY, json)
                // apply() commits the preference edit asynchronously.
                edit.apply()
                return
            }
        }
        return
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The non-null assertion requires position to lie within the adapter's item count.
        val model: GmSimulateClickRecordBaseModel = getItem(position)!!
        var view: View? = convertView
        val holder: RecordViewHolder
        if (view == null) {
            view = ResUtils.inflate("gamehelper_click_record_item", parent, false)
            holder = RecordViewHolder().apply {
                nameText =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_record_name") as TextView?
                recoverLayout =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_recover") as LinearLayout?
                publishStatusText =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_publish_status") as TextView?
                collapseMenuIcon =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_collapse_menu") as ImageView?
                recoverTypeIcon =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_recover_type_iv") as ImageView?
                tagIcon =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_record_tag") as ImageView?
                backgroundLayout =
                    ResUtils.findView(view, "gamehelper_simulate_click_item_record_bg") as LinearLayout?
            }
            // Storing the holder as the row's tag lets recycled rows skip the findView lookups
            // when the else branch reads it back.
            view.setTag(holder)
        } else {
            holder = view.tag as RecordViewHolder
        }

        // 新用户引导：发布提示（只显示一次）
        if (position <= 2 && !tipShown) {
            val cfg = ConfigHolder.config
            // The hint is only considered in publish mode, for an unpublished record that is
            // either local or a remote record the user has edited.
            if (cfg != null && cfg.mode == 1 &&
                model.verifyStatus == -1 &&
                (!model.isFromRemote || model.isModified)
            ) {
                val prefs: SharedPreferences = PrefsHolder.prefs
                var shown = prefs.getBoolean("SHOWED", false)
                if (!shown) {
                    tipShown = true
                    // The persistent "SHOWED" flag is written from a runnable posted to the status
                    // view; tipShown blocks repeat checks within this adapter, and the saved flag
                    // blocks them for later adapter instances.
                    holder.publishStatusText?.post {
                        PrefsHolder.prefs.edit().putBoolean("SHOWED", true).apply()
                    }
                }
            }
        }
        // 首条云端记录的高亮动画
        if (showTip && position == 0 && model.isFromRemote) {
            // Clearing the flag makes the highlight run only once, even though getView is called
            // for position 0 many times.
            showTip = false
            val handler: Handler = Handler(Looper.getMainLooper())
            // The animation starts 500 ms later on whatever row view was bound here; if the row
            // has been recycled by then, it animates the record that view now shows.
            handler.postDelayed({
                scaleAnimation.setTarget(view)
                scaleAnimation.start()
            }, 500L)
        }
        if (model is RecordList) {
            holder.recoverTypeIcon?.let { imageView ->
                imageView.setImageDrawable(ResUtils.drawable("gamehelper_icon_simulate_click_list_normal"))
            }
        } else {
            holder.recoverTypeIcon?.let { imageView ->
                imageView.setImageDrawable(ResUtils.drawable("gamehelper_icon_simulate_click_list_record"))
            }
        }
        // Click listeners are set again on every bind, so a recycled row never keeps the previous
        // record's handler.
        holder.collapseMenuIcon?.let { collapseIcon ->
            ResUtils.setOnClick(collapseIcon) {
                Toast.makeText(activity, model.name, Toast.LENGTH_SHORT).show()
            }
        }
        holder.nameText?.let { text ->
            text.setText(model.name)
        }
        holder.recoverLayout?.let { layout ->
            layout.post {
                holder.nameText?.requestLayout()
            }
            ResUtils.setOnClick(layout) {
                Toast.makeText(activity, model.name, Toast.LENGTH_SHORT).show()
            }
        }

        // 同步云端审核状态
        val publishId = model.publishId
        var plan: GmResponseSimulateClickPublishPlansModel? = null
        // A publishId is marked only once a matching plan is found; after that, later binds skip
        // the lookup and rely on the status already saved into the model.
        if (syncedPublishIds.get(publishId) == true) {
            Log.d("dqs", ">>>>>>>>> 已同步 $publishId")
        } else {
            val p = arrPublishData.find { it.getId() == publishId }
            if (p != null) {
                syncedPublishIds.put(publishId, true)
                plan = p
            }
        }
        // 使用云端数据覆盖本地状态
        if (plan != null) {
            // Server status and reason replace the local values and are saved at once. For
            // example, a local status of -1 with a server status of 2 becomes "已拒绝".
            model.verifyStatus = plan.getStatus()
            model.reason = plan.getReason()
            Log.d("dqs", ">>>>>>>>>>>服务器修正 ${model.verifyStatus}")
            saveRecordModel(model)
        }
        // Tags the status label with the record id of the row it currently shows.
        holder.publishStatusText?.tag = model.id

        if (model.isFromRemote) {
            holder.tagIcon?.visibility = View.VISIBLE
            holder.backgroundLayout?.setBackground(
                ResUtils.drawable(
                    "gamehelper_bg_d9ffde_eefff1_5"
                )
            )
            // 未修改的云端记录不显示发布状态
            if (!model.isModified) {
                holder.publishStatusText?.visibility = View.GONE
                return view
            }
        } else {
            holder.tagIcon?.visibility = View.GONE
            holder.backgroundLayout?.setBackground(
                ResUtils.drawable(
                    "gamehelper_bg_f0f8f9_5"
                )
            )
        }
        // Reached for local records and for remote records that have been modified; unmodified
        // remote records returned earlier with the label hidden.
        updatePublishStatus(holder.publishStatusText, model)
        return view
    }

    /**
     * Every field is nullable because each findView result is cast to a nullable type; every use
     * goes through a safe call.
     */
    class RecordViewHolder {
        var nameText: TextView? = null
        var recoverLayout: LinearLayout? = null
        var publishStatusText: TextView? = null
        var recoverTypeIcon: ImageView? = null
        var collapseMenuIcon: ImageView? = null
        var tagIcon: ImageView? = null
        var backgroundLayout: LinearLayout? = null
    }
}
