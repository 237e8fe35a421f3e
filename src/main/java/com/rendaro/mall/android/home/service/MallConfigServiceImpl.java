/*
 * Downloads mall configuration as key/value pairs, sending the caller's timestamp as UpdatedTime.
 * A listener must be set before getConfig is called; without one the request is never sent. The
 * response arrives as a raw string through AjaxUtilStringCallBackListener and is parsed here with
 * org.json. Both the Code check and the walk over Data.Table therefore happen in this class.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.AjaxUtilStringCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallConfigServiceImpl implements MallConfigService {
    private static final String URL = AppConstant.SERVIC_URL + "Common/GetMallConfig.ashx";
    MallConfigCallBackListener listener;

    @Override
    public void setCallBackListener(MallConfigCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void getConfig(String updatedTime) {
        if (listener != null) {
            AjaxUtil ajaxUtil = new AjaxUtilImpl();
            ajaxUtil.setAjaxUtilStringCallBackListener(new AjaxUtilStringCallBackListener() {
                @Override
                public void onSuccess(String json) {
                    // Only a Code of 1 reaches onSuccess; any other code, or a JSONException from
                    // a missing key, ends with no callback at all. For example, a Table of two
                    // objects with Key and Value gives a two-item list in array order.
                    List<KeyValuePairVO> result = new ArrayList<KeyValuePairVO>();

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("Code");
                        if (code == 1) {
                            JSONArray table = jsonObject.getJSONObject("Data").getJSONArray("Table");
                            for (int i = 0; i < table.length(); i++) {
                                JSONObject temp = table.getJSONObject(i);
                                result.add(new KeyValuePairVO(temp.getString("Key"), temp.getString("Value")));
                            }
                            // An empty Table still calls onSuccess, with an empty list.
                            listener.onSuccess(result);
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(ServiceException e) {
                    // Checked again because the setter can replace the field between sending and
                    // the response.
                    if (listener != null) {
                        listener.OnFailure(e);
                    }
                }
            });
            List<NameValuePair> nameVauePair = new ArrayList<NameValuePair>();
            nameVauePair.add(new BasicNameValuePair("UpdatedTime", updatedTime));
            ajaxUtil.post(URL, nameVauePair);
        }
    }
}
