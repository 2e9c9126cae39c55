/*
 * Read-only wrapper around the melraria_config JSON, which maps plugin keys to class names.
 */
package com.melraria.core.data;

import org.json.JSONObject;

/**
 * melraria_config 中的配置
 */
public class MelraRiaParams {

    private final JSONObject config;

    public MelraRiaParams(JSONObject config) {
        this.config = config;
    }

    /**
     * 该插件配置的类名
     */
    public String getClassStr(String key) {
        // optString returns "" for an unknown key, never null, and ClassUtils.newInstance treats
        // that blank name as not configured.
        return config.optString(key);
    }
}
