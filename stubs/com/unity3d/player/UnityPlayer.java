/*
 * Stand-in for the Unity player: only what SoftInputTask uses. It keeps what it receives
 * so a caller can see it.
 */
package com.unity3d.player;

public class UnityPlayer {

    public String inputString;
    public boolean softInputClosed;
    public boolean softInputHidden;

    abstract class c {
        c(byte b) {
        }

        public abstract void a();
    }

    static void access$12200(UnityPlayer player) {
        player.softInputHidden = true;
    }

    /**
     * Only stores the text, unlike Unity, whose native method hands it to the engine.
     */
    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }
}
