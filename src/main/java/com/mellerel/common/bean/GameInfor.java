/*
 * Immutable carrier of the role data that the game passes to game_info. Every value, the level
 * included, is a String with no checks, so a numeric field may hold any text.
 */
package com.mellerel.common.bean;

/** The role that the game reports; role_type is createrole, enterserver, levelup or another. */
public class GameInfor {
    private final String service_id;
    private final String service_name;
    private final String role_id;
    private final String role_name;
    private final String role_level;
    private final String role_type;

    /**
     * Arguments are positional: GameInfor("7", "七区", "r1", "英雄", "12", "createrole") gives
     * service_id 7, role_id r1, role_level 12 and role_type createrole.
     */
    public GameInfor(String service_id, String service_name, String role_id, String role_name,
                     String role_level, String role_type) {
        this.service_id = service_id;
        this.service_name = service_name;
        this.role_id = role_id;
        this.role_name = role_name;
        this.role_level = role_level;
        this.role_type = role_type;
    }

    public String getService_id() {
        return service_id;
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

    public String getRole_level() {
        return role_level;
    }

    public String getRole_type() {
        return role_type;
    }
}
