/*
 * Applies one font loaded from the app's assets to a view, or recursively to every TextView under
 * a ViewGroup. The Typeface and a loaded flag are static, so the asset is read once and shared by
 * all later calls.
 */
package org.zenlatec.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 字体工具：把 app 的字体（assets/fonts/app.ttf）设置给 view 和它下面所有的 TextView
 */
public class FontUtil {
    private static final String FONT_PATH = "fonts/app.ttf";
    private static Typeface typeface;
    private static boolean isLoaded;//只加载一次，没有字体文件则用系统字体

    public static void setFontTypeface(View view) {
        if (!isLoaded) {
            // The flag is set before the attempt, so a missing asset is tried only once; later
            // calls leave views with their default font.
            isLoaded = true;
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                LogUtil.w("没有找到字体文件 " + FONT_PATH + "，使用系统字体");
            }
        }
        if (typeface != null) {
            setTypeface(view);
        }
    }

    /**
     * Other view types that are not ViewGroups are skipped. Recursion descends through nested
     * groups to reach every TextView.
     */
    private static void setTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i));
            }
        }
    }
}
