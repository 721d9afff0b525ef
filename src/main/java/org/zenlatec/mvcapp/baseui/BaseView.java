package org.zenlatec.mvcapp.baseui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import org.zenlatec.model.ParcelableMap;

/**
 * base activity 和 base fragment 的共同接口
 */
public interface BaseView {
    /**
     * 获取页面布局的 ID
     *
     * @return
     */
    @LayoutRes
    int getLayoutResId();

    /**
     * 获取布局包装控件的 id
     *
     * @return
     */
    @IdRes
    int getBodyViewId();

    /**
     * 充值布局包裹
     */
    void onCreateStatusLayout();

    /**
     * 初始数据
     *
     * @param savedInstanceState
     */
    void onCreateData(Bundle savedInstanceState);

    /**
     * 根据 Id 查找 view
     *
     * @param id
     * @return
     */
    <T extends View> T findView(@IdRes int id);

    /**
     * 查找某个view中的控件
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    <T extends View> T findView(View view, @IdRes int id);

    /**
     * 设置文字
     */
    void setText(@NonNull View view, @NonNull String text);

    /**
     * 设置文字
     *
     * @param id
     * @param text
     */
    void setText(@IdRes int id, @NonNull String text);


    /**
     * 设置点击事件
     *
     * @param id
     */
    void setOnClickListener(@IdRes int... id);

    /**
     * 设置点击事件
     *
     * @param id
     */
    void setOnClickListener(View view, @IdRes int... id);

    /**
     * 初始化 Loading Dialog
     */
    void initLoadingDialog();

    /**
     * 展示 Loading Dialog
     */
    void showLoadingDialog();

    /**
     * 关闭 Loading Dialog
     */
    void dismissLoadingDialog();

    /**
     * 显示预览界面
     */
    void showPreviewLayout();

    /**
     * 显示加载中界面
     */
    void showLoadingLayout();

    /**
     * 显示内容界面
     */
    void showBodyLayout();

    /**
     * 显示 空界面
     */
    void showEmptyLayout();
    /**
     * 显示 失败界面
     */
    void showFailLayout();

    /**
     * 跳转 页面
     */
    void startActivity(@NonNull Class clazz);

    /**
     * 启动新页面并传递参数
     *
     * @param clazz
     * @param parcelableMap
     * @param <M>
     */
    <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M parcelableMap);

    /**
     * 跳转 页面 并附带返回值
     */
    void startActivityForResult(@NonNull Class clazz, int requestCode);

    /**
     * 跳转 页面 并附带返回值
     */
    <M extends ParcelableMap> void startActivityForResult(@NonNull Class clazz, int requestCode,
                                                          @NonNull M parcelableMap);

}
