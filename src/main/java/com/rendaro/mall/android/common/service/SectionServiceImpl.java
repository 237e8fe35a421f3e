/*
 * Fetches mall "section" content by posting form name-value pairs through AjaxUtilImpl to
 * endpoints built from AppConstant.SERVIC_URL, and turns the "Table" array in each JSON reply into
 * typed lists with AppConstant.GSON. The static helpers hand the caller's own
 * AjaxUtilCallBackListener straight to the request, so that caller gets the raw ResultVO. The
 * instance methods install an anonymous callback instead, which wraps the parsed data in a
 * ResultBusinessVO and passes it to a listener field set through the setters. That field is read
 * only when the reply arrives, so a listener must be in place by then, or the reply is dropped.
 * getSectionData and getList share one listener field, and the two child-section methods share
 * another.
 */
package com.rendaro.mall.android.common.service;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.CustomerPointRuleVO;
import com.rendaro.mall.android.common.vo.ParentSectionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionSelectTypeEnum;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.common.vo.SectionsVO;


import java.util.ArrayList;
import java.util.List;

public class SectionServiceImpl implements SectionService {
    /**
     * Endpoint for getList, getSection and getCustomerPointRules.
     */
    private final static String urlGetList;
    /**
     * Endpoint used only by getSection1.
     */
    private final static String urlGetList1;
    /**
     * Endpoint for getCartShowShoppingBag and getSectionData; it is public while the other URLs
     * are private.
     */
    public final static String urlSection;
    /**
     * Endpoint shared by getSection2 and getChildSectionList.
     */
    private final static String urlGetList2;
    /**
     * Endpoint used only by getMultiChildSectionList.
     */
    private final static String urlGetMultiSection;

    /**
     * Receives the parsed point-rule list from getCustomerPointRules; read when the reply arrives,
     * not when the request is made.
     */
    GetCustomerPointRulesCallBackListener getCustomerPointRulesCallBackListener;

    public void setGetCustomerPointRulesCallBackListener(GetCustomerPointRulesCallBackListener getCustomerPointRulesCallBackListener) {
        this.getCustomerPointRulesCallBackListener = getCustomerPointRulesCallBackListener;
    }

    /**
     * Shared by getSectionData and getList, so whichever listener is set when a reply comes in
     * gets it; clientRequestCode in the result tells the two calls apart.
     */
    SectionServiceGetListCallBackListener getListCallBackListener;

    /**
     * Shared by getChildSectionList and getMultiChildSectionList; a null value makes both drop
     * successful replies silently.
     */
    ChildSectionServiceGetListCallBackListener ChildgetListCallBackListener;

    CommentCallBackListener commentCallBackListener;

    @Override
    public void setSectionServiceGetListCallBackListener(
            SectionServiceGetListCallBackListener getListCallBackListener) {
        this.getListCallBackListener = getListCallBackListener;
    }

    @Override
    public void setChildSectionServiceGetListCallBackListener(
            ChildSectionServiceGetListCallBackListener ChildgetListCallBackListener) {
        this.ChildgetListCallBackListener = ChildgetListCallBackListener;
    }

    /**
     * The cast is unchecked at compile time; passing an object that is not a
     * CommentCallBackListener throws ClassCastException here, while null is accepted and stored.
     */
    @Override
    public <T> void setgetDataService(T pListener) {
        commentCallBackListener = (CommentCallBackListener) pListener;

    }

    static {
        // All URLs are built once, when the class is initialised, by appending a path to
        // AppConstant.SERVIC_URL; path casing differs between endpoints, as with
        // "Common/Section_V1.ashx".
        urlGetList = AppConstant.SERVIC_URL + "common/section.ashx";

        urlGetList1 = AppConstant.SERVIC_URL + "common/section1.ashx";

        urlGetList2 = AppConstant.SERVIC_URL + "common/section2.ashx";

        urlSection = AppConstant.SERVIC_URL
                + "Common/Section_V1.ashx";

        urlGetMultiSection=AppConstant.SERVIC_URL+
                "common/MultiSections2.ashx";
    }

