/*
 * Edits one attendee of a club activity sign-up and returns it to the caller through setResult.
 * The "from" extra picks the mode, and that mode decides the title, whether delete is offered,
 * whether the phone can be changed, and which extras the result carries. Saving checks the name,
 * then, except when the user edits their own entry, checks the phone format and that the phone is
 * not already on the sign-up. Deleting asks for confirmation first and then returns only the
 * position.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.Verification;
import com.rendaro.mall.android.common.view.CommonDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.newclub.vo.SignUpPerson;

import java.util.ArrayList;

/**
 * 添加/编辑参会人
 * Opened by SignUpActivity for a result, with "from": 0 adds a companion, 1 edits or removes the
 * companion at "position", 3 edits the user's own entry (the phone stays the account's). The
 * person goes back under "person"; a removal sends "isEditOrDelete" false. "strList" holds the
 * phones already on the sign-up, which a companion may not repeat.
 */
public class AddJoinPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The values of the "from" extra; an unknown value falls through to the add screen.
     */
    public static final int FROM_ADD = 0;
    public static final int FROM_EDIT = 1;
    public static final int FROM_EDIT_SELF = 3;

    TopBarView topBar;
    EditText nameEt;
    EditText phoneEt;
    TextView saveTv;
    TextView deleteTv;

    /**
     * This stays at FROM_ADD when the extra is missing, so an intent without extras opens the add
     * screen.
     */
    int from = FROM_ADD;
    /**
     * This is -1 unless the caller passes a position; it is sent back only for an edit or a
     * delete.
     */
    int position = -1;
    SignUpPerson person;
    /**
     * A missing list is replaced by an empty one below, so the duplicate check never sees null.
     */
    ArrayList<String> phoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_join_person);
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        nameEt = findViewById(R.id.name_et);
        phoneEt = findViewById(R.id.phone_et);
        saveTv = findViewById(R.id.save_tv);
        deleteTv = findViewById(R.id.delete_tv);
        saveTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", FROM_ADD);
            position = getIntent().getIntExtra("position", -1);
            person = (SignUpPerson) getIntent().getSerializableExtra("person");
            phoneList = getIntent().getStringArrayListExtra("strList");
        }
        if (phoneList == null) {
            phoneList = new ArrayList<>();
        }
        // Only an edit passes a person; the name field is prefilled and the cursor is put at the
        // end of the name.
        if (person != null) {
            nameEt.setText(person.getName());
            phoneEt.setText(person.getTelephone());
            nameEt.setSelection(nameEt.getText().length());
        }

        switch (from) {
            case FROM_EDIT:
                topBar.setTitle(getString(R.string.club_edit_join_person));
                deleteTv.setVisibility(View.VISIBLE);
                break;
            case FROM_EDIT_SELF:
                topBar.setTitle(getString(R.string.club_edit_myself));
                // The user's own phone is the account's and is not changed here.
                phoneEt.setEnabled(false);
                deleteTv.setVisibility(View.GONE);
                break;
            default:
                topBar.setTitle(getString(R.string.club_add_join_person));
                deleteTv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.save_tv:
                save();
                break;
            case R.id.delete_tv:
                // The delete result carries no "person", only the position and "isEditOrDelete"
                // false, so the caller removes the entry at that position.
                new CommonDialog(this).showNormalDialog("确定删除该携带人吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("isEditOrDelete", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * The checks run in order: the name is required, then, unless the user is editing their own
     * entry, the phone must be a valid mobile number, and then it must not already be on the
     * sign-up. For example, editing a companion and keeping their phone, which is on the list,
     * passes because it matches ownPhone; adding a new companion with that same phone is rejected.
     */
    private void save() {
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请输入姓名");
            return;
        }
        // Editing one's own entry skips the phone checks, since the phone field is disabled and
        // its value is not used.
        if (from != FROM_EDIT_SELF) {
            if (!Verification.isMobilePhoneNumber(phone)) {
                ToastUtil.show(this, "请输入正确的手机号");
                return;
            }
            // An edited companion may keep its own phone, which is also on the list.
            String ownPhone = from == FROM_EDIT && person != null ? person.getTelephone() : null;
            if (!phone.equals(ownPhone) && phoneList.contains(phone)) {
                ToastUtil.show(this, "该手机号已在报名名单中");
                return;
            }
        }

        // An edit updates the person that was passed in, so any fields it carries that are not on
        // this screen go back unchanged; an add starts from a new SignUpPerson.
        SignUpPerson result = person != null ? person : new SignUpPerson();
        result.setName(name);
        // In self mode the telephone is left as the passed person had it.
        if (from != FROM_EDIT_SELF) {
            result.setTelephone(phone);
        }
        Intent intent = new Intent();
        intent.putExtra("person", result);
        // An add or a self edit returns only "person"; an edit also returns the position to
        // replace and "isEditOrDelete" true.
        if (from == FROM_EDIT) {
            intent.putExtra("position", position);
            intent.putExtra("isEditOrDelete", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
