/*
 * Stand-in for zhy percent layouts' PercentLayoutHelper: a small working replacement written from
 * this app's callers. Reads a child's layout_widthPercent / layout_heightPercent ("20%w", "50%h",
 * "10%sw", "30%"; without a letter a width is of the parent's width and a height of its height)
 * and, while the parent measures, turns them into pixel sizes.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PercentLayoutHelper {

    private static final Pattern PERCENT = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*%\\s*(w|h|sw|sh)?\\s*$");

    /**
     * One percent size: the fraction and what it is of.
     */
    static class PercentVal {
        final float percent;
        final String basis;

        PercentVal(float percent, String basis) {
            this.percent = percent;
            this.basis = basis;
        }

        int resolve(int parentWidth, int parentHeight, DisplayMetrics metrics) {
            int base;
            switch (basis) {
                case "h":
                    base = parentHeight;
                    break;
                case "sw":
                    base = metrics.widthPixels;
                    break;
                case "sh":
                    base = metrics.heightPixels;
                    break;
                default:
                    base = parentWidth;
                    break;
            }
            return (int) (base * percent);
        }
    }

    /**
     * A child's percent sizes, and the sizes its layout params had before they were applied.
     */
    static class PercentInfo {
        PercentVal widthPercent;
        PercentVal heightPercent;
        private int preservedWidth;
        private int preservedHeight;
        private boolean applied;
    }

    interface PercentLayoutParams {
        PercentInfo getPercentLayoutInfo();
    }

    private final ViewGroup mHost;

    PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    static PercentInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentVal width = parse(getString(context, attrs, "layout_widthPercent"), "w");
        PercentVal height = parse(getString(context, attrs, "layout_heightPercent"), "h");
        if (width == null && height == null) {
            return null;
        }
        PercentInfo info = new PercentInfo();
        info.widthPercent = width;
        info.heightPercent = height;
        return info;
    }

    /**
     * Reads one of the attributes that stubs/res/values/percent.xml declares for the app; they are
     * looked up by name, as this stand-in has no R class of its own.
     */
    private static String getString(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{id});
        String value = array.getString(0);
        array.recycle();
        return value;
    }

    private static PercentVal parse(String value, String defaultBasis) {
        if (value == null) {
            return null;
        }
        Matcher m = PERCENT.matcher(value);
        if (!m.matches()) {
            throw new IllegalArgumentException("the value of a percent layout size must look like 20%w, not " + value);
        }
        float percent = Float.parseFloat(m.group(1)) / 100f;
        return new PercentVal(percent, m.group(2) == null ? defaultBasis : m.group(2));
    }

    /**
     * Before the host measures: sets each child's width/height from its percents.
     */
    void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        DisplayMetrics metrics = mHost.getResources().getDisplayMetrics();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if (!info.applied) {
                info.preservedWidth = params.width;
                info.preservedHeight = params.height;
                info.applied = true;
            }
            if (info.widthPercent != null) {
                params.width = info.widthPercent.resolve(width, height, metrics);
            }
            if (info.heightPercent != null) {
                params.height = info.heightPercent.resolve(width, height, metrics);
            }
        }
    }

    /**
     * After the host has measured: gives the children their own layout params back.
     */
    void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info != null && info.applied) {
                params.width = info.preservedWidth;
                params.height = info.preservedHeight;
                info.applied = false;
            }
        }
    }
}
