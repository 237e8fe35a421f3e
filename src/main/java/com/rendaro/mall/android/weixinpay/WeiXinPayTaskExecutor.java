/*
 * Runs a WeChat payment in steps. The constructor registers the app with the WeChat SDK.
 * executorWeiXin checks the installed WeChat, fetches prepay data from the server and passes it to
 * the WeiXinPayTask. sendReq turns a WpResult into a PayReq and sends it to WeChat.
 * setWeiXinPayTask must be called before executorWeiXin, because the callbacks use weiXinPayTask
 * without a null check.
 */
package com.rendaro.mall.android.weixinpay;

import android.app.Activity;
import android.util.Log;

import com.rendaro.mall.android.common.service.CommentCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;


public class WeiXinPayTaskExecutor {
    WeiXinPayTask weiXinPayTask;
    Activity activity;
    private final static String AppId = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    public WeiXinPayTaskExecutor(Activity activity)
    {
        this.activity=activity;
        // One API instance is created and registered per executor, bound to the given activity.
        api = WXAPIFactory.createWXAPI(activity, AppId);
        api.registerApp(AppId);
    }
    public void setWeiXinPayTask(WeiXinPayTask weiXinPayTask)
    {
        this.weiXinPayTask=weiXinPayTask;
    }
    /**
     * If isSuppostWeixin returns false, nothing is requested and no callback fires at all.
     */
    public void executorWeiXin(String out_trade_no)
    {
        if (isSuppostWeixin())
        {
            WeiXinPayService weiXinPayService =new WeiXinPayServiceImpl();
            weiXinPayService.setServiceClubGetListCallBackListener(new CommentCallBackListener() {
                @Override
                public <T> void OnSuccess(ResultBusinessVO<T> result) {
                    // Code 1 marks the result payable, and code -1 marks it not payable. Both
                    // still go to onRespSuccess. Any other code produces no callback.
                    if (result.getCode()==1) {
                        WpResult wpresult=(WpResult)result.getData();
                        wpresult.setPay(true);
                        weiXinPayTask.onRespSuccess(wpresult);
                    }else if (result.getCode()==-1) {
                        WpResult wpresult=(WpResult)result.getData();
                        wpresult.setPay(false);
                        weiXinPayTask.onRespSuccess(wpresult);
                    }
                }
                @Override
                public void OnFailure(ServiceException exception) {
                    weiXinPayTask.onRespFail(exception);
                }
            });
            // Sends the trade type "APP" and the device's first non-loopback address as the client
            // IP.
            weiXinPayService.getWeiXinPayFromService(out_trade_no, getLocalHostIp(), "APP");
        }
    }

    public boolean isSuppostWeixin(){
        int wxSdkVersion = api.getWXAppSupportAPI();

        // minimum WeChat API level that supports payment
        if (wxSdkVersion >= 570425345)
        {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Fields are copied unchanged from the server's prepay result. Only packageValue is a fixed
     * literal.
     */
    public void sendReq(WpResult result) {
        PayReq req = new PayReq();
        req.partnerId = result.getPartnerid();
        req.appId = result.getAppid();
        req.prepayId = result.getPrepayid();
        req.nonceStr = result.getNoncestr();
        req.timeStamp = result.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = result.getSign();
        api.sendReq(req);
    }
    /**
     * Walks the network interfaces and their addresses in enumeration order and returns the first
     * non-loopback address found, which may be IPv4 or IPv6. It returns an empty string when there
     * is none or when listing the interfaces throws SocketException.
     */
    public static   String getLocalHostIp() {      
        String ipaddress = "";      
        try {      
            Enumeration<NetworkInterface> en = NetworkInterface      
                    .getNetworkInterfaces();      
            while (en.hasMoreElements()) {      
                NetworkInterface nif = en.nextElement();      
                Enumeration<InetAddress> inet = nif.getInetAddresses();      
                while (inet.hasMoreElements()) {      
                    InetAddress ip = inet.nextElement();      
                    if (!ip.isLoopbackAddress()) {      
                        ipaddress = ip.getHostAddress();      
                        return ipaddress;      
                    }      
                }      
            }      
        } catch (SocketException e) {      
            Log.e("LocalIp", "获取本地ip地址失败");      
            e.printStackTrace();      
        }      
        return ipaddress;      
    } 
           

}
