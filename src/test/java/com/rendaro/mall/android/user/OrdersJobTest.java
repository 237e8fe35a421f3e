package com.rendaro.mall.android.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServiceSubmitCallBackListener;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.DistributionVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.user.handler.MyCommentOrderItemActivity2;
import com.rendaro.mall.android.user.handler.MyCommentedOrderActivity;
import com.rendaro.mall.android.user.handler.MyOrdersActivityNew;
import com.rendaro.mall.android.user.handler.MyOrdersLogisticsActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The order list with its tabs, cancel, delete and the logistics of an order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class OrdersJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** An unpaid order of the given product and quantity, submitted through the app's cart service. */
    public static String unpaidOrder(long productVariantID, int qty) {
        CartItemSyncVO line = new CartItemSyncVO();
        line.setProductVariantID(productVariantID);
        line.setQty(qty);
        List<CartItemSyncVO> lines = new ArrayList<>();
        lines.add(line);
        DistributionVO distribution = new DistributionVO();
        distribution.setReceiverCustomerName("张三");
        distribution.setReceiverCustomerPhone("13800000001");
        List<DistributionVO> distributions = new ArrayList<>();
        distributions.add(distribution);
        MakeOrdersInfoVO info = new MakeOrdersInfoVO();
        info.setListProduct(lines);
        info.setListDistribution(distributions);
        info.setAddress("北京市西城区西单北大街横二条8号");
        info.setPaymentMethodID(5);
        info.setProductTypeKey("Normal");
        final String[] code = new String[1];
        CartServiceImpl service = new CartServiceImpl();
        service.setCartServiceSubmitCallBackListener(new CartServiceSubmitCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<String> result) {
                code[0] = result.isSuccess() ? result.getMsg() : null;
            }

            @Override
            public void onFailure(ServiceException error) {
            }
        });
        service.submit(info);
        AppHost.settle(0);
        assertNotNull(code[0]);
        return code[0];
    }

    /** The row of the shown page's list that shows the order code, or null. */
    private static View row(MyOrdersActivityNew screen, String code) {
        return row(screen.getWindow().getDecorView(), code);
    }

    private static View row(View screen, String code) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.id_page_vp);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        List<ListView> lists = new ArrayList<>();
        collect(page, lists);
        for (ListView list : lists) {
            list.layout(0, 0, 720, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(code)) return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView) lists.add((ListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppHost.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void anUnpaidOrderIsListedCancelledAndDeleted() throws Exception {
        AppHost.inCity();
        AppHost.login();
        String code = unpaidOrder(1003, 1);

        // the 全部 tab lists the new order first, unpaid, at its goods total (the order applied no reduction)
        MyOrdersActivityNew screen = AppHost.open(MyOrdersActivityNew.class, null);
        View row = row(screen, code);
        assertNotNull(AppHost.texts(screen.getWindow().getDecorView()), row);
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("未付款") && AppHost.texts(row).contains("￥439.00"));
        // the tabs show how many orders wait to be paid
        android.widget.TextView unpaid = screen.findViewById(R.id.tvorder_num1);
        assertTrue(unpaid.isShown() && Integer.parseInt(unpaid.getText().toString()) >= 2);

        // the 待付款 tab has it, the 已完成 tab does not
        screen.findViewById(R.id.id_tab1_tv).performClick();
        AppHost.settle(0);
        assertNotNull(row(screen, code));
        screen.findViewById(R.id.id_tab4_tv).performClick();
        AppHost.settle(0);
        assertTrue(row(screen, code) == null);
        assertNotNull(row(screen, "D202401050001"));
        // there a finished order's comment button opens its comment (or the comment it has)
        row(screen, "D202402100002").findViewById(R.id.tvComment).performClick();
        android.app.Activity comment = AppHost.next();
        assertTrue(String.valueOf(comment), comment instanceof MyCommentOrderItemActivity2 || comment instanceof MyCommentedOrderActivity);

        screen.findViewById(R.id.id_tab5_tv).performClick();
        AppHost.settle(0);
        // cancel it from the 全部 tab with the first reason
        row = row(screen, code);
        assertTrue(AppHost.tap(row, "取消订单"));
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.tv_cancel_reason_right).performClick();
        AppHost.settle(1000);
        assertTrue(dialogTexts(), dialogTexts().contains("取消订单成功"));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.id_tab1_tv).performClick();
        AppHost.settle(0);
        screen.findViewById(R.id.id_tab5_tv).performClick();
        AppHost.settle(0);
        row = row(screen, code);
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("已撤单"));

        // a cancelled order can be deleted; it is then gone from the list the server gives
        row.findViewById(R.id.btnDel).performClick();
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppHost.settle(1000);
        screen = AppHost.open(MyOrdersActivityNew.class, null);
        assertTrue(row(screen, code) == null);

        // the logistics of an order on its way to be delivered
        MyOrdersLogisticsActivity logistics = AppHost.open(MyOrdersLogisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersLogisticsActivity.class)
                        .putExtra(MyOrdersLogisticsActivity.ORDER_CODE, "D202403020004"));
        String shown = AppHost.texts(logistics.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待配送"));
        assertFalse(shown, shown.contains("获取"));
    }

    /** The home screen opened on its orders tab, as a "homePage" extra opens it. */
    private static View ordersTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("homePage", 2);
        HomeActivity home = AppHost.open(HomeActivity.class, intent);
        return home.getSupportFragmentManager().findFragmentByTag("订单").getView();
    }

    @Test
    public void theOrdersTabListsTheUsersOrdersByTab() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // it opens on 全部, with the user's orders only
        View tab = ordersTab();
        View row = row(tab, "D202401050001");
        assertNotNull(AppHost.texts(tab), row);
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("已完成"));
        assertNotNull(row(tab, "D202403010003"));
        assertTrue(row(tab, "D202312200005") == null);
        // the tabs show how many orders wait to be paid and to be delivered
        android.widget.TextView unpaid = tab.findViewById(R.id.tvorder_num1);
        android.widget.TextView undelivered = tab.findViewById(R.id.tvorder_num2);
        assertTrue(unpaid.isShown() && Integer.parseInt(unpaid.getText().toString()) >= 1);
        assertTrue(undelivered.isShown() && Integer.parseInt(undelivered.getText().toString()) >= 1);

        // 待付款 holds the unpaid order and not the finished one
        tab.findViewById(R.id.id_tab1_tv).performClick();
        AppHost.settle(0);
        row = row(tab, "D202403010003");
        assertNotNull(row);
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("未付款"));
        assertTrue(row(tab, "D202401050001") == null);

        // on 已完成 a finished order's comment button opens its comment (or the comment it has)
        tab.findViewById(R.id.id_tab4_tv).performClick();
        AppHost.settle(0);
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        row(tab, "D202402100002").findViewById(R.id.tvComment).performClick();
        Intent comment = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String opened = comment == null ? null : comment.getComponent().getClassName();
        assertTrue(opened, MyCommentOrderItemActivity2.class.getName().equals(opened) || MyCommentedOrderActivity.class.getName().equals(opened));

        // a guest is asked to log in
        AppStatic.setUser(null);
        tab = ordersTab();
        assertTrue(row(tab, "D202401050001") == null);
        assertTrue(AppHost.tap(tab, "登录"));
        assertTrue(AppHost.next() instanceof UserLoginActivity2);
    }
}
