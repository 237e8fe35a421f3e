package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.row;
import static com.rendaro.mall.server.Store.bool;
import static com.rendaro.mall.server.Store.dbl;
import static com.rendaro.mall.server.Store.find;
import static com.rendaro.mall.server.Store.num;
import static com.rendaro.mall.server.Store.pick;
import static com.rendaro.mall.server.Store.str;
import static com.rendaro.mall.server.Store.where;
import static com.rendaro.mall.server.UserApi.LOGIN_EXPIRED;

/**
 * 品牌俱乐部: the clubs of a city, membership (a paid order of a club's product joins its club),
 * club products, activities and sign-ups, welfare, club red packets and lucky draws.
 */
class ClubApi {

    static void register(MallServer s) {
        Store st = s.store;

        // 是否已加入俱乐部 (of the city)
        s.on("BrandClub/BrandClub_IsJoin_ByCustomerID.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray joined = new JsonArray();
            for (JsonElement e : clubs(st, r.l("BranchID"))) {
                if (member(st, num(e.getAsJsonObject(), "BrandClubID"), customer)) joined.add(clubRow(st, e.getAsJsonObject(), customer));
            }
            return joined.size() == 0 ? fail(0, "您还没有加入俱乐部") : ok(joined);
        });

        // 俱乐部列表: IsShowAll 1 every club of the city, 0 the joined ones
        s.on("BrandClub/BrandClub_SelectByCustomerID.ashx", r -> {
            long customer = r.customerId();
            boolean all = r.s("IsShowAll").equals("1");
            if (!all && customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : clubs(st, r.l("BranchID"))) {
                JsonObject club = e.getAsJsonObject();
                if (all || member(st, num(club, "BrandClubID"), customer)) rows.add(clubRow(st, club, customer));
            }
            return ok(rows);
        });

        s.on("BrandClub/BrandClub_Details_SelectByBrandClubID.ashx", r -> {
            JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", r.l("BrandClubID"));
            return club == null ? fail(0, "俱乐部不存在") : ok(one(clubRow(st, club, r.customerId())));
        });

