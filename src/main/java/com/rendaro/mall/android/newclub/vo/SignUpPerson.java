package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * 报名人: one person of an activity sign-up, the user or a companion. Passed between SignUpActivity
 * and AddJoinPersonActivity, and sent as an element of "ApplyUserInfo" with these field names.
 */
public class SignUpPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Name;
    private String Telephone;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
}
