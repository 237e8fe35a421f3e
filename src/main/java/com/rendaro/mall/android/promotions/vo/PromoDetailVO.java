/*
 * Plain holder that groups one promotion with three lists about it: its products, gift items and
 * images. Each setter stores the reference it receives and each getter returns that same
 * reference, so a change a caller makes to a returned list is seen by every other reader of this
 * object.
 */
package com.rendaro.mall.android.promotions.vo;

import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductImageVO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;

import java.util.List;

/**
 * 促销详情
 * The promotion, its products, its gifts and its images, as PromotionsServiceImpl.getPromoDetail
 * fills them. Any part can be null when the response lacks its table.
 */
public class PromoDetailVO {

    private NewPromotionsVO newPromotionsVO;
    private List<ProductInfoVO> productInfo;
    private List<ProductGiftItemVO> listGiftItem;
    private List<ProductImageVO> listProductImg;

    public NewPromotionsVO getNewPromotionsVO() {
        return newPromotionsVO;
    }

    public void setNewPromotionsVO(NewPromotionsVO newPromotionsVO) {
        this.newPromotionsVO = newPromotionsVO;
    }

    public List<ProductInfoVO> getProductInfo() {
        return productInfo;
    }

    /**
     * Accepts null, which getProductInfo then returns as is, so code that loops over the products
     * should check for null first.
     */
    public void setProductInfo(List<ProductInfoVO> productInfo) {
        this.productInfo = productInfo;
    }

    public List<ProductGiftItemVO> getListGiftItem() {
        return listGiftItem;
    }

    public void setListGiftItem(List<ProductGiftItemVO> listGiftItem) {
        this.listGiftItem = listGiftItem;
    }

    public List<ProductImageVO> getListProductImg() {
        return listProductImg;
    }

    public void setListProductImg(List<ProductImageVO> listProductImg) {
        this.listProductImg = listProductImg;
    }
}
