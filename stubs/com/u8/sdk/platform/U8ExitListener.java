/*
 * Stand-in for the U8 channel framework's exit listener: told when the game may exit.
 */
package com.u8.sdk.platform;

public interface U8ExitListener {

    void onGameExit();
}
