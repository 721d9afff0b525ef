/*
 * Hides the soft keyboard for an activity through one shared instance. That instance fetches the
 * InputMethodManager from the first activity it is given and caches it. detachView clears the
 * cache, so the next call fetches the manager again from the activity passed in.
 */
package org.zenlatec.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyPadUtil {
    private static KeyPadUtil keyPadUtil;
    private InputMethodManager inputMethodManager;//从页面取得，页面销毁时 detachView() 释放

    /**
     * The instance is created on first use and then returned on every later call.
     */
    public static KeyPadUtil instance() {
        if (keyPadUtil == null) {
            keyPadUtil = new KeyPadUtil();
        }
        return keyPadUtil;
    }

    /**
     * 焦点在编辑框上时隐藏键盘
     *
     * @return 是否隐藏了键盘
     */
    public boolean canHiddenKeyPad(Activity activity) {
        View view = activity.getCurrentFocus();
        // Returns false when focus is on a non-EditText view or when nothing has focus (null), and
        // in that case the keyboard is left alone.
        if (view instanceof EditText) {
            getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    /**
     * 关闭页面的键盘
     */
    public void closeKeyPad(Activity activity) {
        // Uses the decor view's window token, so this works whatever view holds focus.
        getInputMethodManager(activity)
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void detachView() {
        if (keyPadUtil != null) {
            keyPadUtil.inputMethodManager = null;
        }
    }

    private InputMethodManager getInputMethodManager(Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }
}
