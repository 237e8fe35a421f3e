/*
 * Shows a single nearby-store page inside a pager, but attaches the pager's adapter only once a
 * store (Department) is held in the shared AppStatic state. When no department is stored yet,
 * dingwei asks for fine-location permission, locates the device and asks the server for the
 * department serving those coordinates, or for coordinates 0,0 when locating fails. The returned
 * result code picks how the global address is filled: from the located POI (setDepartment4App) or
 * from the department's own name and position (setDepartment4AppNo). Both paths read the delivery
 * city list from HomeActivity, load it first when it is null, and only then set the adapter.
 */
package com.rendaro.mall.android.user.handler;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.ViewPager;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.map.util.LocateUtil;
import com.rendaro.mall.android.map.vo.POIAddressEntity;
import com.rendaro.mall.android.user.fragment.NearStore;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近门店
 */
public class NearStoreActivity extends BaseActivity {
    /**
     * Gets its adapter late, so until a department is resolved the pager shows nothing.
     */
    private com.rendaro.mall.android.common.view.ViewPager mPageVp;
    /**
     * Holds exactly one fragment, chosen in onCreate; the adapter keeps this same list object.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;

    private TopBarView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearstore);
        mPageVp = (com.rendaro.mall.android.common.view.ViewPager) findViewById(R.id.id_page_vp);
        tv_title = (TopBarView) findViewById(R.id.topbar_);
        Intent intent = getIntent();
        // The extras are checked only for presence, not value. "ishome" gives the no-argument
        // NearStore, "isLuckyDraw" gives NearStore(2, true), and any other launch, including a
        // null intent, gives NearStore(1, true) with the select-store title.
        if (intent != null && intent.hasExtra("ishome")){
            tv_title.setTitle("附近门店");
            mFragmentList.add(new NearStore());
        }else if (intent != null && intent.hasExtra("isLuckyDraw")){
            tv_title.setTitle("附近门店");
            mFragmentList.add(new NearStore(2,true));
        }else {
            tv_title.setTitle("选择门店");
            mFragmentList.add(new NearStore(1,true));
        }
        // With one fragment this is 1 minus 1, so 0.
        mPageVp.setOffscreenPageLimit(mFragmentList.size() - 1);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // A department already in AppStatic means the store context is set, so the page is shown
        // at once without locating.
        if (AppStatic.department == null) {
            dingwei();
        }else {
            mPageVp.setAdapter(mFragmentAdapter);
            mPageVp.setCurrentItem(0);
        }
    }

    /**
     * Uses the department's own name and position as the current address
     * when the located address is outside the delivery range.
     */
    public void setDepartment4AppNo(Department department) {
        // The cart is synced before AppStatic.department is replaced with the given store.
        CartServiceImpl.syncStatic(getApplicationContext());
        AppStatic.department = department;
        // Double.valueOf parses the department's coordinate strings; a non-numeric string throws
        // NumberFormatException here.
        AppStatic.setLatLonPoint(new LatLonPoint(Double.valueOf(department.getLatitude()), Double.valueOf(department.getLongitude())));
        PositionEntity position = new PositionEntity();
        // The department name fills district, detail address and address alike.
        String title1 = department.getDepartmentName();
        position.setDistrict(title1);
        position.setDetailAddress(title1);
        position.setAddress(title1);
        // This point comes from the numeric getLatitudeD/getLongitudeD getters, not from the
        // strings parsed above.
        LatLonPoint latLonPoint = new LatLonPoint(department.getLatitudeD(), department.getLongitudeD());
        position.setLatitue(latLonPoint.getLatitude());
        position.setLongitude(latLonPoint.getLongitude());
        position.setCityCode4Department(department.getAddressCityCode());

        // BranchID is turned into a string with + "" so it can be compared with the department's
        // string branch ID; the first match wins. If none matches, AppStatic keeps whatever city
        // state it held before.
        for (CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()) {
            if ((cityStateVO.getBranchID() + "").equals(department.getBranchID())) {
                AppStatic.setCityStateVO(cityStateVO);
                break;
            }
        }

        // Must follow the branch loop: the mall is matched, with ==, against the MallID of the
        // city state just chosen.
        for (CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()) {
            if (AppStatic.getCityStateVO().getMallID() == cityVO.getMallid()) {
                AppStatic.setCityVO(cityVO);
                break;
            }
        }
        GetCartNum.getInstance(null).setCartListNum4First();
        // The city name is read from the resolved city state, so this line depends on the branch
        // loop having run.
        position.setCity(AppStatic.getCityStateVO().getCityName());
        // Stored through the VONO setter, while setDepartment4App uses setUserCurrentAddressVO.
        AppStatic.setUserCurrentAddressVONO(position);
    }

