/*
 * Serves as the second page of the snap-scroll product detail layout. It has no scroll view of its
 * own. Instead, isAtTop asks whichever fragment is currently visible in the given FragmentManager
 * whether the parent may scroll up. isAtBottom always returns false, so this page never reports
 * reaching its end.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mcoy.snapscrollview.McoySnapPageLayout;

import java.util.List;

public class McoyProductDetailLongPageB implements McoySnapPageLayout.McoySnapPage{
    private View rootView = null;

    @Override
    public View getRootView() {
        return rootView;
    } // 返回整个page的layout

    private Context context;
    private FragmentManager manager;

    public McoyProductDetailLongPageB(Context context, View rootView, FragmentManager manager){
        this.context = context;
        this.rootView = rootView;
        this.manager = manager;
    }

    @Override
    public boolean isAtTop() {
        // The first visible fragment must be a ProductDetailLongBaseFragment for the cast. With no
        // visible fragment this returns false, so the page does not count as at the top.
        ProductDetailLongBaseFragment fragment =(ProductDetailLongBaseFragment) getVisibleFragment();
        return fragment!= null && fragment.parentCanScrollUp();
    }
    /**获取当前显示的 Fragment*/
    public Fragment getVisibleFragment(){
        // Returns the first visible fragment in the manager's own order and skips null entries. It
        // returns null when none is visible.
        List<Fragment> fragments = manager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    public boolean isAtBottom() {
        return false;
    }
}
