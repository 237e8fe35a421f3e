/*
 * Lists the stores of the current branch page by page through MapServiceImpl, whose two callback
 * listeners are set in initViews and then fill the shared stores and districts lists. fetchData
 * asks for the district list and page 1. Every later load goes through loadStores, which reads the
 * keyword, the chosen district and the position afresh each time: pull down, the search button,
 * the keyboard's search key and a district pick. The list callback either replaces or extends
 * stores, depending on the page index the server reports, and keeps pageIndex and pageCount for
 * the pull-up check. A tap does nothing unless the select flag is on; otherwise it either returns
 * the store or starts the prize pickup dialog and request.
 */
package com.rendaro.mall.android.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.newclub.view.NewClubDialog;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawRecordBean;
import com.rendaro.mall.android.user.service.MapServiceGetDistrictCallBackListener;
import com.rendaro.mall.android.user.service.MapServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.MapServiceImpl;
import com.rendaro.mall.android.user.view.ActionSheetDialog;
import com.rendaro.mall.android.user.vo.DistrictVO;
import com.rendaro.mall.android.user.vo.MapListPagerVO;
import com.rendaro.mall.android.user.vo.MapVO;
import com.rendaro.mall.android.user.vo.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 附近门店
 * The stores of the current branch, nearest first from the user's position, filtered by district
 * and keyword, ten a page (pull down to reload, up for the next page). Each row dials the store's
 * phone. The type says what a tap on a store does: TYPE_SHOW (the default) nothing more;
 * TYPE_SELECT returns the store to the starting screen under "MapVO"; TYPE_LUCKY_DRAW picks the
 * store where the lucky draw prize of the activity's "luckyDraw" extra is collected.
 */
public class NearStore extends BasePagerFragment implements AdapterView.OnItemClickListener {

    /**
     * Values for the type argument. onItemClick checks only for TYPE_LUCKY_DRAW, so any other
     * value, TYPE_SHOW included, returns the tapped store to the caller once the select flag is
     * on.
     */
    public static final int TYPE_SHOW = 0;
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_LUCKY_DRAW = 2;

    /**
     * Bundle keys written by the two-argument constructor and read back in initViews; keeping them
     * in the arguments lets the framework restore them when it recreates the fragment, which plain
     * fields would not survive.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_SELECT = "select";
    private static final int pageSize = 10;

    /**
     * Defaults used when there are no arguments, as after the no-argument constructor; with
     * isSelect false every tap on a store is ignored.
     */
    private int type = TYPE_SHOW;
    private boolean isSelect = false;

    private PullToRefreshListView pullToRefreshListView;
    private ListView lvStores;
    private TextView tvDistrict;
    private EditText etKeyword;
    private final List<MapVO> stores = new ArrayList<>();
    private StoreAdapter adapter;
    private final MapServiceImpl mapService = new MapServiceImpl();
    private final List<DistrictVO> districts = new ArrayList<>();
    /**
     * District filter sent with every list request; the empty string means all districts. Only the
     * district sheet changes it.
     */
    private String district = "";
    /**
     * Page last reported by the server and its total. Both start at 1, so a pull-up before any
     * answer has arrived shows the last-page toast instead of asking for page 2.
     */
    private int pageIndex = 1;
    private int pageCount = 1;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; it sets no
     * arguments, so the field defaults apply.
     */
    public NearStore() {
    }

