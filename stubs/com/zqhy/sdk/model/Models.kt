// Stand-in for the TianSheng game SDK's models (the SDK is a sign-in and billing service that
// can't be had here): only what TianShengDo sets and reads.
package com.zqhy.sdk.model

class GameDataParams {
    var username: String? = null
    var token: String? = null
    var serverid = 0
    var servername: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var game_level = 0
    var op = 0
}

class PayParams {
    var username: String? = null
    var token: String? = null
    var amount: String? = null
    var servername: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var product_name: String? = null
    var extendsinfo: String? = null
    var out_trade_no: String? = null
    var sign: String? = null
}

/** The SDK's state: set by a successful init. */
class SDKModel {
    var init = false
    var showFloat = false

    fun isInit() = init

    fun isIsShowFloat() = showFloat

    companion object {
        private val instance = SDKModel()

        @JvmStatic
        fun getInstance() = instance
    }
}
