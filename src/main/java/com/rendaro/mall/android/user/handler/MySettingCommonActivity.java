/*
 * Shows three toggle switches for location, camera and notification access, seeds each from the
 * AppSettingUtil singleton, then writes every later toggle back through one shared listener that
 * tells the switches apart by view id. The notification switch also calls switchJPushBySP after
 * its flag is stored. The top bar's left button goes to onBackPressed through onClick.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.common.view.TopBarView;
import com.kyleduo.switchbutton.SwitchButton;

public class MySettingCommonActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private SwitchButton getLocationSwitch ,useCameraSwitch ;
    private SwitchButton accNotifySwitch ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_common);
        initViews();
    }

    private void initViews(){
        this.topBarView = (TopBarView) findViewById(R.id.topBar);
        this.topBarView.setLeftOnClickListener(this);
        this.getLocationSwitch = (SwitchButton) findViewById(R.id.switch_get_location);
        this.useCameraSwitch = (SwitchButton) findViewById(R.id.switch_use_camera);
        this.accNotifySwitch = (SwitchButton) findViewById(R.id.switch_acc_notify);

        // setCheckedNoEvent is used, and the listeners are attached only afterwards, so restoring
        // the saved values does not write them back into AppSettingUtil as if the user had toggled
        // them.
        this.getLocationSwitch.setCheckedNoEvent(AppSettingUtil.getInstance().isLocationAccess());
        this.useCameraSwitch.setCheckedNoEvent(AppSettingUtil.getInstance().isCameraAccess());
        this.accNotifySwitch.setCheckedNoEvent(AppSettingUtil.getInstance().isNotificationAccess());

        this.getLocationSwitch.setOnCheckedChangeListener(this.checkedChangeListener);
        this.useCameraSwitch.setOnCheckedChangeListener(this.checkedChangeListener);
        this.accNotifySwitch.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    /**
     * One listener serves all three switches and picks the setting by view id, so a new switch
     * needs both a case here and a registration in initViews; an unknown id falls through the
     * switch and changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.switch_get_location:
                    AppSettingUtil.getInstance().setLocationAccess(isChecked);
                    break;
                case R.id.switch_use_camera:
                    AppSettingUtil.getInstance().setCameraAccess(isChecked);
                    break;
                case R.id.switch_acc_notify:
                    AppSettingUtil.getInstance().setNotificationAccess(isChecked);
                    // Runs only for the notification switch, and only after its new value has been
                    // saved.
                    AppSettingUtil.getInstance().switchJPushBySP();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ivLeft:
                onBackPressed();
                break;
        }
    }
}
