package org.zenlatec.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面之间传递的参数 key-value 集合
 * 传递参数的类请继承它
 */
public class ParcelableMap {
    private Bundle bundle = new Bundle();
    private ArrayList<String> keyList = new ArrayList<>();//按第一次放入的顺序记录所有的 key

    /**
     * 放入参数，同一个 key 放两次只保留最后一次的值
     *
     * @param key
     * @param value String、数字、boolean 等 Bundle 能带的值
     */
    public void put(String key, Serializable value) {
        if (!keyList.contains(key)) {
            keyList.add(key);
        }
        bundle.putSerializable(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public ArrayList<String> getKeyList() {
        return keyList;
    }
}
