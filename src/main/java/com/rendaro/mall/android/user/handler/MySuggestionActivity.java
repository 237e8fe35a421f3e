/*
 * Collects a free-text suggestion and sends it through SuggestionServiceImpl along with the cached
 * user's mobile number, the platform and the app version. The callback clears the box on success,
 * or shows the returned message or an alert. Two hidden labels also count taps: tv_debug turns on
 * a temporary no-cache mode through AppStatic.NoCache and shows device details, and tv_web_debug
 * opens the text typed in the suggestion box. The countdown timer is what sets NoCache back to 0.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.SuggestionServiceImpl;
import com.rendaro.mall.android.user.service.UserNoParamsCallBackListener;
import com.rendaro.mall.android.user.vo.SuggestionVO;
import com.rendaro.mall.android.user.vo.UserVO;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.web.ProductWebView;

public class MySuggestionActivity extends BaseActivity {

	private static final String tag = "MySuggestionActivity";
	EditText tvSuggestion;
	Button llSendSubmit;
	TopBarView topBar;
	SuggestionServiceImpl suggestionServiceImpl = new SuggestionServiceImpl();
	/**
	 * Tap counters for the two hidden labels; they keep their value between taps for the life of
	 * the activity and go back to 0 each time they trigger.
	 */
	int count = 0;
	int web_count = 0;
	/**
	 * Runs for 60 s and toasts the remaining whole seconds on each tick (59500 ms left shows 59),
	 * then sets NoCache back to 0; it is started only from the debug dialog's confirm button.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long l) {
			toast(l / 1000 + "秒后退出无缓存模式");
		}

		@Override
		public void onFinish() {
			AppStatic.NoCache = 0;
			toast("已退出无缓存模式");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		tvSuggestion = (EditText) findViewById(R.id.tvSuggestion);
		llSendSubmit = (Button) findViewById(R.id.llSendSubmit);

		findViewById(R.id.tv_debug).setOnClickListener((View v) -> {
			// While no-cache mode is on, taps are ignored, so the dialog cannot open again and the
			// timer cannot be restarted.
			if (AppStatic.NoCache == 1) {
				return;
			}
			try {
				// Taps one to five raise count to 5, and the sixth tap takes the else branch, so
				// six taps open the dialog.
				if (count < 5) {
					count++;
				} else {
					count = 0;
					// NoCache is set when the dialog opens, before the user answers; confirming
					// only starts the timer that clears it.
					AppStatic.NoCache = 1;
					AppConstant.Urls urls = AppConstant.Urls.fromTypeName(AppConstant.SERVIC_URL);
					String message = String.format("点击确定开启无缓存模式！\n进入首页切换地址可看到实时数据！\n60秒后退出无缓存模式！"
							+ "\n\n------------------------------------------\n以下为设备调试信息\n\nServer：%s\nChannel：%s\nWebUrl：%s\ndevice_id：%s\nandroid：%s\n%s", urls == null ? "unknown" : urls.name(),
							ToolsUtil.getAppMetaDataString(getApplicationContext(), "UMENG_CHANNEL", "unknown"), AppConstant.getWebUrl4SERVICURL(), AppConstant.device_id, AppStatic.getOSVersion(), DeviceUtil.getDeviceInfo());
					final ToolsUtil.DialogHolder holder = ToolsUtil.initAppStyleLongTextDialog(MySuggestionActivity.this);
					holder.btn_cancel.setOnClickListener(view -> holder.dialog.dismiss());

					holder.btn_confirm.setOnClickListener(view -> {
						holder.dialog.dismiss();
						countDownTimer.start();
					});
					holder.tv_title.setText("提示");
					holder.tv_info.setText(message);
					holder.mProgress.setVisibility(View.GONE);
					holder.dialog.show();
				}
			} catch (Exception ignored) {

			}
		});
		findViewById(R.id.tv_web_debug).setOnClickListener((View v) -> {

			try {
				String text = tvSuggestion.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					if (web_count < 5) {
						web_count++;
					} else {
						web_count = 0;
						if (text.startsWith("http")) {
							ProductWebView.goProductWebViewWithLogin(MySuggestionActivity.this, text, "");
						}
						if (text.startsWith("jzdmall://")) {
							PopADCommandDealer.dealWithCommandFull(MySuggestionActivity.this, text);
						}
					}
				}
			} catch (Exception ignored) {
			}

		});

		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.ivRight.setVisibility(View.GONE);

		topBar.setLeftOnClickListener((View v) -> finish());

		// Both callbacks hide the loading dialog that the submit handler shows just before
		// sending.
		suggestionServiceImpl.setSuggestionServiceCallBackListener(new UserNoParamsCallBackListener() {
			@Override
			public void OnSuccess(ResultBusinessVO<Boolean> result) {
				HideLoadingDialog();
				if (result.isSuccess()) {
					tvSuggestion.setText("");
					toast("建议已发送，谢谢您对示例商城的关注");
				} else {
					toast(result.getMsg());
				}
			}

			@Override
			public void OnFailure(ServiceException le) {
				HideLoadingDialog();
				MySuggestionActivity.this.SimpleAlertDialog("提交数据失败",
						"数据错误，请稍后再试" + le.getMessage(), "确定",
						"");
				Log.e(tag, "获取数据失败:" + le.getMessage());
				le.printStackTrace();
			}
		});
		llSendSubmit.setOnClickListener((View v) -> {
			final UserVO cacheUser = AppStatic.getUser();
			// A guest sends an empty mobile string rather than null.
			String mobile = "";
			final String suggest = tvSuggestion.getText().toString();
			String version = AppStatic.getAppVersion(MySuggestionActivity.this);
			if (cacheUser != null) {
				mobile = cacheUser.getMobilePhone();
			}
			// Only empty text is rejected; the text is not trimmed here, so input made only of
			// spaces is still sent.
			if (TextUtils.isEmpty(suggest)) {
				toast("请输入建议内容");
			} else {
				ShowLoadingDialog(MySuggestionActivity.this);
				SuggestionVO suggestionVO = new SuggestionVO();
				suggestionVO.setContent(suggest);
				suggestionVO.setMobile(mobile);
				suggestionVO.setPlatform("android");
				suggestionVO.setSoftVersion(version);

				suggestionServiceImpl.sendSuggestion(suggestionVO);
			}

		});
	}


}
