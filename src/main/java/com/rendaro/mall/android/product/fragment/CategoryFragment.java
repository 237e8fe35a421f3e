/*
 * Requests all category rows once and keeps the rows, titles, page fragments and per-page sorts in
 * fields that outlive the view, so a rebuilt view only rebinds pager and tab strip in setupPager.
 * fetchData sends nothing while a request runs and, once data exists, only applies the category
 * HomeActivity asked for. The filter panel lists the shown category's child rows, holds at most
 * one chosen row per type key and turns the choice into a ProductSearchParameter. Sort and filter
 * messages carry the shown category's name in their key; the list/grid switch goes to all pages
 * under one key.
 */
package com.rendaro.mall.android.product.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.base.OnBackPressedListener;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.magicindicator.ScaleTransitionPagerTitleView;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.product.service.CategoryServiceGetListCallBackListener;
import com.rendaro.mall.android.product.service.CategoryServiceImpl;
import com.rendaro.mall.android.product.vo.CategoryVO;
import com.rendaro.mall.android.product.vo.ProductSearchParameter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类
 * The second tab of HomeActivity: one ProductListFragment per top category (the rows of
 * SearchCategory.ashx without a parent, in DisplayOrder), a sort bar, a list/grid switch and a
 * right-hand filter panel built from the current category's child rows. Sort, filter and layout
 * changes reach the lists as EventBus messages.
 */
public class CategoryFragment extends BasePagerFragment implements OnBackPressedListener, View.OnClickListener {

    /**
     * Read and cleared by selectCategoryFromHome.
     */
    private HomeActivity homeActivity;
    private ViewPager vpCategory;
    private MagicIndicator magicIndicator;
    private ImageView ivListGrid;
    private TextView tvOrderGeneral, tvOrderSales, tvOrderPrice;
    private View llFilter, viewFilterShade;
    private ListView lvFilter;

    /**
     * Every row of the response, top and child alike; showFilter picks the child rows from it.
     */
    private final List<CategoryVO> listAllCategory = new ArrayList<>();
    /**
     * Rows whose ParentSectionItemID is 0, sorted by DisplayOrder; page i, titles[i] and orders[i]
     * all come from row i.
     */
    private final List<CategoryVO> listTopCategory = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * The sort chosen on each category page, by page index.
     */
    private ProductListFragment.Order[] orders;
    /**
     * Shared by all pages and flipped by iv_list_grid; as a fragment field it survives the view
     * being rebuilt, so initViews can restore the matching icon.
     */
    private boolean isListOrGrid = true;
    /**
     * True from the request until either callback runs, so repeated fetchData calls while waiting
     * send nothing.
     */
    private boolean isLoading;

    /**
     * Filter rows of the current category and the row chosen for each type key.
     */
    private final List<CategoryVO> listFilter = new ArrayList<>();
    /**
     * Keyed by String.valueOf of the type key, so a null key becomes "null" and, like any unknown
     * key, is treated as a tag. Values are compared by reference in the click handler and in the
     * adapter.
     */
    private final Map<String, CategoryVO> selectedFilter = new HashMap<>();
    private FilterAdapter filterAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; its categoryName picks the page to show.
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews(View contentView) {
        vpCategory = contentView.findViewById(R.id.vp_category);
        magicIndicator = contentView.findViewById(R.id.magic_indicator);
        ivListGrid = contentView.findViewById(R.id.iv_list_grid);
        tvOrderGeneral = contentView.findViewById(R.id.tv_order_general);
        tvOrderSales = contentView.findViewById(R.id.tv_order_sales);
        tvOrderPrice = contentView.findViewById(R.id.tv_order_price);
        llFilter = contentView.findViewById(R.id.ll_filter);
        viewFilterShade = contentView.findViewById(R.id.view_filter_shade);
        lvFilter = contentView.findViewById(R.id.lv_filter);

        contentView.findViewById(R.id.tv_search).setOnClickListener(this);
        View tvFilter = contentView.findViewById(R.id.tv_filter);
        // the shared sort bar hides its filter entry; this tab has the filter panel
        tvFilter.setVisibility(View.VISIBLE);
        tvFilter.setOnClickListener(this);
        contentView.findViewById(R.id.tv_filter_reset).setOnClickListener(this);
        contentView.findViewById(R.id.tv_filter_ok).setOnClickListener(this);
        ivListGrid.setOnClickListener(this);
        tvOrderGeneral.setOnClickListener(this);
        tvOrderSales.setOnClickListener(this);
        tvOrderPrice.setOnClickListener(this);
        viewFilterShade.setOnClickListener(this);

        filterAdapter = new FilterAdapter(getActivity());
        lvFilter.setAdapter(filterAdapter);
        lvFilter.setOnItemClickListener((parent, view, position, id) -> {
            CategoryVO item = listFilter.get(position);
            // E.g. choosing brand A and then brand B leaves only B under "Brand"; tapping B again
            // leaves no brand chosen.
            String key = String.valueOf(item.getSearchCategoryTypeKey());
            // one choice per type key; tapping the chosen row clears it
            if (selectedFilter.get(key) == item) {
                selectedFilter.remove(key);
            } else {
                selectedFilter.put(key, item);
            }
            filterAdapter.notifyDataSetChanged();
        });
        // Set here as well as on taps, so a rebuilt view shows the icon for the kept isListOrGrid.
        ivListGrid.setImageResource(isListOrGrid ? R.drawable.icon_list_mode : R.drawable.icon_grid_mode);

        // A view made again after the tab comes back gets the pages it had.
        if (listTopCategory.size() > 0) {
            setupPager();
        }
    }

