package com.rendaro.mall.android.common.vo;

/**
 * 键值对
 * An EventBus message (the key names the event, e.g. "isLogin_finish", "exit") and a mall setting
 * from the server. The key is always text, so a raw KeyValuePairVO still gives a String key.
 */
public class KeyValuePairVO<K extends String, V> {

    private K Key;
    private V Value;

    public KeyValuePairVO(K key, V value) {
        this.Key = key;
        this.Value = value;
    }

    public K getKey() {
        return Key;
    }

    public V getValue() {
        return Value;
    }
}
