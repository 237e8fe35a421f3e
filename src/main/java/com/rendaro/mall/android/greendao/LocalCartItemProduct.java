package com.rendaro.mall.android.greendao;

import com.rendaro.mall.android.product.vo.BaseProductVO;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 本地购物车商品
 * One cart line kept in the local database; also filled by Gson from the cart replies, so the
 * field names are the JSON keys. A line with ProductVariantID 0 and a PromotionID heads a
 * combination (套餐); its member lines are rows of the same table with that PromotionID, and
 * getLocalCartItemProduct holds them once the cart code has grouped them.
 */
@Entity
public class LocalCartItemProduct implements BaseProductVO {

    @Id(autoincrement = true)
    private Long id;
    private Long ProductVariantID;
    private Long PromotionID;
    private Long PromotionItemID;
    private String VariantName;
    private String ProductTypeKey;
    private int IsPreDel;
    private Integer Qty;
    private Integer StepQty;
    private Integer UUStockQty;
    private Integer ItemCount;
    private Integer MaxQtyPerOrder;
    private Double RetailUnitPrice;
    private Double RetailMemberPrice;
    private Double UnitPrice;
    private String ItemImagePath;
    private String PromotionName;
    private Boolean PromotionStatus;
    private String PromotModeKey;
    private String PromotGiftModeKey;
    private Boolean Check;
    private Boolean IsValid;
    private String StatusCode;
    private String StatusMsg;

    /** 赠品: the gift rows stored for this line's promotion item (same PromotionID and PromotionItemID). */
    @ToMany(joinProperties = {
            @JoinProperty(name = "PromotionID", referencedName = "PromotionID"),
            @JoinProperty(name = "PromotionItemID", referencedName = "PromotionItemID")
    })
    private List<LocalCartItemGift> ListGift;

