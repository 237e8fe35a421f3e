package com.rendaro.mall.android.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.vo.UserVO;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送用户标签
 * Sets the push alias and tags of this device from the current mall and user, so that pushes can
 * be sent per mall, per member grade and per customer.
 */
public class JpushUtil {

    /**
     * Set by HomeActivity when it starts; the login sessions use it from then on.
     */
    public static JpushUtil jpushUtil;

    /**
     * Each alias or tag request carries its own sequence number.
     */
    private static int sequence = 0;

    private Context context;

    private JpushUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static JpushUtil getInstance(Context context) {
        if (jpushUtil == null) {
            jpushUtil = new JpushUtil(context);
        }
        return jpushUtil;
    }

    /**
     * 设置推送标签：商城ID、会员等级；别名：客户ID
     * Without a logged-in user only the mall tag is set and the alias is left as it was.
     */
    public void setJpushUserTag() {
        Set<String> tags = new LinkedHashSet<>();
        tags.add("Mall" + AppStatic.getMallId());
        UserVO user = AppStatic.getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getCustomerGrade())) {
                tags.add(user.getCustomerGrade());
            }
            JPushInterface.setAlias(context, ++sequence, String.valueOf(user.getCustomerID()));
        }
        JPushInterface.setTags(context, ++sequence, tags);
    }
}
