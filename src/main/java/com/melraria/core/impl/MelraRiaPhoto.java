/*
 * Lazily created singleton component bound to the "photo" plugin key; all of its behaviour comes
 * from MelraRiaComponent.
 */
package com.melraria.core.impl;

public class MelraRiaPhoto extends MelraRiaComponent {

    private static MelraRiaPhoto instance;

    private MelraRiaPhoto() {
        super("photo");
    }

    public static MelraRiaPhoto getInstance() {
        if (instance == null) {
            instance = new MelraRiaPhoto();
        }
        return instance;
    }
}
