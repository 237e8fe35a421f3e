package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.newclub.vo.SignUpPerson;

import java.util.List;

/**
 * 携带人: one row per companion on the sign-up screen. The edit icon is a child click that opens
 * the companion for editing or removal.
 */
public class ClubSignUpPersonAdapter extends BaseQuickAdapter<SignUpPerson, BaseViewHolder> {

    Context context;

    public ClubSignUpPersonAdapter(Context context, @Nullable List<SignUpPerson> data) {
        super(R.layout.item_club_sign_up_person, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignUpPerson item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.phone_tv, item.getTelephone());
        helper.addOnClickListener(R.id.edit_img);
    }
}
