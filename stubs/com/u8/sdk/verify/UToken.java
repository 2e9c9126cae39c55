/*
 * Stand-in for the U8 channel framework's login token: the U8 user id and token the U8 server
 * gave for a channel login.
 */
package com.u8.sdk.verify;

public class UToken {

    private final int userID;
    private final String token;

    public UToken(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
