package com.rendaro.mall.android.common.view;

import android.widget.BaseAdapter;

/**
 * 商城列表适配器的基类
 * Base of the app's hand-written ListView adapters; they supply count, items and rows. Row ids
 * are stable only if the subclass says so.
 */
public abstract class MallBaseAadapter extends BaseAdapter {
}