    /**
     * @param type     TYPE_SELECT or TYPE_LUCKY_DRAW
     * @param isSelect whether a tap on a store picks it
     */
    public NearStore(int type, boolean isSelect) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_SELECT, isSelect);
        setArguments(bundle);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_near_store;
    }

    @Override
    protected void initViews(View view) {
        // The fields are overwritten only when arguments exist; a missing key falls back to the
        // same defaults.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, TYPE_SHOW);
            isSelect = getArguments().getBoolean(ARG_SELECT, false);
        }
        tvDistrict = (TextView) view.findViewById(R.id.tv_district);
        etKeyword = (EditText) view.findViewById(R.id.et_keyword);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // The inner ListView, not the wrapper, gets the adapter, the empty view and the click
        // listener.
        lvStores = pullToRefreshListView.getRefreshableView();

        // The empty view is added next to the wrapper in its parent, and setEmptyView makes the
        // list show it while the adapter has no rows, including before the first page arrives.
        CommonEmptyView emptyView = new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_store));
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);
        lvStores.setEmptyView(emptyView);

        adapter = new StoreAdapter(getActivity());
        lvStores.setAdapter(adapter);
        lvStores.setOnItemClickListener(this);

        // BOTH turns on pull down and pull up; every refresh must end with onRefreshComplete,
        // called either by the service callbacks or right away on the last page, or the spinner
        // stays.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStores(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 2 of 3 a pull-up asks for page 3; after page 3 of 3 it only
                // toasts and stops the spinner.
                if (pageIndex < pageCount) {
                    loadStores(pageIndex + 1);
                } else {
                    toast("已是最后一页");
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        tvDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistricts();
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStores(1);
            }
        });
        // Only the search action starts a load; other editor actions return false, so the default
        // handling still applies to them.
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadStores(1);
                    return true;
                }
                return false;
            }
        });

        mapService.setMapServiceGetListCallBackListener(new MapServiceGetListCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<MapListPagerVO> result) {
                // Both outcomes close the loading dialog and the refresh spinner, since either one
                // may be showing.
                HideLoadingDialog();
                pullToRefreshListView.onRefreshComplete();
                // A failed business result leaves the list and the paging state as they were.
                if (!result.isSuccess() || result.getData() == null) {
                    toast(result.getMsg());
                    return;
                }
                MapListPagerVO pager = result.getData();
                // The paging state comes from the reply, not from the page that was asked for.
                pageIndex = pager.getPageIndex();
                pageCount = pager.getPageCount();
                // Page 1 replaces the list, later pages are added after it.
                if (pageIndex <= 1) {
                    stores.clear();
                    // Scrolls back to the top because the content is being replaced.
                    lvStores.setSelection(0);
                }
                // A reply without rows still reaches notifyDataSetChanged, so an empty page 1
                // clears the list and brings up the empty view.
                if (pager.getDataSet() != null && pager.getDataSet().Table != null) {
                    stores.addAll(pager.getDataSet().Table);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailure(ServiceException error) {
                HideLoadingDialog();
                pullToRefreshListView.onRefreshComplete();
                toast("获取门店失败");
            }
        });
        mapService.setMapServiceGetDistrictCallBackListener(new MapServiceGetDistrictCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<List<DistrictVO>> result) {
                // A failed business result leaves the district list empty. A transport failure
                // leaves it unchanged, which before any success means empty, so showDistricts only
                // shows a toast.
                districts.clear();
                if (result.isSuccess() && result.getData() != null) {
                    districts.addAll(result.getData());
                }
            }

            @Override
            public void OnFailure(ServiceException error) {
            }
        });
    }

    @Override
    public void fetchData() {
        // Districts are requested only when a city state is known, but the first page of stores
        // loads either way.
        if (AppStatic.getCityStateVO() != null) {
            mapService.getDistrict(AppStatic.getCityStateVO().getBranchID());
        }
        ShowLoadingDialog(getActivity());
        loadStores(1);
    }

    /**
     * Asks for one page of stores around the user's position (0,0 when it is not known).
     */
    private void loadStores(int page) {
        double latitude = 0;
        double longitude = 0;
        if (AppStatic.getLatLonPoint() != null) {
            latitude = AppStatic.getLatLonPoint().getLatitude();
            longitude = AppStatic.getLatLonPoint().getLongitude();
        }
        // The keyword is trimmed, so a keyword of only spaces searches with an empty string.
        String keyword = etKeyword.getText().toString().trim();
        mapService.getList(pageSize, page, latitude, longitude, district, keyword);
    }

    private void showDistricts() {
        // With no districts loaded, no sheet opens and the filter stays as it is.
        if (districts.isEmpty()) {
            toast("暂无区县");
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), true, true).builder();
        // Position 0 drops the filter, position i + 1 is districts.get(i).
        dialog.addSheetItem("全部区县", onDistrictClick);
        for (DistrictVO vo : districts) {
            dialog.addSheetItem(vo.getDistrictCounty(), onDistrictClick);
        }
        dialog.show();
    }

    /**
     * Example: tapping position 2 picks districts.get(1). Any pick reloads from page 1 because the
     * filter has changed.
     */
    private final ActionSheetDialog.OnSheetItemClickListener onDistrictClick = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int position) {
            if (position == 0) {
                district = "";
                tvDistrict.setText("全部区县");
            } else {
                district = districts.get(position - 1).getDistrictCounty();
                tvDistrict.setText(district);
            }
            ShowLoadingDialog(getActivity());
            loadStores(1);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row, so the store index is one less.
        int index = position - lvStores.getHeaderViewsCount();
        // A negative index means the header row was tapped, and one past the end means a row after
        // the stores; both are ignored, as is every tap while the select flag is off.
        if (!isSelect || index < 0 || index >= stores.size()) {
            return;
        }
        MapVO store = stores.get(index);
        if (type == TYPE_LUCKY_DRAW) {
            collectPrizeAt(store);
        } else {
            // The caller gets the whole store under "MapVO" with RESULT_OK, and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("MapVO", store);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 选择自提门店领奖: confirms the winner and the store, then books the prize for pickup there.
     */
    private void collectPrizeAt(final MapVO store) {
        // The prize comes from the hosting activity's intent, not from the fragment arguments;
        // without it, or without a signed-in user, the tap does nothing.
        final ClubLuckyDrawRecordBean luckyDraw = (ClubLuckyDrawRecordBean) getActivity().getIntent().getSerializableExtra("luckyDraw");
        UserVO user = AppStatic.getUser();
        if (luckyDraw == null || user == null) {
            return;
        }
        // An empty nickname falls back to the mobile phone, so the name sent is never blank when
        // the phone is set.
        final String name = TextUtils.isEmpty(user.getNickName()) ? user.getMobilePhone() : user.getNickName();
        final String phone = user.getMobilePhone();
        // The address sent is the store name and its address joined by a space.
        final String address = store.getDepartmentName() + " " + store.getAddress();
        final NewClubDialog dialog = new NewClubDialog(getActivity());
        // Nothing is sent until the user confirms in this dialog.
        dialog.showLuckyDrawSubmitDialog(true, name, phone, address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the branch, the prize line, the customer, and the chosen store as both the
                // delivery department and the coordinates; isToStore "1" marks pickup at the
                // store.
                request("/BrandClub/BrandClubLuckyDrawActivity_PrizeExchange.ashx")
                        .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                        .params("LuckyDrawActivityPrizeListID", luckyDraw.getLuckyDrawActivityPrizeListID() + "")
                        .params("CustomerPhone", phone)
                        .params("CustomerName", name)
                        .params("CustomerAddress", address)
                        .params("DeliveryDepartmentID", store.getDepartmentID() + "")
                        .params("Latitude", String.valueOf(store.getLatitude()))
                        .params("Longitude", String.valueOf(store.getLongitude()))
                        .params("isToStore", "1")
                        .execute(new HttpCallBack<Object>(getActivity(), true, false) {
                            @Override
                            public void onSuccess(Object result) {
                                // A String result becomes the tips dialog's message, and any other
                                // result passes null. Closing the tips ends the activity with
                                // RESULT_OK and no data.
                                dialog.showLuckyDrawTipsDialog(true, luckyDraw.getPrizeName(),
                                        result instanceof String ? (String) result : null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getActivity().setResult(Activity.RESULT_OK);
                                                getActivity().finish();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Reads the shared stores list directly, so any change to that list needs only
     * notifyDataSetChanged.
     */
    private class StoreAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        StoreAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public MapVO getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their looked-up views in the tag, which saves a findViewById pass
            // on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_near_store, parent, false);
                holder = new ViewHolder();
                holder.iv_store_image = (ImageView) convertView.findViewById(R.id.iv_store_image);
                holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
                holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
                holder.tv_store_distance = (TextView) convertView.findViewById(R.id.tv_store_distance);
                holder.tv_store_phone = (TextView) convertView.findViewById(R.id.tv_store_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener is set again on every bind, so a recycled row always dials the
            // store it currently shows, not an earlier one.
            final MapVO store = stores.get(position);
            holder.tv_store_name.setText(store.getDepartmentName());
            holder.tv_store_address.setText(store.getAddress());
            holder.tv_store_distance.setText(distanceText(store.getDistance()));
            holder.tv_store_phone.setText(store.getOfficePhone());
            // The phone line is hidden when the store has no office phone, so no empty dial can
            // start.
            holder.tv_store_phone.setVisibility(TextUtils.isEmpty(store.getOfficePhone()) ? View.GONE : View.VISIBLE);
            // The dialer opens with the number filled in; calling needs no permission.
            holder.tv_store_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getOfficePhone())));
                }
            });
            // Loading with the fragment ties the image request to the fragment's lifecycle.
            Glide.with(NearStore.this).load(store.getImagePath()).apply(AppStatic.glide_options).into(holder.iv_store_image);
            return convertView;
        }
    }

    /**
     * Distance in metres: 850 shows "850m", 1234 "1.2km".
     */
    private static String distanceText(long metres) {
        // Example: 999 gives "999m", while 1000 gives "1.0km", rounded to one decimal.
        if (metres < 1000) {
            return metres + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", metres / 1000f);
    }

    private static class ViewHolder {
        ImageView iv_store_image;
        TextView tv_store_name;
        TextView tv_store_address;
        TextView tv_store_distance;
        TextView tv_store_phone;
    }
}
