/*
 * Lazily created singleton component bound to the "speech" plugin key. Its activity and plugin are
 * set only by the inherited u7Init.
 */
package com.melraria.core.impl;

public class MelraRiaSpeech extends MelraRiaComponent {

    private static MelraRiaSpeech instance;

    private MelraRiaSpeech() {
        super("speech");
    }

    public static MelraRiaSpeech getInstance() {
        if (instance == null) {
            instance = new MelraRiaSpeech();
        }
        return instance;
    }
}
