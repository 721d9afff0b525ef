/*
 * Drives the example activity and fragment under Robolectric to check the base page classes. The
 * tests cover callback order, parameters passed with ParcelableMap, the text, find and click
 * helpers, back handling, hiding the keyboard, status layouts and the dp conversion. Recording
 * subclasses add a name to their calls list in each overridden hook, so a test can compare the
 * order. NoBodyActivity returns body id 0 to exercise a page without a status layout. open()
 * builds and fully sets up a page. fragmentOf returns the fragment that ExampleActivity places in
 * R.id.body.
 */
package org.zenlatec.mvcapp.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zenlatec.mvcapp.example.ExampleActivity;
import org.zenlatec.mvcapp.example.ExampleFragment;
import org.zenlatec.mvcapp.example.R;
import org.zenlatec.model.ParcelableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 通过例子页面测试 BaseActivity 和 BaseFragment
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    /**
     * 记录回调顺序的例子页面
     */
    public static class RecordingActivity extends ExampleActivity {
        /**
         * Filled in the order the hooks run. initLoadingDialog skips super, so only its name is
         * recorded for it.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onGetIntentData(Intent intent, Map<String, Object> map) {
            super.onGetIntentData(intent, map);
            calls.add("onGetIntentData");
        }

        @Override
        public void initLoadingDialog() {
            calls.add("initLoadingDialog");
        }

        @Override
        public void onCreateData(Bundle savedInstanceState) {
            calls.add("onCreateData");
            super.onCreateData(savedInstanceState);
        }

        @Override
        public void onCreateStatusLayout() {
            calls.add("onCreateStatusLayout");
            super.onCreateStatusLayout();
        }
    }

    public static class RecordingFragment extends ExampleFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public void initLoadingDialog() {
            calls.add("initLoadingDialog");
        }

        @Override
        public void onCreateData(Bundle savedInstanceState) {
            calls.add("onCreateData");
            super.onCreateData(savedInstanceState);
        }
    }

    public static class NoBodyActivity extends ExampleActivity {
        @Override
        public int getBodyViewId() {
            // Zero means there is no body view id, so no status layout is built for this page.
            return 0;
        }
    }

    private static <T extends ExampleActivity> T open(Class<T> clazz, Intent intent) {
        // setup() runs the page through its create, start and resume steps. A null intent lets
        // Robolectric supply a default one.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static ExampleActivity open() {
        return open(ExampleActivity.class, null);
    }

    private static ExampleFragment fragmentOf(ExampleActivity activity) {
        return (ExampleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.body);
    }

    @Test
    public void examplePageStartsInOrderWithItsFragment() {
        ExampleActivity opener = open();
        ParcelableMap map = new ParcelableMap();
        map.put("title", "标题");
        opener.startActivity(RecordingActivity.class, map);
        // Reuses the intent the opener built, so the new page gets the parameters exactly as
        // startActivity packed them.
        RecordingActivity page = open(RecordingActivity.class, shadowOf(opener).getNextStartedActivity());

        // Expected order: intent data first, then the loading dialog, then data creation, and the
        // status layout last.
        assertEquals(Arrays.asList("onGetIntentData", "initLoadingDialog", "onCreateData", "onCreateStatusLayout"),
                page.calls);
        TextView title = page.findViewById(R.id.title);
        assertEquals("标题", title.getText().toString());
        // 字体文件的字体
        assertNotNull(title.getTypeface());
        // A fresh TextView has the default typeface. A different object here shows that the asset
        // font was applied.
        assertNotSame(new TextView(page).getTypeface(), title.getTypeface());
        // 碎片显示在内容区，也用了同一个字体
        View fragmentView = fragmentOf(page).getView();
        // The fragment view sits directly in the body view. The status frame wraps the body, not
        // the fragment view.
        assertSame(page.findViewById(R.id.body), fragmentView.getParent());
        // 碎片布局根的边距保留下来
        float density = page.getResources().getDisplayMetrics().density;
        // Expects 8 dp in pixels, for example 16 at density 2.
        assertEquals(Math.round(8 * density), ((ViewGroup.MarginLayoutParams) fragmentView.getLayoutParams()).topMargin);
        TextView fragmentTitle = fragmentView.findViewById(R.id.fragment_title);
        assertEquals("碎片", fragmentTitle.getText().toString());
        // The same Typeface instance is expected, because FontUtil keeps a single static typeface.
        assertSame(title.getTypeface(), fragmentTitle.getTypeface());
    }

    @Test
    public void fragmentInflatesOnceAndReusesRootView() {
        ExampleActivity activity = open();
        RecordingFragment fragment = new RecordingFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.body, fragment).commitNow();
        View root = fragment.getView();
        // Both hooks ran once, on first creation.
        assertEquals(Arrays.asList("initLoadingDialog", "onCreateData"), fragment.calls);

        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(root, fragment.getView());
        // Detaching and attaching again keeps the same root, and the count staying at 2 shows that
        // neither hook ran again.
        assertEquals(2, fragment.calls.size());
        // 还在旧 parent 里的 rootView 先被取出来
        assertSame(root, fragment.onCreateView(LayoutInflater.from(activity), new FrameLayout(activity), null));
        assertNull(root.getParent());
    }

    @Test
    public void startActivityOpensPage() {
        ExampleActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.startActivity(ExampleActivity.class);
        assertEquals(ExampleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.startActivityForResult(ExampleActivity.class, 7);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        // Requests for a result carry the target class name as a "className" extra, which is
        // checked here.
        assertEquals(ExampleActivity.class.getName(), forResult.intent.getStringExtra("className"));

        ExampleFragment fragment = fragmentOf(activity);
        fragment.startActivity(ExampleActivity.class);
        assertEquals(ExampleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        fragment.startActivityForResult(ExampleActivity.class, 5);
        forResult = shadow.getNextStartedActivityForResult();
        // The support library puts the fragment's index in the upper 16 bits of the request code,
        // so the mask recovers the fragment's own code, 5.
        assertEquals(5, forResult.requestCode & 0xffff);
        assertEquals(ExampleActivity.class.getName(), forResult.intent.getStringExtra("className"));
    }

    @Test
    public void parametersReachOpenedPage() {
        ExampleActivity activity = open();
        ParcelableMap map = new ParcelableMap();
        map.put("title", "旧标题");
        map.put("count", 3);
        map.put("flag", true);
        map.put("title", "新标题");
        activity.startActivityForResult(ExampleActivity.class, 1, map);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Keys keep the order of their first put, so "title" stays first despite being put twice,
        // and "className" is appended last.
        assertEquals(Arrays.asList("title", "count", "flag", "className"), intent.getStringArrayListExtra("bundleKey"));
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        Map<String, Object> expected = new HashMap<>();
        expected.put("title", "新标题");
        expected.put("count", 3);
        expected.put("flag", true);
        expected.put("className", ExampleActivity.class.getName());
        // The second put of "title" replaced the value, 3 arrives as an Integer, and className is
        // included.
        assertEquals(expected, controller.get().params);

        // 从碎片传参，并作为新的 Intent 交给已打开的页面
        ParcelableMap fromFragment = new ParcelableMap();
        fromFragment.put("id", 9L);
        fragmentOf(activity).startActivity(ExampleActivity.class, fromFragment);
        // newIntent hands a second intent to the same page. params is replaced as a whole, so only
        // the Long 9 under "id" remains.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.singletonMap("id", 9L), controller.get().params);

        // The opener was opened without an intent, so its own parameter map stays empty.
        assertTrue(activity.params.isEmpty());
    }

    @Test
    public void setTextOnlyChangesTextViews() {
        ExampleActivity activity = open();
        // Cleared so that only logs from the setText calls below are counted.
        ShadowLog.clear();
        EditText edit = activity.findViewById(R.id.edit);
        activity.setText(R.id.edit, "你好");
        assertEquals("你好", edit.getText().toString());
        // The cursor is moved to the end of the new text: 2 characters.
        assertEquals(2, edit.getSelectionStart());

        TextView title = activity.findViewById(R.id.title);
        activity.setText(title, null);
        activity.setText((View) null, "x");
        activity.setText(R.id.body, "x");
        assertEquals("例子", title.getText().toString());
        // Three rejected calls (null text, null view, and the id of a non-TextView) each log one
        // warning and leave the title at its default "例子".
        assertEquals(3, ShadowLog.getLogsForTag("zenlatec").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zenlatec")) {
            assertEquals(Log.WARN, item.type);
        }
    }

    @Test
    public void findViewSearchesGivenView() {
        ExampleActivity activity = open();
        View body = activity.findView(R.id.body);
        assertSame(fragmentOf(activity).getView().findViewById(R.id.fragment_title),
                activity.findView(body, R.id.fragment_title));
        // The search is limited to the given view, and the title lies outside the body, so the
        // result is null.
        assertNull(activity.findView(body, R.id.title));
    }

    @Test
    public void clickListenersAreThrottled() throws InterruptedException {
        ExampleActivity activity = open();
        View title = activity.findViewById(R.id.title);
        View fragmentTitle = activity.findViewById(R.id.fragment_title);
        activity.setOnClickListener(R.id.title);
        activity.setOnClickListener(activity.findView(R.id.body), R.id.fragment_title);
        // Registering a click listener makes the activity itself the listener.
        assertSame(activity, shadowOf(title).getOnClickListener());
        assertSame(activity, shadowOf(fragmentTitle).getOnClickListener());

        // Waits first so the title click falls outside any earlier throttle window.
        Thread.sleep(BaseActivity.minClickDuration);
        title.performClick();
        View back = activity.findViewById(R.id.back);
        back.performClick();
        // The back click comes right after the title click and is dropped, which shows that one
        // window covers clicks on different views.
        assertFalse(activity.isFinishing());
        Thread.sleep(BaseActivity.minClickDuration);
        // Once a full window has passed, the same back click finishes the page.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backViewsFinishPage() {
        ExampleActivity byId = open();
        ExampleActivity byView = open();
        ExampleActivity before = open();
        // A window of zero removes the throttle, so every click below counts on all three pages.
        BaseActivity.minClickDuration = 0;

        byId.findViewById(R.id.back).performClick();
        assertTrue(byId.isFinishing());
        View title = byView.findViewById(R.id.title);
        byView.setBackView(title);
        title.performClick();
        assertTrue(byView.isFinishing());
        // id 先注册，控件后出现
        int laterId = View.generateViewId();
        // The id is registered before any view has it. A later click on a view with that id still
        // finishes the page.
        before.setBackView(laterId);
        View later = new View(before);
        later.setId(laterId);
        // Set by hand, because this view was never registered through a helper.
        later.setOnClickListener(before);
        later.performClick();
        assertTrue(before.isFinishing());
    }

    @Test
    public void backPressedTwiceToLeave() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        activity.onBackPressed();
        // The first press only shows a toast.
        assertFalse(activity.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        // The toast shown is the one the activity keeps in its toast field.
        assertSame(activity.toast, toast);
        assertEquals("再按一次返回", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause();
        // Pausing the page cancels the pending toast.
        assertTrue(shadowOf(toast).isCancelled());

        ExampleActivity single = open();
        single.setDoubleClick(false);
        single.onBackPressed();
        // With double-press turned off, one press finishes the page.
        assertTrue(single.isFinishing());

        ExampleActivity custom = open();
        custom.setDoubleClick(true, 2000, "再按退出");
        custom.onBackPressed();
        assertFalse(custom.isFinishing());
        // The custom message replaces the default prompt.
        assertEquals("再按退出", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void touchOutsideHidesKeyPadOnlyForEditText() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(ExampleActivity.INPUT_METHOD_SERVICE);
        EditText edit = activity.findViewById(R.id.edit);
        // One down event at (10, 10) is used for both cases.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Robolectric 里页面的焦点 view 由 setCurrentFocus 指定
        shadowOf(activity).setCurrentFocus(edit);
        imm.showSoftInput(edit, 0);
        // true means the keyboard was hidden, because focus was on an EditText.
        assertTrue(activity.onTouchEvent(down));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.title));
        imm.showSoftInput(edit, 0);
        // With focus on a TextView the event is not consumed and the keyboard stays open.
        assertFalse(activity.onTouchEvent(down));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Stopping the page closes the keyboard even though focus is not on an EditText.
        controller.pause().stop();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Returns the single visible child, or null if there is none. Finding a second visible child
     * fails the test.
     */
    private static View visibleChild(ViewGroup frame) {
        View visible = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull(visible);
                visible = frame.getChildAt(i);
            }
        }
        return visible;
    }

    @Test
    public void statusLayoutsTakeBodyPlace() {
        ExampleActivity activity = open();
        View body = activity.findViewById(R.id.body);
        ViewGroup frame = (ViewGroup) body.getParent();
        // The frame takes the body's former index, 3, and its weight of 1 from the reused layout
        // params.
        assertEquals(3, ((ViewGroup) frame.getParent()).indexOfChild(frame));
        assertEquals(1f, ((LinearLayout.LayoutParams) frame.getLayoutParams()).weight, 0f);
        assertSame(body, visibleChild(frame));

        activity.showPreviewLayout();
        // The exact class View identifies the plain preview block.
        assertEquals(View.class, visibleChild(frame).getClass());
        activity.showLoadingLayout();
        assertTrue(visibleChild(frame) instanceof ProgressBar);
        activity.showEmptyLayout();
        assertEquals("暂无数据", ((TextView) visibleChild(frame)).getText().toString());
        activity.showFailLayout();
        assertEquals("加载失败", ((TextView) visibleChild(frame)).getText().toString());
        activity.showBodyLayout();
        assertSame(body, visibleChild(frame));

        ExampleFragment fragment = fragmentOf(activity);
        View fragmentBody = fragment.getView().findViewById(R.id.fragment_body);
        // The fragment has its own status frame around fragment_body, separate from the activity's
        // frame.
        ViewGroup fragmentFrame = (ViewGroup) fragmentBody.getParent();
        fragment.showEmptyLayout();
        assertEquals("暂无数据", ((TextView) visibleChild(fragmentFrame)).getText().toString());
        fragment.showBodyLayout();
        assertSame(fragmentBody, visibleChild(fragmentFrame));
    }

    @Test
    public void pageWithoutBodyIdKeepsLayout() {
        NoBodyActivity activity = open(NoBodyActivity.class, null);
        ShadowLog.clear();
        // With no helper, showLoadingLayout leaves the body visible in its LinearLayout and logs
        // one error.
        View body = activity.findViewById(R.id.body);
        activity.showLoadingLayout();
        assertTrue(body.getParent() instanceof LinearLayout);
        assertEquals(View.VISIBLE, body.getVisibility());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("zenlatec").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("statusLayoutHelper 空了", item.msg);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dp2PxMultipliesByDensity() {
        // xhdpi has density 2, so 1.25 dp × 2 = 2.5 px.
        assertEquals(2.5f, open().dp2Px(1.25f), 0f);
    }
}
