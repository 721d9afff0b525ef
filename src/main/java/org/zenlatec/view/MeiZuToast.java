/*
 * A Toast whose view is a single padded TextView with white text on a rounded, partly opaque dark
 * background. shortInBottom sets the text, duration and bottom position before each show.
 */
package org.zenlatec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 深色圆角背景、浅色文字的 Toast
 */
public class MeiZuToast extends Toast {
    private TextView textView;

    public MeiZuToast(Context context) {
        super(context);
        // Sizes are given in dp and multiplied by the density. At density 2, the corner radius is
        // 16 px and the padding is 32 by 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(8 * density);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackground(background);
        textView.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        setView(textView);
    }

    /**
     * 在屏幕底部短时间显示
     */
    public void shortInBottom(String text) {
        textView.setText(text);
        setDuration(Toast.LENGTH_SHORT);
        // Shows the toast horizontally centred, 64 dp above the bottom edge (for example 128 px at
        // density 2).
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * textView.getResources().getDisplayMetrics().density));
        show();
    }
}
