// Stand-in for the TianSheng game SDK's API (a sign-in and billing service that can't be had here):
// init succeeds, login answers a user, pay answers unpaid unless a test's own call sets payAllowed,
// and each call logs what it received.
package com.zqhy.sdk.platform

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.zqhy.sdk.callback.*
import com.zqhy.sdk.model.*
import java.util.UUID

class TsGameSDKApi {
    var payAllowed = false
    private var reLoginCallBack: ReLoginCallBack? = null

    /** Answers on the main thread after the call returns, as the SDK does. */
    fun init(activity: Activity?, appId: String, appKey: String, callBack: InitCallBack) {
        Log.d(TAG, "init $appId $appKey")
        Handler(Looper.getMainLooper()).post {
            SDKModel.getInstance().init = true
            SDKModel.getInstance().showFloat = true
            callBack.onInitSuccess()
        }
    }

    fun registerReLoginCallBack(callBack: ReLoginCallBack) {
        Log.d(TAG, "registerReLoginCallBack")
        reLoginCallBack = callBack
    }

    /** The SDK asks the game to log in again. */
    fun reLogin() {
        Log.d(TAG, "reLogin")
        reLoginCallBack?.onReLogin()
    }

    fun login(activity: Activity?, callBack: LoginCallBack) {
        Log.d(TAG, "login")
        callBack.onLoginSuccess("player", UUID.randomUUID().toString(), 1, "", "")
    }

    fun gameRole(activity: Activity?, params: GameDataParams, callBack: GameRoleCallBack) {
        Log.d(TAG, "gameRole ${Gson().toJson(params)}")
        callBack.reFreshOk()
    }

    fun reFreshGameData(activity: Activity?, params: GameDataParams, callBack: GameDataReFreshCallBack) {
        Log.d(TAG, "reFreshGameData ${Gson().toJson(params)}")
        callBack.reFreshOk()
    }

    fun exit(activity: Activity?, orientation: Int, callBack: ExitCallBack, extra: Any?) {
        Log.d(TAG, "exit $orientation")
        callBack.onExit()
    }

    fun pay(activity: Activity?, params: PayParams, callBack: PayCallBack) {
        Log.d(TAG, "pay ${Gson().toJson(params)}")
        if (payAllowed) {
            callBack.onPaySuccess(params.out_trade_no)
        } else {
            callBack.onPayFailure("unpaid")
        }
    }

    fun onStatResume(activity: Activity?) {
        Log.d(TAG, "onStatResume")
    }

    fun onStatPause(activity: Activity?) {
        Log.d(TAG, "onStatPause")
    }

    companion object {
        private const val TAG = "TsGameSDKApi"
        private val instance = TsGameSDKApi()

        @JvmStatic
        fun getInstance() = instance
    }
}
