package com.rendaro.mall.android.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * 搜索历史关键字
 * The keyword itself is the key; Date is when it was last searched.
 */
@Entity
public class SearchKey {

    @Id
    private String Name;
    private Date Date;

    @Generated(hash = 1318012366)
    public SearchKey(String Name, Date Date) {
        this.Name = Name;
        this.Date = Date;
    }

    @Generated(hash = 1423549856)
    public SearchKey() {
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Date getDate() {
        return this.Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }
}
