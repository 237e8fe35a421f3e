package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.reply;
import static com.rendaro.mall.server.MallServer.row;
import static com.rendaro.mall.server.Store.bool;
import static com.rendaro.mall.server.Store.dbl;
import static com.rendaro.mall.server.Store.find;
import static com.rendaro.mall.server.Store.num;
import static com.rendaro.mall.server.Store.str;
import static com.rendaro.mall.server.Store.where;
import static com.rendaro.mall.server.UserApi.LOGIN_EXPIRED;

/**
 * 钱包: coupons and red packets (领券中心, my coupons, coupons for a cart, coupon codes), the
 * prepaid card (balance, log, recharge, the balance pay page) and the points gifts.
 */
class WalletApi {

    static void register(MallServer s) {
        Store st = s.store;

        // 领券中心, with what this customer may still take
        s.on("UserCenter/PromotionCouponCenter_Select.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("coupons", "templates")) {
                JsonObject t = e.getAsJsonObject();
                if (bool(t, "InCenter") && !expired(t)) rows.add(centerRow(st, t, r.user()));
            }
            return ok(rows);
        });

        // 商品可领的券
        s.on("Product/PromotionCouponCenter_PV_Select.ashx", r -> {
            JsonObject p = st.product(r.l("ProductVariantID"));
            if (p == null) {
                return fail(0, "商品不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject t : templatesFor(st, p)) rows.add(centerRow(st, t, r.user()));
            return ok(rows);
        });

        // 领取优惠券
        s.on("UserCenter/PromotionCouponCenter_GetCoupon.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject t = find(st.list("coupons", "templates"), "PromotionCouponCenterCode", r.s("PromotionCouponCenterCode"));
            if (t == null || r.s("PromotionCouponCenterCode").isEmpty()) {
                return fail(0, "优惠券不存在");
            }
            int state = (int) num(centerRow(st, t, user), "GetState");
            if (state != 0 && state != 2) {
                return fail(0, state == 1 ? "活动尚未开始" : state == 4 ? "优惠券已抢光" : "您已领取过该优惠券");
            }
            JsonObject coupon = row("PromotionCouponCode", "CP" + st.newId(), "Template", str(t, "PromotionCouponCode"),
                    "CustomerID", num(user, "CustomerID"), "UsedValue", 0, "Used", false, "Source", r.has("GetSource") ? r.s("GetSource") : "领券中心",
                    "CenterCode", str(t, "PromotionCouponCenterCode"));
            st.list("coupons", "owned").add(coupon);
            t.addProperty("Taken", num(t, "Taken") + 1);
            return ok(one(couponRow(st, coupon)));
        });

        // 我的优惠券 (ActivityType Coupon) and 礼品券 (Cash): usable ones first
        s.on("promotion/PromotionCouponForCustomer.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String type = r.has("ActivityType") ? r.s("ActivityType") : "Coupon";
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : where(st.list("coupons", "owned"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject c = e.getAsJsonObject();
                if (str(template(st, c), "ActivityType").equals(type)) list.add(couponRow(st, c));
            }
            list.sort((a, b) -> Math.abs(num(a, "PromotionCouponActivityStatusKey")) < Math.abs(num(b, "PromotionCouponActivityStatusKey")) ? -1
                    : Math.abs(num(a, "PromotionCouponActivityStatusKey")) > Math.abs(num(b, "PromotionCouponActivityStatusKey")) ? 1 : 0);
            JsonArray rows = new JsonArray();
            list.forEach(rows::add);
            return ok(rows);
        });

        // 购物车可用的优惠券 (Table, best first), 礼品券 (Table1) and how many red packets an order takes (Table2)
        s.on("promotion/PromotionCouponForShoppingCart.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray lines = r.array("dataset", "ShoppingCartProduct");
            JsonArray coupons = new JsonArray();
            JsonArray packets = new JsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : where(st.list("coupons", "owned"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = template(st, c);
                if (status(t, c) == 0 && amountFor(st, t, lines) >= dbl(t, "MinSpending") && amountFor(st, t, lines) > 0) list.add(c);
            }
            list.sort((a, b) -> Double.compare(dbl(template(st, b), "FaceValue"), dbl(template(st, a), "FaceValue")));
            for (JsonObject c : list) {
                // UsedValue: what the coupon takes off this order, as the order screen subtracts it
                JsonObject row = couponRow(st, c);
                row.addProperty("UsedValue", Math.min(dbl(template(st, c), "FaceValue"), amountFor(st, template(st, c), lines)));
                (str(template(st, c), "ActivityType").equals("Cash") ? packets : coupons).add(row);
            }
            return ok(coupons, packets, one(row("CashUsedCount", 1)));
        });

        // 兑换券码
        s.on("promotion/PromotionCouponBind.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String code = r.s("PromotionCouponCode");
            JsonObject t = null;
            for (JsonElement e : st.list("coupons", "templates")) {
                if (!code.isEmpty() && str(e.getAsJsonObject(), "BindCode").equalsIgnoreCase(code)) t = e.getAsJsonObject();
            }
            if (t == null) {
                return fail(0, "券码不存在");
            }
            for (JsonElement e : where(st.list("coupons", "owned"), "CustomerID", num(user, "CustomerID"))) {
                if (str(e.getAsJsonObject(), "Template").equals(str(t, "PromotionCouponCode"))) {
                    return fail(2, "该券码已兑换过");
                }
            }
            JsonObject coupon = row("PromotionCouponCode", "CP" + st.newId(), "Template", str(t, "PromotionCouponCode"),
                    "CustomerID", num(user, "CustomerID"), "UsedValue", 0, "Used", false, "Source", "兑换码", "CenterCode", "");
            st.list("coupons", "owned").add(coupon);
            return ok(one(couponRow(st, coupon)));
        });

        // 钱包数量: usable gift vouchers, coupons and club red packets
        s.on("UserCenter/GetPromotionCouponActivityItemsCount.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            int cash = 0, coupon = 0, club = 0;
            for (JsonElement e : where(st.list("coupons", "owned"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = template(st, c);
                if (status(t, c) != 0) continue;
                if (str(t, "ActivityType").equals("Cash")) cash++;
                else coupon++;
            }
            for (JsonElement e : where(st.list("clubs", "cashCoupons"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "UnpackState") == 1 || (num(c, "UnpackState") == -1 && dbl(c, "UnusedAmount") > 0)) club++;
            }
            JsonArray rows = new JsonArray();
            rows.add(row("WalletType", "Cash", "Qty", cash));
            rows.add(row("WalletType", "Coupon", "Qty", coupon));
            rows.add(row("WalletType", "BrandClubCash", "Qty", club));
            return ok(rows);
        });

        // ---- 预付卡 ----

        s.on("PrePayCard/GetPrePayCardBalance.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject card = card(st, user);
            JsonArray ext = new JsonArray();
            if (card != null) {
                ext.add(row("bindType", "1", "cardBalance", String.format("%.2f", dbl(card, "Balance")), "cardExpiredDate", str(card, "ExpiredDate"),
                        "cardLever", str(card, "CardLever"), "cardName", str(card, "CardName"), "cardNo", str(card, "CardNo"),
                        "cardPicUrl", str(card, "PicUrl"), "hotReason", "", "isConsume", "1", "isVirtualCard", "1", "status", "1"));
            }
            String amount = String.format("%.2f", card == null ? 0 : dbl(card, "Balance"));
            return reply(1, "", row("availableAmount", amount, "totalAmount", amount, "code", "0000", "msg", card == null ? "未开卡" : "", "cardExtInfo", ext));
        });

        s.on("PrePayCard/GetPrePayCardTypeCodes.ashx", r -> ok(st.list("prepaid", "cardTypes"), st.list("prepaid", "anyCards")));

        // 余额明细: LogType 0 all, 1 recharges, 2 payments
        s.on("PrePayCard/PrePayCardLog_Select.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String type = r.s("LogType");
            JsonArray rows = new JsonArray();
            for (JsonElement e : UserApi.newestFirst(where(st.list("prepaid", "logs"), "UserID", num(user, "UserID")))) {
                JsonObject l = e.getAsJsonObject();
                if (type.isEmpty() || type.equals("0") || str(l, "LogType").equals(type)) {
                    rows.add(Store.pick(l, "LogType", "Amount", "OrderCode", "CreatedDate"));
                }
            }
            return ok(rows);
        });

        // 充值订单: paid later through the payment notice
        s.on("PrePayCard/PrePayCardReChargeOrder_Insert.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject type = find(st.list("prepaid", "cardTypes"), "ItemCode", r.s("rechargeCardTypeCode"));
            if (type == null) {
                type = find(st.list("prepaid", "anyCards"), "ItemCode", r.s("rechargeCardTypeCode"));
            }
            double amount = r.d("rechargeAmount");
            if (type == null) {
                return fail(0, "充值卡类型不存在");
            }
            if (amount <= 0 || ("1".equals(str(type, "IsQuotaCard")) && amount != dbl(type, "ItemName"))) {
                return fail(0, "充值金额不正确");
            }
            String id = "R" + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date()) + String.format("%04d", st.newId() % 10000);
            st.list("prepaid", "recharges").add(row("ReChargeOrderID", id, "UserID", num(user, "UserID"), "Amount", amount,
                    "PaymentMethodID", r.l("paymentMethodId"), "Paid", false, "CreatedDate", Store.now()));
            return ok(one(row("ReChargeOrderID", id)));
        });

        // 余额支付: the address of the pay page for the order
        s.on("PrePayCard/PrePayCardCusume.ashx", r -> {
            JsonObject order = OrderApi.ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            if (bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return fail(0, bool(order, "Paid") ? "订单已支付" : "订单已取消");
            }
            if (card(st, r.user()) == null) {
                return fail(0, "您还没有预付卡");
            }
            String ticket = Long.toHexString(st.newId()) + Long.toHexString(System.nanoTime());
            st.list("prepaid", "tickets").add(row("Ticket", ticket, "OrderCode", str(order, "OrderCode"), "CustomerID", num(order, "CustomerID")));
            return reply(1, "", row("Url", r.server.baseUrl() + "PrePayCard/BalancePay.aspx?ticket=" + ticket));
        });

        // the balance pay page: shows the amount, pays on confirm, then goes to the result with returnCode
        s.on("PrePayCard/BalancePay.aspx", r -> {
            JsonObject ticket = find(st.list("prepaid", "tickets"), "Ticket", r.s("ticket"));
            JsonObject order = ticket == null ? null : find(st.list("orders", "orders"), "OrderCode", str(ticket, "OrderCode"));
            String result = r.server.baseUrl() + "PrePayCard/BalancePayResult.aspx?OrderCode=" + str(ticket, "OrderCode") + "&returnCode=";
            if (order == null || bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return new MallServer.Page(null, result + "03");
            }
            JsonObject user = find(st.users(), "CustomerID", num(order, "CustomerID"));
            JsonObject card = card(st, user);
            double balance = card == null ? 0 : dbl(card, "Balance");
            double amount = dbl(order, "AmountPaid");
            if (r.s("confirm").equals("1")) {
                if (balance < amount) {
                    return new MallServer.Page(null, result + "01");
                }
                balanceChange(st, user, -amount, "2", str(order, "OrderCode"));
                OrderApi.pay(st, order, 11);
                Store.remove(st.list("prepaid", "tickets"), ticket);
                return new MallServer.Page(null, result + "00");
            }
            if (r.s("confirm").equals("0")) {
                return new MallServer.Page(null, result + "02");
            }
            String self = r.server.baseUrl() + "PrePayCard/BalancePay.aspx?ticket=" + r.s("ticket");
            return new MallServer.Page("<html><head><meta charset=\"utf-8\"><title>余额支付</title></head><body>"
                    + "<h3>订单 " + str(order, "OrderCode") + "</h3><p>应付金额：￥" + String.format("%.2f", amount) + "</p>"
                    + "<p>预付卡余额：￥" + String.format("%.2f", balance) + "</p>"
                    + (balance < amount ? "<p>余额不足</p>" : "<p><a id=\"pay\" href=\"" + self + "&confirm=1\">确认支付</a></p>")
                    + "<p><a id=\"cancel\" href=\"" + self + "&confirm=0\">取消</a></p></body></html>", null);
        });
        s.on("PrePayCard/BalancePayResult.aspx", r -> new MallServer.Page("<html><head><meta charset=\"utf-8\"></head><body><h3>"
                + (r.s("returnCode").equals("00") ? "支付成功" : "支付未完成") + "</h3><p>" + r.s("OrderCode") + "</p></body></html>", null));

        // ---- 积分礼品 ----

        // 兑换礼品 (points gifts, also through the club's gift page): points, stock and the per-customer limit are checked
        s.on("UserCenter/CustomerPointExchange.ashx", r -> exchange(st, r, r.l("GiftID"), r.l("ExchangeQty"), false));
        s.on("ProductClub/ProductClubExchangeGift.ashx", r -> exchange(st, r, r.l("ProductClubGiftID"), r.l("ExchangeAmount"), r.s("isToStore").equals("1")));

        // 可选提货门店, nearest first
        s.on("ProductClub/GetProductClubGiftStoreList.ashx", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("stores")) {
                JsonObject store = e.getAsJsonObject();
                if (!r.has("BranchID") || num(store, "BranchID") == r.l("BranchID")) list.add(storeRow(store, r));
            }
            list.sort((a, b) -> Long.compare(num(a, "Distance"), num(b, "Distance")));
            JsonArray rows = new JsonArray();
            list.forEach(rows::add);
            return ok(rows);
        });

        // 兑换过的门店 of the customer
        s.on("UserCenter/GetCustomerPointGiftStoreList.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("points", "exchanges"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject store = find(st.list("stores"), "DepartmentID", num(e.getAsJsonObject(), "DepartmentID"));
                if (store != null && find(rows, "DepartmentID", num(store, "DepartmentID")) == null) rows.add(storeRow(store, r));
            }
            return ok(rows);
        });

        s.on("ProductClub/GetProductClubGiftHtml.ashx", r -> {
            JsonObject gift = find(st.list("points", "gifts"), "GiftID", r.l("ProductClubGiftID"));
            return gift == null ? fail(0, "礼品不存在") : ok(one(row("HtmlContent", str(gift, "HtmlContent"))));
        });
        s.on("ProductClub/GetProductClubNewsHtml.ashx", r -> {
            JsonObject news = find(st.list("points", "news"), "ProductClubNewsID", r.s("ProductClubNewsID"));
            return news == null ? fail(0, "资讯不存在") : ok(one(row("HtmlContent", str(news, "HtmlContent"))));
        });
    }

    /** 兑换积分礼品: points, stock and the per-customer limit are checked; a coupon gift goes to the customer's coupons. */
    static JsonObject exchange(Store st, Req r, long giftId, long count, boolean toStore) {
        JsonObject user = r.user();
        if (user == null) {
            return fail(-2, LOGIN_EXPIRED);
        }
        JsonObject gift = find(st.list("points", "gifts"), "GiftID", giftId);
        if (gift == null) {
            return fail(0, "礼品不存在");
        }
        long qty = Math.max(1, count);
        long points = num(gift, "ExchangePoints") * qty;
        if (num(UserApi.giftRow(st, gift, user), "ExchangeNumberLimited") < qty) {
            return fail(0, "您已超出最大兑换数量");
        }
        if (num(gift, "ExchangeGiftQty") < qty) {
            return fail(0, "当前礼品已兑完");
        }
        if (num(user, "EarnedPoints") < points) {
            return fail(0, "积分不足");
        }
        if (num(gift, "GiftType") == 2 && !toStore && (!r.has("CustomerName") || !r.has("CustomerAddress"))) {
            return fail(0, "请填写收货人和地址");
        }
        gift.addProperty("ExchangeGiftQty", num(gift, "ExchangeGiftQty") - qty);
        UserApi.addPoints(st, user, -points, "兑换礼品：" + str(gift, "GiftName"));
        JsonObject record = row("CustomerID", num(user, "CustomerID"), "GiftID", num(gift, "GiftID"), "GiftName", str(gift, "GiftName"),
                "GiftImagePath", str(gift, "GiftImagePath"), "ExchangeQty", qty, "ExchangePoints", points,
                "StatusName", num(gift, "GiftType") == 1 ? "已发放" : toStore ? "待自提" : "待发货",
                "DepartmentID", r.l("departmentID"), "CustomerName", r.s("CustomerName"), "CustomerPhone", r.s("CustomerPhone"),
                "CustomerAddress", r.s("CustomerAddress"), "CreatedDate", Store.now());
        st.list("points", "exchanges").add(record);
        if (!str(gift, "Template").isEmpty()) {
            for (int i = 0; i < qty; i++) {
                st.list("coupons", "owned").add(row("PromotionCouponCode", "CP" + st.newId(), "Template", str(gift, "Template"),
                        "CustomerID", num(user, "CustomerID"), "UsedValue", 0, "Used", false, "Source", "积分兑换", "CenterCode", ""));
            }
        }
        return ok(one(record));
    }

    static JsonObject storeRow(JsonObject store, Req r) {
        JsonObject o = Store.pick(store, "DepartmentID", "DepartmentName", "Address", "ContactName", "OfficePhone", "Longitude", "Latitude", "ImagePath");
        o.addProperty("Distance", r.has("Latitude") ? Math.round(Store.km(r.d("Latitude"), r.d("Longitude"), dbl(store, "Latitude"), dbl(store, "Longitude")) * 1000) : 0);
        return o;
    }

    // ---- coupons ----

    static JsonObject template(Store st, JsonObject owned) {
        return find(st.list("coupons", "templates"), "PromotionCouponCode", str(owned, "Template"));
    }

    /** A coupon by its code: a template's own code or a customer's coupon (with its template's terms). */
    static JsonObject couponByCode(Store st, String code) {
        JsonObject t = find(st.list("coupons", "templates"), "PromotionCouponCode", code);
        if (t != null) return t;
        JsonObject owned = find(st.list("coupons", "owned"), "PromotionCouponCode", code);
        return owned == null ? null : template(st, owned);
    }

    static boolean expired(JsonObject t) {
        return str(t, "EffectiveEndDate").compareTo(Store.now()) < 0;
    }

    /** 0 usable, 1 used, -1 expired, -2 not started yet. */
    static int status(JsonObject t, JsonObject owned) {
        if (bool(owned, "Used")) return 1;
        if (expired(t)) return -1;
        if (str(t, "EffectiveStartDate").compareTo(Store.now()) > 0) return -2;
        return 0;
    }

    /** The coupon center's coupons that a product may use. */
    static List<JsonObject> templatesFor(Store st, JsonObject p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("coupons", "templates")) {
            JsonObject t = e.getAsJsonObject();
            if (bool(t, "InCenter") && !expired(t) && applies(t, p)) list.add(t);
        }
        return list;
    }

    static boolean applies(JsonObject t, JsonObject p) {
        switch (str(t, "JumpType")) {
            case "1":
                return str(t, "JumpProductVariant").equals(str(p, "ProductVariantID"));
            case "2":
                return str(t, "ProductCategory").equals(str(p, "CategoryName"));
            default:
                return true;
        }
    }

    /** What the cart lines that a coupon applies to cost (member prices). */
    static double amountFor(Store st, JsonObject t, JsonArray lines) {
        double amount = 0;
        for (JsonElement e : lines) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = st.product(num(item, "ProductVariantID"));
            if (p != null && applies(t, p)) amount += OrderApi.unitPrice(st, item, true) * num(item, "Qty");
        }
        return amount;
    }

    /** The customer's coupon of that code and type when an order of these lines may use it. */
    static JsonObject usable(Store st, JsonObject user, String code, String type, JsonArray lines) {
        JsonObject c = find(st.list("coupons", "owned"), "PromotionCouponCode", code);
        if (c == null || num(c, "CustomerID") != num(user, "CustomerID")) return null;
        JsonObject t = template(st, c);
        if (!str(t, "ActivityType").equals(type) || status(t, c) != 0) return null;
        double amount = amountFor(st, t, lines);
        return amount > 0 && amount >= dbl(t, "MinSpending") ? c : null;
    }

    /** A customer's coupon as CouponVO and RedPacketVO read it. */
    static JsonObject couponRow(Store st, JsonObject owned) {
        JsonObject t = template(st, owned);
        return row("PromotionCouponCode", str(owned, "PromotionCouponCode"), "ActivityName", str(t, "ActivityName"),
                "FaceValue", dbl(t, "FaceValue"), "MinSpending", dbl(t, "MinSpending"), "UsedValue", dbl(owned, "UsedValue"),
                "EffectiveStartDate", str(t, "EffectiveStartDate"), "EffectiveEndDate", str(t, "EffectiveEndDate"),
                "PromotionCouponActivityStatusKey", status(t, owned), "IsCurrentChannel", 1, "JumpType", str(t, "JumpType"),
                "JumpProductVariant", str(t, "JumpProductVariant"), "Source", str(owned, "Source"), "ProductCategory", str(t, "ProductCategory"));
    }

    /** A coupon center row; GetState 0 may take, 1 not started, 2 taken and may take more, 3 taken enough, 4 all gone; PerGetNumber is how many this customer took. */
    static JsonObject centerRow(Store st, JsonObject t, JsonObject user) {
        long mine = 0;
        if (user != null) {
            for (JsonElement e : where(st.list("coupons", "owned"), "CustomerID", num(user, "CustomerID"))) {
                if (str(e.getAsJsonObject(), "Template").equals(str(t, "PromotionCouponCode"))) mine++;
            }
        }
        long total = num(t, "Total"), taken = num(t, "Taken");
        int state = str(t, "EffectiveStartDate").compareTo(Store.now()) > 0 ? 1
                : taken >= total ? 4 : mine >= num(t, "PerGetNumber") ? 3 : mine > 0 ? 2 : 0;
        return row("PromotionCouponCenterCode", str(t, "PromotionCouponCenterCode"), "PromotionCouponCode", str(t, "PromotionCouponCode"),
                "ActivityName", str(t, "ActivityName"), "FaceValue", dbl(t, "FaceValue"), "MinSpending", dbl(t, "MinSpending"),
                "EffectiveStartDate", str(t, "EffectiveStartDate"), "EffectiveEndDate", str(t, "EffectiveEndDate"),
                "JumpType", str(t, "JumpType"), "JumpProductVariant", str(t, "JumpProductVariant"), "GetState", state,
                "PerGetNumber", mine, "ResidueValue", total <= 0 ? 0 : Math.max(0, (total - taken) * 100 / total));
    }

    // ---- prepaid card ----

    static JsonObject card(Store st, JsonObject user) {
        return user == null ? null : find(st.list("prepaid", "cards"), "UserID", num(user, "UserID"));
    }

    /** Adds (or takes, when negative) an amount to the customer's card, with a log row of the type (1 recharge, 2 payment). */
    static void balanceChange(Store st, JsonObject user, double amount, String logType, String orderCode) {
        JsonObject card = card(st, user);
        if (card == null) {
            card = row("UserID", num(user, "UserID"), "CardNo", "88000000000" + num(user, "UserID"), "CardName", "商城预付卡",
                    "Balance", 0, "ExpiredDate", "2099-12-31", "CardLever", "普通卡", "PicUrl", "");
            st.list("prepaid", "cards").add(card);
        }
        card.addProperty("Balance", Math.round((dbl(card, "Balance") + amount) * 100) / 100.0);
        st.list("prepaid", "logs").add(row("UserID", num(user, "UserID"), "LogType", logType, "Amount", Math.abs(amount),
                "OrderCode", orderCode, "CreatedDate", Store.now()));
    }

    static void finishRecharge(Store st, JsonObject recharge) {
        if (bool(recharge, "Paid")) return;
        recharge.addProperty("Paid", true);
        JsonObject user = find(st.users(), "UserID", num(recharge, "UserID"));
        if (user != null) balanceChange(st, user, dbl(recharge, "Amount"), "1", str(recharge, "ReChargeOrderID"));
    }
}
