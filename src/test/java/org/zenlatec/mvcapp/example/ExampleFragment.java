/*
 * An example fragment built on BaseFragment. It inflates its layout, sets the title text and uses
 * fragment_body as the view its status layouts wrap.
 */
package org.zenlatec.mvcapp.example;

import android.os.Bundle;

import org.zenlatec.mvcapp.baseui.BaseFragment;

/**
 * 例子：继承 BaseFragment 的页面
 */
public class ExampleFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_example;
    }

    @Override
    public int getBodyViewId() {
        // This view is the one wrapped by the fragment's own status frame.
        return R.id.fragment_body;
    }

    @Override
    public void onCreateData(Bundle savedInstanceState) {
        setText(R.id.fragment_title, "碎片");
    }
}
