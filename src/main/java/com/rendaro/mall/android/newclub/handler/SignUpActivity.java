/*
 * Drives the sign-up screen for a club activity, where the logged-in user registers themself and,
 * if the activity allows it, a list of companions. Your own entry and each companion entry are
 * edited on AddJoinPersonActivity, which is opened for a result with request codes 100 (add), 101
 * (edit or delete a companion) and 102 (edit yourself); onActivityResult folds the returned person
 * back into the list. Tapping the bottom bar sends everyone as one JSON payload. On success a
 * non-cancelable dialog is shown, and a Handler finishes the screen two seconds later with
 * RESULT_OK.
 */
package com.rendaro.mall.android.newclub.handler;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.newclub.adapter.ClubSignUpPersonAdapter;
import com.rendaro.mall.android.newclub.view.NewClubDialog;
import com.rendaro.mall.android.newclub.vo.SignUpPerson;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    TopBarView topBar;
    RecyclerView recyclerView;
    TextView myNameTv;
    ImageView myEditImg;
    TextView myPhoneTv;
    LinearLayout canhuirenLayout;
    TextView maxNumTv;
    TextView addPersonTv;
    TextView hasSelectPersonTv;
    FrameLayout bottomLayout;
    ClubSignUpPersonAdapter adapter;
    /**
     * Companions only; your own entry lives in myPerson and is put first only when the payload is
     * built on submit.
     */
    List<SignUpPerson> personList;
    SignUpPerson myPerson;
    /**
     * -1 means the launching intent gave no id, and the submit tap then does nothing; maxNum
     * counts you as well, so 1 means no companions.
     */
    int activityApplyId = -1;
    int maxNum = 1;

    /**
     * Runs the delayed close after a successful submit; onDestroy clears it so it cannot run once
     * the screen is gone.
     */
    Handler handler = new Handler();

    /**
     * Built lazily and reused, so repeated successes show the same dialog instance.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_sign_up);
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        recyclerView = findViewById(R.id.select_person_recycler_view);
        myNameTv = findViewById(R.id.my_name_tv);
        myPhoneTv = findViewById(R.id.my_phone_tv);
        myEditImg = findViewById(R.id.my_edit_img);
        myEditImg.setOnClickListener(this);
        canhuirenLayout = findViewById(R.id.canhuiren_layout);
        maxNumTv = findViewById(R.id.max_num_tv);
        addPersonTv = findViewById(R.id.add_person_tv);
        hasSelectPersonTv = findViewById(R.id.has_select_person_tv);
        bottomLayout = findViewById(R.id.bottom_layout);
        addPersonTv.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        personList = new ArrayList<>();
        myPerson = new SignUpPerson();
        // Assumes a logged-in user, because getUser() is dereferenced with no null check.
        myPerson.setName(AppStatic.getUser().getNickName());
        myPerson.setTelephone(AppStatic.getUser().getMobilePhone());
        myNameTv.setText("我("+myPerson.getName()+")");
        myPhoneTv.setText(myPerson.getTelephone());
        adapter = new ClubSignUpPersonAdapter(this,personList);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // Both extras keep their field defaults when missing, so a bare launch ends up as a
        // single-person activity that cannot be submitted.
        if(getIntent() != null){
            activityApplyId = getIntent().getIntExtra("activityApplyId",-1);
            maxNum = getIntent().getIntExtra("maxNum",1);
        }
        // With room for companions, the count label stays hidden until the first companion is
        // added in onActivityResult.
        if(maxNum<=1){
            maxNumTv.setText("本活动仅限本人参加");
            canhuirenLayout.setVisibility(View.GONE);
        }else{
            // Shows maxNum-1 because your own place is already taken; for example, maxNum 4 allows
            // 3 companions.
            maxNumTv.setText("本活动最多可携带"+(maxNum-1)+"位酒友");
            canhuirenLayout.setVisibility(View.VISIBLE);
            hasSelectPersonTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending close so finish() and setResult are not called on a destroyed activity.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivLeft:
                finish();
                break;
            case R.id.my_edit_img:
                Intent intent = new Intent(this,AddJoinPersonActivity.class);
                Bundle bundle = new Bundle();
                // Code 102 replaces myPerson with whatever person comes back.
                bundle.putSerializable("person",myPerson);
                intent.putExtras(bundle);
                intent.putExtra("from",3);
                gotoOtherForResult(intent,102);
                break;
            case R.id.add_person_tv:
                // With maxNum 3 the button works while fewer than 2 companions are listed; the
                // third tap shows the limit toast and opens nothing.
                if(personList.size()>=maxNum-1){//本人占一个名额
                    ToastUtil.show(this,"人数已达到最大限制");
                    return;
                }
                // Your own phone plus every companion's phone are sent as strList, so the next
                // screen receives all numbers already in the list.
                ArrayList<String> phoneList = new ArrayList<>();
                phoneList.add(myPerson.getTelephone());
                for(SignUpPerson person : personList){
                    phoneList.add(person.getTelephone());
                }
                Intent intent_add = new Intent(this,AddJoinPersonActivity.class);
                intent_add.putExtra("from",0);
                intent_add.putStringArrayListExtra("strList",phoneList);
                gotoOtherForResult(intent_add,100);
                break;
            case R.id.bottom_layout:
                if(activityApplyId==-1){
                    return;
                }
                // This local list shadows the field and exists only to put myPerson ahead of the
                // companions in the JSON.
                List<SignUpPerson> personList = new ArrayList<>();
                personList.add(myPerson);
                personList.addAll(this.personList);
                String personListString = JsonUtils.objectToJson(personList);
                // The people are wrapped as {"ApplyUserInfo":[...]} inside the dataset form field,
                // next to the branch and activity ids.
                request("/BrandClub/BrandClubActivity_Apply_Submit.ashx")
                        .params("BranchID",String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                        .params("ActivityApplyID",""+activityApplyId)
                        .params("dataset","{\"ApplyUserInfo\":"+personListString+"}")
                        .execute(new HttpCallBack<Object>(this, true,true) {
                    @Override
                    public void onSuccess(Object o) {
                        showSuccessDialog();
                        // The dialog is shown first, and after 2000 ms the runnable dismisses it
                        // and closes the screen.
                        handler.postDelayed(runnable, 2000);
                    }
                });
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Fired by a child view inside a companion row; i is that row's index into personList,
        // sent back as position so the result can replace or remove the same entry.
        ArrayList<String> phoneList = new ArrayList<>();
        phoneList.add(myPerson.getTelephone());
        for(SignUpPerson person : personList){
            phoneList.add(person.getTelephone());
        }
        Intent intent = new Intent(this,AddJoinPersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("person",personList.get(i));
        intent.putExtras(bundle);
        intent.putExtra("position",i);
        intent.putExtra("from",1);
        intent.putStringArrayListExtra("strList",phoneList);
        gotoOtherForResult(intent,101);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and unknown request codes change nothing.
        if(resultCode==RESULT_OK){
            boolean isEditOrDelete;//true:编辑 false:删除
            switch (requestCode){
                case 100://添加携带人
                    SignUpPerson person = (SignUpPerson)intent.getSerializableExtra("person");
                    personList.add(person);
                    adapter.notifyDataSetChanged();
                    // After every add or delete the label shows the companion count, for example
                    // "(2人)", and is hidden again once the list is empty.
                    hasSelectPersonTv.setText("("+personList.size()+"人)");
                    if(personList.size()<=0){
                        hasSelectPersonTv.setVisibility(View.GONE);
                    }else{
                        hasSelectPersonTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 101://编辑或删除携带人
                    int position = intent.getIntExtra("position",-1);
                    // A missing flag counts as an edit, and a missing position (-1) skips the
                    // change altogether.
                    isEditOrDelete = intent.getBooleanExtra("isEditOrDelete",true);
                    if(isEditOrDelete){
                        if(position!=-1){
                            SignUpPerson editPerson = (SignUpPerson)intent.getSerializableExtra("person");
                            // Remove then insert at the same index keeps the edited companion in
                            // its original place in the list.
                            personList.remove(position);
                            personList.add(position,editPerson);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        if(position!=-1){
                            personList.remove(position);
                            adapter.notifyDataSetChanged();
                            hasSelectPersonTv.setText("("+personList.size()+"人)");
                            if(personList.size()<=0){
                                hasSelectPersonTv.setVisibility(View.GONE);
                            }else{
                                hasSelectPersonTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 102://编辑自己
                    // Only the name label is refreshed here; the phone text set in onCreate stays
                    // as it was.
                    myPerson = (SignUpPerson)intent.getSerializableExtra("person");
                    myNameTv.setText("我("+myPerson.getName()+")");
                    break;
            }
        }
    }

    private void showSuccessDialog() {
        if (dialog == null) {
            dialog = (new NewClubDialog(this)).buildDialog(LayoutInflater.from(this).inflate(R.layout.dialog_signup_success, null), false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Runs once, 2 seconds after a successful submit: it closes the dialog if it is still up,
     * reports RESULT_OK to the caller and ends the activity.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            setResult(RESULT_OK);
            finish();
        }
    };
}
