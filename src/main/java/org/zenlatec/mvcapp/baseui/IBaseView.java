package org.zenlatec.mvcapp.baseui;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import org.zenlatec.model.ParcelableMap;

/**
 * 请保持Object传递类继承ParcelableMap, 在Activity传递参数的时候, 方便使用
 * 这个界面的内容主要是: 将一些常用的api, 简单的统一处理
 */
public interface IBaseView {

    /**
     * Must return a layout resource id, as the LayoutRes annotation marks, not a view id.
     */
    @LayoutRes int getLayoutResId();

    /**
     * just do create data
     */
    void onCreateData();

    /**
     * Overloads take either the view itself or its id; text must be non-null.
     */
    void setText(@NonNull View v, @NonNull String text);
    void setText(@IdRes int resId, @NonNull String text);

    /**
     * extend findViewById(), just reduce the forcing conversion, such as
     * TextView tv = (TextView)findViewById(resId);
     */
    <T extends View> T findView(@IdRes int resId);

    /**
     * 给当前的view 设置监听事件
     */
    void setOnClickListener(@IdRes int... ids);

    void initLoadingDialog();
    void showLoadingDialog();
    void dismissLoadingDialog();

    /**
     * start a Activity which is inner app
     */
    void startActivity(@NonNull Class clazz);
    /**
     * The variant that also passes ParcelableMap params is a startActivity overload taking a
     * requestCode, not an overload of this method.
     */
    void startActivityForResult(@NonNull Class clazz, int requestCode);

    /**
     * start a Activity which is inner app, and with k-v pair params
     */
    <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M params);

    /**
     * start a Activity for result which is inner app, and with k-v pair params
     */
    <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M params, int requestCode);

}
