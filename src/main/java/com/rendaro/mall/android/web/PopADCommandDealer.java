package com.rendaro.mall.android.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DebugUtil;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.StringUtils;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.ChildSectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.ParentSectionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionsVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.newclub.handler.ClubActivityDetailActivity;
import com.rendaro.mall.android.newclub.handler.ClubDetailActivity;
import com.rendaro.mall.android.newclub.handler.ClubLuckyDrawRecordActivity;
import com.rendaro.mall.android.newclub.view.BrandClubImageOnClickListener;
import com.rendaro.mall.android.newclub.view.NewClubDialog;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawBean;
import com.rendaro.mall.android.newclub.vo.PaySuccessClubVO;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.product.handler.SectionProductListActivity;
import com.rendaro.mall.android.product.service.LocalSearchKeyService;
import com.rendaro.mall.android.product.service.LocalSearchKeyServiceImpl;
import com.rendaro.mall.android.promotions.handler.PromoDetailAcitivity;
import com.rendaro.mall.android.user.handler.GetMoreCouponActivity;
import com.rendaro.mall.android.user.handler.MyOrdersLogisticsActivity;
import com.rendaro.mall.android.user.handler.MyPointsActivity;
import com.rendaro.mall.android.user.handler.MywalletActivity;
import com.rendaro.mall.android.user.handler.NearStoreActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

import java.io.Serializable;
import java.util.List;

/**
 * Holds only static helpers and no fields, so each call depends only on its arguments and on the
 * global AppStatic, config and cache state it reads.
 */
public class PopADCommandDealer {

    public static void dealWithCommandFull(BaseActivity activity, String command) {
        if (!TextUtils.isEmpty(command) && command.startsWith("jzdmall://")) {
            // String.replace removes every occurrence of the prefix, not only the leading one; a
            // normal command contains it once.
            command = command.replace("jzdmall://", "");
            dealWithCommand(activity, command);
            // The return keeps a dispatched command from also being tested against the http branch
            // below.
            return;
        }

        if (!TextUtils.isEmpty(command) && command.startsWith("http")) {
            ProductWebView.goProductWebViewWithLogin(activity, command, "促销活动");
        }
    }

