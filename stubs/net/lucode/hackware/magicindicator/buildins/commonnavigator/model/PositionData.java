/*
 * Stand-in for MagicIndicator's PositionData: a small working replacement written from this app's
 * callers. Where one title sits in the strip: its bounds and the bounds of its content (its text).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}
