/*
 * Drives a logged-in member through the club screens against the test server that AppHost starts,
 * checking each screen by the joined text it shows. The long test keeps the clubs screen as a hub.
 * Each branch is opened from the hub or from a screen it led to: all clubs and signing up for an
 * activity, my activities, the welfare centre, and the lucky draw with its records, award codes
 * and web draw page. Later checks read back state that earlier steps changed, so the steps must
 * run in the order written. The second test checks the club badge dialog on a favourite.
 */
package com.rendaro.mall.android.newclub;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.newclub.handler.ClubAwardCodeActivity;
import com.rendaro.mall.android.newclub.handler.ClubDetailActivity;
import com.rendaro.mall.android.newclub.handler.ClubLuckyDrawActivity;
import com.rendaro.mall.android.newclub.handler.ClubLuckyDrawRecordActivity;
import com.rendaro.mall.android.newclub.handler.ClubMyActivityActivity;
import com.rendaro.mall.android.newclub.handler.ClubWelfareCenterActivity;
import com.rendaro.mall.android.newclub.handler.MyClubActivity;
import com.rendaro.mall.android.newclub.handler.SignUpActivity;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.web.CommonWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ClubJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of the class, so both tests share one server; each test still
        // sets its city and login itself.
        AppHost.startServer();
    }

    /** Opens what the view leads to. */
    private static Activity open(View view) {
        // Clicks first, then takes the started activity from AppHost.next, then calls settle with
        // 0, so the caller gets the new screen only after that step.
        view.performClick();
        Activity next = AppHost.next();
        AppHost.settle(0);
        return next;
    }

    @Test
    public void myClubsSignUpForAnActivityAndTheLuckyDraw() throws Exception {
        AppHost.inCity();
        AppHost.login();
        MyClubActivity clubs = AppHost.open(MyClubActivity.class, null);
        String page = AppHost.shown(clubs);
        // Expected strings are the screen's texts in order joined by " | ", so any change of
        // wording or order breaks the contains check.
        assertTrue(page, page.contains("我的俱乐部 | (2) | 我的抽奖 | 我的活动 | 福利中心 | 俱乐部商品 | 活动 | 简介 | 飞天茅台 53度 500ml | ￥2899.00"));

        // 全部 → a club → its activities → an activity → sign up
        Activity all = open(clubs.findViewById(R.id.ivRight));
        assertTrue(AppHost.shown(all).contains("茅台品鉴俱乐部 | 2023年01月01日成立 | 酱香 | 品鉴 | 已加入 | 拉菲葡萄酒俱乐部"));
        // tap returns whether a view with that text was found and clicked; it does not hand back
        // the new screen, so next and settle are called here by hand.
        assertTrue(AppHost.tap(all.getWindow().getDecorView(), "茅台品鉴俱乐部"));
        Activity club = AppHost.next();
        assertTrue(club instanceof ClubDetailActivity);
        AppHost.settle(0);
        AppHost.tap(club.getWindow().getDecorView(), "活动");
        AppHost.settle(0);
        page = AppHost.shown(club);
        // The 活动 tab is settled before reading, or the club's activities are not yet listed; 0/30
        // is the sign-up count before this test signs up.
        assertTrue(page, page.contains("旅行 | 品鉴 | 正在报名  0/30 | 茅台酒厂品鉴之旅") && page.contains("火爆抽奖中 | 会员月度抽奖"));
        assertTrue(AppHost.tap(club.getWindow().getDecorView(), "茅台酒厂品鉴之旅"));
        Activity activity = AppHost.next();
        AppHost.settle(0);
        page = AppHost.shown(activity);
        assertTrue(page, page.contains("报名人数 | 0/30 | 报名截止 | 2099-04-20 23:59") && page.contains("立即报名"));
        // bottom_layout is the sign-up button: enabled while the member has not signed up, and
        // expected disabled once the sign-up is passed back.
        assertTrue(activity.findViewById(R.id.bottom_layout).isEnabled());
        Activity signUp = open(activity.findViewById(R.id.bottom_layout));
        assertTrue(signUp instanceof SignUpActivity);
        assertTrue(AppHost.shown(signUp).contains("本活动最多可携带2位酒友 | 我(小张) | 13800000001"));
        // The sign-up screen's own bottom_layout submits; settle is given 2500 before the result
        // code is read.
        signUp.findViewById(R.id.bottom_layout).performClick();
        AppHost.settle(2500);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // is handed to the activity screen by hand; it then shows 1/30 and 已报名.
        shadowOf(activity).receiveResult(signUp.getIntent(), Activity.RESULT_OK, null);
        AppHost.settle(0);
        page = AppHost.shown(activity);
        assertTrue(page, page.contains("报名人数 | 1/30") && page.contains("已报名"));
        assertFalse(activity.findViewById(R.id.bottom_layout).isEnabled());

        // Opened from the hub, which still exists; the sign-up just made shows up under 我的报名.
        Activity mine = open(clubs.findViewById(R.id.ll_club_activity));
        assertTrue(mine instanceof ClubMyActivityActivity);
        page = AppHost.shown(mine);
        assertTrue(page, page.contains("我的报名 | 我的邀约 | 茅台酒厂品鉴之旅 | 茅台品鉴俱乐部 | 进行中 | 活动时间：2099-05-01 09:00 到 2099-05-03 18:00"));

        Activity welfare = open(clubs.findViewById(R.id.ll_club_welfare));
        assertTrue(welfare instanceof ClubWelfareCenterActivity);
        page = AppHost.shown(welfare);
        assertTrue(page, page.contains("拉菲葡萄酒俱乐部 | 2024-02-10 12:00 | 红包 | 每瓶赠俱乐部红包10元 | 订单号：D202402100002 | 查看订单"));

        // 我的抽奖: the draws of my clubs, their prizes, and the draw page
        Activity draw = open(clubs.findViewById(R.id.ll_club_luckdraw));
        assertTrue(draw instanceof ClubLuckyDrawActivity);
        page = AppHost.shown(draw);
        // These counts are the state before the draw later in the test: 3 tickets and 2 wins,
        // which must become 2 and 3 after one draw.
        assertTrue(page, page.contains("茅台会员月度抽奖 | 活动时间：2024.03.01 00:00 至 2099.03.31 20:00 | 抽奖券 3 张 | 已中奖 2 次 | 中奖记录 | 立即抽奖"));
        assertTrue(AppHost.tap(draw.getWindow().getDecorView(), "中奖记录"));
        Activity records = AppHost.next();
        assertTrue(records instanceof ClubLuckyDrawRecordActivity);
        AppHost.settle(0);
        page = AppHost.shown(records);
        assertTrue(page, page.contains("品鉴酒杯一对 | 待领取 | 中奖码：AW9101") && page.contains("20元俱乐部红包 | 已领取（快递配送） | 中奖码：AW9102"));
        // 中奖码 → a waiting prize sent by 快递 to my first address
        assertTrue(AppHost.tap(draw.getWindow().getDecorView(), "中奖码"));
        Activity codes = AppHost.next();
        assertTrue(codes instanceof ClubAwardCodeActivity);
        AppHost.settle(0);
        page = AppHost.shown(codes);
        assertTrue(page, page.contains("品鉴酒杯一对 | 待领取 | 中奖码：AW9101"));
        Activity to = open(codes.findViewById(R.id.send_way_tv));
        assertTrue(to instanceof MyAddressSelectActivity);
        AppHost.settle(100);
        ListView list = to.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
        // Clicks the row at position 1; a confirm dialog follows, and the success dialog names the
        // address 北京市西单北大街小区.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        AppHost.settle(0);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("领奖成功 | 品鉴酒杯一对 | 奖品将寄往：北京市西单北大街小区"));
        // Closing the success dialog sets RESULT_OK on the picker, which is then passed back to
        // the codes screen by hand, so its row turns to 已领取（快递配送）.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(to).getResultCode());
        shadowOf(codes).receiveResult(to.getIntent(), Activity.RESULT_OK, null);
        AppHost.settle(0);
        page = AppHost.shown(codes);
        assertTrue(page, page.contains("品鉴酒杯一对 | 已领取（快递配送） | 中奖码：AW9101"));
        assertTrue(AppHost.tap(draw.getWindow().getDecorView(), "立即抽奖"));
        Activity web = AppHost.next();
        assertTrue(web instanceof CommonWebViewActivity);
        // The draw page opens in the web view activity; its START_WEBVIEW extra carries the
        // lottery page path with c=LD9021 and cid=2001.
        assertTrue(web.getIntent().getStringExtra("START_WEBVIEW").contains("Club/LuckyDraw/LotteryGames.aspx?c=LD9021&cid=2001"));
        // the page, with the user's access token: its draw takes a chance and wins a prize of the draw
        AppHost.settle(0);
        // The WebView runs no page here, so the test fetches over HTTP the URL it was told to load
        // and follows the draw link itself.
        String html = read(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Captures the href that ends in draw=1; the page must show 3 chances before it is
        // followed.
        Matcher drawLink = Pattern.compile("href=\"([^\"]*draw=1)\"").matcher(html);
        assertTrue(html, html.contains("剩余抽奖机会：3 次") && drawLink.find());
        html = read(drawLink.group(1));
        // Captures the prize name after 恭喜您抽中： up to the next tag; one draw drops the chances from
        // 3 to 2.
        Matcher won = Pattern.compile("恭喜您抽中：([^<]+)").matcher(html);
        assertTrue(html, won.find() && html.contains("剩余抽奖机会：2 次"));
        // the prize is among the user's, and the draw list counts it
        page = AppHost.shown(open(clubs.findViewById(R.id.ll_club_luckdraw)));
        assertTrue(page, page.contains("抽奖券 2 张 | 已中奖 3 次"));
        assertTrue(AppHost.tap(draw.getWindow().getDecorView(), "中奖记录"));
        records = AppHost.next();
        AppHost.settle(0);
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        // The new record is expected last, and RecyclerView binds only rows on screen, so it
        // scrolls to the end before reading; the prize captured from the web page must show there
        // as 待领取 with an AW code.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppHost.settle(0);
        page = AppHost.shown(records);
        assertTrue(page, page.contains(won.group(1) + " | 待领取 | 中奖码：AW"));
    }

    private static String read(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body makes next throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aClubProductsBadgeShowsItsClubWelfare() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // the club badge on a favourite
        Activity favourites = AppHost.open(MyFavoriteActivity.class, null);
        assertTrue(AppHost.shown(favourites).contains("拉菲传奇波尔多红葡萄酒 750ml"));
        // iv_BrandClubProduct is the club badge on the favourite row; its click shows a dialog
        // naming the member's club and its 红包 welfare.
        favourites.findViewById(R.id.iv_BrandClubProduct).performClick();
        AppHost.settle(0);
        String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("您是拉菲葡萄酒俱乐部成员 | 红包 | 每瓶赠俱乐部红包10元"));
    }
}
