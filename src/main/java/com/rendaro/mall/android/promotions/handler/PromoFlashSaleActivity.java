/*
 * Shows a flash-sale screen with three parts: a countdown to the start or end of the current
 * parent flash-sale activity, a top banner ad, and a two-column grid of up to 50 flash-sale
 * promotions. onCreate binds the views, registers callbacks on the promotions and section
 * services, requests the parent activity, then loads the list and the ad. When the parent activity
 * arrives, diff holds the millisecond gap, and a Timer thread lowers it by one second each tick.
 * Each tick posts message 1 to handlerLimited, which draws the digits on the main thread. At zero
 * the parent activity and the list are fetched again, and each resume redraws the cart badge from
 * AppStatic.Cart_Num.
 */
package com.rendaro.mall.android.promotions.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.service.SectionService;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyGridView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.PromotionTypeKeyEnum;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionSelectTypeEnum;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.promotions.service.PromotionsServiceGetFlashSaleCallBackListener;
import com.rendaro.mall.android.promotions.service.PromotionsServiceGetListCallBackListener;
import com.rendaro.mall.android.promotions.service.PromotionsServiceImpl;
import com.rendaro.mall.android.promotions.vo.NewPromotionsVO;
import com.rendaro.mall.android.promotions.vo.PromotionsListPagerVO;
import com.rendaro.mall.android.promotions.vo.PromotionsSearchParameter;
import com.rendaro.mall.android.promotions.vo.PromotionsVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时抢购
 */
