/*
 * Reflection helper that turns a configured class name into an instance through its no-argument
 * constructor. On any problem it logs and returns null instead of throwing.
 */
package com.melraria.util;

public class ClassUtils {

    /**
     * 按类名创建实例，类名为空或找不到时返回null
     */
    public static Object newInstance(String className) {
        // Blank names such as "" or "  " are rejected before any reflection runs.
        if (className == null || className.trim().isEmpty()) {
            MelraRiaLog.e("ClassUtils", "未配置类名");
            return null;
        }
        try {
            // Spaces around the name are trimmed, so " a.B " loads a.B.
            return Class.forName(className.trim()).newInstance();
        } catch (Throwable e) {
            MelraRiaLog.e("ClassUtils", "创建失败：" + className + " " + e);
            return null;
        }
    }
}
