/*
 * Resolves resource identifiers by name against the package of KyzhSdk.Kyzhcontext, so code can
 * find layouts, drawables, strings, colors, arrays, view ids and styles without compile-time R
 * references. Plain types go through Resources.getIdentifier, which returns 0 for an unknown name,
 * while styleable entries are found through reflection over the package's generated R class. Every
 * method needs KyzhSdk.Kyzhcontext to be set before it is called.
 */
package com.prinoren.sdk.utils;

import com.prinoren.sdk.init.KyzhSdk;

import java.lang.reflect.Field;

/**
 * 获取资源文件的id
 */
public class CPResourceUtil {
    //获取布局文件的id
    public static int getLayoutId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "layout", KyzhSdk.Kyzhcontext.getPackageName());
    }

    public static int getDrawableId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "drawable", KyzhSdk.Kyzhcontext.getPackageName());
    }

    /**
     * 获取字符串的id
     */
    public static int getStringId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "string", KyzhSdk.Kyzhcontext.getPackageName());
    }


    /**
     * 获取颜色的id
     */
    public static int getColorId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "color", KyzhSdk.Kyzhcontext.getPackageName());
    }

    /**
     * 获取数组的id
     */
    public static int getArrayId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "array", KyzhSdk.Kyzhcontext.getPackageName());
    }


    /**
     * 获取控件的id
     */
    public static int getId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "id", KyzhSdk.Kyzhcontext.getPackageName());
    }

    /**
     * Looks up a field of <package>.R$styleable by exact name and returns its int array, or null
     * when no field matches or the class cannot be loaded.
     */
    public static int[] getStyleableIntArray(String resourceName) {
        try {
            for (Field field : Class.forName(KyzhSdk.Kyzhcontext.getPackageName()
                    + ".R$styleable").getFields()) {
                if (field.getName().equals(resourceName)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when no style of that name exists in the package.
     */
    public static int getStyleId(String resourceName) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(resourceName,
                "style", KyzhSdk.Kyzhcontext.getPackageName());
    }

    /**
     * 获取资源样式的id
     */
    public static int getStyleableFieldId(String resourceName) {
        // Searches the nested classes of <package>.R for one named "styleable" and returns the
        // named field as an Integer, which is an attribute index. A missing class or field yields
        // 0, and so does a null value, because the thrown exception is caught.
        String clsName = KyzhSdk.Kyzhcontext.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(clsName);
            for (Class<?> childClass : cls.getClasses()) {
                String className = childClass.getSimpleName();
                if (className.equals("styleable")) {
                    for (Field field : childClass.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(resourceName)) {
                            Object object = field.get(null);
                            if (object == null)
                                throw new NullPointerException("获取资源失败。");
                            else
                                return (Integer) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }


}
