/*
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle: a small working replacement written from this
 * app's callers. How a header moves while the content is pulled; this small version moves every
 * header along with the content (Translate).
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
