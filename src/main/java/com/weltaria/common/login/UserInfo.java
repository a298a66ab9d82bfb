/*
 * Holds one signed-in player's identifiers, display name and avatar as public fields, with the
 * sign-in kind given as a UserType.
 */
package com.weltaria.common.login;

/**
 * The logged-in player.
 */
public class UserInfo {
    public String userId;
    public String nickName;
    public String userName;
    public String icon;
    public String openId;
    public UserType type;

    public enum UserType {
        TOURIST, GOOGLE, FACEBOOK, QQ, WX
    }
}
