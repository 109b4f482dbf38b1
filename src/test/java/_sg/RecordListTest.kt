/*
 * Robolectric tests of the list built from the test records. They cover row icons, tags and
 * backgrounds by origin and kind, publish labels by verifyStatus and mode, and saving edited
 * records back to RecordStore.
 */
package _sg

import _sg.storage.PrefsHolder
import _sg.storage.RecordStore
import _sg.util.ResUtils
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.ssy185.sdk.feature.model.RecordList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecordListTest {
    private fun icon(row: View, id: String) = ResUtils.findView(row, id) as ImageView

    @Test
    fun listShowsEachRecordByKindAndOrigin() {
        val activity = Start.app("""{"mode":1}""")
        // With the test records, row 0 is a remote record, row 1 a local click record, and rows 3
        // and 4 are paths.
        val remote = Start.row(activity, 0)
        val local = Start.row(activity, 1)
        val path = Start.row(activity, 3)
        assertEquals(5, activity.adapter.count)
        // The kind icon is compared by its first pixel, which must differ between click and path
        // records.
        val kind = { row: View ->
            (icon(row, "gamehelper_simulate_click_item_recover_type_iv").drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        }
        assertEquals(Color.rgb(0x18, 0x90, 0xFF), kind(local))
        assertEquals(Color.rgb(0x9C, 0x27, 0xB0), kind(path))
        assertEquals(View.VISIBLE, icon(remote, "gamehelper_simulate_click_item_record_tag").visibility)
        assertEquals(View.GONE, icon(local, "gamehelper_simulate_click_item_record_tag").visibility)
        assertEquals(Color.parseColor("#FFD9FFDE"), (remote.background as GradientDrawable).colors!![0])
        assertEquals(Color.parseColor("#FFF0F8F9"), (local.background as GradientDrawable).color!!.defaultColor)

        // After 600 ms of looper time the pulse must target the remote row, showTip must be false
        // and the SHOWED flag must be stored.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(remote, (activity.adapter.scaleAnimation as ObjectAnimator).target)
        assertFalse(activity.adapter.showTip)
        assertTrue(PrefsHolder.prefs.getBoolean("SHOWED", false))
    }

    @Test
    fun publishStatusShowsEachStateInModeOne() {
        val activity = Start.app("""{"mode":1}""")
        val labels = (0..4).map { Start.status(activity, it) }
        assertEquals(View.GONE, labels[0].visibility)
        // Rows 1 to 4 hold verifyStatus -1, 0, 1 and 2, so the labels read 发布, 审核中, 已发布 and 已拒绝.
        assertEquals(listOf("发布", "审核中", "已发布", "已拒绝"), labels.drop(1).map { it.text.toString() })
        assertEquals(listOf("#FF00BCC6", "#FF1890FF", "#FF00BCC6", "#FFFF3141").map { Color.parseColor(it) },
            labels.drop(1).map { it.currentTextColor })

        // Clicking a label toasts the reason for a rejected record, and the label text for one
        // under review.
        labels[4].performClick()
        assertEquals("路线无效", ShadowToast.getTextOfLatestToast())
        labels[2].performClick()
        assertEquals("审核中", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun publishStatusIsHiddenWithoutModeOne() {
        for (config in listOf("""{"mode":2}""", null)) {
            val activity = Start.app(config)
            // Labels show only in mode 1; mode 2 and a missing config both hide all five.
            assertTrue((0..4).all { Start.status(activity, it).visibility == View.GONE })
        }
    }

    @Test
    fun savedRecordsOfBothKindsAreReadBack() {
        val activity = Start.app(null)
        val click = activity.adapter.getItem(1)!!
        click.name = "改名点击"
        activity.adapter.saveRecordModel(click)
        val path = activity.adapter.getItem(4)!!
        // Position 4 is the second path, index 1 in pathList, since three click records come
        // first.
        path.verifyStatus = 1
        activity.adapter.saveRecordModel(path)
        ShadowLooper.idleMainLooper()

        assertEquals("改名点击", RecordStore.recordList()[1].name)
        // Saving replaces the matching stored record, so the count stays 3.
        assertEquals(3, RecordStore.recordList().size)
        assertEquals(1, RecordStore.pathList()[1].verifyStatus)
    }

    @Test
    fun recordWithNoStoredMatchIsNotWritten() {
        val activity = Start.app(null)
        val before = RecordStore.prefs.getString(RecordStore.RECORD_KEY, null)
        activity.adapter.saveRecordModel(RecordList().apply { id = "new"; name = "新记录" })
        // A record whose id matches nothing leaves the stored JSON string exactly as it was.
        assertEquals(before, RecordStore.prefs.getString(RecordStore.RECORD_KEY, null))
    }
}
