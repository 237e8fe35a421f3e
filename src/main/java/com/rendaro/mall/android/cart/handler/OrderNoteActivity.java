/*
 * Lets the user type an order note on a dialog-style screen that opens with the soft keyboard
 * raised, prefilled from a message extra when one is given. Confirm sends the text as SELECT_NOTE
 * to BespeakOrderActivity when the from extra is BespeakMakeOrders and to MakeOrdersActivityNew
 * otherwise, then closes. Cancel just closes.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakOrderActivity;

public class OrderNoteActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout bottom_li;
    TextView dialog_cancel;
    TextView dialog_sure;
    EditText et_message;
    /**
     * Defaults to empty, which routes confirm to MakeOrdersActivityNew. A null value read from the
     * intent routes the same way, since TextUtils.isEmpty treats null as empty.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_note);
        initView();
    }

    // 初始化视图
    private void initView() {

        et_message = (EditText) findViewById(R.id.et_message);
        et_message.requestFocus();
        // from is read only inside this branch, so a caller has to pass message as well for its
        // route to take effect.
        if (getIntent().hasExtra("message")) {
            String message = getIntent().getStringExtra("message");
            from = getIntent().getStringExtra("from");
            et_message.setText(message);
            // Places the cursor after the prefilled text. The message value must be non-null here
            // because its length is taken.
            et_message.setSelection(message.length());
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though the user has not
        // explicitly requested it.
        inputManager.showSoftInput(et_message, InputMethodManager.SHOW_FORCED);
        dialog_cancel = (TextView) generateFindViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);
        dialog_sure = (TextView) generateFindViewById(R.id.dialog_sure);
        dialog_sure.setOnClickListener(this);

    }    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_out,0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.dialog_cancel:
                this.finish();
                break;
            case R.id.dialog_sure:
                String strMessage = et_message.getText().toString();
                if (!TextUtils.isEmpty(from)) {
                    switch (from) {
                        case "BespeakMakeOrders":
                            intent = new Intent(this, BespeakOrderActivity.class);
                            break;
                        default:
                            intent = new Intent(this, MakeOrdersActivityNew.class);
                            break;
                    }
                } else {
                    intent = new Intent(this, MakeOrdersActivityNew.class);
                }
                intent.putExtra("SELECT_NOTE", strMessage);
                // The target screen is started first, and this screen finishes afterwards.
                gotoOther(intent);
                this.finish();
                break;
        }
    }


}
