/*
 * An example page built on BaseActivity. It stores the parameters it was opened with, shows the
 * "title" parameter or a default, wires the back button and adds an ExampleFragment into the body
 * view once.
 */
package org.zenlatec.mvcapp.example;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import org.zenlatec.mvcapp.baseui.BaseActivity;

/**
 * 例子：继承 BaseActivity 的页面，内容区放一个 ExampleFragment
 */
public class ExampleActivity extends BaseActivity {
    public Map<String, Object> params;//打开页面时传过来的参数

    @Override
    public int getLayoutResId() {
        return R.layout.activity_example;
    }

    @Override
    public int getBodyViewId() {
        return R.id.body;
    }

    @Override
    public void onGetIntentData(Intent intent, Map<String, Object> map) {
        // The map is kept as given. A later new intent replaces it as a whole.
        params = map;
    }

    @Override
    public void onCreateData(Bundle savedInstanceState) {
        Object title = params.get("title");
        // With no "title" parameter, the default "例子" is shown.
        setText(R.id.title, title == null ? "例子" : title.toString());
        setBackView(R.id.back);
        // On recreation the fragment manager restores the fragment, so adding only when there is
        // no saved state avoids having two fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.body, new ExampleFragment()).commit();
        }
    }
}
