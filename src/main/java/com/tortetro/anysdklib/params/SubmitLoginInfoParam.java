/*
 * Login info for a game server, with serverId and accountId stored as Strings under their own
 * names. Setters chain; getters return null when unset and throw ClassCastException when another
 * type was stored under that key.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends BaseParam<SubmitLoginInfoParam> {

    public SubmitLoginInfoParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public String serverId() {
        return (String) param("serverId");
    }

    public SubmitLoginInfoParam accountId(String accountId) {
        return param("accountId", accountId);
    }

    public String accountId() {
        return (String) param("accountId");
    }
}
