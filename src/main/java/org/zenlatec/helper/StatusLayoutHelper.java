/*
 * Wraps a content view in a new FrameLayout that takes over the content view's exact slot in its
 * parent, then stacks four generated views on top of it: a light gray preview block, a spinner,
 * and "no data" and "load failed" labels. Each public show method passes one of the five views to
 * show(), which makes that view the only visible one. The constructor needs the content view to
 * already sit inside a ViewGroup. After detachFromView the show methods must not be called,
 * because show() reads all five fields.
 */
package org.zenlatec.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 布局包裹：在内容 view 的位置放一个 FrameLayout，
 * 里面是内容、预览、加载中、空、失败 五个界面，每次只显示一个
 */
public class StatusLayoutHelper {
    private View bodyView;
    private View previewView;
    private View loadingView;
    private View emptyView;
    private View failView;

    public StatusLayoutHelper(View bodyView) {
        Context context = bodyView.getContext();
        // The cast and indexOfChild need the content view to be attached to a ViewGroup; a view
        // with no parent fails here.
        ViewGroup parent = (ViewGroup) bodyView.getParent();
        int index = parent.indexOfChild(bodyView);
        // The params are read before removal and then reused for the frame, so the frame inherits
        // weight and margins. For example, a body at index 3 with weight 1 yields a frame at index
        // 3 with weight 1.
        ViewGroup.LayoutParams params = bodyView.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frameLayout = new FrameLayout(context);
        parent.addView(frameLayout, index, params);

        this.bodyView = bodyView;
        previewView = new View(context);
        previewView.setBackgroundColor(Color.LTGRAY);
        loadingView = new ProgressBar(context);
        emptyView = newTextView(context, "暂无数据");
        failView = newTextView(context, "加载失败");
        // Children are drawn in the order they are added, so the body is at the bottom. Because
        // show() hides all but one view, this stacking never shows two views at once.
        frameLayout.addView(bodyView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        frameLayout.addView(previewView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        frameLayout.addView(loadingView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        frameLayout.addView(emptyView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        frameLayout.addView(failView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        // Starts with the real content visible and the status views hidden.
        showBodyLayout();
    }

    private TextView newTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }

    /**
     * 只显示指定的界面
     */
    private void show(View view) {
        // Views are matched by identity. GONE, rather than INVISIBLE, keeps hidden views from
        // taking part in layout.
        for (View v : new View[]{bodyView, previewView, loadingView, emptyView, failView}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    public void showPreviewLayout() {
        show(previewView);
    }

    public void showLoadingLayout() {
        show(loadingView);
    }

    public void showBodyLayout() {
        show(bodyView);
    }

    public void showEmptyLayout() {
        show(emptyView);
    }

    public void showFailLayout() {
        show(failView);
    }

    /**
     * 释放持有的 view
     */
    public void detachFromView() {
        // Clears every reference. After this call, show() would dereference null.
        bodyView = null;
        previewView = null;
        loadingView = null;
        emptyView = null;
        failView = null;
    }
}
