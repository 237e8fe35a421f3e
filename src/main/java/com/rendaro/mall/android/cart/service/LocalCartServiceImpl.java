/*
 * Keeps the cart in two local DAO tables, one for products and one for gifts. A package is a
 * parent row with ProductVariantID 0 plus child rows that share its PromotionID and have a nonzero
 * ProductVariantID. Both add and save start from getOldByNew, which finds a stored row by variant,
 * promotion and promotion item and attaches package children to it. add merges into that row by
 * summing quantities and refreshing its details, while save deletes it with its gifts and children
 * and inserts the new rows. delete and deleteAll remove gifts before products.
 */
package com.rendaro.mall.android.cart.service;

import android.content.Context;

import com.rendaro.mall.android.common.AppDaoSession;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemGiftDao;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.greendao.LocalCartItemProductDao;

import java.util.List;

public class LocalCartServiceImpl implements  LocalCartService{
    LocalCartItemProductDao localCartItemProductDao   ;
    LocalCartItemGiftDao localCartItemGiftDao ;

    /**
     * Both DAOs come from AppDaoSession.getSingle(context); the context is used only here and is
     * not kept.
     */
    public LocalCartServiceImpl(Context context){
        localCartItemProductDao = AppDaoSession.getSingle(context).getLocalCartItemProductDao();
        localCartItemGiftDao = AppDaoSession.getSingle(context).getLocalCartItemGiftDao();
    }

    @Override
    public List<LocalCartItemProduct> getList() {
        // Returns every product row, package children included, since they live in the same table
        // as their parents.
        return localCartItemProductDao.queryBuilder().list();
    }

    /**
     * Looks up a stored gift matching on all four IDs; returns the first match, or null when
     * nothing matches.
     */
    private LocalCartItemGift getOldByNew(LocalCartItemGift localCartItemGift) {
        List<LocalCartItemGift> list = localCartItemGiftDao.queryBuilder().where(LocalCartItemGiftDao.Properties.ProductVariantID.eq(localCartItemGift.getProductVariantID())
                , LocalCartItemGiftDao.Properties.PromotionID.eq(localCartItemGift.getPromotionID())
                , LocalCartItemGiftDao.Properties.PromotionItemID.eq(localCartItemGift.getPromotionItemID())
                , LocalCartItemGiftDao.Properties.PromotionGiftItemID.eq(localCartItemGift.getPromotionGiftItemID())).list();
        if (list == null || list.size() == 0)
            return null;
        return list.get(0);
    }


    /**
     * Matches on variant, promotion and promotion item only; prices, quantity and check state play
     * no part.
     */
    private LocalCartItemProduct getOldByNew(LocalCartItemProduct localCartItemProduct) {
        List<LocalCartItemProduct> list = localCartItemProductDao.queryBuilder().where(LocalCartItemProductDao.Properties.ProductVariantID.eq(localCartItemProduct.getProductVariantID())
                , LocalCartItemProductDao.Properties.PromotionID.eq(localCartItemProduct.getPromotionID())
                , LocalCartItemProductDao.Properties.PromotionItemID.eq(localCartItemProduct.getPromotionItemID())
        ).list();
        List<LocalCartItemProduct>  ListZu= null;
        // Children are gathered only when a row was found and the lookup is promoted (PromotionID
        // above 0). They are matched by PromotionID alone, so every nonzero-variant row of that
        // promotion counts whatever its PromotionItemID.
        if(list!=null&&list.size()>0&&localCartItemProduct.getPromotionID()>0) {
            ListZu = localCartItemProductDao.queryBuilder().where(LocalCartItemProductDao.Properties.ProductVariantID.notEq(0), LocalCartItemProductDao.Properties.PromotionID.eq(localCartItemProduct.getPromotionID())).list();
            // Example: a stored parent (variant 0, promotion 7) has children with variants 11 and
            // 12 under promotion 7. A lookup for (0, 7, same item) returns the parent carrying
            // [11, 12]; a lookup for any variant other than 0 gets no children attached.
            if(ListZu!=null&&ListZu.size()>0&& localCartItemProduct.getProductVariantID()==0){
                list.get(0).setLocalCartItemProduct(ListZu);
            }
        }
        if (list == null || list.size() == 0)
             return null;
        return list.get(0);
    }

