/*
 * Fetches WeChat prepay data for an order from the app's server. It posts the order number, the
 * client IP and the trade type. The data object in the reply is parsed into a WpResult and passed,
 * wrapped in a ResultBusinessVO, to the CommentCallBackListener set earlier. The listener must be
 * set before getWeiXinPayFromService is called. While it is null, both success and failure are
 * silently dropped.
 */
package com.rendaro.mall.android.weixinpay;

import com.google.gson.JsonObject;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.CommentCallBackListener;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;

import java.util.ArrayList;
import java.util.List;

public class WeiXinPayServiceImpl implements WeiXinPayService {
    CommentCallBackListener commentCallBackListener;
    /**
     * The endpoint is formed by appending a fixed path to AppConstant.SERVIC_URL.
     */
    private final static String urlWeixin=AppConstant.SERVIC_URL+"WxPay/GetWxPrePayInfo.aspx";
    @Override
    @SuppressWarnings("unchecked")
    public <T> void setServiceClubGetListCallBackListener(
            T commentCallBackListener) {
        // The cast is unchecked, so any argument that is not a CommentCallBackListener throws
        // ClassCastException here.
        this.commentCallBackListener=(CommentCallBackListener)commentCallBackListener;
    }

    @Override
    public void getWeiXinPayFromService(String out_trade_no,String spbill_create_ip,String trade_type) {
        AjaxUtil util= new AjaxUtilImpl();
        util.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ResultVO resultVO) {
                if(commentCallBackListener!=null){
                    try {
                        // Copies the code and message, then uses Gson to parse the JSON data into
                        // WpResult.
                        ResultBusinessVO<WpResult> resultBusinessVO = new ResultBusinessVO<>();
                        resultBusinessVO.setCode(resultVO.getCode());
                        resultBusinessVO.setMsg(resultVO.getMessage());
                        JsonObject jsonObject = resultVO.getData();
                        resultBusinessVO.setData(AppConstant.GSON.fromJson(jsonObject, WpResult.class));
                        commentCallBackListener.OnSuccess(resultBusinessVO);
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        ErrorVO errorVO=new ErrorVO();
                        errorVO.setErrormessage(ex.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        commentCallBackListener.OnFailure(new ServiceException(errorVO));
                    }
                }
            }
            
            @SuppressWarnings("unchecked")
            @Override
            public void onFailure(ServiceException exception) {
                if(commentCallBackListener!=null){
                    commentCallBackListener.OnFailure(exception);
                }
            }
        });
        // These names are the form keys the endpoint receives, with values passed through
        // unchanged.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("out_trade_no", out_trade_no));
        parameters.add(new BasicNameValuePair("spbill_create_ip", spbill_create_ip));
        parameters.add(new BasicNameValuePair("trade_type", trade_type));
        // The callback is registered before the request is posted, so a reply always finds it.
        util.post(urlWeixin, parameters);
    }

}
