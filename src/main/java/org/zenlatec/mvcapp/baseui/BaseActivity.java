/*
 * Shared base for screens. onCreate fixes the setup order: layout, intent extras, loading dialog
 * hook, fonts, subclass data, then the optional status wrapper. Around that, the class adds click
 * throttling, back-view finishing, double-press back exit and keypad closing to the Android
 * lifecycle. The launch helpers pack a ParcelableMap into the "extraBundle" and "bundleKey"
 * extras, and getStringObjectMap unpacks those same two extras into the map given to
 * onGetIntentData, both on create and on each new intent. The show*Layout helpers act only once
 * getBodyViewId returns a non-zero id and onCreateStatusLayout has run.
 */
package org.zenlatec.mvcapp.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenlatec.helper.StatusLayoutHelper;
import org.zenlatec.model.ParcelableMap;
import org.zenlatec.util.FontUtil;
import org.zenlatec.util.KeyPadUtil;
import org.zenlatec.util.LogUtil;
import org.zenlatec.view.MeiZuToast;

/**
 * Activity 的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, View.OnClickListener {
    /**
     * Null until onCreateStatusLayout finds a non-zero body id; each show*Layout method checks it
     * and only logs an error while it is null.
     */
    protected StatusLayoutHelper statusLayoutHelper;
    protected Context context;
    protected Activity activity;
    /**
     * Filled by setBackView; onClick finishes the activity when the clicked view's id is in this
     * list.
     */
    private List<Integer> listBackViewId;//所有的返回按钮的id
    /**
     * Static, so one throttle timestamp is shared by every BaseActivity instance, and a tap in one
     * screen soon after an accepted click in another is dropped.
     */
    private static long lastClickTime;
    /**
     * Reset to 300 ms by each onCreate, so any value set earlier is overwritten when a new
     * activity is created.
     */
    public static long minClickDuration;
    /**
     * Starts at zero, so the first back press always falls outside the window; it is set to -1
     * after an accepted second press so the next press starts a new pair.
     */
    private long lastDoubleClickTime;
    /**
     * Static and reset to 1500 by every onCreate, so the value from setDoubleClick is shared by
     * all instances and replaced when another activity is created.
     */
    private static int doubleClickDelayTime;  //两次点击退出 之间的最长时间  默认为1.5秒
    private boolean isDoubleClick2Finish;//是否两次点击退出才退出该页面
    private String doubleClickText;
    public MeiZuToast toast;

    @Override
    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        listBackViewId = new ArrayList<>();
        minClickDuration = 300;
        doubleClickDelayTime = 1500;
        doubleClickText = "再按一次返回";
        isDoubleClick2Finish = true;
        toast = new MeiZuToast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The content view must exist before fonts are applied and before onCreateData and
        // onCreateStatusLayout look up views.
        setContentView(getLayoutResId());
        // Builds the key/value map from the launch extras written by the startActivity helpers;
        // the map is empty when no key list was sent.
        Map<String, Object> intentMap = getStringObjectMap();

        /*如果intent的内容需要解析才能使用*/
        onGetIntentData(getIntent(), intentMap);

        // Runs after onGetIntentData and before onCreateData, so a dialog set up here is ready
        // when subclass data loading starts.
        initLoadingDialog();

        FontUtil.setFontTypeface(findViewById(android.R.id.content));

        // statusLayoutHelper is still null at this point, so show*Layout calls made inside
        // onCreateData only log an error.
        onCreateData(savedInstanceState);
        onCreateStatusLayout();
    }

    /**
     * 初始化数据和控件
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public abstract void onCreateData(Bundle savedInstanceState);

    /**
     * 收到新的 Intent 时会走这个方法，
     * 替换当前的 Intent 并重新解析传递过来的数据（交给 onGetIntentData() 处理）
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent must be replaced first because getStringObjectMap reads getIntent();
        // otherwise the map would hold the old launch extras while the new intent is passed next
        // to it.
        setIntent(intent);
        Map<String, Object> intentMap = getStringObjectMap();

        /*如果intent的内容需要解析才能使用*/
        onGetIntentData(intent, intentMap);
    }

    /**
     * Empty hook for subclasses, given both the raw intent and the map unpacked from
     * extraBundle/bundleKey, on create and again on every new intent.
     */
    public void onGetIntentData(Intent intent, Map<String, Object> map ){


    }

    /**
     * 获取布局包装控件的 id
     *
     * @return 子类不重写 （返回为 0）则不使用 布局包裹
     */
    @Override
    @IdRes
    public int getBodyViewId() {
        return 0;
    }

    /**
     * 充值布局包裹
     */
    @Override
    public void onCreateStatusLayout() {
        // Zero means no wrapper, and statusLayoutHelper then stays null.
        if (getBodyViewId() != 0) {
            statusLayoutHelper = new StatusLayoutHelper(findView(getBodyViewId()));
        }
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

        // Button and EditText are TextView subclasses, so they pass this check; an EditText then
        // also gets its cursor moved to the end, e.g. text "hello" gives selection 5.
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
     * findViewById 通过id获取 View
     *
     * @param id
     * @return
     */
    @Override
    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * 在指定的 view 中查找控件
     *
     * @return
     */
    @Override
    public <T extends View> T findView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * 设置点击事件监听器
     *
     * @param id
     */
    @Override
    public void setOnClickListener(@IdRes int... id) {
        // A null array and ids not found in the content view are skipped; every found view sends
        // its clicks to this onClick.
        for (int i = 0; id != null && i < id.length; i++) {
            View view = findViewById(id[i]);
            if (view != null) {
                view.setOnClickListener(this);
            }

        }
    }

    @Override
    public void setOnClickListener(View view, @IdRes int... id) {
        for (int i = 0; id != null && i < id.length; i++) {
            View childView = view.findViewById(id[i]);
            if (childView != null) {
                childView.setOnClickListener(this);
            }

        }
    }

    public void setBackView(@IdRes int... id) {
        listBackViewId = listBackViewId == null ? new ArrayList<Integer>() : listBackViewId;
        for (int i = 0; id != null && i < id.length; i++) {
            // The id is recorded even when its view is not found yet, so onClick still finishes
            // for any view with this id that later gets this listener.
            listBackViewId.add(id[i]);
            View v = findViewById(id[i]);
            if (v != null) { //找到控件才设置点击事件
                v.setOnClickListener(this);
            }

        }
    }

    public void setBackView(@NonNull View... v) {
        if (v == null) {
            return;
        }
        // The views are reduced to their ids and passed to the id overload, so onClick matches by
        // id and any views that share one id all count as back views.
        int[] id = new int[v.length];
        for (int i = 0; i < v.length; i++) {
            id[i] = v[i].getId();
        }
        setBackView(id);
    }

    /**
     * 初始化对话框
     */
    @Override
    public void initLoadingDialog() {

    }

    /**
     * 展示对话框
     */
    @Override
    public void showLoadingDialog() {

    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * 展示预览窗口
     */
    @Override
    public void showPreviewLayout() {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showPreviewLayout();
    }

    @Override
    public void showLoadingLayout() {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showLoadingLayout();
    }

    @Override
    public void showBodyLayout() {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showBodyLayout();
    }

    @Override
    public void showEmptyLayout() {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showEmptyLayout();
    }

    @Override
    public void showFailLayout() {
        if (statusLayoutHelper == null) {
            LogUtil.e("statusLayoutHelper 空了");
            return;
        }
        statusLayoutHelper.showFailLayout();
    }

    /**
     * 点击事件监听器的实现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The throttle runs before the back check, so a back tap within minClickDuration of the
        // last accepted click does nothing.
        if (isClickFrequently()) {
            return;
        }
        for (int i = 0; listBackViewId != null && i < listBackViewId.size(); i++) {
            if (listBackViewId.get(i) == v.getId()) {
                finish();
                return;

            }
        }
    }

    /**
     * 判断是否频繁点击
     *
     * @return
     */
    private boolean isClickFrequently() {
        long currClickTime = System.currentTimeMillis();
        // With minClickDuration 300, after an accepted click at t a tap at t+200 gives 200 < 300
        // and is dropped without moving lastClickTime, so a tap at t+350 is accepted.
        if (currClickTime - lastClickTime < minClickDuration) {
            return true;
        }
        lastClickTime = currClickTime;
        return false;
    }

    @NonNull
    private Map<String, Object> getStringObjectMap() {
        // Keys come from the "bundleKey" list and values from the "extraBundle" bundle, the pair
        // the startActivity helpers write; with no key list the loop never runs.
        Bundle intentBundle = getIntent().getParcelableExtra("extraBundle");
        List<String> list = getIntent().getStringArrayListExtra("bundleKey");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            String key = list.get(i);
            Object value = intentBundle.get(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 设置是否支持点击两次退出该页面
     *
     * @param isDoubleFinish true 表示支持 false 配置不支持
     */
    public void setDoubleClick(boolean isDoubleFinish, int doubleClickDelayTime, String doubleClickText) {
        this.isDoubleClick2Finish = isDoubleFinish;
        this.doubleClickText = doubleClickText;
        // This writes the static field, so the delay applies to all BaseActivity instances until
        // the next onCreate resets it to 1500.
        this.doubleClickDelayTime = doubleClickDelayTime;
    }

    public void setDoubleClick(boolean isDoubleClick2Finish) {
        this.setDoubleClick(isDoubleClick2Finish, 1500, "再点一下退出");
    }

    /**
     * 在指定时间间隔内再次点击
     *
     * @param delayTime 时间间隔（毫秒）
     * @return 是否成功
     */
    protected boolean doInDelayTime(int delayTime) {
        long currentTime = System.currentTimeMillis();
        // With delay 1500, a first press stores the current time and returns false; a second press
        // 800 ms later gives 800 <= 1500, returns true and resets the timestamp to -1.
        if ((currentTime - lastDoubleClickTime) <= delayTime) {
            lastDoubleClickTime = -1;
            return true;
        } else {
            lastDoubleClickTime = currentTime;
            return false;
        }
    }

    @Override
    public void startActivity(@NonNull Class clazz) {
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
        // className goes in here as a plain extra outside the bundleKey list, so the target's map
        // from getStringObjectMap does not contain it.
        intent.putExtra("className", clazz.getName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public <M extends ParcelableMap> void startActivityForResult(@NonNull Class clazz, int requestCode,
                                                                 @NonNull M parcelableMap) {
        Intent intent = new Intent(context, clazz);
        // Put into the map before its bundle and key list are read, so with this overload
        // className is sent along with the caller's entries.
        parcelableMap.put("className", clazz.getName());
        intent.putExtra("extraBundle", parcelableMap.getBundle());
        intent.putStringArrayListExtra("bundleKey", parcelableMap.getKeyList());
        startActivityForResult(intent, requestCode);
    }

    /**
     * 触摸事件 点击在非 editText 点击一下隐藏键盘
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled and its result comes from canHiddenKeyPad; other actions
        // return false, so they are not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //通过 canHiddenKeyPad()方法的判断是否需 隐藏键盘 则自动隐藏键盘
            return KeyPadUtil.instance().canHiddenKeyPad(this);
        }
        return false;
    }

    /**
     * 返回健点击
     */
    @Override
    public void onBackPressed() {
        // doInDelayTime runs on every press, even with double-press exit off, so its timestamp
        // always updates; with it on, the first press shows doubleClickText and only a press
        // within the delay reaches super.onBackPressed.
        if (!doInDelayTime(doubleClickDelayTime) && isDoubleClick2Finish) {
            if (toast != null) {
                toast.shortInBottom(doubleClickText);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            // Cancels a pending hint toast when the screen leaves the foreground.
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyPadUtil.instance().closeKeyPad(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keypad is closed again here, then KeyPadUtil's view and the status wrapper are
        // released before the context fields are cleared, so helpers that use context must not run
        // after this.
        KeyPadUtil.instance().closeKeyPad(this);
        KeyPadUtil.detachView();
        if (statusLayoutHelper != null) {
            statusLayoutHelper.detachFromView();
        }
        activity = null;
        context = null;
    }

    /**
     * 单位 dp装纯PX
     *
     * @param dpValue 是dp的数值
     * @return
     */
    public float dp2Px(@FloatRange(from = 0) float dpValue) {
        // Multiplies by the screen density: 16 dp at density 2.0 gives 32 px, and at 2.75 it gives
        // 44 px.
        final float scale = getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

}
