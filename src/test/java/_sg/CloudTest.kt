/*
 * Robolectric tests of publishing against a local CloudServer. Each test starts its own server on
 * a free port, with a plans file, and passes that address as baseUrl. It then checks the status
 * label, the plans file and the saved record after a publish, a review result or a failed upload.
 */
package _sg

import _sg.storage.RecordStore
import android.app.AlertDialog
import android.content.DialogInterface
import cloud.CloudServer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudTest {
    /**
     * The file is created and then deleted, so the server starts with no file and an empty plan
     * list until a test writes one.
     */
    private val plans: File = File.createTempFile("plans", ".json").apply { delete() }
    private val cloud: HttpServer = CloudServer.start(0, plans)
    private val config = """{"mode":1,"baseUrl":"http://127.0.0.1:${cloud.address.port}"}"""

    @After
    fun stop() {
        cloud.stop(0)
        plans.delete()
    }

    /** Clicks 发布 on the local click record and confirms. */
    private fun publish(activity: MainActivity) {
        Start.status(activity, 1).performClick()
        // show only queues a fragment transaction; running it now creates the dialog, so
        // getLatestDialog can find it.
        activity.fragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun publishingMarksTheRecordUnderReview() {
        val activity = Start.app(config)
        publish(activity)
        Start.waitFor { Start.status(activity, 1).text == "审核中" }
        assertEquals("""[{"id":"p1","status":0,"reason":""}]""", plans.readText().replace(Regex("\\s"), ""))
        // Lets main-looper work still queued after the label changed run before the store is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0, RecordStore.recordList()[1].verifyStatus)
    }

    @Test
    fun rejectionFromTheCloudIsAppliedAndSaved() {
        plans.writeText("""[{"id":"p2","status":2,"reason":"太短"}]""")
        val activity = Start.app(config)
        Start.waitFor { Start.status(activity, 2).text == "已拒绝" }
        ShadowLooper.idleMainLooper()
        assertEquals("太短", RecordStore.recordList()[2].reason)
        Start.status(activity, 2).performClick()
        assertEquals("太短", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedUploadLeavesTheRecordUnpublished() {
        // The server is stopped before start, so both the first /plans read and the upload fail.
        cloud.stop(0)
        val activity = Start.app(config)
        publish(activity)
        Start.waitFor { ShadowToast.getTextOfLatestToast() == "发布失败" }
        assertEquals("发布", Start.status(activity, 1).text)
        assertEquals(-1, RecordStore.recordList()[1].verifyStatus)
    }
}
