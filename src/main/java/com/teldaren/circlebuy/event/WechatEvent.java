/*
 * Holds a sign-in result that cannot change after construction. The two-argument constructor
 * leaves nickname null, and the three-argument one delegates to it before setting nickname, so
 * readers must cope with a null nickname.
 */
package com.teldaren.circlebuy.event;

/**
 * Result of the WeChat sign-in for a withdrawal: status true with the user's openid and nickname.
 */
public class WechatEvent {

    private boolean status;
    private String openid;
    private String nickname;

    public WechatEvent(boolean status, String openid) {
        this.status = status;
        this.openid = openid;
    }

    public WechatEvent(boolean status, String openid, String nickname) {
        this(status, openid);
        this.nickname = nickname;
    }

    public boolean isStatus() {
        return status;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
