/*
 * Lets a logged-in user edit their nickname, gender and birth year-month, and send the changes to
 * the server. loadData fills the fields from the cached user when the activity is created. onClick
 * then sends each tap to its own picker: an action sheet for gender, a text dialog for the
 * nickname, and a two-list popup for year and month. The pickers write the shared Sex code and
 * userBirthDayCalendar. Submit reads both, and on success it updates the cached user in place and
 * closes the activity.
 */
package com.rendaro.mall.android.user.handler;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.CommonDialog;
import com.rendaro.mall.android.common.view.MyAdapter;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.user.view.ActionSheetDialog;
import com.rendaro.mall.android.user.view.StringSelectItemView;
import com.rendaro.mall.android.user.vo.StringEntry;
import com.rendaro.mall.android.user.vo.UserVO;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener {

	EditText nicknameEt;

	EditText genderEt;
	EditText birthdayEt;
	Button submitBtn;

	/**
	 * Holds the chosen birth year and month; loadData starts it at the current time and then at
	 * the stored birthday, and the popup's confirm button overwrites it; submit reads only YEAR
	 * and MONTH.
	 */
	Calendar userBirthDayCalendar;

	/**
	 * 0 means no gender chosen, which IsOkToDo rejects; 1 and 2 are the codes sent as sexID and
	 * match the first and second sheet items.
	 */
	private int Sex = 0;

	private UserVO userVO;

	/**
	 * True only when the cached user's birthday-edit flag is 1; it decides whether the birthday
	 * field opens the popup or only shows a toast.
	 */
	private boolean canEditBirthDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_edit);

		nicknameEt = findViewById(R.id.nickname_et);
		genderEt = findViewById(R.id.gender_et);
		birthdayEt = findViewById(R.id.birthday_et);
		submitBtn = findViewById(R.id.submit);

		nicknameEt.setOnClickListener(this);
		genderEt.setOnClickListener(this);
		birthdayEt.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		loadData();

	}

	SimpleDateFormat sdf;

	private void loadData()
	{
		// When no user is logged in, nothing is loaded and the fields stay empty.
		if (AppStatic.isLogined())
		{
			userBirthDayCalendar = Calendar.getInstance();

			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

			userVO = AppStatic.getUser();
			canEditBirthDay = AppStatic.getUser().getIsBirthdayEdit() == 1;
			if (!TextUtils.isEmpty(userVO.getNickName())) {
				nicknameEt.setText(userVO.getNickName());
			}
			if ("1".equals(userVO.getSexID())) {
				Sex = 1;
				genderEt.setText("男");
			} else if ("2".equals(userVO.getSexID())) {
				Sex = 2;
				genderEt.setText("女");
			}
			if (!TextUtils.isEmpty(userVO.getBirthday()))
			{
				// Only year and month are shown: a stored "1990-05-01" gives MONTH index 4, so
				// selMonth is 5.
				Date birthdayDate = DateUtil.parseStringToDate(userVO.getBirthday(), sdf);
				userBirthDayCalendar.setTime(birthdayDate);
				int selYear = userBirthDayCalendar.get(Calendar.YEAR);
				int selMonth = userBirthDayCalendar.get(Calendar.MONTH) + 1;
				birthdayEt.setText(String.format(Locale.CHINA, "%s年%s月", selYear, selMonth));
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.gender_et:
				ActionSheetDialog dialog = new ActionSheetDialog(this, true, false).builder();
				dialog.addSheetItem("男", onSheetItemClickListener);
				dialog.addSheetItem("女", onSheetItemClickListener);
				dialog.show();
				break;
			case R.id.birthday_et:
				QMUIKeyboardHelper.hideKeyboard(view);
				if (canEditBirthDay)
				{
					showYearMonthSelectDialog(view);
				}
				else
				{
					toast("生日保存过不可更改");
				}
				break;
			case R.id.nickname_et:
				new CommonDialog(this).showEditDialog("请输入昵称",
						nicknameEt.getText().toString(),
						"限4 - 20个字符",
						(AlertDialog editDialog, String text) -> {

							// Length comes from ToolsUtil.getCharLength rather than String.length;
							// on a bad length the dialog stays open so the user can retry.
							int charLen = ToolsUtil.getCharLength(text);
							if (charLen > 20 || charLen < 4)
							{
								ToastUtil.show(this, "请输入4-20个字符作为昵称");
								return;
							}

							editDialog.dismiss();
							nicknameEt.setText(text);
						});
				break;
			case R.id.submit:
				if (IsOkToDo()) {

					final String nickName = nicknameEt.getText().toString();
					// The day is always fixed at 01 and the month is not zero-padded, so year 1990
					// with MONTH index 4 becomes "1990-5-01".
					final String selBirthday = userBirthDayCalendar.get(Calendar.YEAR) + "-" + (userBirthDayCalendar.get(Calendar.MONTH) + 1) + "-01";

					UserVO localUser = AppStatic.getUser();

					// If all three values equal the cached user's, no request is sent.
					if ((Sex + "").equals(localUser.getSexID()) && nickName.equals(localUser.getNickName()) && selBirthday.equals(localUser.getBirthday()))
					{
						toast("没有修改任何信息！");
						return;
					}

					QMUIKeyboardHelper.hideKeyboard(view);
					ShowLoadingDialog(MyInfoEditActivity.this);
					request("/UserCenter/ModifyMallUserInfo.ashx")
							.params("name", nickName)
							.params("birthday", selBirthday)
							.params("sexID", Sex + "")
							.execute(new HttpCallBack<Object>(MyInfoEditActivity.this, true, true)
							{
								@Override
								public void onSuccess(Object t)
								{
									MyInfoEditActivity.this.toast("修改成功！");

									//更新本地账号信息
									UserVO localUser = AppStatic.getUser();
									localUser.setBirthday(selBirthday);
									localUser.setNickName(nickName);
									localUser.setSexID(Sex + "");
									// Clearing the flag makes the next loadData set
									// canEditBirthDay to false, so the birthday can then no longer
									// be edited.
									localUser.setIsBirthdayEdit(0);

									MyInfoEditActivity.this.finish();
								}

								@Override
								public void onError(ApiException exception)
								{
									// Runs the base error handling first, then shows the server's
									// message.
									super.onError(exception);
									ToastUtil.show(MyInfoEditActivity.this, exception.getMessage());
								}
							});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Positions follow the order of the addSheetItem calls: 0 is the first item (code 1) and 1 is
	 * the second (code 2).
	 */
	private ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int position) {
			switch (position) {
				case 0:
					Sex = 1;
					genderEt.setText("男");
					break;
				case 1:
					Sex = 2;
					genderEt.setText("女");
					break;
			}

		}
	};

	/**
	 * The lists are fields that are filled only while empty, so they are built once and reused
	 * each time the popup opens; selectedYear and selectedMonth keep the key text of the last
	 * pick.
	 */
	List<StringEntry> yearList = new ArrayList<>();
	String selectedYear = "";
	List<StringEntry> monthList = new ArrayList<>();
	String selectedMonth = "";

	private void showYearMonthSelectDialog(View anchorView)
	{
		int selYear = userBirthDayCalendar.get(Calendar.YEAR);
		//添加年份
		int currentYear = Calendar.getInstance().get(Calendar.YEAR); //当前年份
		// For a current year Y the list runs from Y-19 down to Y-98, which is 80 entries; a saved
		// year outside that range preselects Y-19.
		int maxYear = currentYear - 19;
		int minYear = maxYear - 80;
		if (selYear > maxYear || selYear <= minYear)
		{
			selYear = maxYear;
		}
		if (yearList.isEmpty())
		{
			for (int i = maxYear; i > minYear; i--)
			{
				yearList.add(new StringEntry(String.format(Locale.CHINA, "%s年", i), 0));
			}
		}
		//添加月份
		int selMonth = userBirthDayCalendar.get(Calendar.MONTH) + 1;   //月份从0开始
		// A month outside 1 to 12 falls back to preselecting 12.
		if (selMonth > 12 || selMonth < 1)
		{
			selMonth = 12;
		}
		if (monthList.isEmpty())
		{
			for (int i = 1; i <= 12; i++)
			{
				monthList.add(new StringEntry(String.format(Locale.CHINA, "%s月", i), 0));
			}
		}
		//弹出选择弹窗
		View contentView = View.inflate(this, R.layout.layout_year_month_select_pop, null);
		// A focusable popup that fills the screen; the v_bg view works as a backdrop that
		// dismisses it when tapped.
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setElevation(5);
		popupWindow.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		View vSpace = contentView.findViewById(R.id.v_bg);
		TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
		ListView lvYear = contentView.findViewById(R.id.lv_year_select);
		ListView lvMonth = contentView.findViewById(R.id.lv_month_select);
		MyAdapter<StringSelectItemView, StringEntry> adapter = new MyAdapter<>(this, yearList, StringSelectItemView.class, StringEntry.class);
		MyAdapter<StringSelectItemView, StringEntry> adapter1 = new MyAdapter<>(this, monthList, StringSelectItemView.class, StringEntry.class);
		lvYear.setAdapter(adapter);
		lvMonth.setAdapter(adapter1);
		// The item listeners only record the key text; the calendar is changed only when the user
		// confirms.
		lvYear.setOnItemClickListener((adapterView, view, i, l) -> {
			selectedYear = yearList.get(i).getKey();
			lvYear.setItemChecked(i, true);
		});
		lvMonth.setOnItemClickListener((adapterView, view, i, l) -> {
			selectedMonth = monthList.get(i).getKey();
			lvMonth.setItemChecked(i, true);
		});

		// 默认选中生日所在年月
		for (int i = 0; i < yearList.size(); i++)
		{
			if (yearList.get(i).getKey().equals(String.format(Locale.CHINA, "%s年", selYear)))
			{
				lvYear.setItemChecked(i, true);
				// Scrolls so the checked row sits two rows below the top, or at the top for the
				// first two rows.
				lvYear.setSelection(i - 2 >= 0 ? i - 2 : 0);
				selectedYear = yearList.get(i).getKey();
				adapter1.notifyDataSetChanged();
				break;
			}
		}
		for (int i = 0; i < monthList.size(); i++)
		{
			if (monthList.get(i).getKey().equals(String.format(Locale.CHINA, "%s月", selMonth)))
			{
				lvMonth.setItemChecked(i, true);
				monthList.get(i).setValue(2);
				lvMonth.setSelection(i - 2 >= 0 ? i - 2 : 0);
				selectedMonth = monthList.get(i).getKey();
				break;
			}
		}
		lvYear.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvMonth.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		vSpace.setOnClickListener(view -> popupWindow.dismiss());

		tvConfirm.setOnClickListener(view -> {
			popupWindow.dismiss();
			try
			{
				// The keys are parsed back into numbers: "1990年" gives substring(0, 4) = 1990, and
				// "5月" with its last character dropped gives 5, minus 1 for Calendar's MONTH index
				// 4.
				userBirthDayCalendar.set(Calendar.YEAR, Integer.parseInt(selectedYear.substring(0, 4)));
				userBirthDayCalendar.set(Calendar.MONTH, Integer.parseInt(selectedMonth.substring(0, selectedMonth.length() - 1)) - 1);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			birthdayEt.setText(selectedYear + selectedMonth);
			birthdayEt.setTextColor(Color.BLACK);
		});
		// Shown at the bottom of the window that holds the anchor view.
		if (!popupWindow.isShowing())
		{
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false; the birthday
	 * is checked by its displayed text, not by the calendar.
	 */
	public boolean IsOkToDo() {

		if (TextUtils.isEmpty(nicknameEt.getText().toString())) {
			ToastUtil.show(this, "昵称不能为空");
			return false;
		}

		if (Sex == 0) {
			ToastUtil.show(this, "请选择您的性别");
			return false;
		}

		if (TextUtils.isEmpty(birthdayEt.getText().toString())) {
			ToastUtil.show(this, "请选择出生年月");
			return false;
		}

		return true;
	}
}
