/*
 * Connects the host activity's lifecycle, login, role reporting, payment and exit to a third-party
 * game SDK through TsGameSDKApi. activity_creat must run first, because its init callback sets
 * isInit and login polls until that flag is true. A successful login stores userName and
 * userToken, which game_info and child_pay read later. Calling either of those before login would
 * touch uninitialised lateinit properties and throw. Lifecycle hooks show, hide or destroy the
 * floating window when SDKModel reports that it is initialised. Payment and logout results go back
 * through the base class's send_* methods.
 */
package com.mellerel.presenter

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.mellerel.common.bean.GameInfor
import com.mellerel.common.bean.MellerelPay
import com.mellerel.common.listen.LogoutGameListen
import com.zqhy.sdk.callback.ExitCallBack
import com.zqhy.sdk.callback.GameDataReFreshCallBack
import com.zqhy.sdk.callback.GameRoleCallBack
import com.zqhy.sdk.callback.InitCallBack
import com.zqhy.sdk.callback.LoginCallBack
import com.zqhy.sdk.callback.PayCallBack
import com.zqhy.sdk.model.GameDataParams
import com.zqhy.sdk.model.PayParams
import com.zqhy.sdk.model.SDKModel
import com.zqhy.sdk.platform.TsGameSDKApi
import com.zqhy.sdk.ui.FloatWindowManager
import org.json.JSONObject
import kotlin.system.exitProcess

public class TianShengDo(activity: Activity) : SpecialDoHandle(activity) {

    private lateinit var userToken: String
    private lateinit var userName: String
    /**
     * Created lazily on the activity's main looper and used only for login retries.
     */
    private val mainHandler: Handler by lazy { Handler(activity.mainLooper) }

    private val appKey = "YOUR_APP_KEY"

    private val appId = "YOUR_APP_ID"

    private val sdkManager: TsGameSDKApi by lazy { TsGameSDKApi.getInstance() }

    /**
     * Only onInitSuccess sets this to true; failure and warning both leave it false, so login
     * keeps retrying.
     */
    private var isInit = false

    public override fun activity_creat(activity: Activity?, savedInstanceState: Bundle?) {
        sdkManager.init(activity, appId, appKey, object : InitCallBack() {
            override fun onInitSuccess() {
                isInit = true

                // A relogin request from the SDK clears the stored user info and then runs the
                // normal login path again.
                sdkManager.registerReLoginCallBack {
                    removeUserInfo()
                    login()
                }
            }

            override fun onInitFailure(str: String?) {
                isInit = false
                Toast.makeText(activity, "初始化SDK失败", Toast.LENGTH_LONG).show()
                Log.d("TianShengDo", "InitFailure $str")
            }

            override fun onInitWarning(str: String?) {
                isInit = false
                Log.d("TianShengDo", "InitWaring $str")
            }
        })
    }

    public override fun activity_start() {
    }

    public override fun activity_restart() {
    }

    public override fun activity_resume() {
        // This checks the SDK model's own init state, which is separate from isInit.
        if (SDKModel.getInstance().isInit()) {
            if (SDKModel.getInstance().isIsShowFloat()) {
                FloatWindowManager.getInstance(activity).createFloat()
                FloatWindowManager.getInstance(activity).showFloat();
            } else {
                FloatWindowManager.getInstance(activity).destroyFloat(activity);
            }
        }
        // Resume statistics are reported on every resume, whether or not the SDK is initialised.
        sdkManager.onStatResume(activity)
    }

    public override fun activity_pause() {
        sdkManager.onStatPause(activity)
    }

    public override fun activity_stop() {
        if (SDKModel.getInstance().isInit()) {
            // The floating window is hidden on stop and shown again by activity_resume.
            FloatWindowManager.getInstance(activity).hideFloat();
        }
    }

    public override fun activity_Result(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    public override fun activity_newIntent(newIntent: Intent?) {
    }

    public override fun activity_configurationChanged(newConfig: Configuration?) {

    }

    public override fun activity_RequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
    }

    public override fun activity_destroy() {
        if (SDKModel.getInstance().isInit()) {
            FloatWindowManager.getInstance(activity).destroyFloat(activity);
        }
    }

    public override fun activity_save_instance_state(outState: Bundle?) {

    }

    public override fun activity_restore_instance_state(savedInstanceState: Bundle?) {

    }