    /**
     * Posts straight to urlSection, and the caller's listener gets the raw ResultVO unparsed. The
     * flags ask for the "ShowShoppingBag" section header only: GetSection "1", GetSectionItem "0",
     * GetProductInfo "0". This request sends the key "sectionName" and no platform pair.
     */
    public static void getCartShowShoppingBag(
            AjaxUtilCallBackListener getListCallBackListener) {
        AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl.setAjaxUtilCallBackListener(getListCallBackListener);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("sectionName",
                "ShowShoppingBag"));
        nameValuePairs.add(new BasicNameValuePair("GetSection", "1"));
        nameValuePairs.add(new BasicNameValuePair("GetSectionItem", "0"));
        nameValuePairs.add(new BasicNameValuePair("GetProductInfo","0"));
        ajaxUtilImpl.post(urlSection, nameValuePairs);
    }

    /**
     * The three int flags are sent as decimal strings. Only isProductInfo affects parsing: 1 makes
     * "Table" a product list, and any other value, such as 0 or 2, makes it an advert list.
     * clientRequestCode is copied into the SectionVO so a listener shared by several requests can
     * match replies.
     */
    public void getSectionData(final String sectionName,final int isGetSection,final int isGetSectionItem,final int isProductInfo,final int clientRequestCode) {
        AjaxUtil ajaxUtilImpl = new AjaxUtilImpl();

        ajaxUtilImpl
                .setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

                    @Override
                    public void onSuccess(ResultVO pResult) {
                        // With no listener, the reply is dropped without any callback.
                        if (getListCallBackListener == null) {
                            return;
                        }

                        try {
                            ResultBusinessVO<SectionVO> resultVo = new ResultBusinessVO<SectionVO>();
                            resultVo.setCode(pResult.getCode());
                            resultVo.setMsg(pResult.getMessage());

                            SectionVO section = new SectionVO();

                            // The mall id is read from AppStatic when the reply arrives, not when
                            // the request was made, unlike getList, which uses its mallId
                            // argument.
                            section.setMallId(AppStatic.getMallId());
                            section.setClientRequestCode(clientRequestCode);

                            // A reply with no data counts as failure: the listener gets a
                            // ServiceException carrying a fixed Chinese message that the server
                            // has stopped service, with type "CommonException".
                            if (pResult.getData() != null) {
                                JsonObject jo = pResult.getData();

                                // Example: isProductInfo 1 sets only the product list from
                                // "Table"; isProductInfo 0 sets only the advert list. The other
                                // list keeps whatever SectionVO starts with.
                                if (isProductInfo == 1) {
                                    List<SectionProductVO> listSectionProductVO = AppConstant.GSON
                                            .fromJson(
                                                    jo.get("Table"),
                                                    new TypeToken<List<SectionProductVO>>() {
                                                    }.getType());
                                    section.setListSectionProduct(listSectionProductVO);
                                }else{
                                    List<SectionAdverVO> listSectionAdverVO = AppConstant.GSON
                                            .fromJson(
                                                    jo.get("Table"),
                                                    new TypeToken<List<SectionAdverVO>>() {
                                                    }.getType());

                                    section.setListSectionAdver(listSectionAdverVO);
                                }
                                resultVo.setData(section);

                                // This call is inside the try block, so an exception thrown by the
                                // listener's own onSuccess is caught below and also reported to
                                // the same listener's onFailure.
                                getListCallBackListener.onSuccess(resultVo);
                            } else {
                                ErrorVO errorvo = new ErrorVO();
                                errorvo.setErrormessage("服务端停止服务");
                                errorvo.setExceptiontype("CommonException");
                                getListCallBackListener
                                        .onFailure(new ServiceException(errorvo));
                            }

                        } catch (Exception e) {
                            // Any exception in this block ends up here, including Gson parse
                            // errors on "Table" and exceptions from the listener, and becomes
                            // onFailure with type "CommonException".
                            e.printStackTrace();
                            ErrorVO errorvo = new ErrorVO();
                            // getMessage() may be null, so the error message can be null.
                            errorvo.setErrormessage(e.getMessage());
                            errorvo.setExceptiontype("CommonException");
                            getListCallBackListener
                                    .onFailure(new ServiceException(errorvo));
                        }
                    }

                    @Override
                    public void onFailure(ServiceException pExcpetion) {
                        // Transport-level failures are forwarded as they are, without wrapping;
                        // with no listener they are ignored.
                        if (getListCallBackListener != null) {
                            getListCallBackListener.onFailure(pExcpetion);
                        }
                    }
                });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("SectionName",
                sectionName));
        // Concatenation turns the int into its decimal text, for example 1 becomes "1".
        nameValuePairs.add(new BasicNameValuePair("GetSection",isGetSection+""));
        nameValuePairs.add(new BasicNameValuePair("GetSectionItem",isGetSectionItem+""));
        nameValuePairs.add(new BasicNameValuePair("GetProductInfo",isProductInfo+""));
        nameValuePairs.add(new BasicNameValuePair("platform","Android"));
        // The anonymous callback set above handles the reply, reading getListCallBackListener at
        // that time.
        ajaxUtilImpl.post(urlSection, nameValuePairs);
    }


    /**
     * Like getSectionData, but the parse branch is chosen by selectTypeEnum, and the mall id
     * stored in the result comes from the mallId argument. A null selectTypeEnum throws
     * NullPointerException when the parameters are built, before any request is sent.
     */
    @Override
    public void getList(final String sectionName,final SectionSelectTypeEnum selectTypeEnum,
                        final int clientRequestCode, final long mallId) {
        AjaxUtil ajaxUtilImpl = new AjaxUtilImpl();

        ajaxUtilImpl
                .setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

                    @Override
                    public void onSuccess(ResultVO pResult) {
                        if (getListCallBackListener == null) {
                            return;
                        }

                        try {
                            ResultBusinessVO<SectionVO> resultVo = new ResultBusinessVO<SectionVO>();
                            resultVo.setCode(pResult.getCode());
                            resultVo.setMsg(pResult.getMessage());

                            SectionVO section = new SectionVO();

                            // The caller's mallId goes into the result unchanged, whatever the
                            // current mall.
                            section.setMallId(mallId);
                            section.setClientRequestCode(clientRequestCode);

                            if (pResult.getData() != null) {
                                JsonObject jo = pResult.getData();

                                // Enum constants are singletons, so == is a correct comparison.
                                // Product gives a product list, and every other constant gives an
                                // advert list.
                                if (selectTypeEnum==SectionSelectTypeEnum.Product ) {
                                    List<SectionProductVO> listSectionProductVO = AppConstant.GSON
                                            .fromJson(
                                                    jo.get("Table"),
                                                    new TypeToken<List<SectionProductVO>>() {
                                                    }.getType());
                                    section.setListSectionProduct(listSectionProductVO);
                                }else{
                                    List<SectionAdverVO> listSectionAdverVO = AppConstant.GSON
                                            .fromJson(
                                                    jo.get("Table"),
                                                    new TypeToken<List<SectionAdverVO>>() {
                                                    }.getType());

                                    section.setListSectionAdver(listSectionAdverVO);
                                }
                                resultVo.setData(section);

                                // Called inside the try block, so a throwing listener gets
                                // onFailure as well, as in getSectionData.
                                getListCallBackListener.onSuccess(resultVo);
                            } else {
                                ErrorVO errorvo = new ErrorVO();
                                errorvo.setErrormessage("服务端停止服务");
                                errorvo.setExceptiontype("CommonException");
                                getListCallBackListener
                                        .onFailure(new ServiceException(errorvo));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorVO errorvo = new ErrorVO();
                            errorvo.setErrormessage(e.getMessage());
                            errorvo.setExceptiontype("CommonException");
                            getListCallBackListener
                                    .onFailure(new ServiceException(errorvo));
                        }
                    }

                    @Override
                    public void onFailure(ServiceException pExcpetion) {
                        if (getListCallBackListener != null) {
                            getListCallBackListener.onFailure(pExcpetion);
                        }
                    }
                });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("SectionName",
                sectionName));
        // Sends selectTypeEnum.toString(), which for an enum is the constant name unless the enum
        // overrides toString.
        nameValuePairs.add(new BasicNameValuePair("SelectType",selectTypeEnum.toString() ));
        nameValuePairs.add(new BasicNameValuePair("platform","Android"));
        ajaxUtilImpl.post(urlGetList, nameValuePairs);
    }

    /**
     * Sends only "sectionName" to urlGetList, with no platform or select type, and gives the
     * caller's listener the raw ResultVO.
     */
    public static void getSection(
            AjaxUtilCallBackListener getListCallBackListener,
            String sectionName) {
        AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl.setAjaxUtilCallBackListener(getListCallBackListener);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("sectionName", sectionName));
        ajaxUtilImpl.post(urlGetList, nameValuePairs);
    }

    /**
     * Same single-parameter request as getSection, but posted to urlGetList1.
     */
    public static void getSection1(
            AjaxUtilCallBackListener getListCallBackListener,
            String sectionName) {
        AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl.setAjaxUtilCallBackListener(getListCallBackListener);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("sectionName", sectionName));
        ajaxUtilImpl.post(urlGetList1, nameValuePairs);
    }

    /**
     * Same single-parameter request as getSection, but posted to urlGetList2, the endpoint
     * getChildSectionList also uses with extra parameters.
     */
    public static void getSection2(
            AjaxUtilCallBackListener getListCallBackListener,
            String sectionName) {
        AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl.setAjaxUtilCallBackListener(getListCallBackListener);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("sectionName", sectionName));
        ajaxUtilImpl.post(urlGetList2, nameValuePairs);
    }

    /**
     * Parses "Table" as a List<SectionsVO> and wraps it in a ParentSectionVO tagged with
     * clientRequestCode before passing it to ChildgetListCallBackListener.
     */
    @Override
    public void getChildSectionList(final String sectionName,final int clientRequestCode) {
        AjaxUtil ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl
                .setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

                    @Override
                    public void onSuccess(ResultVO pResult) {
                        if (ChildgetListCallBackListener == null) {
                            return;
                        }

                        try {
                            ResultBusinessVO<ParentSectionVO> resultVo = new ResultBusinessVO<ParentSectionVO>();
                            // The ParentSectionVO is created before the data check but is only
                            // filled and sent on the success path.
                            ParentSectionVO pList = new ParentSectionVO();

                            resultVo.setCode(pResult.getCode());
                            resultVo.setMsg(pResult.getMessage());

                            if (pResult.getData() != null) {
                                JsonObject jo = pResult.getData();

                                List<SectionsVO> listC = AppConstant.GSON
                                        .fromJson(
                                                jo.get("Table"),
                                                new TypeToken<List<SectionsVO>>() {
                                                }.getType());
                                // The request code is set only on success; a failure reaches the
                                // listener as a bare ServiceException with no code.
                                pList.setClientRequestCode(clientRequestCode);
                                pList.setListSection(listC);
                                resultVo.setData(pList);

                                // Inside the try block, so an exception from the listener's
                                // onSuccess is turned into onFailure below.
                                ChildgetListCallBackListener
                                        .onSuccess(resultVo);
                            } else {
                                ErrorVO errorvo = new ErrorVO();
                                errorvo.setErrormessage("服务端停止服务");
                                errorvo.setExceptiontype("CommonException");
                                ChildgetListCallBackListener
                                        .onFailure(new ServiceException(errorvo));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorVO errorvo = new ErrorVO();
                            errorvo.setErrormessage(e.getMessage());
                            errorvo.setExceptiontype("CommonException");
                            ChildgetListCallBackListener
                                    .onFailure(new ServiceException(errorvo));
                        }
                    }

                    @Override
                    public void onFailure(ServiceException pExcpetion) {
                        // Network failures pass through unchanged when a listener is present.
                        if (ChildgetListCallBackListener != null) {
                            ChildgetListCallBackListener.onFailure(pExcpetion);
                        }
                    }
                });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("SectionName", sectionName));
        nameValuePairs.add(new BasicNameValuePair("platform","Android"));
        ajaxUtilImpl.post(urlGetList2, nameValuePairs);
    }


    /**
     * Same parsing and listener as getChildSectionList, posted to urlGetMultiSection. No client
     * request code is set, so the ParentSectionVO's code keeps its default value.
     */
    @Override
    public void getMultiChildSectionList(final String sectionName) {
        AjaxUtil ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl
                .setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

                    @Override
                    public void onSuccess(ResultVO pResult) {
                        if (ChildgetListCallBackListener == null) {
                            return;
                        }

                        try {
                            ResultBusinessVO<ParentSectionVO> resultVo = new ResultBusinessVO<ParentSectionVO>();
                            ParentSectionVO pList = new ParentSectionVO();

                            resultVo.setCode(pResult.getCode());
                            resultVo.setMsg(pResult.getMessage());

                            if (pResult.getData() != null) {
                                JsonObject jo = pResult.getData();

                                // Writes the whole data object to the debug log under the tag
                                // "&&&&" before parsing.
                                Log.d("&&&&",jo.toString());
                                List<SectionsVO> listC = AppConstant.GSON
                                        .fromJson(
                                                jo.get("Table"),
                                                new TypeToken<List<SectionsVO>>() {
                                                }.getType());
                                // Only the section list is set here; this method takes no request
                                // code to attach.
                                pList.setListSection(listC);
                                resultVo.setData(pList);

                                ChildgetListCallBackListener
                                        .onSuccess(resultVo);
                            } else {
                                ErrorVO errorvo = new ErrorVO();
                                errorvo.setErrormessage("服务端停止服务");
                                errorvo.setExceptiontype("CommonException");
                                ChildgetListCallBackListener
                                        .onFailure(new ServiceException(errorvo));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorVO errorvo = new ErrorVO();
                            errorvo.setErrormessage(e.getMessage());
                            errorvo.setExceptiontype("CommonException");
                            // Parse errors and exceptions thrown by the listener both reach
                            // onFailure with type "CommonException".
                            ChildgetListCallBackListener
                                    .onFailure(new ServiceException(errorvo));
                        }
                    }

                    @Override
                    public void onFailure(ServiceException pExcpetion) {
                        if (ChildgetListCallBackListener != null) {
                            ChildgetListCallBackListener.onFailure(pExcpetion);
                        }
                    }
                });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("SectionName", sectionName));
        nameValuePairs.add(new BasicNameValuePair("platform","Android"));
        ajaxUtilImpl.post(urlGetMultiSection, nameValuePairs);
    }

    /**
     * Asks the section endpoint for the "CustomerPointRules" items. The listener gets the parsed
     * List<CustomerPointRuleVO> directly as its data, with no SectionVO or ParentSectionVO
     * wrapper, and no request code is attached.
     */
    public void getCustomerPointRules(){
        AjaxUtil ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl
                .setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

                    @Override
                    public void onSuccess(ResultVO pResult) {
                        // With no listener registered, the reply is dropped.
                        if (getCustomerPointRulesCallBackListener == null) {
                            return;
                        }

                        ResultBusinessVO<List<CustomerPointRuleVO>> resultVo = new ResultBusinessVO<List<CustomerPointRuleVO>>();
                        resultVo.setCode(pResult.getCode());
                        resultVo.setMsg(pResult.getMessage());

                        // Unlike the other instance callbacks, this body has no data check and no
                        // try block around the parse.
                        JsonObject jo = pResult.getData();
                        List<CustomerPointRuleVO> list = AppConstant.GSON
                                .fromJson(
                                        jo.get("Table"),
                                        new TypeToken<List<CustomerPointRuleVO>>() {
                                        }.getType());
                        resultVo.setData(list);
                        getCustomerPointRulesCallBackListener.onSuccess(resultVo);
                    }

                    @Override
                    public void onFailure(ServiceException pExcpetion) {

                        if (getCustomerPointRulesCallBackListener != null) {
                            // Failures are forwarded as they are when a listener is set.
                            getCustomerPointRulesCallBackListener.onFailure(pExcpetion);
                        }
                    }
                });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // This request uses the lowercase key "sectionname" and asks for items only: GetSection
        // "0", GetSectionItem "1", GetProductInfo "0".
        nameValuePairs.add(new BasicNameValuePair("sectionname","CustomerPointRules"));
        nameValuePairs.add(new BasicNameValuePair("GetSection","0"));
        nameValuePairs.add(new BasicNameValuePair("GetSectionItem","1"));
        nameValuePairs.add(new BasicNameValuePair("GetProductInfo","0"));


        // Posted to urlGetList rather than urlSection, even though it sends the same flag
        // parameters as getSectionData.
        ajaxUtilImpl.post(urlGetList, nameValuePairs);
    }

}
