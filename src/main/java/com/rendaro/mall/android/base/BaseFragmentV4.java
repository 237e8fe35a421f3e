/*
 * Abstract support-library fragment that the app's screens extend to get shared navigation,
 * permission checks, dialogs, visibility tracking and HTTP requests. Lifecycle callbacks tie it
 * together: onCreate caches the host as a BaseActivity and optionally registers with the event
 * bus, onActivityCreated creates the local broadcast manager and filter, and onDestroy unregisters
 * both. setUserVisibleHint drives the visible and invisible hooks, which call the subclass's
 * lazyLoad and start or end page statistics keyed by the runtime class's simple name. Permission
 * results travel from checkPermissions through the stored listener to onRequestPermissionsResult,
 * and one loading-dialog field is shared by the show and hide methods.
 */
package com.rendaro.mall.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.http.EasyHttp;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragmentV4 extends RxFragment {

    /**
     * Simple name of the runtime subclass, not of this base class; it is both the log tag and the
     * switch key for page statistics, so renaming a subclass changes which statistics case it
     * hits.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Mirrors the most recent hint passed to setUserVisibleHint.
     */
    protected boolean isVisible;

    protected LocalBroadcastManager broadcastManager;
    /**
     * onDestroy unregisters this receiver through broadcastManager only if a subclass has assigned
     * it.
     */
    protected BroadcastReceiver mItemViewListClickReceiver;
    /**
     * Built in onActivityCreated holding only the cart broadcast action, for subclasses to pair
     * with a receiver.
     */
    protected IntentFilter intentFilter;
    protected MyPopupWindow myPopupWindow;
    /**
     * The host activity cast to BaseActivity in onCreate; null before that, and the gotoOther
     * family builds its intents from it.
     */
    public BaseActivity acitivity;
    /**
     * Replaced by each checkPermissions call, so only the latest caller hears the asynchronous
     * results.
     */
    private OnPermissionCheckedListener onPermissionCheckedListener;

    /**
     * Created lazily by the four-argument SimpleAlertDialog and cleared when either of its buttons
     * is pressed, so the next call builds a fresh dialog.
     */
    public AppleStyleConfirmDialog appleDialog;

    /**
     * Goes through startActivityForResult with request code 0, so any result comes back to this
     * fragment's onActivityResult.
     */
    public void gotoPage(Class<?> cls) {
        Context context = getContext();
        Intent intent = new Intent(context, cls);
        gotoPageForResult(intent, 0);
    }

    /**
     * Uses the fragment's own startActivityForResult, unlike gotoOtherForResult(Intent, int),
     * which starts from the host activity.
     */
    public void gotoPageForResult(Intent intent, int RequestCode) {
        startActivityForResult(intent, RequestCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "BaseFragmentV4-->onAttach()");

    }

    /**
     * 普通的检查权限的方法
     *
     * @param requestPermissions 请求的权限
     */
    public void checkPermissions(OnPermissionCheckedListener onPermissionCheckedListener, String... requestPermissions) {
        // The listener field is replaced on every call. Each permission is checked on its own, and
        // granted ones are reported one at a time. The missing ones are requested together once
        // under PERMISSION_REQUEST_CODE, and grants and denials are reported from
        // onRequestPermissionsResult.
        this.onPermissionCheckedListener = onPermissionCheckedListener;
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            // When sdkIsAboveM is false, every permission is reported granted with no check and no
            // request.
            if (AppStatic.sdkIsAboveM) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {//权限已打开
                    OnPermissionCheckedListener onPermissionCheckedListener1 = this.onPermissionCheckedListener;
                    if (onPermissionCheckedListener1 != null) {
                        onPermissionCheckedListener1.onPermissionGranted(permission);
                    }
                } else {
                    missingPermissions.add(permission);
                }
            } else {
                OnPermissionCheckedListener onPermissionCheckedListener1 = this.onPermissionCheckedListener;
                if (onPermissionCheckedListener1 != null) {
                    onPermissionCheckedListener1.onPermissionGranted(permission);
                }
            }
        }
        // Nothing missing means no system prompt and no onRequestPermissionsResult call; e.g. two
        // already-granted permissions give two onPermissionGranted calls and nothing more.
        if (!missingPermissions.isEmpty()) {
            requestPermissions(missingPermissions.toArray(new String[0]), BaseActivity.PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionCheckedListener listener = this.onPermissionCheckedListener;
        // Results under other request codes, or with no listener set, are ignored.
        if (requestCode != BaseActivity.PERMISSION_REQUEST_CODE || listener == null) {
            return;
        }
        // Bounding by both array lengths keeps the loop inside mismatched arrays, such as the
        // empty arrays delivered when the request is cancelled.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionGranted(permissions[i]);
            } else {
                listener.onPermissionDenied(permissions[i]);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this base to BaseActivity hosts; any other host throws ClassCastException
        // here.
        acitivity = (BaseActivity) getActivity();
        Log.d(TAG, "BaseFragmentV4-->onCreate()");
        // onDestroy checks the same method to unregister, so an override must return the same
        // value for the whole life of the fragment.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    /**
     * Default false: no event bus registration, so onEventBusReceive never fires.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 接收到分发到事件
     *
     * @param obj
     */
    @Subscribe
    public void onEventBusReceive(KeyValuePairVO obj) {
        // Null payloads are dropped before reaching the subclass hook.
        if (obj == null) {
            return;
        }
        onEventBusMsgReceived(obj);
    }

    /**
     * 子类重写可以接受到事件总栈的分发
     *
     * @param obj
     */
    public void onEventBusMsgReceived(KeyValuePairVO obj) {
    }


    /**
     * 取消弹窗
     *
     * @return
     */
    protected boolean dismissPopupWindow() {
        // Returns true only when a showing popup was actually dismissed.
        if (myPopupWindow != null && myPopupWindow.isShowing()) {
            myPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    public boolean isLogined() {
        return AppStatic.isLogined();
    }

    /**
     * 跳转到商品详情
     *
     * @param productSkuID
     */
    public void gotoProductDetail(long productSkuID) {
        // Delegates with no preloaded product data, zero promotion IDs and the promotion-page flag
        // false.
        this.gotoProductDetail(null, productSkuID, 0, 0, false);
    }

    public void gotoProductDetail(long productSkuID, long promotionID) {
        this.gotoProductDetail(null, productSkuID, promotionID, 0, false);
    }


    /**
     * 跳转到商品详情
     *
     * @param productVO
     * @param productSkuID
     * @param promotionID
     * @param promotionItemID
     */
    public boolean gotoProductDetail(ProductVO productVO, long productSkuID, long promotionID, long promotionItemID, boolean IsPromotionPage) {
        // The intent is addressed from the application context; when productVO is given, its
        // fields are passed ahead along with the IDs.
        Intent intent = new Intent();
        intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
        intent.putExtra("productVariantID", productSkuID);//产品skuID
        intent.putExtra("promotionID", promotionID);//产品促销
        intent.putExtra("promotionItemID", promotionItemID);

        intent.putExtra("IsPromotionPage", IsPromotionPage);

        //预先传递商品信息
        if (productVO != null) {
            intent.putExtra("productName", productVO.getVariantName());
            intent.putExtra("price", productVO.getRetailUnitPrice());
            intent.putExtra("categoryName", productVO.getCategoryName());
            intent.putExtra("productTips", productVO.getTips());
            intent.putExtra("image", productVO.getItemImagePath());
            // A positive promotion ID sends the unit price as vipprice, otherwise the retail
            // member price; e.g. promotionID 5 sends getUnitPrice(), promotionID 0 sends
            // getRetailMemberPrice().
            if (productVO.getPromotionID() > 0) {
                intent.putExtra("vipprice", productVO.getUnitPrice());
            } else {
                intent.putExtra("vipprice", productVO.getRetailMemberPrice());
            }
        }
        startActivity(intent);
        return true;
    }

    /**
     * Same extras as the five-argument overload, but the intent's component is built from the
     * given activity instead of the application context.
     */
    public boolean gotoProductDetail(ProductVO productVO, long productSkuID, long promotionID, long promotionItemID, boolean IsPromotionPage, Activity   context) {
        Intent intent = new Intent();
        //用于获取商品详情
        intent.setClass(context, ProductDetailLongActivity.class);
        intent.putExtra("productVariantID", productSkuID);//产品skuID
        intent.putExtra("promotionID", promotionID);//产品促销
        intent.putExtra("promotionItemID", promotionItemID);

        intent.putExtra("IsPromotionPage", IsPromotionPage);

        //预先传递商品信息
        if (productVO != null) {
            intent.putExtra("productName", productVO.getVariantName());
            intent.putExtra("price", productVO.getRetailUnitPrice());
            intent.putExtra("categoryName", productVO.getCategoryName());
            intent.putExtra("productTips", productVO.getTips());
            intent.putExtra("image", productVO.getItemImagePath());
            if (productVO.getPromotionID() > 0) {
                intent.putExtra("vipprice", productVO.getUnitPrice());
            } else {
                intent.putExtra("vipprice", productVO.getRetailMemberPrice());
            }
        }
        startActivity(intent);
        return true;
    }

    /**
     * 不传productvo的商品详情跳转
     * @param productSkuID
     * @param promotionID
     * @param promotionItemID
     * @return
     */
    public boolean gotoProductDetail(long productSkuID, long promotionID, long promotionItemID) {
        // Sends only the three IDs, with no IsPromotionPage flag and no preloaded product fields,
        // and starts through gotoOther.
        Intent intent = new Intent();
        //用于获取商品详情
        intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
        intent.putExtra("productVariantID", productSkuID);//产品skuID
        intent.putExtra("promotionID", promotionID);//产品促销
        intent.putExtra("promotionItemID", promotionItemID);
        gotoOther(intent);
        return true;
    }


    /**
     * 跳转商品详情
     *
     * @param productVO
     * @param iv_product
     * @param hsv_product_image
     * @param IsPromotionPage
     */
    protected void jumpToProductDetail(ProductVO productVO, View iv_product, View hsv_product_image, boolean IsPromotionPage) {
        // productVO is read before any check, so it must be non-null.
        long productVariantID = productVO.getProductVariantID();
        long promotionID = productVO.getPromotionID();
        long promotionItemID = productVO.getPromotionItemID();
        // Both views non-null selects the overload that preloads product fields and uses the host
        // activity; otherwise only the IDs are sent.
        if (iv_product != null && hsv_product_image != null) {
            this.gotoProductDetail(productVO, productVariantID, promotionID, promotionItemID, IsPromotionPage,acitivity);
        } else {
            this.gotoProductDetail(productVO.getProductVariantID(), productVO.getPromotionID(), productVO.getPromotionItemID());
        }
    }


    //*********************************************************加载中**************************************************
    /*
     * 加载框
     */
    Dialog alertDialog = null;


    /**
     * 显示不可取消的加载框，10秒后自动关闭
     *
     * @param con
     */
    public void ShowLoadingDialog(Context con) {
        // Non-cancelable, so the 10-second auto-hide timer always applies.
        ShowLoadingDialog(con, false);
    }


    /**
     * 显示加载框
     *
     * @param con
     * @param Cancelable
     */
    public void ShowLoadingDialog(Context con, boolean Cancelable) {

        // A null context shows nothing and posts no timer.
        if (con == null) {
            return;
        }

        // One dialog is reused: it is created and styled only while the field is null, otherwise
        // re-shown if hidden, and its cancelable flag is set only at creation, so a later call
        // with a different Cancelable does not change it.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(con, R.style.MyDialogTrans).create();
            alertDialog.setCancelable(Cancelable);
            alertDialog.show();

            // The layout is set on the window after show(), once the alert's own content is
            // installed, so it replaces that default content.
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.view_tips_loading);
                // Resource 0 removes the decor background so only the loading layout is drawn.
                window.getDecorView().setBackgroundResource(0);//去除背景
            }
        } else if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // A non-cancelable call posts a 10000 ms timer that makes the dialog cancelable and hides
        // it. The timer acts only if the field still holds the dialog present when it was posted.
        if (!Cancelable) {
            final Dialog shownDialog = alertDialog;
            // new Handler() binds to the calling thread's looper, so this method must run on a
            // looper thread, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null && alertDialog == shownDialog) {
                        alertDialog.setCancelable(true);
                        HideLoadingDialog();
                    }
                }
            }, 10000);

        }
    }

    /**
     * Clearing the field makes the next show build a new dialog and turns any pending timer for
     * the old one into a no-op; a dialog that exists but is hidden is kept.
     */
    public void HideLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * An empty button text omits that button; null is not equal to the empty string, so null text
     * still adds the button.
     */
    public void SimpleAlertDialog(String title, String Msg, String PositiveText, DialogInterface.OnClickListener Positive, String NegativeText, DialogInterface.OnClickListener Negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()).setTitle(title).setMessage(Msg);

        if (!"".equals(PositiveText)) {
            builder.setPositiveButton(PositiveText, Positive);
        }
        if (!"".equals(NegativeText)) {
            builder.setNegativeButton(NegativeText, Negative);
        }
        builder.create().show();

    }

    /**
     * Only one such dialog at a time: while one is showing, a new title and message are dropped.
     */
    public void SimpleAlertDialog(String title, CharSequence Msg, String PositiveText, String NegativeText) {
        if (appleDialog == null) {
            appleDialog = new AppleStyleConfirmDialog(getActivity(), 3) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                    appleDialog = null;
                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                    appleDialog = null;
                }
            };
        }
        if (!appleDialog.isShowing()) {
            appleDialog.showDialog(title, Msg, PositiveText, NegativeText);
        }
    }

    //*********************************************************跳转**************************************************

    /*
     * 简单跳转
     *  @param cls
     *
     */
    public void gotoOther(Class<?> cls) {
        startActivity(new Intent(acitivity, cls));
    }

    public void gotoOther(Intent intent) {
        startActivity(intent);
    }

    /**
     * The result is delivered to this fragment's onActivityResult.
     */
    public void gotoOtherForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(acitivity, cls);

        startActivityForResult(intent, requestCode);
    }

    public void gotoOtherForResult(Intent intent, int requestCode) {
        // Started from the host activity, so the result goes to the activity's onActivityResult,
        // not to this fragment.
        acitivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 需要登录的跳转，未登录时先跳转到登录页
     *
     * @param cls
     */
    public void gotoOtherWithLogin(Class<?> cls) {
        // Logged-out users fall through to the Intent overload, which rechecks login and routes
        // through the login screen.
        Intent intent = new Intent(acitivity, cls);
        if (isLogined()) {
            gotoOther(intent);
        } else {
            gotoOtherWithLogin(intent);
        }
    }

    /**
     * 需要登录的跳转，未登录时先跳转到登录页
     *
     * @param intent
     */
    public void gotoOtherWithLogin(Intent intent) {
        if (isLogined()) {
            gotoOther(intent);
        } else {
            Intent loginIntent = new Intent(acitivity, UserLoginActivity2.class);
            // The target intent is flattened with toUri(0) into the intentUri extra for the login
            // screen to rebuild; only extras that toUri can encode survive.
            loginIntent.putExtra("intentUri", intent.toUri(0));
            gotoOther(loginIntent);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "BaseFragmentV4-->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        //广播
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());//获取实例对象
        intentFilter = new IntentFilter();

        //购物车广播
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "BaseFragmentV4-->onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "BaseFragmentV4-->onStart()");
        super.onStart();


    }

    @Override
    public void onResume() {
        Log.d(TAG, "BaseFragmentV4-->onResume()");
        System.out.println(TAG + "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "BaseFragmentV4-->onPause()");
        System.out.println(TAG + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, getClass().getSimpleName() + "BaseFragmentV4-->onStop()");
        super.onStop();


    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "BaseFragmentV4-->onDestroy()");
        super.onDestroy();

        // The event bus check mirrors the one in onCreate, so registration and unregistration stay
        // paired.
        if (broadcastManager != null && mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }

        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "BaseFragmentV4-->onDetach()");
        super.onDetach();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the superclass after storing it; a visible hint marks a
        // statistics page as open, runs lazyLoad through onVisible and starts page statistics.
        if (getUserVisibleHint()) {

            IsfirstVisible = 1;
            isVisible = true;
            onVisible();
            onVisibleToUM();
        } else {
            isVisible = false;
            onInvisible();

            // Statistics end only if a start was recorded since the last end, so a false hint
            // before any true one sends no unmatched end; repeated true hints each start one, e.g.
            // true, true, false gives two starts and one end.
            if (IsfirstVisible == 1) {
                IsfirstVisible = 0;
                onInvisibleToUM();
            }
        }
    }

    /**
     * 1 while a statistics page start is open, 0 otherwise.
     */
    int IsfirstVisible = 0;

    /**
     * Page labels sent to MobclickAgent by the class-name switches below.
     */
    public static String MallClub = "俱乐部";  //俱乐部页面
    public static String OneClickBuy = "一键购买";
    public static String PromotionSales = "促销活动";
    public static String NearStore_2 = "附近门店";
    public static String MyOrderWaitDone_2 = "我的订单(已完成)";
    public static String MyOrderWaitPay_2 = "我的订单(代付款)";
    public static String MyOrderWaitGet_2 = "我的订单(待收货)";
    public static String MallClubNew = "俱乐部New";


    /**
     * 该页面显示，按页面类名记录页面统计
     */
    protected void onVisibleToUM() {
        Log.d("UMtest", "这个是" + TAG + "的页面展示");

        // Matches the runtime class's simple name; e.g. a subclass named NearStore starts the
        // NearStore_2 label, and a class not listed records nothing.
        switch (TAG) {
            case "OneClickBuy"://Java作用在switch里面能够判断普通的字符串了
                MobclickAgent.onPageStart(OneClickBuy);
                break;
            case "PromotionSales":
                MobclickAgent.onPageStart(PromotionSales);
                break;
            case "NearStore":
                MobclickAgent.onPageStart(NearStore_2);
                break;
            case "MallClub":
                //记录统计时间（页面统计）
                MobclickAgent.onPageStart(MallClub);
                break;
            case "MallClubNew":
                MobclickAgent.onPageStart(MallClubNew);
                break;
            default:
                break;
        }
    }


    /**
     * 该页面显示
     */
    protected void onVisible() {
        Log.d("BaseFragment加载的load", TAG + "\t加载的展现了");
        // Runs on every true hint, so a subclass that loads once must guard lazyLoad itself.
        lazyLoad();
    }

    public void toast(int resId) {
        ToastUtil.show(getActivity(), resId);
    }

    public void toast(String desc) {
        ToastUtil.show(getActivity(), desc);
    }


    protected abstract void lazyLoad();

    /**
     * 该页面隐藏，按页面类名结束页面统计
     */
    protected void onInvisibleToUM() {
        Log.d("UMtest", "这个是" + TAG + "的页面消失了");
        // Lists the same cases as onVisibleToUM, so each started page ends under the same label.
        switch (TAG) {
            case "OneClickBuy"://Java作用在switch里面能够判断普通的字符串了
                MobclickAgent.onPageEnd(OneClickBuy);
                break;
            case "PromotionSales":
                MobclickAgent.onPageEnd(PromotionSales);
                break;
            case "NearStore":
                MobclickAgent.onPageEnd(NearStore_2);
                break;
            case "MallClub":
                //记录统计时间（页面统计）
                MobclickAgent.onPageEnd(MallClub);
                break;
            case "MallClubNew":
                MobclickAgent.onPageEnd(MallClubNew);
                break;
            default:
                break;
        }
    }

    /**
     * 该页面隐藏
     */
    protected void onInvisible() {
        Log.d("BaseFragment加载的load", TAG + "\t加载的消失了了");
    }


    @Override
    public BaseActivity getContext() {
        // Narrows the return type; the cast throws for a host that is not a BaseActivity, and the
        // result is null while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public PostRequest request(String url) {
        // Starts a POST request builder for url, passing this fragment to EasyHttp.post.
        return EasyHttp.post(url, this);
    }
}
