/*
 * Contract for a component that is initialised with the game activity and its saved state;
 * MelraRiaComponent has a u7Init of the same shape.
 */
package com.melraria.core.base;

import android.app.Activity;
import android.os.Bundle;

public interface IComponent {
    void u7Init(Activity activity, Bundle savedInstanceState);
}
