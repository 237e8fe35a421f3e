package com.rendaro.mall.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendaro.mall.android.R;

/**
 * 苹果风格的确认对话框
 * The caller overrides pozDo and negDo. Neither button closes the dialog by itself: each handler
 * decides, usually with dismiss(). An empty negative text shows the positive button alone, an
 * empty title hides the title line.
 */
public abstract class AppleStyleConfirmDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvPositive;
    private TextView tvNegative;
    private View buttonDivider;

    public AppleStyleConfirmDialog(Context context) {
        this(context, 0);
    }

    /**
     * messageLines is the number of lines kept for the message, so a long message does not make
     * the dialog jump in size; 0 lets the message take only the lines it needs.
     */
    public AppleStyleConfirmDialog(Context context, int messageLines) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_apple_style_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_apple_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_apple_dialog_message);
        tvPositive = (TextView) findViewById(R.id.tv_apple_dialog_positive);
        tvNegative = (TextView) findViewById(R.id.tv_apple_dialog_negative);
        buttonDivider = findViewById(R.id.v_apple_dialog_button_divider);
        if (messageLines > 0) {
            tvMessage.setMinLines(messageLines);
        }

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pozDo(AppleStyleConfirmDialog.this);
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negDo(AppleStyleConfirmDialog.this);
            }
        });
    }

    /**
     * 确认按钮
     */
    public abstract void pozDo(AppleStyleConfirmDialog dialog);

    /**
     * 取消按钮
     */
    public abstract void negDo(AppleStyleConfirmDialog dialog);

    /**
     * Fills the texts and shows the dialog. An activity that is finishing gets no dialog.
     */
    public void showDialog(CharSequence title, CharSequence message, String pozText, String negText) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvMessage.setText(message);
        if (!TextUtils.isEmpty(pozText)) {
            tvPositive.setText(pozText);
        }
        if (TextUtils.isEmpty(negText)) {
            tvNegative.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            tvNegative.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
            tvNegative.setText(negText);
        }

        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
        // 宽度为屏幕宽度的0.75
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (dm.widthPixels * 0.75);
        getWindow().setAttributes(p);
    }
}