    public static void dealWithCommand(BaseActivity activity, String command) {
        DebugUtil.LogLog(false, "PopADCommandDealer", "dealWithCommand: " + command);
        // Commands are path-like segments separated by '/', e.g. Page/Stores

        final String[] cs = command.split("/");

        switch (cs[0]) {
            // "PaySucceed/<orderCode>": a blank order code does nothing. Otherwise
            // goLogisticsActivityOrShowClubDialog decides between the logistics page and the
            // brand-club dialog.
            case "PaySucceed": {
                final String orderCode = cs[1];
                if (!StringUtils.isEmpty(orderCode)) {
                    goLogisticsActivityOrShowClubDialog(activity, orderCode);
                }
                break;
            }

            // "Tel/<number>" asks for confirmation before opening the dialer with that number,
            // unlike Page/UserCenter/TEL, which dials the city's order phone directly.
            case "Tel": {
                final String phoneNum = cs[1];
                if (!StringUtils.isEmpty(phoneNum)) {
                    callPhoneService(activity, phoneNum);
                }
                break;
            }

            case "Wallet": {

                // A bare "Wallet" or an unknown second segment opens nothing. Coupon, Cash and
                // BrandClubCash map to "position" extras 2, 0 and 1 on the same MywalletActivity
                // intent.
                if (cs.length >= 2) {

                    Intent intent = new Intent(activity, MywalletActivity.class);
                    switch (cs[1]) {
                        case "Coupon":
                            intent.putExtra("position", 2);
                            gotoOther(activity, intent);
                            break;
                        case "Cash":
                            intent.putExtra("position", 0);
                            gotoOther(activity, intent);
                            break;

                        case "BrandClubCash":
                            intent.putExtra("position", 1);
                            gotoOther(activity, intent);
                            break;
                    }
                }
                break;
            }

            case "UserCenter": {

                // A bare "UserCenter" or "UserCenter/1" shows the account tab. Inside HomeActivity
                // it switches tabs in place instead of stacking a new HomeActivity. With
                // "UserCenter/1", the "myAccount" extra carries cs[0], the text UserCenter.
                if (cs.length == 1 || cs[1].equals("1")) {
                    if (activity instanceof HomeActivity) {
                        HomeActivity homeActivity = (HomeActivity) activity;
                        homeActivity.changeMyAccount();
                    } else {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        if (cs.length > 1) {
                            intent.putExtra("myAccount", cs[0]);
                        }
                        gotoOther(activity, intent);
                    }
                    break;
                }

                // Any second segment other than Coupon and Login is ignored. Login passes request
                // code 1 explicitly, the same value gotoOther uses.
                switch (cs[1]) {
                    case "Coupon":
                        gotoOther(activity, MywalletActivity.class);
                        break;

                    case "Login":
                        gotoOtherForResult(activity, UserLoginActivity2.class, 1);
                        break;
                }
                break;
            }

            case "CustomerPoint": {
                gotoOther(activity, MyPointsActivity.class);
                break;
            }

            // "ProductSearch" alone opens the empty search screen. "ProductSearch/<keyword>" goes
            // straight to results and stores the keyword in local history.
            case "ProductSearch":

                if (cs.length == 1) {
                    gotoOther(activity, ProductSearchActivity.class);
                    break;
                }

                String keyword = cs[1];
                search2(activity, keyword);
                break;

            case "ProductDetail":

                // Expects the form ProductDetail/<variantId>/<promotionId>/<flag>, with all three
                // trailing segments read by position. Only a flag of exactly "1" marks the
                // promotion page.
                final long productVariantID = Long.parseLong(cs[1]);
                final long promotionID = Long.parseLong(cs[2]);
                final boolean isPromotionPage = "1".equals(cs[3]);
                Intent intent;
                // A positive promotion ID picks the promotion screen. "ProductDetail/123/45/1"
                // opens PromoDetailAcitivity with productVariantID 123, promotionID 45 and
                // IsPromotionPage true. "ProductDetail/123/0/0" opens ProductDetailLongActivity
                // with IsPromotionPage false.
                if (promotionID > 0)
                    intent = new Intent(activity, PromoDetailAcitivity.class);
                else
                    intent = new Intent(activity, ProductDetailLongActivity.class);

                intent.putExtra("productVariantID", productVariantID);
                intent.putExtra("promotionID", promotionID);
                intent.putExtra("IsPromotionPage", isPromotionPage);
                // Unlike most branches, this uses startActivity rather than the request-code-1
                // helper, and overridePendingTransition(0, 0) turns off the open animation.
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                break;

            case "Category": {

                // Same in-place versus new-HomeActivity pattern as UserCenter. A bare "Category"
                // does nothing inside HomeActivity; elsewhere it opens HomeActivity without a
                // categoryPage extra.
                if (activity instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    if (cs.length > 1) {
                        homeActivity.changeCategory(cs[1]);
                    }
                } else {
                    Intent intent1 = new Intent(activity, HomeActivity.class);
                    if (cs.length > 1) {
                        intent1.putExtra("categoryPage", cs[1]);
                    }
                    gotoOther(activity, intent1);
                }
                break;
            }

            case "Section":
                //活动专区
                final String sectionName = cs[1];
                // Only "Section/PromotionPage/<name>" is handled, and jump compares cs[2] with
                // each section's name. Other section names fall through silently.
                switch (sectionName) {
                    case "PromotionPage":
                        getPromotionPageData(activity, cs[2]);
                        break;
                }
                break;

            case "BrandClub": {
                // "BrandClub/<clubId>" opens the club detail, and "BrandClub/<clubId>/Activity"
                // opens it with extra tab 1; other shapes do nothing. The club ID is passed on as
                // a string extra.
                if (cs.length == 2) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("clubId", cs[1]);
                    intent1.setClass(activity, ClubDetailActivity.class);
                    gotoOther(activity, intent1);
                } else if (cs.length == 3 && cs[2].equals("Activity")) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("clubId", cs[1]);
                    intent1.putExtra("tab", 1);
                    intent1.setClass(activity, ClubDetailActivity.class);
                    gotoOther(activity, intent1);
                }
                break;
            }

