/*
 * Stand-in for SwipeMenuListView's SwipeMenuCreator: a small working replacement written from this
 * app's callers. Adds the buttons of a row's swipe menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
