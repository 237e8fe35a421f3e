/*
 * Builds an invoice choice on one form and hands it back to the order screen it came from.
 * onCreate reads from and isElectronicInvoice first, since the views and the saved-header list
 * depend on them. It then sets the defaults (个人, 商品明细), adds a row for each saved header and
 * finally applies any choice passed in, which overrides those defaults. Confirm checks the company
 * fields and the email as the mode needs and sends every field as an extra, while 不开发票 sends only
 * an empty header. Both start the order screen and close this one.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakOrderActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.user.vo.UserInvoiceVO;

import java.util.List;

/**
 * 订单发票
 * Chooses the invoice of the order being made: the header type (个人 or 单位), the company's
 * header, tax number and optional buyer details (a saved header fills them in), the invoice
 * content and, for an electronic invoice, the email. The choice goes back to the order screen
 * named by "from" ("BespeakMakeOrders" for the reservation order, anything else for the normal
 * one) as a new intent with SELECT_INVOICE; an empty InvoiceHeader there means no invoice.
 * Extras in: from, isElectronicInvoice, invoiceEmail, and for an invoice already chosen
 * invoiceType, invoiceDetail and userInvoiceVO.
 */
public class OrderInvoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These strings are also the values sent in the invoiceType and invoiceDetail extras, and
     * TYPE_PERSONAL is the header sent for a personal invoice.
     */
    public static final String TYPE_PERSONAL = "个人";
    public static final String TYPE_COMPANY = "单位";
    public static final String DETAIL_GOODS = "商品明细";
    public static final String DETAIL_CATEGORY = "商品类别";

    TopBarView topBar;
    TextView tv_invoice_kind;
    RadioGroup rg_invoice_type, rg_invoice_detail;
    RadioButton rb_invoice_personal, rb_invoice_company, rb_detail_goods, rb_detail_category;
    LinearLayout ll_company, ll_invoice_history, ll_email;
    EditText et_invoice_header, et_tax_no, et_company_address, et_company_phone, et_bank_name, et_bank_account;
    EditText et_invoice_email;
    TextView tv_no_invoice, tv_invoice_confirm;

    /**
     * Picks the order screen both for the saved headers and for the return intent. Only the exact
     * value "BespeakMakeOrders" picks the reservation order; any other value, null included, goes
     * to the normal one.
     */
    private String from;
    private boolean isElectronicInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_invoice);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        isElectronicInvoice = intent.getBooleanExtra("isElectronicInvoice", false);
        // initView reads isElectronicInvoice and bindHistory reads from, so both are set first.
        // bindIntent runs last so that a choice passed in overrides the defaults set in initView.
        initView();
        bindHistory();
        bindIntent(intent);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle(R.string.user_invoice_title);
        topBar.ivRight.setVisibility(View.GONE);
        topBar.setLeftOnClickListener(this);
        tv_invoice_kind = (TextView) findViewById(R.id.tv_invoice_kind);
        rg_invoice_type = (RadioGroup) findViewById(R.id.rg_invoice_type);
        rg_invoice_detail = (RadioGroup) findViewById(R.id.rg_invoice_detail);
        rb_invoice_personal = (RadioButton) findViewById(R.id.rb_invoice_personal);
        rb_invoice_company = (RadioButton) findViewById(R.id.rb_invoice_company);
        rb_detail_goods = (RadioButton) findViewById(R.id.rb_detail_goods);
        rb_detail_category = (RadioButton) findViewById(R.id.rb_detail_category);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        ll_invoice_history = (LinearLayout) findViewById(R.id.ll_invoice_history);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        et_invoice_header = (EditText) findViewById(R.id.et_invoice_header);
        et_tax_no = (EditText) findViewById(R.id.et_tax_no);
        et_company_address = (EditText) findViewById(R.id.et_company_address);
        et_company_phone = (EditText) findViewById(R.id.et_company_phone);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_invoice_email = (EditText) findViewById(R.id.et_invoice_email);
        tv_no_invoice = (TextView) findViewById(R.id.tv_no_invoice);
        tv_invoice_confirm = (TextView) findViewById(R.id.tv_invoice_confirm);
        tv_no_invoice.setOnClickListener(this);
        tv_invoice_confirm.setOnClickListener(this);

        // The kind follows the store's setting; only an electronic invoice needs an email.
        tv_invoice_kind.setText(isElectronicInvoice ? "电子发票" : "纸质发票");
        ll_email.setVisibility(isElectronicInvoice ? View.VISIBLE : View.GONE);

        // 单位 shows the company fields, 个人 hides them.
        rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ll_company.setVisibility(checkedId == R.id.rb_invoice_company ? View.VISIBLE : View.GONE);
            }
        });
        // The listener is already in place when this runs, so the company fields start hidden
        // through it.
        rb_invoice_personal.setChecked(true);
        rb_detail_goods.setChecked(true);
    }

    /**
     * The order screen keeps the member's saved headers; each one becomes a row that fills in the
     * company fields.
     */
    private void bindHistory() {
        // The list is read from a static field of the order screen, so it is whatever that screen
        // last stored there; null and empty both hide the section.
        List<UserInvoiceVO> history = "BespeakMakeOrders".equals(from)
                ? BespeakOrderActivity.userInvoiceVOList
                : MakeOrdersActivityNew.userInvoiceVOList;
        // Old rows are removed first so the section holds one row per saved header.
        ll_invoice_history.removeAllViews();
        if (history == null || history.isEmpty()) {
            ll_invoice_history.setVisibility(View.GONE);
            return;
        }
        ll_invoice_history.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final UserInvoiceVO vo : history) {
            View row = inflater.inflate(R.layout.item_invoice, ll_invoice_history, false);
            ((TextView) row.findViewById(R.id.tv_invoice_name)).setText(vo.getInvoiceHeader());
            ((TextView) row.findViewById(R.id.tv_invoice_no)).setText(vo.getInvoiceTaxNo());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filling the fields does not switch the type to 单位; if 个人 is still checked,
                    // confirm ignores them.
                    fillCompany(vo);
                }
            });
            ll_invoice_history.addView(row);
        }
    }

    private void fillCompany(UserInvoiceVO vo) {
        // Overwrites all six company fields with the saved header's values, the optional buyer
        // details included.
        et_invoice_header.setText(vo.getInvoiceHeader());
        et_tax_no.setText(vo.getInvoiceTaxNo());
        et_company_address.setText(vo.getInvoiceBuyerAddress());
        et_company_phone.setText(vo.getInvoiceBuyerPhone());
        et_bank_name.setText(vo.getInvoiceBuyerBank());
        et_bank_account.setText(vo.getInvoiceBuyerAccount());
    }

    /**
     * Shows the invoice already chosen on the order screen, if any.
     */
    private void bindIntent(Intent intent) {
        // A missing or empty email leaves the field blank.
        String email = intent.getStringExtra("invoiceEmail");
        if (!TextUtils.isEmpty(email)) {
            et_invoice_email.setText(email);
        }
        // Only 商品类别 changes the detail; any other or missing value keeps 商品明细.
        if (DETAIL_CATEGORY.equals(intent.getStringExtra("invoiceDetail"))) {
            rb_detail_category.setChecked(true);
        }
        UserInvoiceVO vo = (UserInvoiceVO) intent.getSerializableExtra("userInvoiceVO");
        // A header other than 个人 is a company's.
        if (TYPE_COMPANY.equals(intent.getStringExtra("invoiceType"))
                || (vo != null && !TextUtils.isEmpty(vo.getInvoiceHeader()) && !TYPE_PERSONAL.equals(vo.getInvoiceHeader()))) {
            // Example: invoiceType 单位 with no userInvoiceVO checks 单位 and leaves the fields empty;
            // a userInvoiceVO whose header is 个人, with no invoiceType, keeps 个人 and fills nothing.
            rb_invoice_company.setChecked(true);
            if (vo != null) {
                fillCompany(vo);
            }
        }
    }

    private void confirm() {
        // The checked type alone decides what is read: with 个人 the header is 个人 and every company
        // value goes back empty, whatever was typed.
        boolean isCompany = rg_invoice_type.getCheckedRadioButtonId() == R.id.rb_invoice_company;
        String detail = rg_invoice_detail.getCheckedRadioButtonId() == R.id.rb_detail_category ? DETAIL_CATEGORY : DETAIL_GOODS;
        String email = et_invoice_email.getText().toString().trim();
        String header = TYPE_PERSONAL;
        String taxNo = "";
        String address = "";
        String phone = "";
        String bank = "";
        String account = "";
        if (isCompany) {
            header = et_invoice_header.getText().toString().trim();
            taxNo = et_tax_no.getText().toString().trim();
            address = et_company_address.getText().toString().trim();
            phone = et_company_phone.getText().toString().trim();
            bank = et_bank_name.getText().toString().trim();
            account = et_bank_account.getText().toString().trim();
            // Checks run in order and stop at the first failure with its toast: a name is present,
            // the name is at most 50 characters, then the tax number length. Address, phone, bank
            // and account are not checked.
            if (TextUtils.isEmpty(header)) {
                toast("请输入单位名称");
                return;
            }
            if (header.length() > 50) {
                toast("发票长度不能多于50");
                return;
            }
            // A company's taxpayer number has 15 to 20 characters.
            if (taxNo.length() < 15 || taxNo.length() > 20) {
                // Example: an 18-character number passes, while 14 or 21 characters fail. Only the
                // length is checked.
                toast("请输入正确的纳税人识别号");
                return;
            }
        }
        // The email is required and checked only for an electronic invoice; a paper invoice sends
        // whatever was typed, empty included.
        if (isElectronicInvoice && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast("请输入正确的邮箱地址");
            return;
        }
        // Every field goes back as an extra, empty ones included, together with the selectInvoice
        // flag.
        Intent intent = newOrderIntent();
        intent.putExtra(AppStatic.selectInvoice, true);
        intent.putExtra("InvoiceHeader", header);
        intent.putExtra("invoiceType", isCompany ? TYPE_COMPANY : TYPE_PERSONAL);
        intent.putExtra("invoiceDetail", detail);
        intent.putExtra("invoiceEmail", email);
        intent.putExtra("invoiceTaxNo", taxNo);
        intent.putExtra("invoiceCompanyAddress", address);
        intent.putExtra("invoiceCompanyPhone", phone);
        intent.putExtra("invoiceCompanyBankName", bank);
        intent.putExtra("invoiceCompanyBankAccount", account);
        gotoOther(intent);
        finish();
    }

    /**
     * 不开发票: an empty header.
     */
    private void noInvoice() {
        Intent intent = newOrderIntent();
        intent.putExtra(AppStatic.selectInvoice, true);
        // Only the flag and the empty header are sent; the other invoice extras are absent.
        intent.putExtra("InvoiceHeader", "");
        gotoOther(intent);
        finish();
    }

    /**
     * Brings the order screen that opened this one back to the front, where onNewIntent reads the
     * choice.
     */
    private Intent newOrderIntent() {
        Intent intent = new Intent(this, "BespeakMakeOrders".equals(from)
                ? BespeakOrderActivity.class
                : MakeOrdersActivityNew.class);
        // With both flags, an order screen already in this task gets the intent and the screens
        // above it are closed; if none exists, a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // Back closes without sending anything to the order screen.
                finish();
                break;
            case R.id.tv_no_invoice:
                noInvoice();
                break;
            case R.id.tv_invoice_confirm:
                confirm();
                break;
        }
    }
}