            case "BrandClubLuckdraw":
                // "BrandClubLuckdraw/Activity/<code>/<title>" opens the lucky-draw page with the
                // code as parameter c, the customer ID as cid, and cs[3] as the page title.
                // Logged-out users get the login screen instead, and fewer than four segments does
                // nothing.
                if (cs[1].equals("Activity")) {
                    if (cs.length >= 4) {
                        if (AppStatic.isLogined()) {
                            CommonWebViewActivity.goWebViewWithLogin(activity, AppConstant.luckyDrawUrl + "?c=" + cs[2] + "&cid=" + AppStatic.getUser().getCustomerID() + "&at=[accesstoken]", cs[3]);
                        } else {
                            gotoOther(activity, UserLoginActivity2.class);
                        }
                    }
                } else if (cs[1].equals("Prize")) {

                    // "BrandClubLuckdraw/Prize/<code>/<clubId>" opens the draw records. The bean
                    // travels as a Serializable under the key "luckyDrawBean".
                    if (cs.length >= 4) {
                        ClubLuckyDrawBean.TableBean bean = new ClubLuckyDrawBean.TableBean();
                        bean.setLuckyDrawActivityCode(cs[2]);
                        try {
                            bean.setBrandClubID(Integer.parseInt(cs[3]));
                        } catch (Exception e) {
                            // A non-numeric club ID such as "abc" is stored as 0 instead of
                            // stopping the jump.
                            bean.setBrandClubID(0);
                        }
                        Intent intent1 = new Intent(activity, ClubLuckyDrawRecordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("luckyDrawBean", bean);
                        intent1.putExtras(bundle);
                        gotoOther(activity, intent1);
                    }
                }
                break;

            case "BrandClubActivity": {
                // Only the form "BrandClubActivity/<id>" is handled. A non-numeric ID leaves actId
                // at 0, and the detail screen still opens.
                if (cs.length == 2) {
                    Intent intent1 = new Intent();
                    int actId = 0;
                    try {
                        actId = Integer.parseInt(cs[1]);
                    } catch (Exception e) {

                    }
                    intent1.putExtra("activityId", actId);
                    intent1.setClass(activity, ClubActivityDetailActivity.class);
                    gotoOther(activity, intent1);
                }
                break;
            }

            case "YWT": {
                // "YWT/<orderCode>" opens nothing. It hands the order code back as RESULT_OK to
                // whichever activity started this one for a result, then finishes the current
                // activity.
                final String orderCode = cs[1];
                Intent intent1 = new Intent();
                intent1.putExtra("OrderCode", orderCode);
                activity.setResult(Activity.RESULT_OK, intent1);
                activity.finish();

                break;
            }

            case "Page": {

                // Page sub-commands; an unknown one does nothing. ShoppingCart and MyOrder reuse
                // HomeActivity with "homePage" extras 3 and 2.
                switch (cs[1]) {

                    case "Stores":
                        Intent intent1 = new Intent(activity, NearStoreActivity.class);
                        intent1.putExtra("ishome", 1);
                        gotoOther(activity, intent1);
                        break;

                    case "Coupon":
                        gotoOther(activity, MywalletActivity.class);
                        break;

                    case "CustomerPoint":
                        gotoOther(activity, MyPointsActivity.class);
                        break;

                    case "ShoppingCart":
                        Intent intent2 = new Intent(activity, HomeActivity.class);
                        intent2.putExtra("homePage", 3);
                        gotoOther(activity, intent2);
                        break;

                    case "MyOrder":
                        Intent intent3 = new Intent(activity, HomeActivity.class);
                        intent3.putExtra("homePage", 2);
                        gotoOther(activity, intent3);
                        break;

                    case "Login":
                        gotoOther(activity, UserLoginActivity2.class);
                        break;

                    // Only "Page/BrandClub" with no further segment loads club data; longer
                    // commands are ignored.
                    case "BrandClub":
                        if (cs.length == 2) {
                            BrandClubImageOnClickListener.loadClubData(activity);
                        }
                        break;

                    case "Search":

                        // "Page/Search" opens the search screen, and "Page/Search/<keyword>"
                        // searches directly. keyword reuses the variable declared in the
                        // ProductSearch case, which shares this switch's scope.
                        if (cs.length == 2) {
                            gotoOther(activity, ProductSearchActivity.class);
                            break;
                        }
                        keyword = cs[2];
                        search2(activity, keyword);
                        break;

                    case "ShareGift":
                        // Mall config values are read from shared preferences keyed by the current
                        // mall ID. A ShareGift value of "1" selects the gift wording for the
                        // dialog label; any other or missing value selects the plain share
                        // wording.
                        String mallId = "" + AppStatic.getMallId(activity);
                        String s = ToolsUtil.getMallConfigInSP(mallId, "ShareGift", activity);
                        boolean openShareGift = "1".equals(s);
                        String areShareGive = "";
                        if (openShareGift) {
                            areShareGive = "分享有礼";
                        } else {
                            areShareGive = "分享";
                        }
                        // Sharing needs a logged-in user; otherwise the login screen opens and no
                        // dialog is shown. The share link comes from AppStatic.buildShareAppUrl
                        // applied to the configured ShareGift_Url.
                        if (AppStatic.isLogined()) {
                            final String shareGiftImg = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Image", activity);
                            activity.showShareDialog(activity, ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Title", activity),
                                    null,
                                    shareGiftImg,
                                    ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Info", activity),
                                    AppStatic.buildShareAppUrl(0, ToolsUtil.getMallConfigInSP(mallId,"ShareGift_Url",  activity)),
                                    areShareGive);
                        } else {
                            gotoOther(activity, new Intent(activity, UserLoginActivity2.class));
                        }
                        break;

                    case "UserCenter":
                        // "Page/UserCenter" with no third segment mirrors the top-level UserCenter
                        // case and passes cs[1] as "myAccount".
                        if (cs.length == 2) {

                            if (activity instanceof HomeActivity) {
                                HomeActivity homeActivity = (HomeActivity) activity;
                                homeActivity.changeMyAccount();
                            } else {
                                Intent intent4 = new Intent(activity, HomeActivity.class);
                                if (cs.length > 1) {
                                    intent4.putExtra("myAccount", cs[1]);
                                }
                                gotoOther(activity, intent4);
                            }
                            break;
                        }
                        final String command2_match3 = cs[2];

                        // Third segment: Coupon opens the wallet, Login opens login for a result,
                        // and TEL dials the city's order phone without a confirmation dialog;
                        // other values are ignored.
                        switch (command2_match3) {
                            case "Coupon":
                                gotoOther(activity, MywalletActivity.class);
                                break;

                            case "Login":
                                gotoOtherForResult(activity, UserLoginActivity2.class, 1);
                                break;

                            case "TEL":
                                callPhoneService(activity);
                                break;
                        }
                        break;

                    case "CouponCenter":
                        gotoOther(activity, GetMoreCouponActivity.class);
                        break;
                }
                break;
            }

            default:

                break;
        }
    }


    private static void goLogisticsActivityOrShowClubDialog(BaseActivity activity, final String orderCode) {

        // The brand club counts as open only when the city state exists and its flag equals 1; a
        // null city state takes the logistics path.
        boolean isOpenBrandClub = (AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub() == 1);

        // Closed: open order logistics flagged as just paid and finish the current activity, so
        // back navigation does not return to it.
        if (!isOpenBrandClub) {
            Intent intent = new Intent(activity, MyOrdersLogisticsActivity.class);
            intent.putExtra("OrderCode", orderCode);
            intent.putExtra("justpayed", true);
            activity.startActivity(intent);
            if (!activity.isFinishing())
                activity.finish();
        } else {

            // Open: a loading dialog covers the request for the club data tied to this order code.
            // On success it is hidden and the club dialog is built from the returned table.
            activity.ShowLoadingDialog(activity);
            activity.request("/BrandClub/BrandClub_PaymentSuccess_ByOrderCode.ashx").
                    params("OrderCode", orderCode).execute(new HttpCallBack<PaySuccessClubVO>(activity, true, false) {

                @Override
                public void onSuccess(PaySuccessClubVO t) {

                    activity.HideLoadingDialog();
                    new NewClubDialog(activity).showPaySuccessClubDialog(activity, orderCode, t.getTable());
                }
            });
        }
    }

    /**
     * Both gotoOther overloads funnel into startActivityForResult with request code 1, so the
     * hosting activity's onActivityResult receives 1 for every screen launched through them.
     */
    private static void gotoOther(BaseActivity activity, Class<?> classMethod) {
        int requestCode = 1;
        gotoOtherForResult(activity, classMethod, requestCode);
    }

    private static void gotoOther(BaseActivity activity, Intent intent) {
        int requestCode = 1;
        gotoOtherForResult(activity, intent, requestCode);
    }

    private static void gotoOtherForResult(BaseActivity activity, Class<?> classMethod, int requestCode) {
        activity.startActivityForResult(new Intent(activity, classMethod), requestCode);
    }

    private static void gotoOtherForResult(BaseActivity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private static void getPromotionPageData(BaseActivity activity, String sectionTitle) {

        // Section lists are cached per city and client version with the suffix "109", matching the
        // request code getData checks. A cache hit jumps immediately; a miss fetches first.
        List<SectionsVO> sectionsVOs = (List<SectionsVO>) MallApplication.getmInstance().getaCache().
                getAsObject(AppStatic.getCityName() + AppStatic.ClientVersion + "109");
        if (sectionsVOs == null) {
            getData(activity, sectionTitle);
        } else {
            jump(activity, sectionTitle, sectionsVOs);
        }
    }

    /**
     * <pre>
     * 匹配到的区块：
     * 		设置了外部链接  则跳转网页
     * 		设置了单个商品  则跳单个商品
     * 		其他  则跳 SectionProductListActivity
     * </pre>
     */
    private static void jump(BaseActivity activity, String pPageTitle, List<SectionsVO> sectionsVOs) {

        // Scans in order and returns at the first null entry, so sections after a null are never
        // checked. Every section whose name matches triggers a launch, so duplicate names launch
        // more than once.
        for (SectionsVO sectionsVO : sectionsVOs) {
            if (sectionsVO == null)
                return;
            if (sectionsVO.getSectionName().equals(pPageTitle)) {
                Intent intent;
                if (!TextUtils.isEmpty(sectionsVO.getNavigationUrl())) {
                    ProductWebView.goProductWebViewWithLogin(activity, sectionsVO.getNavigationUrl().startsWith("http") ? sectionsVO.getNavigationUrl() : ("http://" + sectionsVO.getNavigationUrl()), "");
                } else if (sectionsVO.getOnlyOneChildProductVarriantID() > 0) {
                    intent = new Intent();
                    intent.putExtra("IsPromotionPage", true);
                    intent.putExtra("productVariantID", sectionsVO.getOnlyOneChildProductVarriantID());
                    intent.putExtra("promotionID", sectionsVO.getPromotionID());
                    intent.setClass(activity.getBaseContext(), ProductDetailLongActivity.class);
                    gotoOther(activity, intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("SectionName", sectionsVO.getSectionName().toString());
                    intent.putExtra("SectionTitle", sectionsVO.getSectionTitle().toString());
                    intent.putExtra("IsPromotionPage", true);
                    intent.setClass(activity, SectionProductListActivity.class);
                    gotoOther(activity, intent);
                }
            }
        }
    }

    /**
     * Fetches the "PromotionPage" child sections with request code 109. The listener acts only
     * when the response echoes 109, and it caches the list before jumping so the next
     * getPromotionPageData call skips the network.
     */
    private static void getData(final BaseActivity activity, final String page) {
        SectionServiceImpl sectionService = new SectionServiceImpl();
        sectionService.setChildSectionServiceGetListCallBackListener(new ChildSectionServiceGetListCallBackListener() {

            @Override
            public void onSuccess(ResultBusinessVO<ParentSectionVO> rbVO) {
                ParentSectionVO data = rbVO.getData();

                if (data.getClientRequestCode() == 109) {
                    MallApplication.getmInstance().getaCache().put(AppStatic.getCityName() + AppStatic.ClientVersion + "109", (Serializable) data.getListSection());
                    jump(activity, page, data.getListSection());
                }
            }

            // Failure is silent: nothing is cached and no screen opens.
            @Override
            public void onFailure(ServiceException se) {

            }
        });
        sectionService.getChildSectionList("PromotionPage", 109);
    }


    /**
     * 搜索关键字
     */
    public static void search(Context context, String keyword) {
        // Works with any Context through plain startActivity. An empty or null keyword starts
        // nothing and saves nothing, and a keyword is saved to local history only after the
        // results screen is launched.
        LocalSearchKeyService localSearchKeyService = new LocalSearchKeyServiceImpl(context);
        Intent intent = new Intent(context, ProductSearchResultActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
            context.startActivity(intent);
            //搜索以及保存到本地
            localSearchKeyService.save(keyword);
        }
    }

    /**
     * 搜索关键字
     */
    public static void search2(BaseActivity activity, String keyword) {
        // Same flow as search, but launches through startActivityForResult with request code 1
        // from the activity.
        LocalSearchKeyService localSearchKeyService = new LocalSearchKeyServiceImpl(activity);
        Intent intent = new Intent(activity, ProductSearchResultActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
            gotoOther(activity, intent);
            //搜索以及保存到本地
            localSearchKeyService.save(keyword);
        }
    }

    public static void callPhoneService(BaseActivity activity) {
        // Uses the current city's order phone and returns silently when no city or no phone is
        // set. ACTION_DIAL only fills in the dialer; the user still places the call.
        if (AppStatic.getCity() == null || TextUtils.isEmpty(AppStatic.getCity().getOrderPhone()))
            return;
        final String customerServicePhone = AppStatic.getCity().getOrderPhone();
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + customerServicePhone));
        activity.startActivity(intent);
    }

    public static void callPhoneService(final BaseActivity activity, final String helpNumPhone) {

        // The number itself is the dialog message. Both buttons dismiss the dialog, and only the
        // positive one opens the dialer first.
        new AppleStyleConfirmDialog(activity, 3) {

            @Override
            public void pozDo(AppleStyleConfirmDialog asd) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + helpNumPhone));
                activity.startActivity(intent);
                dismiss();
            }

            @Override
            public void negDo(AppleStyleConfirmDialog asd) {

                dismiss();
            }
        }.showDialog("提示", helpNumPhone, "去拨打", "取消");
    }

    /**
     * 详情
     */
    public static boolean gotoProductDetail(Context context, String productVariantID, String promotionID, String promotionItemID) {
        // Returns false without launching when the context is null or the variant ID does not
        // parse; otherwise it launches and returns true.
        if (context == null)
            return false;
        long pvid, pid, piid = 0;
        try {
            pvid = Long.parseLong(productVariantID);
        } catch (Exception e) {
            return false;
        }
        // Promotion values are optional, and a parse failure on either resets pid to 0 with piid
        // left at 0. For example, ("5", "7", null) opens variant 5 with both promotion values 0,
        // because parseLong throws on null after pid was set.
        try {
            pid = Long.parseLong(promotionID);
            piid = Long.parseLong(promotionItemID);
        } catch (Exception e) {
            pid = 0;
        }

        Intent intent = new Intent();

        // The component is resolved against the application context, while the caller's context
        // starts the activity.
        intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
        intent.putExtra("productVariantID", pvid);
        intent.putExtra("promotionID", pid);
        intent.putExtra("promotionItemID", piid);
        context.startActivity(intent);
        return true;
    }
}
