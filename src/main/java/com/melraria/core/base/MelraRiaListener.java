/*
 * Receives generic results as an int code plus a string, and login results carrying user, channel,
 * area and cp ids plus extra info.
 */
package com.melraria.core.base;

public interface MelraRiaListener {
    void onResult(int what, String result);

    void onLoginResult(int code, String userId, String channelId, String areaId, String cpId, String extraInfo);
}