    @Override
    public void fetchData() {
        // With pages already built, only a pending category request from HomeActivity is applied.
        if (listTopCategory.size() > 0) {
            selectCategoryFromHome();
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        CategoryServiceImpl categoryService = new CategoryServiceImpl();
        categoryService.setCategoryServiceGetListCallBackListener(new CategoryServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<CategoryVO>> result) {
                isLoading = false;
                // On a failed or empty answer listTopCategory stays empty and isLoading is false
                // again, so the next fetchData asks again; the message is shown only while
                // attached.
                if (!result.isSuccess() || result.getData() == null) {
                    if (isAdded()) {
                        toast(result.getMsg());
                    }
                    return;
                }
                // Replaces rather than appends, so a repeated load never doubles the rows.
                listAllCategory.clear();
                listAllCategory.addAll(result.getData());
                listTopCategory.clear();
                for (CategoryVO vo : listAllCategory) {
                    if (vo.getParentSectionItemID() == 0) {
                        listTopCategory.add(vo);
                    }
                }
                // Ascending DisplayOrder: orders 3 and 1 give 3 - 1 = 2 > 0, so the row with 1
                // comes first.
                Collections.sort(listTopCategory, (a, b) -> a.getDisplayOrder() - b.getDisplayOrder());
                // If the view is gone the answer stays in the fields, and initViews builds the
                // pager when a view is made again.
                if (getView() != null) {
                    setupPager();
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                isLoading = false;
                e.printStackTrace();
                if (isAdded()) {
                    toast("分类获取失败");
                }
            }
        });
        // The single request whose answer feeds both the pages and the filter panel.
        categoryService.getList("全部");
    }

