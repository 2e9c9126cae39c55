/*
 * Declares an empty class with no fields or methods.
 */
package com.melraria.android.network;

public class SyncHttpHandler {

}
