package com.rendaro.mall.android.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.vo.BaseProductVO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class ToolsUtil {

    private ToolsUtil() {
    }

    // ---------------------------------------------------------------- 尺寸

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenheight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The system status bar height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** The theme's action bar height in pixels, 0 when the theme has none. */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** The view's width, measured first when it has not been laid out yet. */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    // ---------------------------------------------------------------- 存储

    /** The app's own preferences (AppConstant.SP_NAME): token, dates of once-a-day checks. */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(AppConstant.SP_NAME, Context.MODE_PRIVATE);
    }

    /** Each mall's settings from the server live in their own preferences file. */
    private static SharedPreferences getMallConfig(String mallId, Context context) {
        return context.getSharedPreferences("MallConfig_" + mallId, Context.MODE_PRIVATE);
    }

    /** A mall setting, "" when it was never stored. */
    public static String getMallConfigInSP(String mallId, String key, Context context) {
        return getMallConfig(mallId, context).getString(key, "");
    }

    public static void setMallConfigInSP(String mallId, String key, String value, Context context) {
        getMallConfig(mallId, context).edit().putString(key, value).apply();
    }

    /** Clears every setting stored for the mall. */
    public static void removeMallConfigInSP(String mallId, Context context) {
        getMallConfig(mallId, context).edit().clear().commit();
    }

    /** The external storage root, or "" when no storage is mounted. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    /** Deletes the folder and everything in it; a missing folder is left alone. */
    public static void deleteFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /** A string meta-data value of the application, or defValue. */
    public static String getAppMetaDataString(Context context, String name, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    // ---------------------------------------------------------------- 日期

    /** Today, e.g. "2019-03-08": once-a-day checks compare it with the stored day. */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Now, e.g. "20190308140500". */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm" (the time picker's text) to a date; null when it does not match. */
    public static Date getStringToDate(String text) {
        return DateUtil.parseStringToDate(text, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA));
    }

    /** A server time shown as "yyyy.MM.dd"; the text itself when it is not a time. */
    public static String getDateFormate(String text) {
        return formatServerDate(text, "yyyy.MM.dd");
    }

    /** A server time shown as "yyyy-MM-dd". */
    public static String getDateFormate1(String text) {
        return formatServerDate(text, "yyyy-MM-dd");
    }

    /** A server time shown as "yyyy年MM月dd日". */
    public static String getDateFormateYMD(String text) {
        return formatServerDate(text, "yyyy年MM月dd日");
    }

    /** A server time shown as "MM-dd HH:mm". */
    public static String returnMH(String text) {
        return formatServerDate(text, "MM-dd HH:mm");
    }

    /** A server time shown as "yyyy-MM-dd HH:mm". */
    public static String returnYMDHM(String text) {
        return formatServerDate(text, "yyyy-MM-dd HH:mm");
    }

    private static String formatServerDate(String text, String pattern) {
        Date date = DateUtil.parseFromWhenDate(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** A server time in milliseconds; throws IllegalArgumentException when it is not one. */
    public static long stringToLong(String text) {
        Date date = DateUtil.parseFromWhenDate(text);
        if (date == null) {
            throw new IllegalArgumentException("not a time: " + text);
        }
        return date.getTime();
    }

    /** A server time in milliseconds, 0 when it is not one. */
    public static long stringToLong2(String text) {
        Date date = DateUtil.parseFromWhenDate(text);
        return date == null ? 0 : date.getTime();
    }

    /** The device time now in milliseconds. */
    public static long stringToLong3() {
        return System.currentTimeMillis();
    }

    /**
     * Time left as "days,hours,minutes,seconds", each two digits: 90061000 ms gives
     * "01,01,01,01".
     */
    public static String getCountTimeByLong(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d,%02d,%02d,%02d", days, hours, minutes, secs);
    }

    // ---------------------------------------------------------------- 文本

    /** Length counting each Chinese (non-ASCII) character as 2: "ab中" gives 4. */
    public static int getCharLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /** Money with two decimals: 12.5 gives "12.50". */
    public static String formatMoney(float money) {
        return String.format(Locale.CHINA, "%.2f", money);
    }

    /**
     * A name with its middle hidden: "13812345678" gives "138****5678", "张三丰" gives "张*丰",
     * "张三" gives "张*".
     */
    public static String hideName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 11 && TextUtils.isDigitsOnly(name)) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        if (name.length() == 1) {
            return name + "*";
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder builder = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            builder.append('*');
        }
        return builder.append(name.charAt(name.length() - 1)).toString();
    }

    /** A price such as "88.00" shown as "¥88.00" with the sign and the decimals smaller. */
    public static CharSequence adjustPriceStyle(Context context, String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder("¥").append(price == null ? "" : price);
        builder.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = builder.toString().indexOf('.');
        if (dot > 0) {
            builder.setSpan(new RelativeSizeSpan(0.7f), dot, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The product's own name: see the four-argument form. */
    public static void setVariantName4FuckingServer(BaseProductVO item, TextView textView, Context context) {
        setVariantName4FuckingServer(item.getVariantName(), item, textView, context);
    }

    /**
     * Shows a product name as the server sends it: the name may carry HTML (line breaks, font
     * colours), so it is rendered, not shown as text. A product for pre-delivery (IsPreDel 1)
     * gets the mall's pre-delivery image in front once that image has loaded, and a pre-sale
     * product (ProductTypeKey "PreSale") gets a red "[预售]" tag.
     */
    public static void setVariantName4FuckingServer(String variantName, BaseProductVO item, TextView textView, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item != null && item.getIsPreDel() == 1) {
            Drawable image = AppStatic.getPreDeliveryImage(context);
            if (image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
                int height = (int) textView.getTextSize();
                int width = height * image.getIntrinsicWidth() / image.getIntrinsicHeight();
                image.setBounds(0, 0, width, height);
                builder.append(" ");
                builder.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        if (item != null && "PreSale".equals(item.getProductTypeKey())) {
            int start = builder.length();
            builder.append("[预售]");
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_presale_tag)),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        builder.append(Html.fromHtml(variantName == null ? "" : variantName));
        textView.setText(builder);
    }

    // ---------------------------------------------------------------- 其他

    /** Writes to the log only while AppConstant.APP_LOG_FLAG is on. */
    public static void showDebugLog(String tag, String msg) {
        if (AppConstant.APP_LOG_FLAG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A short swell of the view, used on the cart count when it changes. */
    public static void startPopAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1f));
        set.setDuration(300);
        set.start();
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /** Two clicks on the view within 300 ms count as a double click. */
    public static void onDoubleClick(View view, final OnDoubleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime < 300) {
                    lastClickTime = 0;
                    listener.onDoubleClick(v);
                } else {
                    lastClickTime = now;
                }
            }
        });
    }

    /** The views of the app-style dialog with a title, a long text, a progress bar and two buttons. */
    public static class DialogHolder {
        public Dialog dialog;
        public TextView tv_title;
        public TextView tv_info;
        public ProgressBar mProgress;
        public TextView btn_cancel;
        public TextView btn_confirm;
    }

    /** Builds the dialog, not shown yet; the caller sets the texts and the button actions. */
    public static DialogHolder initAppStyleLongTextDialog(Activity activity) {
        DialogHolder holder = new DialogHolder();
        holder.dialog = new Dialog(activity, R.style.MyDialogTrans);
        holder.dialog.setContentView(R.layout.dialog_app_style_long_text);
        holder.dialog.setCancelable(false);
        holder.tv_title = (TextView) holder.dialog.findViewById(R.id.tv_long_text_title);
        holder.tv_info = (TextView) holder.dialog.findViewById(R.id.tv_long_text_info);
        holder.mProgress = (ProgressBar) holder.dialog.findViewById(R.id.pb_long_text_progress);
        holder.btn_cancel = (TextView) holder.dialog.findViewById(R.id.btn_long_text_cancel);
        holder.btn_confirm = (TextView) holder.dialog.findViewById(R.id.btn_long_text_confirm);
        return holder;
    }
}