    /**
     * Builds the pages once, then gives the (possibly new) view its adapter and tab strip.
     */
    private void setupPager() {
        // Fragments and sorts are made only on the first call; later calls reuse them so each page
        // keeps its list and sort. With no top rows, fragments stays empty and orders gets length
        // 0.
        if (fragments.size() == 0) {
            titles.clear();
            for (CategoryVO vo : listTopCategory) {
                titles.add(vo.getItemName());
                fragments.add(ProductListFragment.newInstance(new ProductSearchParameter(vo.getItemName())));
            }
            // orders stays null until here, which is why setOrder and the price tap first check
            // fragments.size().
            orders = new ProductListFragment.Order[fragments.size()];
            for (int i = 0; i < orders.length; i++) {
                orders[i] = ProductListFragment.Order.general;
            }
        }
        // A new adapter on each call because a rebuilt view has a new ViewPager; the child
        // fragment manager keeps the pages under this fragment.
        vpCategory.setAdapter(new ContentPagerAdapter(getChildFragmentManager(), fragments, titles));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(15);
                titleView.setPadding(ToolsUtil.dip2px(getActivity(), 12), 0, ToolsUtil.dip2px(getActivity(), 12), 0);
                // index is final, so each title jumps to its own page.
                titleView.setOnClickListener(v -> vpCategory.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffd54b"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vpCategory);
        // Registered on the ViewPager of the current view; a rebuilt view gets its own listener.
        vpCategory.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // each page keeps its own sort; the filter panel belongs to the page it was opened on
                showOrder(orders[position]);
                hideFilter();
            }
        });
        // Shows the sort of the page the pager opens on; skipped when there are no pages, since
        // orders is then empty.
        if (orders.length > 0) {
            showOrder(orders[vpCategory.getCurrentItem()]);
        }
        // Done last so the jump happens after the adapter and tab strip exist.
        selectCategoryFromHome();
    }

    /**
     * HomeActivity.changeCategory leaves the wanted category name; its page is shown once and the
     * name cleared. A name without a page leaves the current one.
     */
    private void selectCategoryFromHome() {
        if (homeActivity == null || homeActivity.categoryName == null || homeActivity.categoryName.length() == 0) {
            return;
        }
        // Matched against titles, the top rows' ItemName values; a name not among them gives -1
        // and no jump.
        int index = titles.indexOf(homeActivity.categoryName);
        // Cleared even when not found, so coming back to the tab later does not jump again.
        homeActivity.categoryName = "";
        if (index >= 0 && vpCategory != null) {
            vpCategory.setCurrentItem(index, false);
        }
    }

    private String currentCategory() {
        // Needs pages to exist; the title is both the EventBus key suffix and the search category.
        return titles.get(vpCategory.getCurrentItem());
    }

    private void setOrder(ProductListFragment.Order order) {
        if (fragments.size() == 0) {
            return;
        }
        // Stored first, so coming back to this page redraws the same sort through onPageSelected.
        orders[vpCategory.getCurrentItem()] = order;
        showOrder(order);
        // The key ends with the shown category's name, tying the message to that page.
        EventBusUtil.sendEvent(new KeyValuePairVO(ProductListFragment.NEW_ORDER_PARAMETER + currentCategory(), order));
    }

    private void showOrder(ProductListFragment.Order order) {
        // Only colours and text change and nothing is sent, so onPageSelected can call it just to
        // redraw.
        int selected = getResources().getColor(R.color.product_sort_selected);
        int normal = Color.parseColor("#333333");
        tvOrderGeneral.setTextColor(order == ProductListFragment.Order.general ? selected : normal);
        tvOrderSales.setTextColor(order == ProductListFragment.Order.sales ? selected : normal);
        boolean price = order == ProductListFragment.Order.price_high || order == ProductListFragment.Order.price_low;
        tvOrderPrice.setTextColor(price ? selected : normal);
        tvOrderPrice.setText(order == ProductListFragment.Order.price_high ? "价格↓" : order == ProductListFragment.Order.price_low ? "价格↑" : "价格");
    }

    /**
     * Opens the panel with the child rows of the shown category; earlier choices are kept while
     * they belong to it.
     */
    private void showFilter() {
        if (fragments.size() == 0) {
            return;
        }
        // The shown page's index is also the index of its row in listTopCategory, because pages
        // were built in that order.
        long parentID = listTopCategory.get(vpCategory.getCurrentItem()).getSearchCategorySectionItemID();
        listFilter.clear();
        for (CategoryVO vo : listAllCategory) {
            // parentID != 0 keeps a top row with ID 0 from listing every other top row, whose
            // parent is also 0.
            if (vo.getParentSectionItemID() == parentID && parentID != 0) {
                listFilter.add(vo);
            }
        }
        Collections.sort(listFilter, (a, b) -> a.getDisplayOrder() - b.getDisplayOrder());
        // Removing through the values view drops whole map entries; membership uses
        // listFilter.contains, so choices made on another category are cleared when the panel
        // opens on a different page.
        selectedFilter.values().retainAll(listFilter);
        filterAdapter.notifyDataSetChanged();
        llFilter.setVisibility(View.VISIBLE);
        viewFilterShade.setVisibility(View.VISIBLE);
    }

    private boolean hideFilter() {
        // The null check covers calls before initViews; the result tells callers whether a panel
        // was open and has now closed.
        if (llFilter != null && llFilter.getVisibility() == View.VISIBLE) {
            llFilter.setVisibility(View.GONE);
            viewFilterShade.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Sends the chosen rows as a new search of the shown category: Brand and PlaceOfOrigin rows
     * give their name, Price rows their price range, any other key a tag. No choice clears the
     * filters.
     */
    private void applyFilter() {
        // A fresh parameter holding only the category, so any field without a chosen row is left
        // unset in the new search.
        ProductSearchParameter parameter = new ProductSearchParameter(currentCategory());
        for (CategoryVO vo : selectedFilter.values()) {
            String key = String.valueOf(vo.getSearchCategoryTypeKey());
            switch (key) {
                case "Brand":
                    parameter.setBrand(vo.getItemName());
                    break;
                case "PlaceOfOrigin":
                    parameter.setPlaceOfOrigin(vo.getItemName());
                    break;
                case "Price":
                    // Both bounds come from the same chosen row.
                    parameter.setMinPrice(vo.getMinPrice());
                    parameter.setMaxPrice(vo.getMaxPrice());
                    break;
                default:
                    parameter.setTagSearchKey(vo.getItemName());
                    break;
            }
        }
        // Closes the panel before sending, whether or not anything was chosen.
        hideFilter();
        EventBusUtil.sendEvent(new KeyValuePairVO(ProductListFragment.NEW_FILTER_PARAMETER + currentCategory(), parameter));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                gotoOther(ProductSearchActivity.class);
                break;
            case R.id.iv_list_grid:
                // The key has no category suffix, so the switch is sent once for all pages.
                isListOrGrid = !isListOrGrid;
                ivListGrid.setImageResource(isListOrGrid ? R.drawable.icon_list_mode : R.drawable.icon_grid_mode);
                EventBusUtil.sendEvent(new KeyValuePairVO(ProductListFragment.CHANGE_LIST_STATE, isListOrGrid));
                break;
            case R.id.tv_order_general:
                setOrder(ProductListFragment.Order.general);
                break;
            case R.id.tv_order_sales:
                setOrder(ProductListFragment.Order.sales);
                break;
            case R.id.tv_order_price:
                // high to low first, then alternating
                if (fragments.size() > 0) {
                    // price_high becomes price_low; any other sort, price_low included, becomes
                    // price_high.
                    setOrder(orders[vpCategory.getCurrentItem()] == ProductListFragment.Order.price_high
                            ? ProductListFragment.Order.price_low : ProductListFragment.Order.price_high);
                }
                break;
            case R.id.tv_filter:
                // A true result means the tap just closed the panel; otherwise the panel opens, so
                // the button toggles.
                if (!hideFilter()) {
                    showFilter();
                }
                break;
            case R.id.view_filter_shade:
                hideFilter();
                break;
            case R.id.tv_filter_reset:
                // Only clears the panel's choices; the lists change when tv_filter_ok sends the
                // new search.
                selectedFilter.clear();
                filterAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_filter_ok:
                applyFilter();
                break;
            default:
                break;
        }
    }

    /**
     * 消除右二级跳转页面: the back key first closes the filter panel.
     */
    @Override
    public boolean onBackPressed() {
        // false when no panel was open, leaving the back key to the host.
        return hideFilter();
    }

    private class FilterAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        FilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listFilter.size();
        }

        @Override
        public CategoryVO getItem(int position) {
            return listFilter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so texts and selected state are set on every call, not just after
            // inflating.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_filter, parent, false);
            }
            TextView tvName = convertView.findViewById(R.id.tvName);
            TextView tvType = convertView.findViewById(R.id.tv_type);
            CategoryVO item = listFilter.get(position);
            tvName.setText(item.getItemName());
            tvType.setText(typeName(item.getSearchCategoryTypeKey()));
            // Reference match with the map's value, the same test the click handler uses.
            convertView.setSelected(selectedFilter.get(String.valueOf(item.getSearchCategoryTypeKey())) == item);
            return convertView;
        }

        /**
         * Unknown or null keys show 标签, matching the tag branch of applyFilter.
         */
        private String typeName(String key) {
            if ("Brand".equals(key)) {
                return "品牌";
            } else if ("PlaceOfOrigin".equals(key)) {
                return "产地";
            } else if ("Price".equals(key)) {
                return "价格";
            }
            return "标签";
        }
    }
}