    @Override
    public  void add(LocalCartItemProduct localCartItemProduct) {
        // A null result means nothing matching is stored, so the new rows are inserted as given;
        // otherwise the incoming product is merged into the stored one.
        LocalCartItemProduct localCartItemProductV = getOldByNew(localCartItemProduct);
        if (localCartItemProductV == null) {
            List<LocalCartItemProduct> ListZu = localCartItemProduct.getLocalCartItemProduct();
            // Children are inserted only for a package parent (variant 0) that carries at least
            // one, and they go in before the parent.
            if(ListZu!=null&&ListZu.size()>0&& localCartItemProduct.getProductVariantID().longValue()==0L){
                for (LocalCartItemProduct localCartItemProductZu : ListZu) {
                    localCartItemProductDao.insert(localCartItemProductZu);
                }
            }
            localCartItemProductDao.insert(localCartItemProduct);
            List<LocalCartItemGift> giftList =   localCartItemProduct.getListGift();
            // Expects a non-null gift list; each gift is inserted without checking for a stored
            // match.
            for (LocalCartItemGift localCartItemGift: giftList ) {
                localCartItemGiftDao.insert(localCartItemGift);
            }
        } else {
            // Quantities add up: stored 2 plus incoming 3 stores 5. The fields set below take the
            // incoming values.
            int qty = localCartItemProductV.getQty().intValue() +  localCartItemProduct.getQty().intValue();
            localCartItemProductV.setVariantName(localCartItemProduct.getVariantName());
            localCartItemProductV.setQty(qty);
            localCartItemProductV.setPromotionName(localCartItemProduct.getPromotionName());
            // UUStockQty and ItemCount keep their stored values when the incoming value is null or
            // not above 0, so an incoming 0 never clears them.
            int localUUStockQty = localCartItemProduct.getUUStockQty()==null?0:localCartItemProduct.getUUStockQty();
            if (localUUStockQty> 0)
                localCartItemProductV.setUUStockQty(localCartItemProduct.getUUStockQty());
            if( (localCartItemProduct.getItemCount() == null? 0 : localCartItemProduct.getItemCount())> 0)
                localCartItemProductV.setItemCount(localCartItemProduct.getItemCount());
            localCartItemProductV.setPromotionStatus(localCartItemProduct.getPromotionStatus());
            localCartItemProductV.setRetailUnitPrice(localCartItemProduct.getRetailUnitPrice());
            localCartItemProductV.setRetailMemberPrice(localCartItemProduct.getRetailMemberPrice());
            localCartItemProductV.setUnitPrice(localCartItemProduct.getUnitPrice());
            localCartItemProductV.setMaxQtyPerOrder(localCartItemProduct.getMaxQtyPerOrder());
            localCartItemProductV.setItemImagePath(localCartItemProduct.getItemImagePath());
            localCartItemProductV.setCheck(localCartItemProduct.getCheck());
            localCartItemProductDao.update(localCartItemProductV);

            // ListZu2 holds only what getOldByNew attached, so it is non-null only for a package
            // parent with stored children.
            List<LocalCartItemProduct> ListZu1= localCartItemProduct.getLocalCartItemProduct();
            List<LocalCartItemProduct> ListZu2= localCartItemProductV.getLocalCartItemProduct();
            if(ListZu1!=null){
                for (LocalCartItemProduct localCartItemProductZu1 : ListZu1) {
                    boolean isExist = false;
                    if(ListZu2  != null ){
                        for (LocalCartItemProduct localCartItemProductZu2 : ListZu2) {
                            // There is no break, so every stored child matching the three IDs is
                            // merged, each gaining the incoming quantity. MaxQtyPerOrder is not
                            // copied for children, unlike for the parent.
                            if (localCartItemProductZu1.getProductVariantID().equals(localCartItemProductZu2.getProductVariantID()) &&
                                    localCartItemProductZu1.getPromotionID().equals( localCartItemProductZu2.getPromotionID()) &&
                                    localCartItemProductZu1.getPromotionItemID().equals(localCartItemProductZu2.getPromotionItemID())) {
                                int qty2 = localCartItemProductZu2.getQty().intValue() +  localCartItemProductZu1.getQty().intValue();
                                localCartItemProductZu2.setVariantName(localCartItemProductZu1.getVariantName());
                                localCartItemProductZu2.setQty(qty2);
                                localCartItemProductZu2.setPromotionName(localCartItemProductZu1.getPromotionName());

                                int localUUStockQty1 = localCartItemProductZu1.getUUStockQty()==null?0:localCartItemProductZu1.getUUStockQty();
                                if (localUUStockQty1> 0)
                                    localCartItemProductZu2.setUUStockQty(localCartItemProductZu1.getUUStockQty());
                                if( (localCartItemProductZu1.getItemCount() == null? 0 : localCartItemProductZu1.getItemCount()) > 0)
                                    localCartItemProductZu2.setItemCount(localCartItemProductZu1.getItemCount());
                                localCartItemProductZu2.setPromotionStatus(localCartItemProductZu1.getPromotionStatus());
                                localCartItemProductZu2.setRetailUnitPrice(localCartItemProductZu1.getRetailUnitPrice());
                                localCartItemProductZu2.setRetailMemberPrice(localCartItemProductZu1.getRetailMemberPrice());
                                localCartItemProductZu2.setUnitPrice(localCartItemProductZu1.getUnitPrice());
                                localCartItemProductZu2.setItemImagePath(localCartItemProductZu1.getItemImagePath());
                                localCartItemProductZu2.setCheck(localCartItemProductZu1.getCheck());
                                localCartItemProductDao.update(localCartItemProductZu2);

                                isExist = true;
                            }
                        }
                    }
                    // An incoming child with no stored match becomes a new row.
                    if (!isExist) {
                        localCartItemProductDao.insert(localCartItemProductZu1);
                    }

                }
            }

            List<LocalCartItemGift> giftOldList =  localCartItemProductV.getListGift();
            List<LocalCartItemGift> giftList =  localCartItemProduct.getListGift();
            // Gifts are merged only when both the incoming and the stored gift lists are non-null;
            // otherwise no gift is stored or changed.
            if(giftList!=null&&giftOldList!=null) {
                for (LocalCartItemGift localCartItemGift : giftList) {
                    boolean isExist = false;
                    int giftQty = 0;
                    // An unchecked incoming gift adds nothing: an incoming checked quantity of 2
                    // with a stored 3 gives 5, while an unchecked one leaves 3.
                    if (localCartItemGift.getCheck()){
                        giftQty = localCartItemGift.getQty() ;
                    }
                    // only the first matching stored gift is merged
                    for (LocalCartItemGift localCartItemGiftOld : giftOldList) {
                        if (localCartItemGift.getPromotionID() == localCartItemGiftOld.getPromotionID() &&
                                localCartItemGift.getPromotionGiftItemID().equals(localCartItemGiftOld.getPromotionGiftItemID())) {
                            giftQty += localCartItemGiftOld.getQty();
                            localCartItemGiftOld.setQty(giftQty);
                            // A merge can turn the check flag on but never off.
                            if (localCartItemGift.getCheck() && !localCartItemGiftOld.getCheck()) {
                                localCartItemGiftOld.setCheck(true);
                            }
                            localCartItemGiftDao.update(localCartItemGiftOld);
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        // An unmatched gift is inserted with its own quantity, even when
                        // unchecked, rather than the computed giftQty.
                        localCartItemGiftDao.insert(localCartItemGift);
                    }
                }
            }

        }
    }

    @Override
    public  void save(LocalCartItemProduct localCartItemProduct) {
        // Replaces rather than merges: the stored match is removed with its gifts and attached
        // children, and the incoming rows are inserted, so quantities are not summed.
        LocalCartItemProduct localCartItemProductV = getOldByNew(localCartItemProduct);
        if (localCartItemProductV != null) {
            delete(localCartItemProductV);
            List<LocalCartItemGift> ListG =  localCartItemProductV.getListGift();
            for (LocalCartItemGift localCartItemGift: ListG ) {
                localCartItemGiftDao.delete(localCartItemGift);
            }
        }
        // 增加主商品
        localCartItemProductDao.insert(localCartItemProduct);
        List<LocalCartItemGift> giftList =   localCartItemProduct.getListGift();
        for (LocalCartItemGift localCartItemGift: giftList ) {
            localCartItemGiftDao.insert(localCartItemGift);
        }
        // 增加子套餐
        List<LocalCartItemProduct> ListZu = localCartItemProduct.getLocalCartItemProduct();
        // Here children go in after the parent, unlike in add; only a package parent (variant 0)
        // with children has them inserted.
        if(ListZu!=null&&ListZu.size()>0&& localCartItemProduct.getProductVariantID().longValue()==0L){
            for (LocalCartItemProduct localCartItemProductZu : ListZu) {
                localCartItemProductDao.insert(localCartItemProductZu);
            }
        }

    }

    @Override
    public  void delete(LocalCartItemProduct localCartItemProduct){

        // Gifts are removed first, then the children the object carries, then the row itself;
        // children not attached to the passed object stay stored.
        List<LocalCartItemGift> ListG =  localCartItemProduct.getListGift();
        if(ListG!=null) {
            if(ListG.size()>0) {
                for (LocalCartItemGift localCartItemGift : localCartItemProduct.getListGift()) {
                    localCartItemGiftDao.delete(localCartItemGift);
                }
            }
        }
        // 套餐子商品
        List<LocalCartItemProduct> ListZu = localCartItemProduct.getLocalCartItemProduct();
        if(ListZu!=null) {
            for (LocalCartItemProduct localCartItemProductZu : ListZu) {
                localCartItemProductDao.delete(localCartItemProductZu);
            }
        }
        localCartItemProductDao.delete(localCartItemProduct);
    }

    @Override
    public void deleteAll() {
        // Gifts are cleared before products.
        localCartItemGiftDao.deleteAll();
        localCartItemProductDao.deleteAll();
    }
}
