/*
 * Resolves resource ids by name at run time instead of through compile-time R constants. The plain
 * getters wrap Resources.getIdentifier with a fixed resource type and the context's package name,
 * and return 0 when nothing matches. The two styleable getters read the generated R class by
 * reflection, since styleable arrays and attribute indexes are fields of R rather than resources
 * that getIdentifier looks up.
 */
package com.lormetra.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResUtil {

    public ResUtil() {
    }

    public static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Looks through the nested classes of <package>.R for the one named styleable and returns its
     * int field named className_name; e.g. "MyView" and "title" look up MyView_title, an
     * attribute's index within its styleable array. A missing class or field, or any Throwable,
     * returns 0.
     */
    public static int getStyleableFieldId(Context context, String className, String name) {
        int value = 0;
        String packageName = context.getPackageName() + ".R";
        Class<?>[] cls = null;
        String field = className + "_" + name;
        try {
            cls = Class.forName(packageName).getClasses();

            for (Class<?> cla : cls) {
                if (cla.getSimpleName().equals("styleable")) {
                    Field[] fs = cla.getFields();
                    for (Field f : fs) {
                        if (f.getName().equals(field)) {
                            value = (Integer) f.get(null);
                            Log.i("TFSDK","attrs:"+value);
                            return value;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        // Uses the binary name with $, because Class.forName needs that form for a nested class.
        // Returns the styleable's int[] of attribute ids, or null when the class or field is
        // missing.
        String packageName = context.getPackageName() + ".R$styleable";
        Class<?> cls = null;
        try {
            cls = Class.forName(packageName);
            Field[] fields = cls.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The same getIdentifier lookup with the type name values; returns 0 when nothing matches.
     */
    public static int getValuesId(Context context, String name) {
        return context.getResources().getIdentifier(name, "values",  context.getPackageName());
    }
}
