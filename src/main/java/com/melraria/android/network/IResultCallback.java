/*
 * Callback that receives a response body as a string.
 */
package com.melraria.android.network;

public interface IResultCallback {
    public void call(String s);
}