    /** 套餐子商品: not a column, set by the cart code. */
    @Transient
    private List<LocalCartItemProduct> ListChild;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1545436546)
    private transient LocalCartItemProductDao myDao;

    @Generated(hash = 1873532163)
    public LocalCartItemProduct(Long id, Long ProductVariantID, Long PromotionID, Long PromotionItemID, String VariantName, String ProductTypeKey, int IsPreDel, Integer Qty, Integer StepQty, Integer UUStockQty, Integer ItemCount, Integer MaxQtyPerOrder, Double RetailUnitPrice, Double RetailMemberPrice, Double UnitPrice, String ItemImagePath, String PromotionName, Boolean PromotionStatus, String PromotModeKey, String PromotGiftModeKey, Boolean Check, Boolean IsValid, String StatusCode, String StatusMsg) {
        this.id = id;
        this.ProductVariantID = ProductVariantID;
        this.PromotionID = PromotionID;
        this.PromotionItemID = PromotionItemID;
        this.VariantName = VariantName;
        this.ProductTypeKey = ProductTypeKey;
        this.IsPreDel = IsPreDel;
        this.Qty = Qty;
        this.StepQty = StepQty;
        this.UUStockQty = UUStockQty;
        this.ItemCount = ItemCount;
        this.MaxQtyPerOrder = MaxQtyPerOrder;
        this.RetailUnitPrice = RetailUnitPrice;
        this.RetailMemberPrice = RetailMemberPrice;
        this.UnitPrice = UnitPrice;
        this.ItemImagePath = ItemImagePath;
        this.PromotionName = PromotionName;
        this.PromotionStatus = PromotionStatus;
        this.PromotModeKey = PromotModeKey;
        this.PromotGiftModeKey = PromotGiftModeKey;
        this.Check = Check;
        this.IsValid = IsValid;
        this.StatusCode = StatusCode;
        this.StatusMsg = StatusMsg;
    }

    @Generated(hash = 1208669245)
    public LocalCartItemProduct() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductVariantID() {
        return this.ProductVariantID;
    }

    public void setProductVariantID(Long ProductVariantID) {
        this.ProductVariantID = ProductVariantID;
    }

    public Long getPromotionID() {
        return this.PromotionID;
    }

    public void setPromotionID(Long PromotionID) {
        this.PromotionID = PromotionID;
    }

    public Long getPromotionItemID() {
        return this.PromotionItemID;
    }

    public void setPromotionItemID(Long PromotionItemID) {
        this.PromotionItemID = PromotionItemID;
    }

    public String getVariantName() {
        return this.VariantName;
    }

    public void setVariantName(String VariantName) {
        this.VariantName = VariantName;
    }

    public String getProductTypeKey() {
        return this.ProductTypeKey;
    }

    public void setProductTypeKey(String ProductTypeKey) {
        this.ProductTypeKey = ProductTypeKey;
    }

    public int getIsPreDel() {
        return this.IsPreDel;
    }

    public void setIsPreDel(int IsPreDel) {
        this.IsPreDel = IsPreDel;
    }

    public Integer getQty() {
        return this.Qty;
    }

    public void setQty(Integer Qty) {
        this.Qty = Qty;
    }

    public Integer getStepQty() {
        return this.StepQty;
    }

    public void setStepQty(Integer StepQty) {
        this.StepQty = StepQty;
    }

    public Integer getUUStockQty() {
        return this.UUStockQty;
    }

    public void setUUStockQty(Integer UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    public Integer getItemCount() {
        return this.ItemCount;
    }

    public void setItemCount(Integer ItemCount) {
        this.ItemCount = ItemCount;
    }

    public Integer getMaxQtyPerOrder() {
        return this.MaxQtyPerOrder;
    }

    public void setMaxQtyPerOrder(Integer MaxQtyPerOrder) {
        this.MaxQtyPerOrder = MaxQtyPerOrder;
    }

    public Double getRetailUnitPrice() {
        return this.RetailUnitPrice;
    }

    public void setRetailUnitPrice(Double RetailUnitPrice) {
        this.RetailUnitPrice = RetailUnitPrice;
    }

    public Double getRetailMemberPrice() {
        return this.RetailMemberPrice;
    }

    public void setRetailMemberPrice(Double RetailMemberPrice) {
        this.RetailMemberPrice = RetailMemberPrice;
    }

    public Double getUnitPrice() {
        return this.UnitPrice;
    }

    public void setUnitPrice(Double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getItemImagePath() {
        return this.ItemImagePath;
    }

    public void setItemImagePath(String ItemImagePath) {
        this.ItemImagePath = ItemImagePath;
    }

    public String getPromotionName() {
        return this.PromotionName;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }

    public Boolean getPromotionStatus() {
        return this.PromotionStatus;
    }

    public void setPromotionStatus(Boolean PromotionStatus) {
        this.PromotionStatus = PromotionStatus;
    }

    public String getPromotModeKey() {
        return this.PromotModeKey;
    }

    public void setPromotModeKey(String PromotModeKey) {
        this.PromotModeKey = PromotModeKey;
    }

    public String getPromotGiftModeKey() {
        return this.PromotGiftModeKey;
    }

    public void setPromotGiftModeKey(String PromotGiftModeKey) {
        this.PromotGiftModeKey = PromotGiftModeKey;
    }

    public Boolean getCheck() {
        return this.Check;
    }

    public void setCheck(Boolean Check) {
        this.Check = Check;
    }

    public Boolean getIsValid() {
        return this.IsValid;
    }

    public void setIsValid(Boolean IsValid) {
        this.IsValid = IsValid;
    }

    public String getStatusCode() {
        return this.StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getStatusMsg() {
        return this.StatusMsg;
    }

    public void setStatusMsg(String StatusMsg) {
        this.StatusMsg = StatusMsg;
    }

    /** Filled before the line is saved or shown; a stored line loads its gifts on first use. */
    @Keep
    public void setListGift(List<LocalCartItemGift> listGift) {
        this.ListGift = listGift;
    }

    public List<LocalCartItemProduct> getLocalCartItemProduct() {
        return this.ListChild;
    }

    public void setLocalCartItemProduct(List<LocalCartItemProduct> list) {
        this.ListChild = list;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1371355567)
    public List<LocalCartItemGift> getListGift() {
        if (ListGift == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalCartItemGiftDao targetDao = daoSession.getLocalCartItemGiftDao();
            List<LocalCartItemGift> ListGiftNew = targetDao._queryLocalCartItemProduct_ListGift(PromotionID, PromotionItemID);
            synchronized (this) {
                if (ListGift == null) {
                    ListGift = ListGiftNew;
                }
            }
        }
        return ListGift;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1489011387)
    public synchronized void resetListGift() {
        ListGift = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1226302597)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLocalCartItemProductDao() : null;
    }
}