    /**
     * setDepartment4AppNo walks the delivery city list, so the list is loaded first when it is
     * missing; the stores are shown once the department is set.
     */
    private void bindDepartment4AppNo(final Department department) {
        if (HomeActivity.getDeliverCityList() == null) {
            HomeActivityService.setCityList(NearStoreActivity.this, new SetSomeThingCallBlack() {
                @Override
                public void doSomeThing() {
                    setDepartment4AppNo(department);
                    // Attaching the adapter only after setDepartment4AppNo means the fragment is
                    // added to the pager once AppStatic holds the department, city state and
                    // address.
                    mPageVp.setAdapter(mFragmentAdapter);
                    mPageVp.setCurrentItem(0);
                }
            });
        } else {
            setDepartment4AppNo(department);
            mPageVp.setAdapter(mFragmentAdapter);
            mPageVp.setCurrentItem(0);
        }
    }

    public void setDepartment4App(Department department) {
        CartServiceImpl.syncStatic(getApplicationContext());
        AppStatic.department = department;
        AppStatic.setLatLonPoint(new LatLonPoint(Double.valueOf(department.getLatitude()), Double.valueOf(department.getLongitude())));
        // This needs AppStatic.userLocation to hold a POI. The failed-location path does not
        // assign it, so that path does not call this method.
        PoiItem poiItem = AppStatic.userLocation.getPoiItem();
        PositionEntity position = new PositionEntity();
        // City, district and snippet are joined; when the district already ends with the snippet,
        // only city and snippet are joined. Example: city "A", district "BC", snippet "C" gives
        // "AC" instead of "ABCC".
        String address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        if (poiItem.getAdName().endsWith(poiItem.getSnippet())) {
            address = poiItem.getCityName() + poiItem.getSnippet();
        }
        position.setDistrict(poiItem.getAdName());
        position.setDetailAddress(address);
        position.setAddress(poiItem.getTitle());
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        position.setLatitue(latLonPoint.getLatitude());
        position.setLongitude(latLonPoint.getLongitude());
        // The city comes from the located entity, not from the matched city state as in
        // setDepartment4AppNo.
        position.setCity(AppStatic.userLocation.getCityName());
        position.setCityCode4Department(department.getAddressCityCode());
        // Here the address is stored before the city lookups run, the reverse of
        // setDepartment4AppNo.
        AppStatic.setUserCurrentAddressVO(position);


        // Same branch-then-mall matching as setDepartment4AppNo, with the same rule that the mall
        // lookup needs the city state chosen first.
        for (CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()) {
            if ((cityStateVO.getBranchID() + "").equals(department.getBranchID())) {
                AppStatic.setCityStateVO(cityStateVO);
                break;
            }
        }

        for (CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()) {
            if (AppStatic.getCityStateVO().getMallID() == cityVO.getMallid()) {
                AppStatic.setCityVO(cityVO);
                break;
            }
        }
        GetCartNum.getInstance(null).setCartListNum4First();

    }
    /**
     * The permission check wraps the whole flow; denial only shows a toast, so the pager stays
     * without an adapter.
     */
    public void dingwei(){
        checkPermissions(new OnPermissionCheckedListener() {
            @Override
            public void onPermissionGranted(String permission) {
                // The result callbacks below start the department request; nothing is shown until
                // one of them sets the adapter.
                LocateUtil.getInstance(NearStoreActivity.this).locateAndSearch(2 * 1000, new LocateUtil.OnLocateResult() {
                    @Override
                    public void onSuccess(POIAddressEntity poiAddressEntity) {
                        // Assigned before setDepartment4App can be reached, since that method
                        // reads this entity's POI.
                        AppStatic.userLocation = poiAddressEntity;
                        // Saved as city and POI title joined by a dash, e.g. city "A" and title
                        // "B" give "A-B".
                        HomeActivity.lastLocatedPlace = poiAddressEntity.getCityName() + "-" + poiAddressEntity.getPoiItem().getTitle();
                        List<NameValuePair> paramsList = new ArrayList<>();
                        AppStatic.setLatLonPoint(poiAddressEntity.getLatLonPoint());
                        // Coordinates are sent as decimal strings built by concatenating with "".
                        paramsList.add(new BasicNameValuePair("longitude", "" + poiAddressEntity.getLatLonPoint().getLongitude()));
                        paramsList.add(new BasicNameValuePair("latitude", "" + poiAddressEntity.getLatLonPoint().getLatitude()));

                        com.rendaro.mall.android.home.service.HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
                            @Override
                            public void onSuccess(ResultVO me) {
                                // Code 1 builds the address from the located POI through
                                // setDepartment4App; code 0 binds the department's own address and
                                // shows the out-of-range toast; code -1 only shows a toast. Any
                                // other code does nothing, leaving the pager empty.
                                if (me.getCode() == 1) {
                                    DepartmentArray departmentArray = AppConstant.GSON.fromJson(me.getData(), new TypeToken<DepartmentArray>() {
                                    }.getType());
                                    // Only the first department of the returned table is used; an
                                    // empty table throws IndexOutOfBoundsException.
                                    final Department department = departmentArray.getTable().get(0);
                                    // Same load-then-bind sequence as bindDepartment4AppNo, but
                                    // calling setDepartment4App.
                                    if (HomeActivity.getDeliverCityList() == null) {
                                        com.rendaro.mall.android.home.service.HomeActivityService.setCityList(NearStoreActivity.this, new SetSomeThingCallBlack() {
                                            @Override
                                            public void doSomeThing() {
                                                setDepartment4App(department);
                                                mPageVp.setAdapter(mFragmentAdapter);
                                                mPageVp.setCurrentItem(0);
                                            }
                                        });
                                    } else {
                                        setDepartment4App(department);
                                        mPageVp.setAdapter(mFragmentAdapter);
                                        mPageVp.setCurrentItem(0);
                                    }
                                } else if (me.getCode() == -1) {
                                    toast("获取城市列表失败" + me.getMessage());
                                } else if (me.getCode() == 0) {
                                    DepartmentArray departmentArray = AppConstant.GSON.fromJson(me.getData(), new TypeToken<DepartmentArray>() {
                                    }.getType());
                                    final Department department = departmentArray.getTable().get(0);
                                    // The toast follows the call, so when the city list must be
                                    // loaded it appears before the pager is filled.
                                    bindDepartment4AppNo(department);
                                    toast("当前地址不在配送范围" + me.getMessage());
                                }
                            }

                            // Failures are reported, and the pager is left without an adapter.
                            @Override
                            public void onFailure(ServiceException se) {
                                toast("获取门店失败");
                            }
                        }, paramsList);
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        toast("定位失败");
                        // The department request is still made, with both coordinates sent as "0".
                        List<NameValuePair> paramsList = new ArrayList<>();
                        paramsList.add(new BasicNameValuePair("longitude", "0"));
                        paramsList.add(new BasicNameValuePair("latitude", "0"));

                        HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
                            @Override
                            public void onSuccess(ResultVO me) {
                                // Here codes 1 and 0 take the same bind path; only code 0 adds the
                                // out-of-range toast.
                                if (me.getCode() == 1) {
                                    DepartmentArray departmentArray = AppConstant.GSON.fromJson(me.getData(), new TypeToken<DepartmentArray>() {
                                    }.getType());
                                    final Department department = departmentArray.getTable().get(0);
                                    bindDepartment4AppNo(department);
                                } else if (me.getCode() == -1) {
                                    toast("获取城市列表失败" + me.getMessage());
                                } else if (me.getCode() == 0) {
                                    DepartmentArray departmentArray = AppConstant.GSON.fromJson(me.getData(), new TypeToken<DepartmentArray>() {
                                    }.getType());
                                    final Department department = departmentArray.getTable().get(0);
                                    bindDepartment4AppNo(department);
                                    toast("当前地址不在配送范围" + me.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(ServiceException se) {
                                toast("获取门店失败");
                            }
                        }, paramsList);
                    }
                });
            }

            @Override
            public void onPermissionDenied(String permission) {
                // Only a toast; dingwei is not retried, so the page stays empty until the activity
                // is opened again.
                toast("请在系统设置中启动定位权限");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * The initial empty list is replaced by the constructor argument, so the adapter reads the
         * activity's mFragmentList directly.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map straight onto the list; with one fragment only position 0 is valid.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Overridden without calling super, so a page leaving the offscreen range is not removed
         * by the adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
