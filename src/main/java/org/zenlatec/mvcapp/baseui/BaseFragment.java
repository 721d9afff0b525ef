/*
 * Fragment counterpart of BaseActivity: onAttach stores the context and runs the loading dialog
 * hook, and onCreateView inflates the layout once, then runs onCreateData, onCreateStatusLayout
 * and font setup on it. The inflated rootView is cached and reused by later onCreateView calls
 * until onDestroy clears it, and the lookup, text and click helpers all search it. The launch
 * helpers write the same "extraBundle", "bundleKey" and "className" extras as the activity, and
 * clicks are throttled by a static timestamp of its own.
 */
package org.zenlatec.mvcapp.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.zenlatec.helper.StatusLayoutHelper;
import org.zenlatec.model.ParcelableMap;
import org.zenlatec.util.FontUtil;
import org.zenlatec.util.LogUtil;

/**
 * Fragment 的基类
 */
public abstract class BaseFragment extends Fragment implements BaseView, View.OnClickListener {
    protected View rootView;
    protected Activity activity;
    protected Context context;
    /**
     * Static, so the throttle is shared by all BaseFragment instances but kept apart from
     * BaseActivity's.
     */
    private static long lastClickTime;
    public static long minClickDuration;
    protected StatusLayoutHelper statusLayoutHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        // Reset on each attach, which overwrites any value set before.
        minClickDuration = 300;
        // Runs before any view is inflated, so an override cannot look up views yet.
        initLoadingDialog();
    }

    @Override
    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs onCreateData; later calls reuse the cached view,
        // so onCreateData sees only the first savedInstanceState and is not rerun when the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            onCreateData(savedInstanceState);
            onCreateStatusLayout();
            FontUtil.setFontTypeface(rootView);
        }


        //缓存的 rootView 需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然加入其他父容器时会发生冲突
        ViewGroup parent = null;
        if (rootView != null) {
            parent = (ViewGroup) rootView.getParent();
        }
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 必须实现 用于初始化数据和控件
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public abstract void onCreateData(Bundle savedInstanceState);

    /**
     * 获取布局包装控件的 id
     *
     * @return 子类不重写 （返回为 0）则不使用 布局包裹
     */
    @Override
    public int getBodyViewId() {
        return 0;
    }

    /**
     * 充值布局包裹
     */
    @Override
    public void onCreateStatusLayout() {
        if (getBodyViewId() != 0) {
            // findView searches rootView, which onCreateView has already set by the time this
            // runs.
            statusLayoutHelper = new StatusLayoutHelper(findView(getBodyViewId()));
        }
    }

    /**
     * 在 rootView 查找控件
     *
     * @param id
     * @return
     */
    @Override
    public <T extends View> T findView(@IdRes int id) {
        // rootView is null before the first onCreateView and after onDestroy, so lookups work only
        // between those two points.
        return rootView.findViewById(id);
    }

    /**
     * 在指定的 view 中查找控件
     *
     * @return
     */
    public <T extends View> T findView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * 设置文字
     *
     * @param view
     * @param text
     */
    @Override
    public void setText(View view, String text) {
        if (view == null) {
            LogUtil.w("view 为空 ");
            return;
        }
        if (text == null) {
            LogUtil.w("文本 为空");
            return;
        }

        // Button and EditText are TextView subclasses; an EditText also gets its cursor moved to
        // the end afterwards, e.g. "abc" gives selection 3.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            LogUtil.w("view 不能被强转成 TextView  或 Button 或 EditText");
        }
        //如果设置编辑框文字，那么光标要显示在最后
        if (view instanceof EditText) {
            ((EditText) view).setSelection(text.length());
        }
    }

    @Override
    public void setText(@IdRes int id, String text) {
        View view = findView(id);
        setText(view, text);
    }

    /**
     * 设置点击事件监听器
     *
     * @param id
     */
    public void setOnClickListener(@IdRes int... id) {
        for (int i = 0; id != null && i < id.length; i++) {
            // Only rootView is searched; a null array and ids missing from it are skipped.
            View view = rootView.findViewById(id[i]);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setOnClickListener(View view, @IdRes int... id) {
        for (int i = 0; id != null && i < id.length; i++) {
            View childView = view.findViewById(id[i]);
            if (childView != null) {
                childView.setOnClickListener(this);
            }

        }
    }


    /**
     * 初始化对话框
     */
    @Override
    public void initLoadingDialog () {

    }

    /**
     * 展示对话框
     */
    @Override
    public void showLoadingDialog () {

    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissLoadingDialog () {

    }

    /**
     * 展示预览窗口
     */
    @Override
    public void showPreviewLayout () {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showPreviewLayout();
    }

    @Override
    public void showLoadingLayout () {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showLoadingLayout();
    }

    @Override
    public void showBodyLayout () {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showBodyLayout();
    }

    @Override
    public void showEmptyLayout () {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showEmptyLayout();
    }

    @Override
    public void showFailLayout () {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showFailLayout();
    }

    @Override
    public void startActivity(@NonNull Class clazz) {
        // Uses the context stored in onAttach, which onDestroy sets back to null.
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }

    @Override
    public <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M parcelableMap) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("extraBundle", parcelableMap.getBundle());
        intent.putStringArrayListExtra("bundleKey", parcelableMap.getKeyList());
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(@NonNull Class clazz, int requestCode) {
        Intent intent = new Intent(context, clazz);
        // Sent as a plain extra outside the bundleKey list, so the target's unpacked map does not
        // include it.
        intent.putExtra("className", clazz.getName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public <M extends ParcelableMap> void startActivityForResult(@NonNull Class clazz, int requestCode, @NonNull M parcelableMap) {
        Intent intent = new Intent(context, clazz);
        // Put into the map before its bundle and key list are read, so className is sent along
        // with the caller's entries.
        parcelableMap.put("className", clazz.getName());
        intent.putExtra("extraBundle", parcelableMap.getBundle());
        intent.putStringArrayListExtra("bundleKey", parcelableMap.getKeyList());
        startActivityForResult(intent, requestCode);
    }

    /**
     * 点击事件监听器的实现
     *
     * @param v
     */
    public void onClick(View v) {
        // Only the throttle runs here; the fragment has no back-view handling, so any further
        // click handling comes from overrides.
        if (isClickFrequently()) {
            return;
        }
    }

    /**
     * 判断是否频繁点击
     *
     * @return
     */
    private boolean isClickFrequently() {
        long currClickTime = System.currentTimeMillis();
        // With minClickDuration 300, a tap 200 ms after the last accepted click is dropped and
        // does not move lastClickTime.
        if (currClickTime - lastClickTime < minClickDuration) {
            return true;
        }
        lastClickTime = currClickTime;
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        context = null;
        if (rootView != null) {
            rootView.destroyDrawingCache();
            rootView.clearAnimation();
            // With the cache cleared, a new onCreateView on this instance inflates the layout
            // again and reruns onCreateData.
            rootView = null;
        }

        if (statusLayoutHelper != null) {
            // Detaches the status wrapper from its view.
            statusLayoutHelper.detachFromView();
        }
    }
}
