/*
 * Reads the JSON config from the asset "melraria_config" and creates the plugin classes it names
 * under four fixed roles. The plugins are kept in a static map, and each one that implements
 * IComponent is then initialized. Any failure is logged and the method stops, leaving whatever was
 * set up so far in place.
 */
package com.melraria.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melraria.core.base.IComponent;
import com.melraria.core.data.MelraRiaParams;
import com.melraria.util.ClassUtils;
import com.melraria.util.MelraRiaLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件工厂
 */
public class PluginFactory {
    private static final String sTag = PluginFactory.class.getSimpleName();

    /**
     * Keys are "login_pay", "speech", "push" and "photo". Calling u7Init again overwrites the
     * existing entries.
     */
    private static final Map<String, Object> plugins = new HashMap<String, Object>();
    private static MelraRiaParams sdkParams;

    private static String getAssetConfigs(Activity activity, String name){
        StringBuilder buf = new StringBuilder();
        //从assets获取配置
        try (InputStreamReader inputReader = new InputStreamReader(activity.getAssets().open(name));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = bufReader.readLine();
            while (line != null) {
                // Lines are joined without newlines, which JSON parsing tolerates. A missing asset
                // yields an empty string, which then fails to parse in u7Init.
                buf.append(line);
                line = bufReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("MELRARIA", "err", e);
        }
        return buf.toString();
    }

    public static Object getPlugin(String k){
        return plugins.get(k);
    }

    public static MelraRiaParams getSdkParams() {
        return sdkParams;
    }

    /**
     * 初始化所有配置中的组件
     * @param activity
     * @param savedInstanceState
     */
    public static void u7Init(Activity activity, Bundle savedInstanceState){
        try {
            //1、读取assets => melraria_config
            String configStr = getAssetConfigs(activity, "melraria_config");
            // Assigned before any plugin is created, so plugin initialization can already read
            // getSdkParams.
            sdkParams = new MelraRiaParams(new JSONObject(configStr));
            //2、获取各种插件
            plugins.put("login_pay", ClassUtils.newInstance(sdkParams.getClassStr("login_pay")));
            plugins.put("speech", ClassUtils.newInstance(sdkParams.getClassStr("speech")));
            plugins.put("push", ClassUtils.newInstance(sdkParams.getClassStr("push")));
            plugins.put("photo", ClassUtils.newInstance(sdkParams.getClassStr("photo")));
            //3、对所有插件逐个初始化
            for (Object obj : plugins.values()){
                if (obj instanceof IComponent) {
                    ((IComponent)obj).u7Init(activity, savedInstanceState);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MelraRiaLog.e(sTag,"初始化失败~~");
        }
    }
}
