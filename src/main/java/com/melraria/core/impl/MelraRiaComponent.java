/*
 * Base for the singleton components, each of which owns one plugin key. u7Init stores the game
 * activity and fetches the plugin for that key from PluginFactory. Subclasses can rely on activity
 * and plugin only after u7Init; before then both are null.
 */
package com.melraria.core.impl;

import android.app.Activity;
import android.os.Bundle;

import com.melraria.core.PluginFactory;

/**
 * 持有游戏activity及对应插件的组件
 */
public abstract class MelraRiaComponent {

    private final String pluginKey;
    protected Activity activity;
    protected Object plugin;

    protected MelraRiaComponent(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public void u7Init(Activity a, Bundle savedInstanceState) {
        this.activity = a;
        // Calling u7Init again replaces both the activity and the plugin.
        this.plugin = PluginFactory.getPlugin(pluginKey);
    }
}