        // 俱乐部商城: the club's products
        s.on("BrandClub/BrandClubProducts_Select.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("products"), "BrandClubID", r.l("BrandClubID"))) {
                JsonObject p = st.productRow(e.getAsJsonObject(), r.user() != null);
                rows.add(pick(p, "ProductVariantID", "VariantName", "ItemImagePath", "NowPrice", "OldPrice"));
            }
            return ok(rows);
        });

        // 俱乐部活动: Table the activities, Table1 the sign-up ones' state, Table2 the lucky draws' state
        s.on("BrandClub/BrandClubActivities_Select.ashx", r -> {
            long customer = r.customerId();
            JsonArray acts = new JsonArray(), applies = new JsonArray(), draws = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "activities"), "BrandClubID", r.l("BrandClubID"))) {
                JsonObject a = e.getAsJsonObject();
                acts.add(pick(a, "ActivityID", "ActivityTitle", "ActivityImage", "ActivityTags", "PublisherName", "IsTop",
                        "ActivityTypeCode", "RelatedCode", "Hits", "ShareNumber", "CreatedDate"));
                if (a.has("ActivityApplyID")) {
                    applies.add(row("ActivityApplyID", num(a, "ActivityApplyID"), "IsInviteApply", 0, "IsApply", applied(st, a, customer) ? 1 : 0,
                            "ActivityState", str(a, "ActivityState"), "MaxUserQty", num(a, "MaxUserQty"), "UserQty", applicants(st, a)));
                }
                if (a.has("LuckyDrawActivityID")) {
                    JsonObject d = pick(a, "LuckyDrawActivityID", "MonthlyActivityCode", "LuckyDrawActivityCode", "LuckDrawState", "LuckyDrawDateTime");
                    d.addProperty("CurrentTime", Store.now());
                    draws.add(d);
                }
            }
            return ok(acts, applies, draws);
        });

        // 活动详情: Table the activity, Table1 its sign-up terms, Table2 who signed up, Table3 my party
        s.on("BrandClub/BrandClubActivity_Details_Select.ashx", r -> {
            JsonObject a = find(st.list("clubs", "activities"), "ActivityID", r.l("ActivityID"));
            if (a == null) {
                return fail(0, "活动不存在");
            }
            a.addProperty("Hits", num(a, "Hits") + 1);
            long customer = r.customerId();
            JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(a, "BrandClubID"));
            JsonObject head = pick(a, "ActivityID", "ActivityTitle", "ActivityTags", "ActivityImage", "PublisherName", "CreatedDate", "Hits", "ShareNumber");
            head.addProperty("IsJoinBrandClub", member(st, num(a, "BrandClubID"), customer) ? 1 : 0);
            head.addProperty("NotJoinSearchKey", str(club, "NotJoinSearchKey"));
            JsonArray terms = new JsonArray(), people = new JsonArray(), mine = new JsonArray();
            if (a.has("ActivityApplyID")) {
                JsonObject t = pick(a, "ActivityApplyID", "MaxUserQty", "MaxGroupQty", "ActivityState", "ActivityStartDateTime", "ActivityEndDateTime",
                        "ApplyEndDateTime", "ActivityAddress", "HtmlContent", "Sponsor", "IsLimitJoin");
                t.addProperty("IsApply", applied(st, a, customer) ? 1 : 0);
                t.addProperty("IsInviteApply", 0);
                t.addProperty("ApplyUserQty", applicants(st, a));
                t.addProperty("CurrentTime", Store.now());
                terms.add(t);
                for (JsonElement e : where(st.list("clubs", "applies"), "ActivityApplyID", num(a, "ActivityApplyID"))) {
                    JsonObject apply = e.getAsJsonObject();
                    JsonArray persons = apply.getAsJsonArray("Persons");
                    JsonObject u = st.userByCustomer(num(apply, "CustomerID"));
                    String first = persons.size() > 0 ? str(persons.get(0).getAsJsonObject(), "Name") : "";
                    people.add(row("CustomerID", str(apply, "CustomerID"), "ApplyName", first, "GroupQty", persons.size(),
                            "HeaderPic", str(u, "HeaderPicContent")));
                    if (num(apply, "CustomerID") == customer) {
                        int n = 0;
                        for (JsonElement p : persons) {
                            mine.add(row("ApplyName", str(p.getAsJsonObject(), "Name"), "ApplyPhone", str(p.getAsJsonObject(), "Telephone"),
                                    "ApplyCouponCode", str(apply, "ApplyCode") + "-" + (++n), "IsPrimary", n == 1));
                        }
                    }
                }
            }
            return ok(one(head), terms, people, mine);
        });

        // 活动报名: the customer and the party (dataset {"ApplyUserInfo":[{Name, Telephone}]})
        s.on("BrandClub/BrandClubActivity_Apply_Submit.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject a = find(st.list("clubs", "activities"), "ActivityApplyID", r.l("ActivityApplyID"));
            if (a == null) {
                return fail(0, "活动不存在");
            }
            long customer = num(user, "CustomerID");
            JsonArray persons = r.array("dataset", "ApplyUserInfo");
            if (persons.size() == 0) {
                return fail(0, "请填写报名人");
            }
            if (num(a, "IsLimitJoin") == 1 && !member(st, num(a, "BrandClubID"), customer)) {
                return fail(0, "该活动仅限俱乐部会员报名");
            }
            if (str(a, "ApplyEndDateTime").compareTo(Store.now()) < 0) {
                return fail(0, "报名已截止");
            }
            if (applied(st, a, customer)) {
                return fail(0, "您已报名该活动");
            }
            if (persons.size() > num(a, "MaxGroupQty")) {
                return fail(0, "每组最多" + num(a, "MaxGroupQty") + "人");
            }
            if (applicants(st, a) + persons.size() > num(a, "MaxUserQty")) {
                return fail(0, "报名人数已满");
            }
            st.list("clubs", "applies").add(row("ActivityApplyID", num(a, "ActivityApplyID"), "ActivityID", num(a, "ActivityID"),
                    "CustomerID", customer, "ApplyCode", "AP" + st.newId(), "Persons", persons, "CreatedDate", Store.now()));
            return ok();
        });

        // 我的活动: IsInviteApply 0 the ones signed up for, 1 the open ones of my clubs not yet signed up for
        s.on("BrandClub/BrandClub_GetActivity_ByCustomerID.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            boolean invites = r.s("IsInviteApply").equals("1");
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("clubs", "activities")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.has("ActivityApplyID")) continue;
                boolean mine = applied(st, a, customer);
                if (invites ? !mine && member(st, num(a, "BrandClubID"), customer) : mine) {
                    JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(a, "BrandClubID"));
                    JsonObject o = pick(a, "ActivityID", "ActivityTitle", "ActivityImage", "ActivityStartDateTime", "ActivityEndDateTime", "ActivityAddress", "ActivityState");
                    o.addProperty("BrandClubName", str(club, "BrandClubName"));
                    o.addProperty("IsApply", mine ? 1 : 0);
                    rows.add(o);
                }
            }
            return ok(rows);
        });

        // 福利中心: SelectDate "Menu" gives the months (Table); a month ("yyyy-MM") its orders (Table) and welfare (Table1)
        s.on("BrandClub/BrandClub_GetWelfare_ByCustomerID.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            Map<String, JsonArray[]> months = new LinkedHashMap<>();
            for (JsonObject o : OrderApi.orders(st, num(user, "CustomerID"))) {
                if (!bool(o, "Paid") || bool(o, "IsOrderCancelled")) continue;
                String month = str(o, "CreatedDate").substring(0, 7);
                for (JsonElement i : o.getAsJsonArray("Items")) {
                    JsonObject p = st.product(num(i.getAsJsonObject(), "ProductVariantID"));
                    JsonObject club = p == null ? null : find(st.list("clubs", "clubs"), "BrandClubID", num(p, "BrandClubID"));
                    if (club == null) continue;
                    JsonArray[] t = months.computeIfAbsent(month, k -> new JsonArray[]{new JsonArray(), new JsonArray()});
                    t[0].add(row("BrandClubID", num(club, "BrandClubID"), "BrandClubName", str(club, "BrandClubName"),
                            "BrandClubLogo", str(club, "BrandClubLogo"), "OrderCode", str(o, "OrderCode"), "OrderDate", str(o, "CreatedDate")));
                    for (JsonElement w : where(st.list("clubs", "welfares"), "BrandClubProductID", num(p, "BrandClubProductID"))) {
                        t[1].add(row("BrandClubID", num(club, "BrandClubID"), "OrderCode", str(o, "OrderCode"),
                                "WelfareTypeTag", str(w.getAsJsonObject(), "WelfareTypeTag"), "WelfareInfo", str(w.getAsJsonObject(), "WelfareInfo")));
                    }
                }
            }
            String date = r.s("SelectDate");
            if (date.isEmpty() || date.equals("Menu")) {
                JsonArray rows = new JsonArray();
                for (String m : months.keySet()) {
                    rows.add(row("ItemKey", m, "ItemValue", m.substring(0, 4) + "年" + m.substring(5) + "月"));
                }
                return ok(rows);
            }
            JsonArray[] t = months.get(date);
            return t == null ? ok(new JsonArray(), new JsonArray()) : ok(t[0], t[1]);
        });

        // 俱乐部红包 of the city's clubs; a packet whose time has come may be unpacked
        s.on("BrandClub/BrandClub_GetCashCoupon_ByCustomerID.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "cashCoupons"), "CustomerID", customer)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(c, "BrandClubID"));
                if (r.has("BranchID") && num(club, "BranchID") != r.l("BranchID")) continue;
                if (num(c, "UnpackState") == 0 && str(c, "UnpackTime").compareTo(Store.now()) <= 0) {
                    c.addProperty("UnpackState", 1);
                    c.addProperty("UnpackInfo", "可拆包");
                }
                rows.add(pick(c, "BrandClubID", "BrandClubShortName", "CouponStartDate", "CouponEndDate", "Qty", "Source",
                        "UnpackInfo", "UnpackState", "UnpackTime", "UnusedAmount"));
            }
            return ok(rows);
        });

        // 拆红包 of a club and start date
        s.on("BrandClub/BrandClub_CashCoupon_UnPack.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            for (JsonElement e : where(st.list("clubs", "cashCoupons"), "CustomerID", customer)) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "BrandClubID") == r.l("BrandClubID") && str(c, "CouponStartDate").startsWith(r.s("SelectDate")) && num(c, "UnpackState") != -1) {
                    if (str(c, "UnpackTime").compareTo(Store.now()) > 0) {
                        return fail(0, "还未到拆包时间");
                    }
                    c.addProperty("UnpackState", -1);
                    c.addProperty("UnpackInfo", "已拆包");
                    c.addProperty("UnusedAmount", dbl(c, "FaceValue"));
                    return ok(one(pick(c, "BrandClubShortName", "FaceValue", "CouponStartDate", "CouponEndDate")));
                }
            }
            return fail(0, "没有可拆的红包");
        });

        // 俱乐部红包来源: the unpacked packets of a club (and of the month of SelectDate), and their use
        s.on("BrandClub/BrandClub_CashCouponItem_Select.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "cashCoupons"), "CustomerID", customer)) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "UnpackState") == -1 && (!r.has("BrandClubID") || num(c, "BrandClubID") == r.l("BrandClubID"))
                        && str(c, "CouponStartDate").startsWith(r.s("SelectDate"))) {
                    JsonObject row = pick(c, "CashCouponID", "BrandClubID", "BrandClubShortName", "FaceValue", "UnusedAmount", "CouponStartDate", "CouponEndDate", "Source");
                    row.addProperty("Amount", dbl(c, "FaceValue"));
                    row.addProperty("CreatedDate", str(c, "CouponStartDate"));
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        s.on("BrandClub/BrandClub_CashCoupon_UsedHistory_Select.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "cashCouponUses"), "CustomerID", customer)) {
                JsonObject u = e.getAsJsonObject();
                JsonObject c = find(st.list("clubs", "cashCoupons"), "CashCouponID", num(u, "CashCouponID"));
                if ((!r.has("BrandClubID") || num(u, "BrandClubID") == r.l("BrandClubID")) && str(c, "CouponStartDate").startsWith(r.s("SelectDate"))) {
                    JsonObject row = u.deepCopy();
                    row.addProperty("UsedDate", str(u, "CreatedDate"));
                    rows.add(row);
                }
            }
            return ok(rows);
        });

        // 抽奖活动 of my clubs (Table) and how many prizes wait to be exchanged (Table1)
        s.on("BrandClub/BrandClub_LuckyDrawActivitiesList.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("clubs", "luckyDraws")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(d, "BrandClubID"));
                if (!member(st, num(d, "BrandClubID"), customer) || (r.has("BranchID") && num(club, "BranchID") != r.l("BranchID"))) continue;
                JsonObject o = d.deepCopy();
                o.addProperty("BrandClubName", str(club, "BrandClubName"));
                o.addProperty("BrandClubLogo", str(club, "BrandClubLogo"));
                long won = 0;
                for (JsonElement p : where(st.list("clubs", "prizes"), "CustomerID", customer)) {
                    if (str(p.getAsJsonObject(), "LuckyDrawActivityCode").equals(str(d, "LuckyDrawActivityCode"))) won++;
                }
                o.addProperty("GetPrizeQty", won);
                o.addProperty("SumQty", chances(st, d, customer));
                rows.add(o);
            }
            long waiting = 0;
            for (JsonElement p : where(st.list("clubs", "prizes"), "CustomerID", customer)) {
                if (num(p.getAsJsonObject(), "ExchangeState") == 0) waiting++;
            }
            return ok(rows, one(row("PrizeCount", waiting)));
        });

        // 中奖记录 of one draw (Table), with its club and name (Table1)
        s.on("BrandClub/BrandClub_LuckyDrawHistory_Select.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "prizes"), "CustomerID", customer)) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "LuckyDrawActivityCode").equals(r.s("LuckyDrawActivityCode"))) rows.add(prizeRow(p));
            }
            JsonObject draw = find(st.list("clubs", "luckyDraws"), "LuckyDrawActivityCode", r.s("LuckyDrawActivityCode"));
            JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", r.l("BrandClubID"));
            return ok(rows, draw == null ? new JsonArray() : one(row("BrandClubName", str(club, "BrandClubName"), "ActivityName", str(draw, "ActivityName"))));
        });

        // 未入会页: the clubs, each opened in the app by the web view's BrandClub command
        s.on("BrandClubConst/CommonHtml/notjoin.html", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>品牌俱乐部</title></head><body>"
                    + "<h3>您还没有加入任何俱乐部</h3><ul>");
            for (JsonElement e : st.list("clubs", "clubs")) {
                JsonObject club = e.getAsJsonObject();
                html.append("<li><a href=\"javascript:jzdmall.gotopage('BrandClub/").append(num(club, "BrandClubID")).append("')\">")
                        .append(str(club, "BrandClubName")).append("</a> ").append(str(club, "NotJoinTagNotice")).append("</li>");
            }
            return new MallServer.Page(html.append("</ul></body></html>").toString(), null);
        });

        // 抽奖页 of one draw for the customer of the access token; draw=1 takes a chance and wins a prize of the draw
        s.on("Club/LuckyDraw/LotteryGames.aspx", r -> {
            JsonObject user = st.userByToken(r.s("at"));
            JsonObject draw = find(st.list("clubs", "luckyDraws"), "LuckyDrawActivityCode", r.s("c"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>抽奖</title></head><body>");
            if (user == null) {
                html.append("<p>").append(LOGIN_EXPIRED).append("</p>");
            } else if (draw == null || !member(st, num(draw, "BrandClubID"), num(user, "CustomerID"))) {
                html.append("<p>抽奖活动不存在</p>");
            } else {
                long customer = num(user, "CustomerID");
                html.append("<h3>").append(str(draw, "ActivityTitle")).append("</h3><p>").append(str(draw, "Description")).append("</p>");
                if (r.s("draw").equals("1")) {
                    html.append("<p id=\"result\">").append(chances(st, draw, customer) > 0
                            ? "恭喜您抽中：" + str(drawPrize(st, draw, customer), "PrizeName") : "您的抽奖机会已用完").append("</p>");
                }
                long left = chances(st, draw, customer);
                html.append("<p>剩余抽奖机会：").append(left).append(" 次</p>");
                if (left > 0) {
                    html.append("<p><a id=\"draw\" href=\"").append(r.server.baseUrl()).append("Club/LuckyDraw/LotteryGames.aspx?c=")
                            .append(r.s("c")).append("&cid=").append(r.s("cid")).append("&at=").append(r.s("at")).append("&draw=1\">抽奖</a></p>");
                }
            }
            return new MallServer.Page(html.append("</body></html>").toString(), null);
        });

        // 我的奖品: Table those to exchange, Table1 those exchanged
        s.on("BrandClub/BrandClub_LuckyDrawHistory_Select_All.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray waiting = new JsonArray(), done = new JsonArray();
            for (JsonElement e : where(st.list("clubs", "prizes"), "CustomerID", customer)) {
                JsonObject p = e.getAsJsonObject();
                (num(p, "ExchangeState") == 0 ? waiting : done).add(prizeRow(p));
            }
            return ok(waiting, done);
        });

        // 兑换奖品: delivered to the address given, or fetched at a store
        s.on("BrandClub/BrandClubLuckyDrawActivity_PrizeExchange.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject p = find(st.list("clubs", "prizes"), "LuckyDrawActivityPrizeListID", r.l("LuckyDrawActivityPrizeListID"));
            if (p == null || num(p, "CustomerID") != customer) {
                return fail(0, "奖品不存在");
            }
            if (num(p, "ExchangeState") != 0) {
                return fail(0, "奖品已兑换");
            }
            boolean toStore = r.s("isToStore").equals("1");
            if (!toStore && (!r.has("CustomerName") || !r.has("CustomerPhone") || !r.has("CustomerAddress"))) {
                return fail(0, "请填写收货人、电话和地址");
            }
            p.addProperty("ExchangeState", 1);
            p.addProperty("IsToStore", toStore ? 1 : 0);
            p.addProperty("CustomerName", r.s("CustomerName"));
            p.addProperty("CustomerPhone", r.s("CustomerPhone"));
            p.addProperty("CustomerAddress", r.s("CustomerAddress"));
            // Data is the message the app shows in its tips dialog
            return MallServer.reply(1, "", new JsonPrimitive((toStore ? "请凭中奖码" + str(p, "AwardCode") + "到门店领取：" : "奖品将寄往：") + r.s("CustomerAddress")));
        });

        // 支付成功页的俱乐部: the clubs of the order's products, and whether this order joined the customer
        s.on("BrandClub/BrandClub_PaymentSuccess_ByOrderCode.ashx", r -> {
            JsonObject order = OrderApi.ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement i : order.getAsJsonArray("Items")) {
                JsonObject p = st.product(num(i.getAsJsonObject(), "ProductVariantID"));
                JsonObject club = p == null ? null : find(st.list("clubs", "clubs"), "BrandClubID", num(p, "BrandClubID"));
                if (club == null || find(rows, "BrandClubID", num(club, "BrandClubID")) != null) continue;
                JsonObject m = membership(st, num(club, "BrandClubID"), num(order, "CustomerID"));
                StringBuilder info = new StringBuilder();
                for (JsonElement w : where(st.list("clubs", "welfares"), "BrandClubProductID", num(p, "BrandClubProductID"))) {
                    if (info.length() > 0) info.append("；");
                    info.append(str(w.getAsJsonObject(), "WelfareInfo"));
                }
                rows.add(row("BrandClubID", num(club, "BrandClubID"), "BrandClubName", str(club, "BrandClubName"),
                        "BrandClubLogo", str(club, "BrandClubLogo"), "IsNewJoin", m != null && str(m, "JoinDate").compareTo(str(order, "CreatedDate")) >= 0 ? 1 : 0,
                        "WelfareInfo", info.toString()));
            }
            return ok(rows);
        });

        // 商品的俱乐部福利: Table the club, Table1 the welfare
        s.on("BrandClub/BrandClub_GetWelfares_ByBrandClubProductID.ashx", r -> {
            JsonArray welfare = where(st.list("clubs", "welfares"), "BrandClubProductID", r.l("BrandClubProductID"));
            if (welfare.size() == 0) {
                return ok(new JsonArray(), new JsonArray());
            }
            JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(welfare.get(0).getAsJsonObject(), "BrandClubID"));
            JsonArray rows = new JsonArray();
            for (JsonElement w : welfare) rows.add(pick(w.getAsJsonObject(), "WelfareInfo", "WelfareTypeCode", "WelfareTypeTag"));
            return ok(one(row("BrandClubName", str(club, "BrandClubName"), "BrandClubLogo", str(club, "BrandClubLogo"),
                    "IsJoin", member(st, num(club, "BrandClubID"), r.customerId()) ? 1 : 0)), rows);
        });

        // 购物车的俱乐部福利: Table the club products in the cart, Table1 their welfare
        s.on("BrandClub/BrandClub_GetWelfares_ByShoppingCart.ashx", r -> {
            JsonArray products = new JsonArray(), welfare = new JsonArray();
            for (JsonElement e : r.array("dataset", "ShoppingCartProduct")) {
                JsonObject p = st.product(num(e.getAsJsonObject(), "ProductVariantID"));
                JsonObject club = p == null ? null : find(st.list("clubs", "clubs"), "BrandClubID", num(p, "BrandClubID"));
                if (club == null || (r.has("BranchID") && num(club, "BranchID") != r.l("BranchID"))
                        || find(products, "BrandClubProductID", num(p, "BrandClubProductID")) != null) continue;
                products.add(row("BrandClubProductID", num(p, "BrandClubProductID"), "BrandClubName", str(club, "BrandClubName"),
                        "BrandClubLogo", str(club, "BrandClubLogo")));
                for (JsonElement w : where(st.list("clubs", "welfares"), "BrandClubProductID", num(p, "BrandClubProductID"))) {
                    welfare.add(pick(w.getAsJsonObject(), "BrandClubProductID", "WelfareInfo", "WelfareTypeTag"));
                }
            }
            return ok(products, welfare);
        });
    }

    /** The clubs of a branch (all of them when no branch is given). */
    static JsonArray clubs(Store st, long branch) {
        return branch == 0 ? st.list("clubs", "clubs") : where(st.list("clubs", "clubs"), "BranchID", branch);
    }

    static JsonObject membership(Store st, long club, long customer) {
        for (JsonElement e : where(st.list("clubs", "members"), "CustomerID", customer)) {
            if (num(e.getAsJsonObject(), "BrandClubID") == club) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean member(Store st, long club, long customer) {
        return customer > 0 && membership(st, club, customer) != null;
    }

    static void join(Store st, long club, long customer) {
        if (membership(st, club, customer) == null && find(st.list("clubs", "clubs"), "BrandClubID", club) != null) {
            st.list("clubs", "members").add(row("BrandClubID", club, "CustomerID", customer, "JoinDate", Store.now()));
            JsonObject c = find(st.list("clubs", "clubs"), "BrandClubID", club);
            c.addProperty("JoinNumber", num(c, "JoinNumber") + 1);
            JsonObject user = st.userByCustomer(customer);
            if (user != null) user.addProperty("IsBrandClubMember", 1);
        }
    }

    static JsonObject clubRow(Store st, JsonObject club, long customer) {
        JsonObject o = Store.without(club, "BranchID");
        o.addProperty("IsJoined", member(st, num(club, "BrandClubID"), customer) ? 1 : 0);
        return o;
    }

    static boolean applied(Store st, JsonObject activity, long customer) {
        for (JsonElement e : where(st.list("clubs", "applies"), "ActivityApplyID", num(activity, "ActivityApplyID"))) {
            if (num(e.getAsJsonObject(), "CustomerID") == customer) return true;
        }
        return false;
    }

    static long applicants(Store st, JsonObject activity) {
        long n = 0;
        for (JsonElement e : where(st.list("clubs", "applies"), "ActivityApplyID", num(activity, "ActivityApplyID"))) {
            n += e.getAsJsonObject().getAsJsonArray("Persons").size();
        }
        return n;
    }

    /** The draw's chances the customer has left: its SumQty less the draws he has taken. */
    static long chances(Store st, JsonObject draw, long customer) {
        long taken = 0;
        for (JsonElement e : where(st.list("clubs", "drawsTaken"), "CustomerID", customer)) {
            if (str(e.getAsJsonObject(), "LuckyDrawActivityCode").equals(str(draw, "LuckyDrawActivityCode"))) taken++;
        }
        return Math.max(0, num(draw, "SumQty") - taken);
    }

    /** Takes a chance and records for the customer one of the prizes the draw gives, picked at random. */
    static JsonObject drawPrize(Store st, JsonObject draw, long customer) {
        String code = str(draw, "LuckyDrawActivityCode");
        JsonArray given = where(st.list("clubs", "prizes"), "LuckyDrawActivityCode", code);
        JsonObject pick = given.get(ThreadLocalRandom.current().nextInt(given.size())).getAsJsonObject();
        JsonObject club = find(st.list("clubs", "clubs"), "BrandClubID", num(draw, "BrandClubID"));
        long id = st.newId();
        JsonObject prize = row("LuckyDrawActivityPrizeListID", id, "CustomerID", customer, "BrandClubID", num(draw, "BrandClubID"),
                "LuckyDrawActivityCode", code, "BrandClubName", str(club, "BrandClubName"), "ActivityName", str(draw, "ActivityName"),
                "PrizeName", str(pick, "PrizeName"), "PrizeImage", str(pick, "PrizeImage"), "AwardCode", "AW" + id,
                "LuckyDrawDateTime", Store.now(), "ExchangeState", 0, "IsToStore", 0);
        st.list("clubs", "prizes").add(prize);
        st.list("clubs", "drawsTaken").add(row("CustomerID", customer, "LuckyDrawActivityCode", code));
        return prize;
    }

    static JsonObject prizeRow(JsonObject p) {
        return pick(p, "LuckyDrawActivityPrizeListID", "BrandClubName", "ActivityName", "PrizeName", "PrizeImage", "AwardCode",
                "LuckyDrawDateTime", "ExchangeState", "IsToStore");
    }
}
