package com.rendaro.mall.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;

/**
 * 取消订单原因选择框
 * The reasons come from R.array.cview_cancel_reasons, the first one checked. The caller overrides
 * DoR (right button, go on with the cancel) and DoL (left button); neither closes the dialog by
 * itself.
 */
public abstract class CancelReasonDialog extends Dialog {

    private RadioGroup rgReason;

    public CancelReasonDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_cancel_reason);
        rgReason = (RadioGroup) findViewById(R.id.rg_cancel_reason);

        String[] reasons = context.getResources().getStringArray(R.array.cview_cancel_reasons);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        for (int i = 0; i < reasons.length; i++) {
            RadioButton rb = new RadioButton(context);
            rb.setId(View.generateViewId());
            rb.setText(reasons[i]);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rb.setTextColor(context.getResources().getColor(R.color.grey333));
            rb.setPadding(padding, padding, padding, padding);
            rgReason.addView(rb);
            if (i == 0) {
                rgReason.check(rb.getId());
            }
        }

        ((TextView) findViewById(R.id.tv_cancel_reason_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoR(CancelReasonDialog.this);
            }
        });
        ((TextView) findViewById(R.id.tv_cancel_reason_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoL(CancelReasonDialog.this);
            }
        });
    }

    /**
     * 右侧按钮（确定）
     */
    public abstract void DoR(CancelReasonDialog dialog);

    /**
     * 左侧按钮（取消）
     */
    public abstract void DoL(CancelReasonDialog dialog);

    /**
     * The text of the checked reason; "" when none is checked.
     */
    public String getCancelReason() {
        RadioButton checked = (RadioButton) rgReason.findViewById(rgReason.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    public void showDialog() {
        show();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (dm.widthPixels * 0.8);
        getWindow().setAttributes(p);
    }
}
