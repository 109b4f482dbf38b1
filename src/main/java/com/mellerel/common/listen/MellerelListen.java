/*
 * SpecialDoHandle's login and send_ methods call these; MainActivity logs and toasts each one.
 */
package com.mellerel.common.listen;

/** How the game hears the channel's results; each gets the data as JSON. */
public interface MellerelListen {
    void login_success(String data);

    void logout_success(String data);

    void pay_success(String data);

    void pay_defeat(String data);
}
