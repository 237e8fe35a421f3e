/*
 * Sends form-encoded POST requests on a shared background thread pool and hands the results back
 * through an Android Handler to whichever listener is registered. post adds the app's common
 * parameters to the caller's list, and postSingle queues a TaskRunnable. The runnable encodes the
 * list, picks HTTP or HTTPS by URL prefix, reads the body and sends a success or failure Message.
 * The Handler then parses the body with Gson for a ResultVO listener, or passes the raw text to a
 * string listener. Only one listener is active at a time, and it is read when the Message is
 * handled, not when the request starts.
 */
package com.rendaro.mall.android.common.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.vo.MessageAndCodeVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class AjaxUtilImpl implements AjaxUtil {
    /**
     * Parsed-result listener. It never coexists with stringCallBackListener, because each setter
     * nulls the other field.
     */
    AjaxUtilCallBackListener callBackListener;

    @Override
    public void setAjaxUtilCallBackListener(AjaxUtilCallBackListener callBackListener) {
        // Clearing the string listener makes the Handler take the parsed branch, also for requests
        // already in flight, since the field is read only when their Message is handled.
        this.stringCallBackListener = null;
        this.callBackListener = callBackListener;
    }

    /**
     * Raw-text listener, used by the Handler only when callBackListener is null.
     */
    AjaxUtilStringCallBackListener stringCallBackListener;

    @Override
    public void setAjaxUtilStringCallBackListener(AjaxUtilStringCallBackListener stringCallBackListener) {
        this.callBackListener = null;
        this.stringCallBackListener = stringCallBackListener;
    }

    /**
     * post提交方式(使用线程池)
     */
    public void post(String url, List<NameValuePair> params) {
        {
            // The caller's list is modified in place. These nine names are appended without
            // checking for existing entries, so a caller-supplied MallID, for example, is sent
            // twice.
            params.add(new BasicNameValuePair("ClientPlat", "Android"));
            params.add(new BasicNameValuePair("ClientVersion", AppStatic.ClientVersion));
            params.add(new BasicNameValuePair("MallID", String.valueOf(AppStatic.getMallId())));
            params.add(new BasicNameValuePair("NoCache", String.valueOf(AppStatic.NoCache)));
            params.add(new BasicNameValuePair("CustomerId", String.valueOf(AppStatic.getCustomerID())));
            params.add(new BasicNameValuePair("identify", String.valueOf(AppConstant.getDevice_id(MallApplication
                    .getContext()))));
            params.add(new BasicNameValuePair("Token", String.valueOf(AppStatic.getToken())));
            params.add(new BasicNameValuePair("CustomerGrade", AppStatic.getCustomerGrade()));
            params.add(new BasicNameValuePair("GetPreSaleProduct", "2"));

            // CorporationID and DepartmentID are added only when absent, matched
            // case-insensitively. A list holding corporationid=5 keeps 5 and gets no default 100,
            // while DepartmentID is still filled from AppStatic.
            boolean hasCorporationID = false;
            boolean hasDepartmentID = false;
            for (NameValuePair nameValuePair : params) {
                if ("CorporationID".equalsIgnoreCase(nameValuePair.getName())) {
                    hasCorporationID = true;
                }
                if ("DepartmentID".equalsIgnoreCase(nameValuePair.getName())) {
                    hasDepartmentID = true;
                }
            }
            if (!hasCorporationID) {
                params.add(new BasicNameValuePair("CorporationID", String.valueOf(100L)));
            }
            if (!hasDepartmentID) {
                params.add(new BasicNameValuePair("DepartmentID", AppStatic.getDepartmentID()));
            }
        }
        postSingle(url, params);// 线程池方式

    }

    /**
     * Queues the request without adding the common parameters, so callers that need them must go
     * through post. It returns at once, and the result arrives later through the Handler.
     */
    public void postSingle(final String url, final List<NameValuePair> params) {
        TaskRunnable task = new TaskRunnable(url, params);
        cachedThreadPool.execute(task);
    }

    /**
     * Blocking request run on a pool thread. Any exception, including a connect or read timeout
     * after 20000 ms, propagates to TaskRunnable.run, which reports it as a failure.
     */
    private static String HTTP_POST(String url, String params) throws Exception {
        String msg = "";

        URL urlAdress = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlAdress.openConnection();

        connection.setRequestMethod("POST");
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);

        connection.setDoInput(true);
        connection.setDoOutput(true);
        byte[] postDataBytes = params.getBytes();

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "uft-8");
        // Content-Length is the byte length of the body. It equals the character count here
        // because URL-encoded text is plain ASCII.
        connection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

        try {
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(postDataBytes);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            // Only status 200 returns the body. Any other status becomes text such as "404:Not
            // Found", which is returned as a normal result rather than thrown.
            if (connection.getResponseCode() == 200) {
                msg = buildResult(connection.getInputStream());
            } else {
                msg = connection.getResponseCode() + ":" + connection.getResponseMessage();
            }
        } finally {
            // Disconnect runs in finally, so the connection is released even when writing or
            // reading throws.
            connection.disconnect();
        }

        return msg;
    }

    /**
     * Same flow as HTTP_POST, but with caches turned off and the method left at its default.
     * Calling setDoOutput(true) makes HttpURLConnection send a POST anyway.
     */
    private static String HTTPS_POST(String url, String params) throws Exception {
        String msg = "";

        URL urlAdress = new URL(url);
        HttpsURLConnection connection = (HttpsURLConnection) urlAdress.openConnection();
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);

        connection.setUseCaches(false);

        connection.setDoInput(true);
        connection.setDoOutput(true);
        byte[] postDataBytes = params.getBytes();

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "uft-8");
        connection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

        try {
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(postDataBytes);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            if (connection.getResponseCode() == 200) {
                msg = buildResult(connection.getInputStream());
            } else {
                msg = connection.getResponseCode() + ":" + connection.getResponseMessage();
            }
        } finally {
            connection.disconnect();
        }

        return msg;
    }

    /**
     * Joins each pair as an encoded name=value, separated by '&'. For [(a, "x y"), (b, null)] the
     * output is a=x+y&b=null, and a null or empty list gives an empty string.
     */
    private static String buildPrams(List<NameValuePair> Params) {
        StringBuilder paraValue = new StringBuilder();
        if (Params != null) {
            for (NameValuePair nameValuePair : Params) {
                paraValue.append(encodeFormValue(nameValuePair.getName()));
                paraValue.append("=");
                paraValue.append(encodeFormValue(nameValuePair.getValue()));
                paraValue.append("&");
            }
        }
        // drop the trailing '&', if any
        if (paraValue.length() == 0) {
            return "";
        }
        return paraValue.substring(0, paraValue.length() - 1);
    }

    private static String encodeFormValue(String value) {
        // String.valueOf turns a null into the text "null" rather than throwing, so a null name or
        // value is sent as that word.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this only converts the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the whole response into one string; an empty body yields an empty string.
     */
    private static String buildResult(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line = "";
        try {
            // Line breaks are dropped between lines. If reading fails, the IOException is passed
            // on to the caller and reported as a failure.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return builder.toString();
    }

    /**
     * Message.what codes shared by TaskRunnable, postFailure and the Handler switch; they only
     * need to differ from each other.
     */
    private static final int postSuccess = 1;
    private static final int postFailure = 2;
    /**
     * Static, so every AjaxUtilImpl shares one pool. It creates a thread per concurrent request
     * and reuses idle ones, so several posts run in parallel and their results arrive in
     * completion order, not call order.
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Inner (non-static) class, so run can reach the enclosing instance's handler. Each task keeps
     * one URL and the list reference it was given.
     */
    class TaskRunnable implements Runnable {

        private String url;
        private List<NameValuePair> params;

        public TaskRunnable(String url, List<NameValuePair> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            String resultStr;
            // timeStart prefixes every debug line for this request, so its start and finish log
            // lines can be matched.
            final long timeStart = System.currentTimeMillis();
            ToolsUtil.showDebugLog(timeStart + "_开始URL", url);
            ToolsUtil.showDebugLog(timeStart + "_开始URLPara", buildPrams(params));

            try {
                if (url.startsWith("https")) {
                    resultStr = HTTPS_POST(url, buildPrams(params));
                } else {
                    resultStr = HTTP_POST(url, buildPrams(params));
                }
                // obtainMessage ties the Message to this Handler. The Bundle carries only strings,
                // so the result crosses threads as text and is parsed on the Handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = postSuccess;
                Bundle data = new Bundle();
                data.putString("resultStr", resultStr);
                data.putString("url", url);
                data.putString("param", buildPrams(params));
                data.putString("startTime", String.valueOf(timeStart));
                // Elapsed milliseconds; for example, a start of 1000 and an end of 1350 give a
                // time of 350.
                data.putString("time", String.valueOf(System.currentTimeMillis() - timeStart));
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e1) {
                // Catches every Exception, including runtime ones from encoding or URL handling,
                // so none escapes the pool thread.
                postFailure(e1);
            }
        }

    }

    /**
     * Only the exception message is forwarded, and it may be null; the exception type and stack
     * trace are not passed to the listener.
     */
    private void postFailure(Exception e) {
        Message msg = new Message();
        msg.what = postFailure;
        Bundle data = new Bundle();
        data.putString("exceptionMsg", e.getMessage());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Kept on the instance and reused across responses, so each matched code overwrites the
     * previous code and message.
     */
    MessageAndCodeVo messageAndCodeVo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case postSuccess:
                Bundle data = msg.getData();
                String resultStr = data.getString("resultStr");

                final String url = data.getString("url");
                String param = data.getString("param");
                String time = data.getString("time");
                String startTime = data.getString("startTime");

                ToolsUtil.showDebugLog(startTime + "_URL", url);
                ToolsUtil.showDebugLog(startTime + "_PARAMS", param);
                ToolsUtil.showDebugLog(startTime + "_TIME_USED", time);
                ToolsUtil.showDebugLog(startTime + "_返回数据", resultStr);
                // The parsed listener is checked first. With neither listener set, the result is
                // only logged.
                if (callBackListener != null) {
                    try {
                        // Text that is not JSON throws here and goes to
                        // onFailure. An empty body parses to null, and the getCode call then
                        // throws.
                        ResultVO vo = AppConstant.GSON.fromJson(resultStr, ResultVO.class);
                        // These three codes are reported as failures even though the request
                        // completed. The ServiceException carries an empty message, while the code
                        // and message are copied onto vo's MessageAndCodeVo.
                        if (vo.getCode() == -2 || vo.getCode() == 8888
                                || vo.getCode() == 7777) {
                            if (messageAndCodeVo == null) {
                                messageAndCodeVo = new MessageAndCodeVo();
                            }
                            messageAndCodeVo.setCode(vo.getCode());
                            messageAndCodeVo.setMessage(vo.getMessage());
                            vo.setMessageAndCodeVo(messageAndCodeVo);
                            ErrorVO errorvo = new ErrorVO();
                            errorvo.setErrormessage("");
                            callBackListener.onFailure(new ServiceException(errorvo));
                            return;
                        }
                        callBackListener.onSuccess(vo);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ErrorVO vo = new ErrorVO();
                        vo.setErrormessage(e1.getMessage());
                        vo.setExceptiontype("CommonException");
                        callBackListener.onFailure(new ServiceException(vo));
                    }
                } else if (stringCallBackListener != null) {
                    // Receives the raw text, including non-200 "code:message" strings.
                    stringCallBackListener.onSuccess(resultStr);
                }
                break;
            case postFailure:
                // Both listener kinds receive the same CommonException-typed ErrorVO holding the
                // request exception's message.
                if (callBackListener != null) {
                    String exceptionMsg = msg.getData().getString("exceptionMsg");
                    ErrorVO vo = new ErrorVO();
                    vo.setErrormessage(exceptionMsg);
                    vo.setExceptiontype("CommonException");
                    callBackListener.onFailure(new ServiceException(vo));
                } else if (stringCallBackListener != null) {
                    String exceptionMsg = msg.getData().getString("exceptionMsg");
                    ErrorVO vo = new ErrorVO();
                    vo.setErrormessage(exceptionMsg);
                    vo.setExceptiontype("CommonException");
                    stringCallBackListener.onFailure(new ServiceException(vo));
                }
                break;
            }
        }
    };
    public static final String TAG = "AjaxUtilImpl";

    @Override
    public void get(String url, List<NameValuePair> params) {
        ErrorVO vo = new ErrorVO();
        vo.setCode("ServiceException");
        vo.setErrormessage("本方法没有实现，不可用");
        ServiceException exception = new ServiceException(vo);
        try {
            throw exception;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
