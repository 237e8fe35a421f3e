package com.rendaro.mall.android.common.vo;

import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;

/**
 * 用户当前地址
 * Where the user is shopping for. Isaddress tells which source holds it: 0 none yet, 1 a located
 * position, 2 a saved customer address, 3 a position chosen without changing the located place.
 */
public class UserCurrentAddressVO {

    private int Isaddress;
    private PositionEntity positionEntity;
    private CustomerAddressVO customerAddressVO;

    public int getIsaddress() {
        return Isaddress;
    }

    public void setIsaddress(int isaddress) {
        Isaddress = isaddress;
    }

    public PositionEntity getPositionEntity() {
        return positionEntity;
    }

    public void setPositionEntity(PositionEntity positionEntity) {
        this.positionEntity = positionEntity;
    }

    public CustomerAddressVO getCustomerAddressVO() {
        return customerAddressVO;
    }

    public void setCustomerAddressVO(CustomerAddressVO customerAddressVO) {
        this.customerAddressVO = customerAddressVO;
    }

    /** The current source's latitude as text, "" while there is none. */
    public String getLatitude() {
        if (Isaddress == 2) {
            return customerAddressVO == null || customerAddressVO.getLatitude() == null ? "" : customerAddressVO.getLatitude();
        }
        if (Isaddress != 0 && positionEntity != null) {
            return String.valueOf(positionEntity.getLatitue());
        }
        return "";
    }

    /** The current source's longitude as text, "" while there is none. */
    public String getLongitude() {
        if (Isaddress == 2) {
            return customerAddressVO == null || customerAddressVO.getLongitude() == null ? "" : customerAddressVO.getLongitude();
        }
        if (Isaddress != 0 && positionEntity != null) {
            return String.valueOf(positionEntity.getLongitude());
        }
        return "";
    }
}
