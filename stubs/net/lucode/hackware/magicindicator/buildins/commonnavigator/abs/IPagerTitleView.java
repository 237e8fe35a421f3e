/*
 * Stand-in for MagicIndicator's IPagerTitleView: a small working replacement written from this
 * app's callers. One title of a CommonNavigator, told when its page is selected or left and how
 * far a swipe has gone towards it (enter) or away from it (leave), from 0 to 1.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
