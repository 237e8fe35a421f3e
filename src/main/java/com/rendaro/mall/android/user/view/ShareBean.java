/*
 * Builds the fixed share-target list for the share grid: two string pairs, WeChat friends then
 * Moments, in the order ShareItemClickListener receives as positions 0 and 1.
 */
package com.rendaro.mall.android.user.view;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class ShareBean {
    public static List<String[]> getShareBean(Activity activity){
        UMShareAPI.get(activity);

        List<String[]> shareitem = new ArrayList<String[]>();
            String[] s4 = new String[] { "2131231732", "微信好友" };
            shareitem.add(s4);
            String[] s5 = new String[] { "2131231733", "朋友圈" };
            shareitem.add(s5);
        return shareitem;
    }
}