public class PromoFlashSaleActivity extends BaseActivity implements
		View.OnClickListener 
{

	final static String tag = "PromoFlashSaleActivity";
	TopBarView topBar;
	TextView tvEmpty;
	MyGridView gridBrands;
	AdapterPromotions adapterPromotions;

	List<PromotionsVO> listPromotions;

	PromotionsServiceImpl promotionsService;
	SectionService sectionService;
	PromotionsListPagerVO promotionsListPagerVO;
	PromotionsSearchParameter promotionsSearchParameter;
	
	/**
	 * Holds the first entry of the getFlashSale reply; its start, end and server time drive the
	 * header countdown.
	 */
	NewPromotionsVO flashPromo;	//获取限时抢购的母活动

    private RelativeLayout rlcart_layout;
    private ImageView imgCart_icon;
    private TextView tvCartNum;// 购物车数量
	
    TextView tvDay,tvDayDes,tvHour,tvMinute,tvSecond,tvLimitedTitle;// 限时抢购用时
    ImageView ivFlashSaleTopAd;//顶部广告
    /**
     * Written by the Timer thread and read by handlerLimited on the main thread; set fresh from
     * server times before each countdown starts.
     */
    long diff = 0;// 毫秒数
    /**
     * A cancelled Timer cannot schedule again, which is why startCountdown replaces it rather than
     * reusing it.
     */
    Timer timer = new Timer();
    Date dStart, dEnd, dNow;

    
	/**
	 * Splits diff into whole units and keeps only the remainder of each. Example: diff 90061000
	 * gives sec 90061, minute 1501, hour 25, day 1, so it shows day "1", hour 25-24 = "1", minute
	 * 1501-1500 = "01" and second 90061-90060 = "01".
	 */
	final Handler handlerLimited = new Handler() {
        @SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 1:{
                    if (diff < 0){
                        timer.cancel();
                    }
    	            long sec = diff / 1000;    //秒
    	            long minute = diff / (1000 * 60);     //分钟
    	            long hour = diff / (1000 * 60 * 60);  //小时
    	            long day = diff / (1000 * 60 * 60 * 24); //天            
                    
                    String d = String.valueOf(day);     //天
                    String h = String.valueOf(hour - day*24);    //小时
                    String m = Lpad(2,minute - hour*60);   //分钟
                    String s = Lpad(2,sec - minute*60);
                    
                    // Only hides the day views; no code in this class shows them again, so later
                    // counts with a day value keep them hidden.
                    if(day==0){
                    	 tvDay.setVisibility(View.GONE);
                    	 tvDayDes.setVisibility(View.GONE);         	
                    }
                    tvDay.setText(d);
                    tvHour.setText(h);
                    tvMinute.setText(m);
                    tvSecond.setText(s);
                    
                    // At zero the next phase is asked of the server: a reply where the start has
                    // passed restarts the countdown toward the end, and the list is reloaded so
                    // its rows change state.
                    if (diff <= 0) {
                    	timer.cancel();
                    	// 限时抢购接口
                    	promotionsService.getFlashSale("Android");
                    	GetList();// 再检索
                    }
                }
                break;
            }
        }
    };    

	/**
     * 定时器
     */
    TimerTask task = new TimerTask() {
        public void run() {
            diff = diff - 1000;
            Message message = new Message();
            message.what = 1;
            handlerLimited.sendMessage(message);
        }
    };

    /**
     * 启动倒计时（已取消的定时器不能再用，需新建）
     */
    private void startCountdown() {
        // Cancelling first keeps only one task lowering diff; otherwise two timers would each
        // subtract 1000 per second.
        timer.cancel();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                diff = diff - 1000;
                Message message = new Message();
                message.what = 1;
                handlerLimited.sendMessage(message);
            }
        };
        // With zero delay the first tick runs at once and subtracts 1000 before drawing, so a gap
        // of 5000 ms first shows 4 seconds.
        timer.schedule(task, 0, 1000);// 每秒更新
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashsale_list);
        topBar = (TopBarView) findViewById(R.id.topBar);

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvDay = (TextView) findViewById(R.id.tvDay);
        tvDayDes = (TextView) findViewById(R.id.tvDayDes);
        tvHour = (TextView) findViewById(R.id.tvHour);
        tvMinute = (TextView) findViewById(R.id.tvMinute);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        tvLimitedTitle = (TextView) findViewById(R.id.tvLimitedTitle);
        
        ivFlashSaleTopAd= (ImageView)findViewById(R.id.ivFlashSaleTopAd);
        ivFlashSaleTopAd.setVisibility(View.GONE);
        
        gridBrands = (MyGridView) findViewById(R.id.gridBrands);
        rlcart_layout = (RelativeLayout) findViewById(R.id.rlcart_layout);
        imgCart_icon = (ImageView) findViewById(R.id.imgCart_icon);
        tvCartNum = (TextView) findViewById(R.id.tvCartNum);        
        // Cart and back-arrow clicks both go to onClick, which switches on the view id.
        rlcart_layout.setOnClickListener(this);       
        
        topBar.setLeftOnClickListener(this);
        topBar.setTitle("限时抢购");
        topBar.ivRight.setVisibility(View.GONE);
        
        // The adapter keeps this same list object, so bindPromotions fills it in place and then
        // notifies the adapter.
        listPromotions = new ArrayList<PromotionsVO>();
        adapterPromotions = new AdapterPromotions(this, listPromotions);
        gridBrands.setAdapter(adapterPromotions);
        promotionsService = new PromotionsServiceImpl();
        sectionService = new SectionServiceImpl();
        // Listeners must be set before GetList so the replies to its requests have somewhere to
        // go.
        SetCallBackListener();
        GetList();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the cart screen shows the current count.
		getCartNum();// 获取购物车数量/
	}
    
	/**
	 * 更新购物车数量
	 */
	public void getCartNum()
	{
		// A count of zero hides the badge and shows the empty cart icon. Any other value shows the
		// number; a positive count also uses the filled icon.
		if(AppStatic.Cart_Num == 0)
		{
			tvCartNum.setText("0");
			tvCartNum.setVisibility(View.GONE);
			if(AppStatic.Cart_Num > 0){
				imgCart_icon.setImageResource(R.drawable.home_cart_1);
			}else{
				//没有数量，显示空图片
				imgCart_icon.setImageResource(R.drawable.home_cart);
			}	
		}
		else{
			tvCartNum.setText(""+AppStatic.Cart_Num);
			tvCartNum.setVisibility(View.VISIBLE);
			if(AppStatic.Cart_Num > 0){
				imgCart_icon.setImageResource(R.drawable.home_cart_1);
			}else{
				//没有数量，显示空图片
				imgCart_icon.setImageResource(R.drawable.home_cart);
			}	
		}		
	}

    
	/**
	 * Always asks for page 1 with 50 FlashSale promotions, so each call replaces the grid
	 * contents. The loading dialog shown here is hidden by the promotion list callbacks.
	 */
	private void GetList() {
		promotionsSearchParameter = new PromotionsSearchParameter();
		promotionsSearchParameter.setPageIndex(1);
		promotionsSearchParameter.setPageSize(50);// 最多50条
		promotionsSearchParameter.setsPromotionTypeKey(PromotionTypeKeyEnum.FlashSale);
		this.ShowLoadingDialog(this);
		// The ad request runs alongside the list request; its reply is handled by the section
		// listener.
		promotionsService.getList(promotionsSearchParameter);
		// 检索广告
		sectionService.getList(SectionNameEnum.FlashSaleTopAd.toString(),SectionSelectTypeEnum.Adver, 100, AppStatic
				  .getMallId());
			
	}
	/**
	 * 
	 * @param size
	 *            数字凑足的位数
	 */
	@SuppressLint("DefaultLocale")  
	String Lpad(int size, long value) 
	{
		// Pads with zeros to at least size digits: Lpad(2, 5) gives "05", while Lpad(2, 123) stays
		// "123".
		return String.format("%0" + size + "d", value);
	}
    
    private void SetCallBackListener() 
    {
    	// Sets each column to half the screen width less 15 pixels, giving two columns.
    	gridBrands.setColumnWidth(AppStatic.getDeviceDisplayMetics(this).widthPixels/2-10-5);// 每个照片的宽

    	// 限时抢购接口
    	promotionsService.setPromotionsServiceGetFlashSaleCallBackListener(new PromotionsServiceGetFlashSaleCallBackListener() {
			public void onSuccess(ResultBusinessVO<List<NewPromotionsVO>> result) {				
				List<NewPromotionsVO> list=result.getData();
				// A null or empty reply leaves the header and any running countdown unchanged.
				if(list!=null && list.size()>0){
					flashPromo=list.get(0);
					//判断时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日期格式
					
					try {
						// The server sends a "T" between date and time; swapping it for a space
						// matches the pattern. All three times are parsed in the same zone, so
						// their differences are exact.
						dStart = sdf.parse(flashPromo.getEffectiveStartDate().replace("T", " "));
						dEnd = sdf.parse(flashPromo.getEffectiveEndDate().replace("T", " "));
						dNow = sdf.parse(flashPromo.getCurrentTime().replace("T", " "));
					} catch (Exception e) {
						toast(e.getMessage());
					}
					// Example: start 10:00:00 and server time 09:59:30 gives diff 30000 and
					// "距离开始". Once the start has passed and the end is still ahead, the count runs
					// to the end. Otherwise no timer starts.
					if((dNow.getTime()-dStart.getTime())<0)//未开始
					{
						tvLimitedTitle.setText("距离开始：");
						diff= dStart.getTime()-dNow.getTime();// 这样得到的差值是毫秒级别,
						startCountdown();// 每秒更新
					}
					else if (( dEnd.getTime()- dNow.getTime())>0  )
					{
						tvLimitedTitle.setText("距离结束：");
						diff= dEnd.getTime()-dNow.getTime();// 这样得到的差值是毫秒级别,
						startCountdown();// 每秒更新
						
					}
					else{
						tvLimitedTitle.setText("活动已结束");
					}
				}
			}

			// A failure changes nothing on screen.
			@Override
			public void onFailure(ServiceException e) {
				
			}
			
		});//end限时抢购
		
    	promotionsService.getFlashSale("Android");

		promotionsService.setServiceGetListCallBackListener(new PromotionsServiceGetListCallBackListener() {
					@Override
					public void onSuccess(
							ResultBusinessVO<PromotionsListPagerVO> result) {
						// Hidden on both success and failure, matching the single
						// ShowLoadingDialog in GetList.
						HideLoadingDialog();
						if (result.isSuccess()) {
							promotionsListPagerVO = result.getData();
							// The page index from the reply decides whether existing rows are
							// cleared first.
							bindPromotions(promotionsListPagerVO.getListPromotions(), promotionsListPagerVO.getPageIndex());
						}else{
							toast("没有相关信息");
						}
					}

					@Override
					public void onFailure(ServiceException exception) {
						HideLoadingDialog();
						toast("获取列表数据失败");
						exception.printStackTrace();
					}
				});
		// 广告列表
		sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {

			@Override
			public void onSuccess(ResultBusinessVO<SectionVO> result) {

				if (result.isSuccess()) {
					SectionVO sectionVO = result.getData();
					// This is the only place tvEmpty gets text, and it depends on the ad reply,
					// not the promotion list.
					if (sectionVO.getListSectionAdver().size() == 0) {
						tvEmpty.setText("没有数据");
					}
					bindAd(sectionVO.getListSectionAdver());
				} else {
					HideLoadingDialog();
	                toast("检索失败");
				}
			}

			@Override
			public void onFailure(ServiceException exception) {
				HideLoadingDialog();
                toast("检索失败");
				exception.printStackTrace();
			}
		});	
	}
    
    private void bindAd(List<SectionAdverVO> sectionAdverVOs) {
    	if(sectionAdverVOs != null && sectionAdverVOs.size() > 0){
    		// Only the first ad is shown, stretched to fill the view's bounds.
    		Glide.with(this).load(sectionAdverVOs.get(0).getItemImagePath()).apply(AppStatic.glide_options).into(ivFlashSaleTopAd);
    		ivFlashSaleTopAd.setScaleType(ImageView.ScaleType.FIT_XY);
    	}       
    }

	private void bindPromotions(List<PromotionsVO> list, int pageIndex) {
		// Page 1 replaces the list; any other page appends to it.
		if (pageIndex == 1) {
			if (listPromotions != null) {
				listPromotions.clear();
			}
		}
		for (PromotionsVO entity : list) {
			listPromotions.add(entity);
		}
		adapterPromotions.notifyDataSetChanged();

		if (pageIndex == 1) {
			// Scrolls back to the top only after a fresh first page.
			gridBrands.setSelection(0);
		}

	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticks and drops queued messages so the handler does not update views after the
		// activity is gone.
		timer.cancel();
		handlerLimited.removeMessages(1);
		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			super.onBackPressed();
			break;
		case R.id.rlcart_layout:
			gotoOther(MyCartActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Renders one grid cell per promotion, reading the list held by the activity.
	 */
	private class AdapterPromotions extends BaseAdapter {
		LayoutInflater inflater;
		List<PromotionsVO> list;

		public AdapterPromotions(Context context, List<PromotionsVO> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PromotionsVO getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PromotionsVO entity = list.get(position);
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_flashsale, parent, false);
			}
			// A recycled view keeps its ViewHolder in its tag, so the lookups below run only once
			// per inflated view.
			holder = (ViewHolder) convertView.getTag();
			if (null == holder) {
				
				holder = new ViewHolder();
				holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvVipPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_btm_ok = (TextView) convertView.findViewById(R.id.tv_btm_ok);
				convertView.setTag(holder);
			}
			Glide.with(PromoFlashSaleActivity.this).load(entity.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);
			holder.tvName.setText(entity.getPromotionName());
			// Formats to two decimals after a yuan sign, so 12.5 becomes "￥12.50".
			holder.tvPrice.setText(String.format("￥%#.2f",entity.getRetailUnitPrice()));
			// setFlags replaces all the paint's flags with strike-through alone, marking the
			// retail price as the old price.
			holder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvVipPrice.setText(String.format("￥%#.2f",entity.getUnitPrice()));
			// A new listener is attached on each bind, capturing this row's position, so a
			// recycled view opens the detail for the promotion it now shows.
			holder.tv_btm_ok.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromotionsVO p = getItem(position);
					Intent intent = new Intent();
					intent.setClass(
							PromoFlashSaleActivity.this.getBaseContext(),
							PromoDetailAcitivity.class);
					intent.putExtra("productVariantID", p.getProductVariantID());
					intent.putExtra("promotionID", p.getPromotionID());
					PromoFlashSaleActivity.this.startActivity(intent);
				}
			}));	
			// Row states use the device clock, while the header countdown uses the server time
			// from getFlashSale.
			Date dEnd = DateUtil.parseFromWhenDate(entity.getEffectiveEndDate());
			Date dStart = DateUtil.parseFromWhenDate(entity.getEffectiveStartDate());
			Date dNow=new Date();// 当前时间;
			String timeLeft="";
			// The buy button is enabled only between start and end; before the start it shows the
			// start time, during the sale the end time.
			if(dStart.getTime()>dNow.getTime()){
				convertView.setVisibility(View.VISIBLE);
				timeLeft="开始时间："+DateUtil.parseDateToString(dStart,DateUtil.SD_MDhms);
				holder.tv_btm_ok.setEnabled(false);
			}else if(dEnd.getTime()>dNow.getTime()){
				convertView.setVisibility(View.VISIBLE);
				timeLeft="结束时间："+DateUtil.parseDateToString(dEnd,DateUtil.SD_MDhms);
				holder.tv_btm_ok.setEnabled(true);
			}else{
				timeLeft="活动已经结束";
				holder.tv_btm_ok.setEnabled(false);
				
			}
			holder.tv_time.setText(timeLeft);
			
			return convertView;
		}

		protected class ViewHolder {

			protected ImageView ivProduct;
			protected TextView tvName;
			protected TextView tvPrice;
			protected TextView tvVipPrice;
			protected TextView tv_time;
			protected TextView tv_btm_ok;
		}

	}
	

}
