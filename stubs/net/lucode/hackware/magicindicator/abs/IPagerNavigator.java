/*
 * Stand-in for MagicIndicator's IPagerNavigator: a small working replacement written from this
 * app's callers. What a MagicIndicator shows: it is told of the pager's scrolling and selection.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /**
     * Called when the navigator has been put into a MagicIndicator.
     */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
