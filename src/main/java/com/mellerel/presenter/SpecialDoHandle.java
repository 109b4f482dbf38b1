/*
 * Base of a channel handle: subclasses implement the lifecycle, login, role and pay hooks, while
 * this class keeps the shared state and routes results to listen. pay records the order before
 * child_pay runs. The concrete login(token, uid, username) stores the user and reports it. Because
 * of both, listen must be set before either of them can finish.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.MellerelListen;

import org.json.JSONException;
import org.json.JSONObject;

/** What a channel implements for the game; results reach the game through the listen it hands in. */
public abstract class SpecialDoHandle {
    protected Activity activity;
    /** The logged-in user: token, uid and username. */
    protected JSONObject joData = new JSONObject();
    /** The game's order data of the current pay. */
    protected JSONObject joPay = new JSONObject();
    protected String order_id;
    protected GameInfor gameInfor;
    public MellerelListen listen;

    public SpecialDoHandle(Activity activity) {
        this.activity = activity;
    }

    public abstract void activity_creat(Activity activity, Bundle savedInstanceState);

    public abstract void activity_start();

    public abstract void activity_restart();

    public abstract void activity_resume();

    public abstract void activity_pause();

    public abstract void activity_stop();

    public abstract void activity_Result(int requestCode, int resultCode, Intent data);

    public abstract void activity_newIntent(Intent newIntent);

    public abstract void activity_configurationChanged(Configuration newConfig);

    public abstract void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void activity_destroy();

    public abstract void activity_save_instance_state(Bundle outState);

    public abstract void activity_restore_instance_state(Bundle savedInstanceState);

    public abstract void login();

    public abstract void logout();

    public abstract void set_game_id(String game_id);

    public abstract void game_info(GameInfor infor);

    public abstract void logout_game(LogoutGameListen listen);

    public abstract void set_package_name(String package_name);

    protected abstract void child_pay(MellerelPay pay, JSONObject data);

    /** Keeps the user and sends login success to the game. */
    public void login(String token, String uid, String username) throws JSONException {
        // put overwrites, so a later login replaces all three values, while any other keys in
        // joData stay.
        joData.put("token", token);
        joData.put("uid", uid);
        joData.put("username", username);
        listen.login_success(joData.toString());
    }

    public void removeUserInfo() {
        // It makes a new object rather than clearing the old one, so anyone holding the old object
        // keeps its values, while joData itself now prints {}.
        joData = new JSONObject();
    }

    /**
     * Only stores the role; it does not call game_info.
     */
    public void setData(GameInfor infor) {
        gameInfor = infor;
    }

    /** The game's pay entry: data holds order_id and channel_data (with its sign). */
    public void pay(MellerelPay pay, JSONObject data) throws JSONException {
        // getString throws JSONException when order_id is missing, before any field changes or
        // child_pay runs. joPay holds the caller's object itself, not a copy.
        order_id = data.getString("order_id");
        joPay = data;
        // Runs last, so the subclass can already read order_id and joPay.
        child_pay(pay, data);
    }

    /**
     * The send_ methods pass data unchanged to listen and assume that it is set.
     */
    public void send_logout_listen_success(String data) {
        listen.logout_success(data);
    }

    public void send_pay_listen_success(String data) {
        listen.pay_success(data);
    }

    public void send_pay_listen_defeat(String data) {
        listen.pay_defeat(data);
    }
}
