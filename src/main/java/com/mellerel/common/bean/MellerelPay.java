/*
 * Immutable carrier of one purchase, passed to SpecialDoHandle.pay; the amount is kept as an
 * unparsed String.
 */
package com.mellerel.common.bean;

/** What the game pays for: the money, and the role and good it is for. */
public class MellerelPay {
    private final String money;
    private final String service_name;
    private final String role_id;
    private final String role_name;
    private final String good_name;

    /**
     * MellerelPay("6", "七区", "r1", "英雄", "月卡") sets money 6, service_name 七区, role_id r1,
     * role_name 英雄 and good_name 月卡.
     */
    public MellerelPay(String money, String service_name, String role_id, String role_name, String good_name) {
        this.money = money;
        this.service_name = service_name;
        this.role_id = role_id;
        this.role_name = role_name;
        this.good_name = good_name;
    }

    public String getMoney() {
        return money;
    }

    public String getService_name() {
        return service_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getGood_name() {
        return good_name;
    }
}
