/*
 * Stand-in for MagicIndicator's IMeasurablePagerTitleView: a small working replacement written
 * from this app's callers. A title that can say where its content (its text) sits inside it, so
 * an indicator can be as wide as the text.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