    /**
     * Polls once a second with no limit. For example, if init finishes 2.5 s after the first call,
     * attempts run at 0, 1, 2 and 3 s, and the SDK login starts at 3 s.
     */
    public override fun login() {
        if (isInit) {
            this.sdkLogin();
        } else {
            mainHandler.postDelayed({
                login()
            }, 1000)
        }
    }

    private fun sdkLogin() {
        sdkManager.login(activity, object : LoginCallBack() {
            override fun onLoginSuccess(username: String?, token: String?, authentication: Int, birthday: String?, pi: String?) {
                // Both non-null assertions throw if the SDK reports success with a null username
                // or token.
                userName = username!!
                userToken = token!!
                // Passes the token and the username twice to the base class's login handling, then
                // shows the floating window.
                login(token, username, username)
                FloatWindowManager.getInstance(activity).showFloat();
            }

            override fun onLoginFailure(msg: String?) {
            }

            override fun onLoginCancel() {
            }
        })
    }

    public override fun logout() {
        removeUserInfo()
        // Clears the stored user info and reports success to the base class listener with joData
        // as a string.
        send_logout_listen_success(joData.toString())
    }

    public override fun set_game_id(game_id: String?) {

    }

    public override fun game_info(infor: GameInfor) {
        setData(infor)

        val roleData = GameDataParams()
        roleData.username = userName
        roleData.token = userToken
        // toInt() throws NumberFormatException for a non-numeric service id; unlike the level, it
        // is not caught.
        roleData.serverid = infor.getService_id().toInt()
        roleData.servername = infor.getService_name()
        roleData.role_id = infor.getRole_id()
        roleData.role_name = infor.getRole_name()
        var level = 0;
        try {
            // A non-numeric or missing level falls back to 0 instead of failing the report.
            level = infor.getRole_level().toInt()
        } catch (e: Exception) {
        }

        roleData.game_level = level


        // "createrole" is reported through gameRole and returns immediately. "enterserver" sets op
        // 1 and "levelup" sets op 2 before the refresh call. Any other type refreshes without
        // setting op.
        when (infor.getRole_type()) {
            "createrole" -> {
                sdkManager.gameRole(activity, roleData, object : GameRoleCallBack {
                    override fun reFreshOk() {
                    }
                    override fun reFreshFailure(msg: String?) {
                    }
                })
                return
            }
            "enterserver" -> {
                roleData.op = 1
            }
            "levelup" -> {
                roleData.op = 2
            }
        }

        sdkManager.reFreshGameData(activity, roleData, object : GameDataReFreshCallBack {
            override fun reFreshOk() {
            }
            override fun reFreshFailure(msg: String?) {
            }
        })

    }

    override fun logout_game(listen: LogoutGameListen?) {
        // Landscape passes 0 and any other orientation passes 1.
        val orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1

        sdkManager.exit(activity, orientation, object : ExitCallBack() {
            override fun onContinueGame() {
            }

            override fun onExit() {
                // The activity is finished and the process then ends with status 0, so nothing
                // after exitProcess runs.
                activity.finish()
                exitProcess(0)
            }

            override fun onCancel() {
            }
        }, null)
    }

    public override fun set_package_name(package_name: String?) {

    }

    /**
     * pay and data are asserted non-null. data must hold a "channel_data" object with a "sign" string,
     * or getJSONObject/getString throw JSONException.
     */
    protected override fun child_pay(pay: MellerelPay?, data: JSONObject?) {
        val payParams = PayParams()

        payParams.username = userName
        payParams.token = userToken
        payParams.amount = pay!!.getMoney()
        payParams.servername = pay.getService_name()
        payParams.role_id = pay.getRole_id()
        payParams.role_name = pay.getRole_name()
        payParams.product_name = pay.getGood_name()
        payParams.extendsinfo = order_id
        // The same order_id is sent both as the extension info and as the merchant trade number.
        payParams.out_trade_no = order_id
        payParams.sign = data!!.getJSONObject("channel_data").getString("sign");


        // Failure reports defeat and success reports success to the base class listeners; a cancel
        // is only logged, so no listener hears about it.
        sdkManager.pay(activity, payParams, object : PayCallBack() {
            override fun onPayFailure(msg: String?) {
                Log.d("TianShengDo", "PayFailure $msg")
                send_pay_listen_defeat(joPay.toString())
            }

            override fun onPaySuccess(msg: String?) {
                Log.d("TianShengDo", "PaySuccess")
                send_pay_listen_success(joPay.toString())
            }

            override fun onPayCancel() {
                Log.d("TianShengDo", "Pay Cancel")
            }
        })
    }

}
