package com.rendaro.mall.android.product.handler;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rendaro.mall.android.product.vo.ProductDetailVO;

/**
 * 商品详情第二页的标签页
 * A tab of the detail page's bottom snap page. The activity hands it the latest detail through
 * setDetailVO, before it is added or while it is shown; the tab binds it once its view exists.
 */
public abstract class ProductDetailLongBaseFragment extends Fragment {

    protected ProductDetailVO detailVO;

    public void setDetailVO(ProductDetailVO detailVO) {
        this.detailVO = detailVO;
        if (getView() != null) {
            bindDetail();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (detailVO != null) {
            bindDetail();
        }
    }

    /**
     * The tab's position in the activity: 0 web, 1 info, 2 comments.
     */
    public abstract int getIndex();

    public abstract void scrollTop();

    /**
     * True while the tab's content is at its top, so a downward drag may snap back to the first
     * page.
     */
    public abstract boolean parentCanScrollUp();

    /**
     * Shows detailVO, which is non-null here.
     */
    protected abstract void bindDetail();
}
