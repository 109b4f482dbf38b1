// Stand-in for the TianSheng game SDK's callbacks (the SDK is a sign-in and billing service that
// can't be had here): only what TianShengDo implements.
package com.zqhy.sdk.callback

abstract class InitCallBack {
    abstract fun onInitSuccess()
    abstract fun onInitFailure(str: String?)
    abstract fun onInitWarning(str: String?)
}

abstract class LoginCallBack {
    abstract fun onLoginSuccess(username: String?, token: String?, authentication: Int, birthday: String?, pi: String?)
    abstract fun onLoginFailure(msg: String?)
    abstract fun onLoginCancel()
}

fun interface ReLoginCallBack {
    fun onReLogin()
}

interface GameRoleCallBack {
    fun reFreshOk()
    fun reFreshFailure(msg: String?)
}

interface GameDataReFreshCallBack {
    fun reFreshOk()
    fun reFreshFailure(msg: String?)
}

abstract class ExitCallBack {
    abstract fun onContinueGame()
    abstract fun onExit()
    abstract fun onCancel()
}

abstract class PayCallBack {
    abstract fun onPayFailure(msg: String?)
    abstract fun onPaySuccess(msg: String?)
    abstract fun onPayCancel()
}
