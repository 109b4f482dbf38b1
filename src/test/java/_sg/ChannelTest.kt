/*
 * Robolectric tests of the channel handle as MainActivity drives it. After a lifecycle step, a
 * login, a role report, a pay, a logout or an exit, each test checks one of three things: the last
 * log line under the TsGameSDKApi tag, the latest toast, or FloatWindowManager's created and shown
 * flags.
 */
package _sg

import com.mellerel.common.bean.GameInfor
import com.mellerel.common.bean.MellerelPay
import com.zqhy.sdk.platform.TsGameSDKApi
import com.zqhy.sdk.ui.FloatWindowManager
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    private val sdk = TsGameSDKApi.getInstance()
    private val float = FloatWindowManager.getInstance(null)

    private fun sdkLog() = ShadowLog.getLogsForTag("TsGameSDKApi").last().msg

    /** Starts the app and lets login's wait for init run out. */
    private fun loggedIn(): MainActivity {
        val activity = Start.app(null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    @Test
    fun lifecycleReachesTheSdk() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        assertEquals("onStatPause", sdkLog())
        float.destroyFloat(null)
        controller.resume()
        assertTrue(float.created && float.shown)
        assertEquals("onStatResume", sdkLog())
        controller.pause().stop()
        assertTrue(float.created && !float.shown)
        controller.destroy()
        assertFalse(float.created)
    }

    @Test
    fun loginWaitsForInitAndReLoginLogsInAgain() {
        Start.app(null)
        // There is no toast right after start, because login waits. Only idling the main looper
        // for a second produces one.
        assertNull(ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val login = ShadowToast.getTextOfLatestToast()
        // The token varies, so only the start and the fixed uid and username ending are compared.
        // The toast after reLogin must therefore differ in the token.
        assertTrue(login.startsWith("""登录成功 {"token":""") && login.endsWith(""""uid":"player","username":"player"}"""))
        sdk.reLogin()
        assertNotEquals(login, ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录成功"))
    }

    @Test
    fun roleReportsEachTypeWithItsCall() {
        val handle = loggedIn().handle
        handle.game_info(GameInfor("7", "七区", "r1", "英雄", "12", "createrole"))
        // createrole must log gameRole with the ids as numbers: "7" becomes serverid 7 and "12"
        // becomes game_level 12.
        assertTrue(sdkLog().startsWith("gameRole") && """"serverid":7""" in sdkLog() && """"game_level":12""" in sdkLog())
        for ((type, op) in listOf("enterserver" to 1, "levelup" to 2, "other" to 0)) {
            handle.game_info(GameInfor("7", "七区", "r1", "英雄", "lv", type))
            // Every other type must log reFreshGameData, with op 1 for enterserver, 2 for levelup
            // and 0 otherwise. The level "lv" is not a number and is sent as 0.
            assertTrue(sdkLog().startsWith("reFreshGameData") && """"game_level":0,"op":$op""" in sdkLog())
        }
    }

    @Test
    fun payFailsWhileUnpaidAndSucceedsOnlyWhenSet() {
        val handle = loggedIn().handle
        // order_id must appear as out_trade_no, and channel_data.sign as sign, in the logged
        // request.
        val order = JSONObject("""{"order_id":"o1","channel_data":{"sign":"s1"}}""")
        val pay = MellerelPay("6", "七区", "r1", "英雄", "月卡")
        handle.pay(pay, order)
        assertEquals("支付失败 $order", ShadowToast.getTextOfLatestToast())
        assertTrue(""""out_trade_no":"o1","sign":"s1"""" in sdkLog())
        sdk.payAllowed = true
        handle.pay(pay, order)
        // The flag is put back before asserting, so a failed check cannot leave it set on the
        // instance that getInstance hands out.
        sdk.payAllowed = false
        assertEquals("支付成功 $order", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutClearsTheUser() {
        loggedIn().handle.logout()
        assertEquals("登出成功 {}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exitFinishesAndEndsWithZeroByOrientation() {
        val activity = loggedIn()
        val old = System.getSecurityManager()
        var status: Int? = null
        // checkExit records the code and throws, so System.exit cannot end the test JVM.
        // checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException()
            }
        })
        for ((qualifier, orientation) in listOf("port" to 1, "land" to 0)) {
            RuntimeEnvironment.setQualifiers(qualifier)
            // runCatching swallows the exception thrown on exit. port must log exit 1 and land
            // must log exit 0.
            runCatching { activity.handle.logout_game(null) }
            assertEquals("exit $orientation", sdkLog())
        }
        System.setSecurityManager(old)
        assertTrue(activity.isFinishing)
        assertEquals(0, status)
    }
}
