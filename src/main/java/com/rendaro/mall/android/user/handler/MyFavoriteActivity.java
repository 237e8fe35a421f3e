/*
 * Shows the signed-in user's favourite products in a swipeable list, and lets the user remove a
 * favourite, open its detail page or change its quantity in the cart from the row. Favourites come
 * from favouriteService.getList through a listener registered in setCallback. Each removal, by
 * swipe menu or by long-press confirm, calls update(id, 0) and then reloads the whole list. When
 * the list is empty, a one-row hot-sale grid is filled from sectionService. Row +/- controls write
 * to localCartService and keep the cart badge, AppStatic.Cart_Num and GetCartNum.returnCartNum in
 * step, using the badge's own text as the running count.
 */
package com.rendaro.mall.android.user.handler;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AddMinusView;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.service.OnStockNotEnoughClickListener;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.user.service.FavouriteService;
import com.rendaro.mall.android.user.service.FavouriteServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.FavouriteServiceImpl;
import com.rendaro.mall.android.user.service.FavouriteServiceUpdateCallBackListener;
import com.rendaro.mall.android.user.view.BrandClubProductIOnClickListener;
import com.rendaro.mall.android.user.vo.MyFavoriteListPagerVO;
import com.rendaro.mall.android.user.vo.MyFavoriteVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the failure callbacks below.
     */
    static final String tag = "MyFavoriteActivity";
    private SwipeMenuListView lvMyfavorite;
    private LinearLayout llOthersBuy;
    private TextView tvGotoHome;
    private GridView gridOthersBuy;
    private TopBarView topBar;
    ImageView imgCart_icon;
    TextView tvCartNum;
    /**
     * oldNum is the cart count read from the popup in onResume. showNum prefers buyNum when it is
     * non-zero, and onResume resets buyNum to 0 first.
     */
    private int oldNum = 0, buyNum = 0;
    /**
     * Created in onCreate, set to null in onResume, and recreated by loadCartData, which every
     * row's getView calls before that row's +/- listeners are attached.
     */
    LocalCartService localCartService;
    /**
     * Current favourites. Each successful getList replaces the reference, and the adapter's mylist
     * is pointed at the same object, so positions from the list view index both alike.
     */
    List<MyFavoriteVO> list;
    /**
     * Both services report back only through the listeners registered in setCallback, so
     * setCallback must run before any request is made.
     */
    FavouriteService favouriteService = new FavouriteServiceImpl();
    SectionServiceImpl sectionService = new SectionServiceImpl();
    private MyListAdapater listAdapter;

    /**
     * Views are bound first, because the listener bodies touch them. Listeners are registered
     * next, and only then is the first request sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favoriate);
        initView();
        setCallback();
        loadData();
        localCartService = new LocalCartServiceImpl(this);
        list = new ArrayList<>();
        // The adapter starts on an empty list; rows appear once the getList listener swaps in the
        // server data.
        listAdapter = new MyListAdapater(this, list); //适配器
        lvMyfavorite.setAdapter(listAdapter);
    }

    /**
     * Looks up the views, wires the click and long-click handlers, and builds the swipe-to-delete
     * menu for the favourites list.
     */
    private void initView() {
        lvMyfavorite = (SwipeMenuListView) findViewById(R.id.lvMyfavorite);
        llOthersBuy = (LinearLayout) findViewById(R.id.llOthersBuy);
        tvGotoHome = (TextView) findViewById(R.id.tvGotoHome);
        gridOthersBuy = (GridView) findViewById(R.id.gridOthersBuy);
        topBar = (TopBarView) findViewById(R.id.topBar);
        imgCart_icon = (ImageView) findViewById(R.id.imgCart_icon);
        imgCart_icon.setOnClickListener(this);
        tvCartNum = (TextView) findViewById(R.id.tvCartNum);
        lvMyfavorite.setOnItemClickListener(itemClickListener);
        lvMyfavorite.setOnItemLongClickListener(onItemLongClickListener);

        // The right top-bar icon is hidden here, although a click listener for it is still
        // registered and handled in onClick.
        topBar.ivRight.setVisibility(View.GONE);
        tvGotoHome.setOnClickListener(this);
        topBar.setLeftOnClickListener(this);
        topBar.setRightOnClickListener(this);

        // 设置打开的动画
        lvMyfavorite.setOpenInterpolator(new OvershootInterpolator());
        // 创建一个菜单creator
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row's swipe menu gets exactly one red 80dp "删除" item, so menu index 0 in
                // the click handler below is that item.
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // 为打开的条目设置背景
                openItem.setBackground(new ColorDrawable(Color.parseColor("#ff3b30")));
                // Set item width
                openItem.setWidth(ToolsUtil.dip2px(MyFavoriteActivity.this, 80.0F));
                openItem.setTitle("删除");
                openItem.setTitleSize(17);
                openItem.setTitleColor(Color.WHITE);
                // Add item
                menu.addMenuItem(openItem);
            }
        };
        // 设置menu Creator
        lvMyfavorite.setMenuCreator(menuCreator);
        // 设置item点击
        lvMyfavorite.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item added by the creator above.
                switch (index) {
                case 0:
                    MyFavoriteVO item = listAdapter.getItem(position);
                    long productVariantID = item.getProductVariantID();
                    // Removal sets the variant's favourite state to 0. The update listener hides
                    // this dialog and, on success, reloads the full list instead of removing the
                    // row locally.
                    ShowLoadingDialog(MyFavoriteActivity.this);
                    favouriteService.update(productVariantID, 0);
                    break;
                 }
                // Returning false lets SwipeMenuListView close the opened menu after the click.
                return false;
            }
        });

    }


    /**
     * Registers the listeners for the favourites list, favourite updates and the hot-sale section.
     * Each one hides the loading dialog that the matching request showed, except the section
     * listener, whose request shows none.
     */
    private void setCallback() {
        favouriteService.setFavouriteServiceGetListCallBackListener(new FavouriteServiceGetListCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<MyFavoriteListPagerVO> vo) {
                // Hidden before the result is checked, so a failed business result does not leave
                // the dialog on screen.
                HideLoadingDialog();
                if (vo.isSuccess()) {
                    HideLoadingDialog();
                    MyFavoriteListPagerVO result ;
                    result = vo.getData();
                    list = result.getDataSet().Table;
                    // ivmap keys are row positions of the old list, so they are dropped before the
                    // new list is shown.
                    ivmap.clear();
                    listAdapter.mylist = list;
                    listAdapter.notifyDataSetChanged();
                    // With zero rows the ListView shows llEmpty; the empty view is re-attached on
                    // each successful load.
                    View view = findViewById(R.id.llEmpty);
                    lvMyfavorite.setEmptyView(view);
                    // Only an empty favourites list shows the "others buy" block and asks for the
                    // HotSale section; the numeric arguments are passed as they stand.
                    boolean isEmpty = list.size() == 0;
                    llOthersBuy.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    if (isEmpty) {
                        sectionService.getSectionData(SectionNameEnum.HotSale.toString(),
                                0, 1, 1, 0);
                    }

                } else {
                    toast(vo.getMsg());
                }
                // Runs in both branches, so after a failed result the cart area follows whatever
                // rows the adapter still holds.
                findViewById(R.id.home_cart).setVisibility(listAdapter.getCount() > 0 ?
                        View.VISIBLE : View.GONE);
            }

            @Override
            public void OnFailure(ServiceException e) {
                // A transport failure leaves the current list and adapter untouched.
                HideLoadingDialog();
                toast(e.getMessage());
                Log.e(tag, "获取数据失败:" + e.getMessage());
                e.printStackTrace();
            }
        });

        favouriteService.setFavouriteServiceUpdateCallBackListener(new FavouriteServiceUpdateCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<Boolean> vo) {
                HideLoadingDialog();
                if (vo.isSuccess()) {
                    HideLoadingDialog();
                    // Reloading from the server keeps the rows matching the server after a
                    // removal; loadData shows a fresh loading dialog for that request.
                    loadData();
                } else {
                    SimpleAlertDialog( "移除商品失败", vo.getMsg(), "确定", "");
                    Log.e(tag, "移除商品失败:" + vo.getMsg());
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                // A failed request gets a fixed message, whereas a failed business result above
                // shows the server's message.
                SimpleAlertDialog( "移除商品失败", "数据错误，请稍后再试", "确定", "");
                Log.e(tag, "移除商品失败:" + e.getMessage());
                e.printStackTrace();
            }
        });

        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> vo) {
                if (vo.isSuccess()) {

                    // The grid is laid out as one horizontal row: its width is 106dp times the
                    // product count, with one column per product. For example, 5 products give a
                    // 530dp-wide grid with 5 columns.
                    List<SectionProductVO> listSectionProduct = vo.getData().getListSectionProduct();
                    int width = AppStatic.dp2px(106.0F) * listSectionProduct.size();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridOthersBuy.setLayoutParams(params);
                    gridOthersBuy.setNumColumns(listSectionProduct.size());
                    gridOthersBuy.setAdapter(new MyGridAdapter(listSectionProduct));

                } else {
                    toast(vo.getMsg());
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                // On failure only a log entry is written, so the grid keeps no adapter and shows
                // nothing.
                Log.e(tag, "加载热卖数据失败:" + e.getMessage());
                e.printStackTrace();
            }
        });


    }

    /**
     * Shows the loading dialog and requests the favourites list, passing the arguments as they
     * stand. It is called from onCreate and after every successful removal, and the result arrives
     * in the getList listener.
     */
    private void loadData() {
        ShowLoadingDialog(this);
        favouriteService.getList(10000L, 1L, 1L);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from the field list, which holds the same object the adapter shows after each
            // load, so the position matches the row tapped.
            MyFavoriteVO vo = list.get(position);
            // Converts the favourite into a ProductVO for the detail screen and passes the row's
            // image and name views along with it.
            ProductVO fromServerItem = ProductParse.parseLocalCartItemFavoriteVO(vo);
            jumpToProductDetail(fromServerItem, view.findViewById(R.id.ivProduct),view.findViewById(R.id.tvName),false) ;
        }
    };

    /**
     * Asks for confirmation before removing a favourite; a positive answer runs the same
     * update(id, 0) as the swipe menu.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Captured when the row is pressed, so the confirmed removal targets that row.
            final MyFavoriteVO item = listAdapter.getItem(position);
            new AppleStyleConfirmDialog(MyFavoriteActivity.this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                        long productVariantID = item.getProductVariantID();
                        ShowLoadingDialog(MyFavoriteActivity.this);
                        favouriteService.update(productVariantID, 0);
                        dialog.dismiss();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }.showDialog("提醒", "您确定要删除此收藏吗?", "确定" , "取消") ;
            // Returning true consumes the long press, so the item click handler does not also fire
            // for it.
            return true;
        }

    };

    protected long promotionItemID;
    protected long promotionID;
    protected long productVariantID;

    /**
     * Builds a one-unit cart entry from a favourite and adds it to the local cart. The entry has
     * quantity and step 1, stock and item count 0, an empty gift list, and is marked as checked.
     */
    private void buyNow(MyFavoriteVO vo) {
        LocalCartItemProduct localCartItemProduct = new
                LocalCartItemProduct();
        localCartItemProduct.setListGift(new ArrayList<>());
        localCartItemProduct.setProductVariantID(vo.getProductVariantID());
        localCartItemProduct.setVariantName(vo.getVariantName());
        localCartItemProduct.setQty(1);
        localCartItemProduct.setStepQty(1);
        localCartItemProduct.setPromotionID(vo.getPromotionID());
        localCartItemProduct.setPromotionItemID(vo.getPromotionItemID());
        localCartItemProduct.setUUStockQty(0);
        localCartItemProduct.setItemCount(0);
        // Promotion status comes from the ID: 0 gives false, while any positive ID, say 12, gives
        // true.
        localCartItemProduct.setPromotionStatus(vo.getPromotionID() > 0);
        localCartItemProduct.setRetailUnitPrice(vo.getRetailUnitPrice());
        localCartItemProduct.setRetailMemberPrice(vo.getRetailMemberPrice());
        localCartItemProduct.setItemImagePath(vo.getItemImagePath());
        localCartItemProduct.setCheck(true);

        localCartService.add(localCartItemProduct);
    }

    /**
     * Picks the count to show. It uses buyNum if it is non-zero; otherwise it uses oldNum and
     * copies it into buyNum. For example, oldNum 3 and buyNum 0 show 3 and leave buyNum at 3. The
     * popup, the badge and the cart icon are updated together.
     */
    private void showNum() {
        int num = oldNum;
        if (buyNum != 0)
            num = buyNum;
        else
            buyNum = oldNum;
        myPopupWindow.setCartNum(num);
        if (num > 0) {
            tvCartNum.setVisibility(View.VISIBLE);
            tvCartNum.setText(String.valueOf(num));
            imgCart_icon.setImageResource(R.drawable.home_cart_1);
        } else {
            // For zero or below the badge is hidden but still receives the number, so later code
            // that parses the badge text finds a number.
            tvCartNum.setVisibility(View.GONE);
            tvCartNum.setText(String.valueOf(num));
            imgCart_icon.setImageResource(R.drawable.home_cart);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; ids not listed are ignored.
        switch (v.getId()) {
        case R.id.ivRight:
            // The popup is created lazily here or in onResume, and each click toggles it.
            if (myPopupWindow == null) {
                myPopupWindow = new MyPopupWindow(this, true);
            }
            if (myPopupWindow.isShowing()) {
                myPopupWindow.dismiss();
            } else {
                // Dropped below the right top-bar icon, raised by 7dp.
                myPopupWindow.showAsDropDown(topBar.ivRight, 0, AppStatic.dp2px(-7.0F));
            }
            break;
        case R.id.tvGotoHome:
            gotoHomeAcitivity();
            break;
        case R.id.ivLeft:
        	onBackPressed();
            break;
        case R.id.imgCart_icon:
            gotoOther(MyCartActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * Refreshes the cart count and rebinds every row, so quantities changed on other screens show
     * up. localCartService is set to null here and rebuilt by loadCartData during the rebinding
     * getView calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        localCartService = null;
        buyNum = 0;
        if (myPopupWindow == null) {
            myPopupWindow = new MyPopupWindow(this, true);
        }
        // Fresh count from the popup; buyNum was reset above so that showNum uses this value.
        oldNum = myPopupWindow.refreshCartNum();
        showNum();
        // Runs after showNum, so the badge ends up showing AppStatic.Cart_Num.
        getCartNum();
        listAdapter.mylist = list;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the badge and cart icon from AppStatic.Cart_Num. Exactly 0 writes "0" and hides the
     * badge; any other value, including a negative one, is shown with the badge visible.
     */
    public void getCartNum() {
        if (AppStatic.Cart_Num == 0) {
            tvCartNum.setText("0");
            tvCartNum.setVisibility(View.GONE);
            imgCart_icon.setImageResource((AppStatic.Cart_Num > 0) ?
                    R.drawable.home_cart_1 :
                    R.drawable.home_cart);
        } else {
            tvCartNum.setText("" + AppStatic.Cart_Num);
            tvCartNum.setVisibility(View.VISIBLE);
            imgCart_icon.setImageResource((AppStatic.Cart_Num > 0) ?
                    R.drawable.home_cart_1 :
                    R.drawable.home_cart);
        }

    }

    /**
     * Refilled for every row by loadCartData: stat_list from AppStatic.ListServerCartItemProduct
     * and db_list from the local cart service.
     */
    private List<LocalCartItemProduct> stat_list;
    private List<LocalCartItemProduct> db_list;

    /**
     * Ensures localCartService exists before the row listeners use it, then snapshots both cart
     * lists for the quantity lookup in getView.
     */
    private void loadCartData() {
        if (localCartService == null) {
            localCartService = new LocalCartServiceImpl(this);
        }
        stat_list = AppStatic.ListServerCartItemProduct;
        db_list = localCartService.getList();
    }

    // 热卖
    private class MyGridAdapter extends BaseAdapter {
        /**
         * Hot-sale products set once through the constructor; the section listener builds a new
         * adapter for each result.
         */
        private List<SectionProductVO> mylist = null;

        MyGridAdapter(List<SectionProductVO> mylist) {
            this.mylist = mylist;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public SectionProductVO getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionProductVO vo = mylist.get(position);
            // Data is bound only when a view is newly inflated; a recycled convertView is returned
            // as it is.
            if ((convertView == null)) {
                convertView = getLayoutInflater().inflate(R.layout.item_grid_others_buy, null);
                final ImageView ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                Glide.with(MyFavoriteActivity.this
                        .getApplicationContext()).load(vo.getItemImagePath())
                     .apply(AppStatic.glide_options)
                     .into(ivProduct);
                TextView tvVarriantName = (TextView) convertView.findViewById(R.id.tvVarriantName);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                tvVarriantName.setText(vo.getVariantName());
                // The discount factor defaults to 1.0 and uses the user's rate only when logged in
                // with a non-zero rate. It applies only when isMemberPrice is 1; for example, a
                // price of 20 at rate 0.9 shows "￥18.00".
                float f = 1.0f;
                if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0) {
                    f = AppStatic.getUser().getDiscountRate();
                }
                double price = (vo.getIsMemberPrice() == 1) ? vo.getNowPrice() * f : vo.getNowPrice();
                tvPrice.setText(String.format(Locale.CHINA, "￥%#.2f", price));
                // The variant ID is kept in the view tag and parsed back on click, so the click
                // opens that product's detail page.
                ivProduct.setTag(mylist.get(position).getProductVariantID());
                ivProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long id = Long.parseLong(ivProduct.getTag().toString());
                        gotoProductDetail(id);
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Maps row position to the drawable the image view held when that row was bound. It is cleared
     * whenever a new favourites list arrives.
     */
    private HashMap<Integer, Drawable> ivmap = new HashMap<Integer, Drawable>();

    private class MyListAdapater extends BaseAdapter {
        /**
         * holder is one adapter-wide field overwritten on each getView call; the listeners created
         * there capture the final item and position instead.
         */
        View sp_view;
        MyFavoriteVO vo;
        int hei;
        public List<MyFavoriteVO> mylist = null;
        MyListAdapater.ViewHolder holder = null;
        private BaseActivity context;


        MyListAdapater(BaseActivity context, List<MyFavoriteVO> mylist) {
            this.mylist = mylist;
            this.context = context;
            // hei holds 18dp converted to pixels for this context.
            hei = (int) DeviceUtil.dip2pxf(context, 18);
        }



        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public MyFavoriteVO getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and caches the child views once per new row view; recycled views get their
            // holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFavoriteActivity.this).inflate(R.layout.item_product, null);
                holder = new MyListAdapater.ViewHolder();
                holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                holder.iv_BrandClubProduct = (ImageView) convertView.findViewById(R.id.iv_BrandClubProduct);
                holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tv_sales_qty = (TextView) convertView.findViewById(R.id.tv_sales_qty);
                holder.tvRetailMemberPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);
                holder.tvRetailUnitPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tip_layout = (LinearLayout) convertView.findViewById(R.id.tip_layout);
                holder.add_minus_view = (AddMinusView) convertView.findViewById(R.id.add_minus_view);
                holder.tv_check_promotion = (TextView) convertView.findViewById(R.id.tv_check_promotion);
                convertView.setTag(holder);
            } else {
                holder = (MyListAdapater.ViewHolder) convertView.getTag();
            }

            final MyFavoriteVO item = mylist.get(position);

            // 品牌圈  isBrandPrice判断是否显示品牌圈商品的角标 (是否开启品牌圈  并且品牌圈带有商品)
            boolean isBrandPrice = AppStatic.getCityStateVO() != null && (AppStatic.getCityStateVO().getIsOpenBrandClub() == 1)
                    && item.getBrandClubProductID()>0;
            if (isBrandPrice) {
                holder.iv_BrandClubProduct.setVisibility(View.VISIBLE);
                holder.iv_BrandClubProduct.setOnClickListener(new BrandClubProductIOnClickListener(context,item.getBrandClubProductID()));//跳转到品牌圈
            } else {
                holder.iv_BrandClubProduct.setVisibility(View.GONE);
            }
            // When isShowPop is 1 the row shows the promotion button instead of the +/- control.
            if (item.getIsShowPop()==1){
                holder.add_minus_view.setVisibility(View.GONE);
                holder.tv_check_promotion.setVisibility(View.VISIBLE);
            }else {
                holder.add_minus_view.setVisibility(View.VISIBLE);
                holder.tv_check_promotion.setVisibility(View.GONE);
            }
            // The add button is enabled, and the promotion button styled as active, only when
            // stock is above 0.
            holder.add_minus_view.setAddEnable(item.getUUStockQty()>0);
            holder.tv_check_promotion.setBackgroundResource(item.getUUStockQty()>0?R.drawable.selector_add_cart: R.drawable.add_disabled);
            Glide.with(MyFavoriteActivity.this.getApplicationContext())
                 .load(item.getItemImagePath())
                 .apply(AppStatic.glide_options)
                 .into(holder.ivProduct);
            // Records what the image view holds at this moment, keyed by position.
            ivmap.put(position, holder.ivProduct.getDrawable());
            ToolsUtil.setVariantName4FuckingServer(item, holder.tvName, MyFavoriteActivity.this);

            // Same discount rule as the hot-sale grid: factor 1.0 unless logged in with a non-zero
            // rate, applied only when isMemberPrice is 1.
            float f = 1.0f;
            if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0)
                f = AppStatic.getUser().getDiscountRate();

            double price = (item.getIsMemberPrice() == 1) ? item.getNowPrice() * f : item.getNowPrice();
            // Formatted without a currency sign and styled by adjustPriceStyle.
            String memberPrice = String.format(Locale.CHINA, "%#.2f", price);

            holder.tvRetailMemberPrice.setText(ToolsUtil.adjustPriceStyle(this.context, memberPrice));

            // The struck-through old price is blanked when its two-decimal text equals the shown
            // price. For example, an old price of 18 next to 18.00 shows nothing, while 25 shows
            // "¥25.00".
            price = item.getOldPrice();
            String oldPrice = String.format(Locale.CHINA, "¥%#.2f", price);

            holder.tvRetailUnitPrice.setText(TextUtils.equals(String.format(Locale.CHINA, "%#.2f", price), memberPrice) ? "" : oldPrice);
            holder.tvRetailUnitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Tips are comma-separated. Each one becomes a small bordered label: "限时抢" in blue and
            // every other tip in orange. removeAllViews first clears labels left by the row this
            // view last showed.
            boolean hasTips = false;
            if (!TextUtils.isEmpty(item.getTips())) {
                String[] split_tips = item.getTips().split(",");
                holder.tip_layout.setVisibility(View.VISIBLE);
                holder.tip_layout.removeAllViews();
                for (int i = 0; i < split_tips.length; i++) {
                    String tip = split_tips[i];
                    TextView mTextView = new TextView(MyFavoriteActivity.this.getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 5, 20, 0);
                    mTextView.setLayoutParams(params);
                    mTextView.setTextSize(11f);
                    mTextView.setText(tip);
                    mTextView.setPadding(DeviceUtil.dip2px(MyFavoriteActivity.this, 3), 0, DeviceUtil.dip2px(MyFavoriteActivity.this, 3), 0);

                    if (tip.equals("限时抢")) {
                        mTextView.setTextColor(getResources().getColor(R.color.default_blue));
                        mTextView.setBackgroundResource(R.drawable.shape_blue_stroke_tv);
                    } else {
                        mTextView.setTextColor(getResources().getColor(R.color.coupon_price_color));
                        mTextView.setBackgroundResource(R.drawable.shape_orage_stroke_tv);
                    }
                    holder.tip_layout.addView(mTextView);
                }
                hasTips = true;
            }else {
                holder.tip_layout.setVisibility(View.GONE);
            }
            // The name is cut to one line only when both tip labels and the brand badge take
            // space; otherwise it gets two lines.
            if(hasTips && isBrandPrice){
                holder.tvName.setMaxLines(1);
            }else{
                holder.tvName.setMaxLines(2);
            }
            // With stock below 1 the button opens the out-of-stock flow. Otherwise it opens the
            // promotion dialog, and the badge is refreshed from AppStatic.Cart_Num when that
            // dialog closes.
            holder.tv_check_promotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getUUStockQty()<1){
                        Bundle bundle = new Bundle();
                        BespeakProductVO bespeakProductVO = new BespeakProductVO();
                        bespeakProductVO.setProductVariantID(item.getProductVariantID());
                        bespeakProductVO.setPromotionID(item.getPromotionID());
                        bespeakProductVO.setPromotionItemID(item.getPromotionItemID());
                        bespeakProductVO.setItemImagePath(item.getItemImagePath());
                        bespeakProductVO.setProductTypeKey(item.getProductTypeKey());
                        bespeakProductVO.setIsPreDel(item.getIsPreDel());
                        bespeakProductVO.setRealPrice(AppStatic.calculatePrice(item.getNowPrice(),item.getIsMemberPrice()));
                        bespeakProductVO.setOldPrice(item.getOldPrice());
                        bespeakProductVO.setTips(item.getTips());
                        bespeakProductVO.setUUStockQty(item.getUUStockQty());
                        bespeakProductVO.setVariantName(item.getVariantName());
                        // The product and notice flag go to OnStockNotEnoughClickListener under
                        // these keys, and its onClick is called directly with no view.
                        bundle.putSerializable(("PerOrderBuyProduct"), bespeakProductVO);
                        bundle.putBoolean(("isShowNotice"), true);
                        new OnStockNotEnoughClickListener(MyFavoriteActivity.this,bundle).onClick(null);
                    }else {
                        showPromotionDialog(ProductParse.parseLocalCartItemFavoriteVO(item), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                tvCartNum.setText("" + AppStatic.Cart_Num);
                                tvCartNum.setVisibility(AppStatic.Cart_Num > 0 ? View.VISIBLE : View.GONE);
                                imgCart_icon.setImageResource((AppStatic.Cart_Num > 0) ?
                                        R.drawable.home_cart_1 :
                                        R.drawable.home_cart);
                            }
                        });
                    }

                }
            });
            // The shown quantity is the server cart quantity plus the local cart quantity for this
            // favourite. Matching is by promotion ID when the favourite has a positive one,
            // otherwise by variant ID, and the last match in each list wins. For example, 2 on the
            // server and 1 locally show 3.
            int count = 0, corunt = 0;
            // Called for every row bound, so both cart snapshots and localCartService are current
            // before the listeners below exist.
            loadCartData();

            for (LocalCartItemProduct vo : stat_list) {
                if (item.getPromotionID() > 0) {
                    if (vo.getPromotionID().longValue() == item.getPromotionID()) count = vo.getQty();
                } else if (vo.getProductVariantID().longValue() == item.getProductVariantID()) {
                    count = vo.getQty();
                }
            }
            for (LocalCartItemProduct vo : db_list) {
                if (item.getPromotionID() > 0) {
                    if (vo.getPromotionID().longValue() == item.getPromotionID()) corunt = vo.getQty();
                } else if (vo.getProductVariantID().longValue() == item.getProductVariantID()) {
                    corunt = vo.getQty();
                }
            }
            holder.add_minus_view.setText(String.valueOf(count + corunt));
            holder.add_minus_view.setOnChangeListener(new AddMinusView.OnChangeListener() {
                @Override
                public boolean onMinus(TextView textView, View minusView, int qty) {
                    LocalCartItemProduct localCartItemProduct = ProductParse.praseLocalCartItemFavoriteProduct(item);
                    localCartItemProduct.setQty(-1);
                    localCartService.add(localCartItemProduct);
                    int num = Integer.parseInt(tvCartNum.getText()
                                                        .toString());
                    num--;
                    tvCartNum.setText(String.valueOf(num));
                    AppStatic.Cart_Num = num;//更新购物车数量
                    GetCartNum.returnCartNum = num;
                    tvCartNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                    imgCart_icon.setImageResource((num > 0) ?R.drawable.home_cart_1 : R.drawable.home_cart);
                    return true;
                }

                @Override
                public boolean onAdd(TextView textView, View addView, int qty) {
                    // Blocks adding when stock is below 1 or not above the qty passed in. For
                    // example, stock 3 with qty 3 is blocked, while qty 2 passes. A blocked add
                    // opens the out-of-stock flow and returns false without touching the cart.
                    if (item.getUUStockQty()<1 || item.getUUStockQty()<=qty){//无库存提示
                        Bundle bundle = new Bundle();
                        BespeakProductVO bespeakProductVO = new BespeakProductVO();
                        bespeakProductVO.setProductVariantID(item.getProductVariantID());
                        bespeakProductVO.setPromotionID(item.getPromotionID());
                        bespeakProductVO.setPromotionItemID(item.getPromotionItemID());
                        bespeakProductVO.setItemImagePath(item.getItemImagePath());
                        bespeakProductVO.setProductTypeKey(item.getProductTypeKey());
                        bespeakProductVO.setIsPreDel(item.getIsPreDel());
                        bespeakProductVO.setRealPrice(AppStatic.calculatePrice(item.getNowPrice(),item.getIsMemberPrice()));
                        bespeakProductVO.setOldPrice(item.getOldPrice());
                        bespeakProductVO.setTips(item.getTips());
                        bespeakProductVO.setUUStockQty(item.getUUStockQty());
                        bespeakProductVO.setVariantName(item.getVariantName());
                        bundle.putSerializable(("PerOrderBuyProduct"), bespeakProductVO);
                        bundle.putBoolean(("isShowNotice"), true);
                        new OnStockNotEnoughClickListener(MyFavoriteActivity.this,bundle).onClick(null);
                        return false;
                    }

                    Drawable drawable = ivmap.get(position);
                    // The badge text plus 1 becomes the new cart count, and it is copied to both
                    // global counters below after the item is added.
                    int num = Integer.parseInt(tvCartNum.getText()
                                                        .toString());
                    num++;

                    tvCartNum.setText(String.valueOf(num));
                    tvCartNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                    // The icon follows the badge visibility just set, which is visible for any
                    // count above 0.
                    imgCart_icon.setImageResource((tvCartNum.getVisibility() == View.VISIBLE) ?R.drawable.home_cart_1 : R.drawable.home_cart);
                    ToolsUtil.startPopAnim(tvCartNum);

                    // Adds the item with whatever quantity ProductParse sets, then logs an
                    // analytics event carrying the variant name.
                    LocalCartItemProduct localCartItemProduct = ProductParse.praseLocalCartItemFavoriteProduct(item);
                    localCartService.add(localCartItemProduct);
                    UMonUtils.UMonEvent(context,"V2_AddShoppingCart","",localCartItemProduct.getVariantName());
                    GetCartNum.returnCartNum = num;
                    AppStatic.Cart_Num = num;//更新购物车数量
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Holds the row's child views, stored in the row view's tag so a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView ivProduct;
            ImageView iv_BrandClubProduct;
            ImageView ivFlag;
            TextView tvName;
            public TextView tv_sales_qty;
            TextView tvRetailMemberPrice;
            TextView tvRetailUnitPrice;
            LinearLayout tip_layout;
            AddMinusView add_minus_view;
            TextView tv_check_promotion;
        }
    }


}
