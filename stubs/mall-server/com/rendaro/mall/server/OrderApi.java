/*
 * Registers the cart, order and payment routes on MallServer and keeps all their state in the
 * Store's in-memory JSON lists: carts, orders, product stock, coupons and welfare.
 * MallServer.handle runs each route while holding the store's lock. Most routes first resolve the
 * signed-in customer through Req.user(). They then read or change those lists and answer with the
 * envelopes built by ok, fail, reply and paged. Submitting an order prices the lines, takes stock,
 * cart lines and coupons, and leaves the order unpaid. It is paid only when a payment notice
 * arrives, when cash on delivery is chosen, or when the amount due is zero.
 */
package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.okMsg;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.paged;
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
 * 购物车、订单与支付: the customer's cart on the server, cart promotions, order submission, the
 * order list and detail, cancel and delete, logistics, and the payment hand-offs (pay locks,
 * balance pay page, the pay notices of Alipay and WeChat).
 */
class OrderApi {

    /** Order states: Status is the text the app shows, OrderDelStatusKey the key it tests. */
    static final String UNPAID = "未付款", TO_DELIVER = "待配送", DONE = "已完成", CANCELLED = "已撤单";

    static void register(MallServer s) {
        Store st = s.store;

        // 同步购物车: the lines carry quantity steps; the reply is the server cart
        s.on("ShoppingCart/ShoppingCart_Sync.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray cart = cart(st, user);
            for (JsonElement e : r.array("ShoppingCartProduct", null)) {
                step(st, cart, e.getAsJsonObject());
            }
            return cartReply(st, user, 1, "");
        });

        // 修改单个商品数量 (absolute quantity of a plain line)
        s.on("ShoppingCart/ShoppingCart_SyncSingle.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject p = st.product(r.l("ProductVariantID"));
            if (p == null) {
                return fail(0, "商品不存在");
            }
            int qty = r.i("Qty", 0);
            if (qty > num(p, "UUStockQty")) {
                return fail(0, "库存不足，仅剩" + num(p, "UUStockQty") + "件");
            }
            JsonArray cart = cart(st, user);
            JsonObject line = line(cart, num(p, "ProductVariantID"), 0, 0, 0);
            if (line == null) {
                step(st, cart, row("ProductVariantID", num(p, "ProductVariantID"), "Qty", qty, "StepQty", 1));
            } else if (qty <= 0) {
                Store.remove(cart, line);
            } else {
                line.addProperty("Qty", qty);
            }
            return cartReply(st, user, 1, "");
        });

        // 删除购物车商品: negative steps, or all lines with IsDeleteAll 1
        s.on("ShoppingCart/ShoppingCart_Delete.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray cart = cart(st, user);
            if (r.s("IsDeleteAll").equals("1")) {
                while (cart.size() > 0) cart.remove(0);
            } else {
                for (JsonElement e : r.array("ShoppingCartProduct", null)) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("Qty", -Math.abs(num(item, "Qty")));
                    step(st, cart, item);
                }
            }
            return cartReply(st, user, 1, "");
        });

        // 结算前校验: 1 go on, 2 below the mall's minimum, 3 a line over stock (with the cart)
        s.on("ShoppingCart/ShoppingCart_CheckStock.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray lines = r.array("ShoppingCartProduct", null);
            if (lines.size() == 0) {
                return fail(2, "请选择要结算的商品");
            }
            for (JsonElement e : lines) {
                JsonObject p = st.product(num(e.getAsJsonObject(), "ProductVariantID"));
                if (p == null || num(e.getAsJsonObject(), "Qty") > num(p, "UUStockQty")) {
                    String name = p == null ? "商品" : str(p, "VariantName");
                    return cartReply(st, user, 3, "“" + name + "”库存不足，已为您更新购物车");
                }
            }
            JsonObject city = find(st.list("cities", "Table1"), "MallID", r.l("MallID"));
            double min = city == null ? 0 : dbl(city, "MinDeliveryAmount");
            if (r.d("AmountPaid") < min) {
                return fail(2, "订单金额未满" + str(city, "MinDeliveryAmount") + "元，不满足送货标准");
            }
            return ok();
        });

        // 已失效的促销 in the customer's cart
        s.on("ShoppingCart/ShoppingCart_InvalidPromotion.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : cart(st, user)) {
                JsonObject l = e.getAsJsonObject();
                if (num(l, "PromotionID") > 0 && promotion(st, num(l, "PromotionID")) == null) {
                    rows.add(row("PromotionID", num(l, "PromotionID"), "ProductVariantID", num(l, "ProductVariantID"), "StatusMsg", "促销活动已结束"));
                }
            }
            return ok(rows);
        });

        // 满额促销: Table the tiers, Table1 their gifts; the stock per tier
        s.on("ShoppingCart/ShoppingCart_SyncPromotForLargeSpending.ashx", r -> largeSpending(st, Double.MAX_VALUE));
        s.on("Promotion/PromotionForLargeSpendingMulti.ashx", r -> largeSpending(st, Double.MAX_VALUE));
        s.on("ShoppingCart/ShoppingCart_SyncPromotForLargeSpendingStocks.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("promotions", "largeSpending")) {
                JsonObject tier = e.getAsJsonObject();
                boolean stock = false;
                for (JsonElement g : tier.getAsJsonArray("Gifts")) {
                    JsonObject p = st.product(num(g.getAsJsonObject(), "ProductVariantID"));
                    stock |= p != null && num(p, "UUStockQty") > 0;
                }
                rows.add(row("PromotionID", num(tier, "PromotionID"), "HasStock", stock ? 1 : 0));
            }
            return ok(rows);
        });
        // the tiers that an amount reaches
        s.on("Promotion/PromotionForLargeSpending.ashx", r -> largeSpending(st, r.d("TotalLargeOrderAmount")));
        s.on("Promotion/PromotionForReduction.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("promotions", "reductions")) {
                JsonObject tier = e.getAsJsonObject();
                if (dbl(tier, "LevelPrice") <= r.d("TotalReductionAmount")) {
                    rows.add(Store.pick(tier, "PromotionID", "PromotionItemID", "PromotionName", "LevelPrice", "Price"));
                }
            }
            return ok(rows);
        });

        // 下单商品清单, priced
        s.on("OrderCenter/Order_ProductList.ashx", r -> {
            JsonObject user = r.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : r.array("ShoppingCartProduct", null)) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = st.product(num(item, "ProductVariantID"));
                if (p == null) continue;
                rows.add(row("VariantName", str(p, "VariantName"), "ItemImagePath", Store.image(p), "Qty", num(item, "Qty"),
                        "UnitPrice", unitPrice(st, item, user != null), "PromotionGiftItemID", num(item, "PromotionGiftItemID"),
                        "isPreDel", num(item, "isPreDel"), "ProductTypeKey", str(p, "ProductTypeKey")));
            }
            return ok(rows);
        });

        // 提交订单 (预约单 with the store chosen); the new order code is the Message
        s.on("OrderCenter/Order_Submit.ashx", r -> submit(st, r, 0));
        s.on("OrderCenter/Order_BespeakSubmit.ashx", r -> submit(st, r, r.l("AssignDepartmentID")));

        // 货到付款
        s.on("OrderCenter/Order_MoneyPay.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 2, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            if (bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return fail(2, bool(order, "Paid") ? "订单已支付" : "订单已取消");
            }
            order.addProperty("PaymentMethodID", 1);
            order.addProperty("PaymentMethod", "货到付款");
            order.addProperty("OrderNote", (str(order, "OrderNote") + " 需找零" + r.s("ReturnMoney") + "元").trim());
            setState(order, TO_DELIVER, "NotAssign", "货到付款，等待门店接单");
            return okMsg(str(order, "OrderCode"));
        });

        // 锁定支付方式 before a payment app opens
        s.on("OrderCenter/Order_PayedLock.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            if (bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return fail(0, bool(order, "Paid") ? "订单已支付" : "订单已取消");
            }
            JsonObject method = find(st.list("orders", "paymentMethods"), "PaymentMethodId", r.l("PaymentMethodID"));
            if (method == null) {
                return fail(0, "不支持的支付方式");
            }
            order.addProperty("PaymentMethodID", r.l("PaymentMethodID"));
            order.addProperty("PaymentMethod", str(method, "Name"));
            return okMsg("OK");
        });

        // 支付方式 of the store
        s.on("OrderCenter/DepartmentPaymentMethodMap_Select.ashx", r -> {
            JsonObject store = find(st.list("stores"), "DepartmentID", r.l("DepartmentID"));
            JsonArray ids = store == null ? null : store.getAsJsonArray("PaymentMethodIds");
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("orders", "paymentMethods")) {
                if (ids == null || ids.contains(e.getAsJsonObject().get("PaymentMethodId"))) {
                    rows.add(e);
                }
            }
            return ok(rows);
        });

        // 订单列表: one page of the orders of a state, their products and the counts per state
        s.on("OrderCenter/GetOrderList.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            int type = r.i("OrderStatusType", 0);
            List<JsonObject> mine = orders(st, num(user, "CustomerID"));
            JsonArray rows = new JsonArray();
            int[] counts = new int[5];
            for (JsonObject o : mine) {
                counts[0]++;
                for (int t = 1; t <= 4; t++) {
                    if (ofType(o, t)) counts[t]++;
                }
                if (type == 0 || ofType(o, type)) {
                    rows.add(listRow(st, o));
                }
            }
            JsonObject page = paged(rows, r.pageIndex(), r.pageSize(10));
            JsonArray products = new JsonArray();
            for (JsonElement e : page.getAsJsonObject("Data").getAsJsonObject("DataSet").getAsJsonArray("Table")) {
                JsonObject order = find(st.list("orders", "orders"), "OrderCode", str(e.getAsJsonObject(), "OrderCode"));
                for (JsonElement i : order.getAsJsonArray("Items")) {
                    JsonObject item = itemRow(st, i.getAsJsonObject());
                    item.addProperty("OrderCode", str(order, "OrderCode"));
                    products.add(item);
                }
            }
            JsonObject dataSet = page.getAsJsonObject("Data").getAsJsonObject("DataSet");
            dataSet.add("Table1", products);
            dataSet.add("Table2", one(row("NotPaidCount", counts[1], "NotDeliverCount", counts[2], "FinishedCount", counts[3],
                    "NotCommentCount", counts[4], "AllCount", counts[0])));
            return page;
        });

        // 订单及其商品 by customer code (all of them)
        s.on("UserCenter/GetOrders.ashx", r -> {
            JsonObject user = r.user();
            if (user == null || (r.has("CustomerCode") && !r.s("CustomerCode").equals(str(user, "CustomerCode")))) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            JsonArray items = new JsonArray();
            for (JsonObject o : orders(st, num(user, "CustomerID"))) {
                rows.add(listRow(st, o));
                for (JsonElement i : o.getAsJsonArray("Items")) {
                    JsonObject item = itemRow(st, i.getAsJsonObject());
                    items.add(row("OrderCode", str(o, "OrderCode"), "ProductVariantID", str(item, "ProductVariantID"),
                            "VariantName", str(item, "VariantName"), "ItemImagePath", str(item, "ItemImagePath")));
                }
            }
            return paged(rows, 1, Math.max(1, rows.size()), items);
        });

        // 订单详情
        s.on("OrderCenter/GetOrderDetail.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            JsonObject d = Store.pick(order, "OrderCode", "OrderDelStatusKey", "Status", "AmountPaid", "CreatedDate", "AmountDue", "OrderNote",
                    "CouponUsedValue", "CashCouponUsedValue", "PromotionID", "PromotionDisCount", "PlanShippingDate", "PlanShippingTime",
                    "InvoiceType", "IsPreSale", "IsPlanShipping", "ReceiverCustomerName", "ReceiverCustomerPhone", "DelAddress", "PaymentMethod",
                    "CustomerInvoiceHeader");
            d.addProperty("IsShowPrice", 1);
            d.addProperty("InvoiceQRCode", num(order, "InvoiceType") == 1 && bool(order, "Paid") ? "INV" + str(order, "OrderCode") : "");
            d.addProperty("isPreDel", 0);
            d.addProperty("IsCommented", commented(order));
            JsonArray products = new JsonArray();
            JsonArray larger = new JsonArray();
            JsonArray clubs = new JsonArray();
            JsonArray welfare = new JsonArray();
            for (JsonElement i : order.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject row = itemRow(st, item);
                if (find(st.list("promotions", "largeSpending"), "PromotionID", num(item, "PromotionID")) != null) {
                    larger.add(row);
                } else {
                    products.add(row);
                }
                JsonObject p = st.product(num(item, "ProductVariantID"));
                JsonObject club = p == null ? null : find(st.list("clubs", "clubs"), "BrandClubID", num(p, "BrandClubID"));
                if (club != null && find(clubs, "BrandClubProductID", num(p, "BrandClubProductID")) == null) {
                    clubs.add(row("BrandClubProductID", num(p, "BrandClubProductID"), "BrandClubName", str(club, "BrandClubName"),
                            "BrandClubLogo", str(club, "BrandClubLogo")));
                    for (JsonElement w : where(st.list("clubs", "welfares"), "BrandClubProductID", num(p, "BrandClubProductID"))) {
                        welfare.add(Store.pick(w.getAsJsonObject(), "BrandClubProductID", "WelfareInfo", "WelfareTypeTag"));
                    }
                }
            }
            JsonObject store = find(st.list("stores"), "DepartmentID", num(order, "DepartmentID"));
            JsonArray methods = store == null ? null : store.getAsJsonArray("PaymentMethodIds");
            JsonObject paySwitch = row("EnableYPay", "1", "EnableCashOnDelivery", methods == null || methods.contains(new JsonPrimitive(1)) ? "1" : "0",
                    "EnableYwtPay", "0");
            return ok(one(d), products, larger, clubs, welfare, one(paySwitch));
        });

        // 取消订单: Result 1 cancelled, 2 cancelled and the money goes back
        s.on("OrderCenter/CancelOrder.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            if (r.has("Version") && r.l("Version") != num(order, "Version")) {
                return fail(0, "订单状态已变化，请刷新后再试");
            }
            String key = str(order, "OrderDelStatusKey");
            if (bool(order, "IsOrderCancelled") || !(key.equals("OrderAdded") || key.equals("NotAssign") || key.equals("NotStart"))) {
                return fail(0, "该订单不能取消");
            }
            boolean refund = bool(order, "Paid");
            order.addProperty("IsOrderCancelled", true);
            order.addProperty("CancelReason", r.s("CancelReason"));
            setState(order, CANCELLED, "OrderCanceled", "订单已取消：" + r.s("CancelReason") + (refund ? "，款项将原路退回" : ""));
            for (JsonElement i : order.getAsJsonArray("Items")) {
                JsonObject p = st.product(num(i.getAsJsonObject(), "ProductVariantID"));
                if (p != null) p.addProperty("UUStockQty", num(p, "UUStockQty") + num(i.getAsJsonObject(), "Qty"));
            }
            // the coupons and red packets it used come back
            if (order.has("CouponCodes")) {
                for (JsonElement c : order.getAsJsonArray("CouponCodes")) {
                    JsonObject coupon = find(st.list("coupons", "owned"), "PromotionCouponCode", c.getAsString());
                    if (coupon != null) {
                        coupon.addProperty("Used", false);
                        coupon.addProperty("UsedValue", 0);
                    }
                }
            }
            if (refund && num(order, "PaymentMethodID") == 11) {
                WalletApi.balanceChange(st, find(st.users(), "CustomerID", num(order, "CustomerID")), dbl(order, "AmountPaid"), "1", str(order, "OrderCode"));
            }
            return ok(one(row("Result", refund ? 2 : 1)));
        });

        // 删除订单 (finished or cancelled ones)
        s.on("OrderCenter/DeleteOrder.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            String key = str(order, "OrderDelStatusKey");
            if (!(key.equals("Done") || key.equals("FinishInAccount") || key.equals("OrderCanceled"))) {
                return fail(0, "该订单不能删除");
            }
            order.addProperty("Deleted", true);
            return ok(one(row("Result", 1)));
        });

        // 物流: Table the steps, Table1 the delivery state
        s.on("OrderCenter/GetOrderLogistics.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null) {
                return fail(r.user() == null ? -2 : 0, r.user() == null ? LOGIN_EXPIRED : "订单不存在");
            }
            JsonObject store = find(st.list("stores"), "DepartmentID", num(order, "DepartmentID"));
            JsonArray steps = new JsonArray();
            int n = 0;
            for (JsonElement e : order.getAsJsonArray("Logistics")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("LogisticsItemID", str(order, "OrderCode") + "-" + (++n));
                l.addProperty("Phone", str(store, "OfficePhone"));
                steps.add(l);
            }
            boolean onTheWay = str(order, "OrderDelStatusKey").equals("DeliveryOnTheWay");
            JsonObject state = row("StatusCode", str(order, "OrderDelStatusKey"), "StatusName", str(order, "Status"),
                    "EstimatedDeliveryTime", str(order, "PlanShippingDate").isEmpty() ? "" : str(order, "PlanShippingDate") + " " + str(order, "PlanShippingTime"),
                    "EmployeeName", onTheWay ? "王师傅" : "", "EmployeePhone", onTheWay ? str(store, "OfficePhone") : "",
                    "DepartmentCoordinate", store == null ? "" : dbl(store, "Longitude") + "," + dbl(store, "Latitude"),
                    "EmployeeCoordinate", "", "CustomerCoordinate", str(order, "Longitude").isEmpty() ? "" : str(order, "Longitude") + "," + str(order, "Latitude"));
            return ok(steps, one(state));
        });

        // 订单分享红包: for a paid order of a mall that shares orders
        s.on("OrderCenter/GetShareOrder.ashx", r -> {
            JsonObject order = find(st.list("orders", "orders"), "OrderCode", r.s("orderCode"));
            JsonObject config = st.obj("help", "config");
            String mall = String.valueOf(r.l("mallid"));
            JsonArray settings = config.has(mall) ? config.getAsJsonArray(mall) : config.getAsJsonArray("default");
            JsonObject share = find(settings, "Key", "ShareOrder");
            if (order == null || !bool(order, "Paid") || bool(order, "IsOrderCancelled") || !"1".equals(str(share, "Value"))) {
                return fail(0, "该订单没有可分享的红包");
            }
            JsonArray rows = new JsonArray();
            rows.add(row("Key", "ShareOrder_Title", "Value", "我在商城下单得了红包，分你一个"));
            rows.add(row("Key", "ShareOrder_Info", "Value", "订单" + str(order, "OrderCode") + "的分享红包，先到先得"));
            rows.add(row("Key", "ShareOrder_Image", "Value", r.server.baseUrl() + "img/share/redpaper.png"));
            rows.add(row("Key", "ShareOrder_Url", "Value", r.server.baseUrl() + "share/redpaper.html?order=" + str(order, "OrderCode")));
            return ok(rows);
        });

        // 支付宝支付信息
        s.on("Alipay/getAlipayInfo.ashx", r -> {
            JsonObject order = ownOrder(st, r);
            if (order == null || bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return fail(0, order == null ? "订单不存在" : "订单不能支付");
            }
            return ok(one(row("OrderCode", str(order, "OrderCode"), "AmountPaid", dbl(order, "AmountPaid"), "Subject", "订单" + str(order, "OrderCode"),
                    "NotifyUrl", r.server.baseUrl() + "Alipay/AliPayNotify.aspx")));
        });

        // 微信预支付 of an order or a recharge
        MallServer.Route wxPrePay = r -> {
            String code = r.s("out_trade_no");
            JsonObject order = find(st.list("orders", "orders"), "OrderCode", code);
            JsonObject recharge = find(st.list("prepaid", "recharges"), "ReChargeOrderID", code);
            boolean payable = order != null ? !bool(order, "Paid") && !bool(order, "IsOrderCancelled") : recharge != null && !bool(recharge, "Paid");
            // The appid and partnerid are fixed values and the sign is only the upper-case hex of
            // the order code's String.hashCode. WeChat Pay's sign is an MD5 or HMAC-SHA256 digest
            // of the sorted parameters and the merchant key, so these fields would not be accepted
            // by WeChat itself.
            JsonObject wp = row("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", payable ? "wx" + st.newId() : "",
                    "noncestr", Long.toHexString(st.newId()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", payable ? Integer.toHexString(code.hashCode()).toUpperCase() : "", "isPay", payable);
            return reply(payable ? 1 : 0, payable ? "" : "订单不存在或不能支付", wp);
        };
        s.on("WxPay/GetWxPrePayInfo.aspx", wxPrePay);

        // 银联流水号: "10|tn" for an unpaid order of that amount (in yuan, whole), else "code|reason"
        s.on("Alipay/AppUpopService.aspx", r -> {
            JsonObject order = find(st.list("orders", "orders"), "OrderCode", r.s("orderNumber"));
            if (order == null) {
                return "11|订单不存在";
            }
            if (bool(order, "Paid") || bool(order, "IsOrderCancelled")) {
                return "12|订单不能支付";
            }
            if (r.l("orderAmount") != Math.round(dbl(order, "AmountPaid"))) {
                return "13|支付金额不符";
            }
            return "10|" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + st.newId();
        });

        // 支付通知 of the payment providers: the order (or recharge) is paid
        MallServer.Route notice = r -> {
            // This stub marks an order or recharge paid from out_trade_no and the status field
            // alone. It checks no sign and no amount, unlike the Alipay and WeChat Pay notice
            // protocols, in which the merchant verifies the notice's sign before acting on it.
            String code = r.s("out_trade_no");
            String status = r.has("trade_status") ? r.s("trade_status") : r.s("result_code");
            if (!(status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED") || status.equals("SUCCESS"))) {
                return "fail";
            }
            JsonObject order = find(st.list("orders", "orders"), "OrderCode", code);
            if (order != null && !bool(order, "IsOrderCancelled")) {
                if (!bool(order, "Paid")) pay(st, order, r.path.startsWith("wxpay") ? 10 : 5);
                return r.path.startsWith("wxpay") ? "SUCCESS" : "success";
            }
            JsonObject recharge = find(st.list("prepaid", "recharges"), "ReChargeOrderID", code);
            if (recharge != null) {
                WalletApi.finishRecharge(st, recharge);
                return r.path.startsWith("wxpay") ? "SUCCESS" : "success";
            }
            return "fail";
        };
        s.on("Alipay/AliPayNotify.aspx", notice);
        s.on("WxPay/WxNotify.aspx", notice);
        s.on("Alipay/PrePayCard/PrePayCardAliPayNotify.aspx", notice);
        s.on("WxPay/PrePayCard/WxPayPrePayCardNotify.aspx", notice);
    }

    // ---- cart ----

    /** The customer's server cart: lines of ProductVariantID, PromotionID, PromotionItemID, PromotionGiftItemID and Qty. */
    static JsonArray cart(Store st, JsonObject user) {
        JsonArray carts = st.list("orders", "carts");
        JsonObject c = find(carts, "CustomerID", num(user, "CustomerID"));
        if (c == null) {
            c = row("CustomerID", num(user, "CustomerID"), "Lines", new JsonArray());
            carts.add(c);
        }
        return c.getAsJsonArray("Lines");
    }

    static JsonObject line(JsonArray cart, long product, long promotion, long promotionItem, long gift) {
        for (JsonElement e : cart) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "ProductVariantID") == product && num(l, "PromotionID") == promotion
                    && num(l, "PromotionItemID") == promotionItem && num(l, "PromotionGiftItemID") == gift) {
                return l;
            }
        }
        return null;
    }

    /** Adds a step (a signed quantity) to the matching line; a line at 0 or below goes. */
    static void step(Store st, JsonArray cart, JsonObject item) {
        long product = num(item, "ProductVariantID");
        if (product == 0 || st.product(product) == null) {
            return;
        }
        JsonObject l = line(cart, product, num(item, "PromotionID"), num(item, "PromotionItemID"), num(item, "PromotionGiftItemID"));
        long qty = num(item, "Qty") + (l == null ? 0 : num(l, "Qty"));
        if (l == null && qty > 0) {
            cart.add(row("ProductVariantID", product, "PromotionID", num(item, "PromotionID"), "PromotionItemID", num(item, "PromotionItemID"),
                    "PromotionGiftItemID", num(item, "PromotionGiftItemID"), "Qty", qty, "StepQty", Math.max(1, num(item, "StepQty")),
                    "isPreDel", num(item, "isPreDel")));
        } else if (l != null && qty <= 0) {
            Store.remove(cart, l);
        } else if (l != null) {
            l.addProperty("Qty", qty);
            if (num(item, "StepQty") > 0) l.addProperty("StepQty", num(item, "StepQty"));
        }
    }

    static JsonObject promotion(Store st, long id) {
        JsonObject p = find(st.list("promotions", "promotions"), "PromotionID", id);
        return p != null ? p : find(st.list("promotions", "largeSpending"), "PromotionID", id);
    }

    /** The price of a cart or order line: its promotion's price, a gift's price, else the member or retail price. */
    static double unitPrice(Store st, JsonObject item, boolean member) {
        JsonObject p = st.product(num(item, "ProductVariantID"));
        JsonObject promo = promotion(st, num(item, "PromotionID"));
        if (promo != null && num(item, "PromotionGiftItemID") > 0) {
            JsonObject gift = find(promo.getAsJsonArray("Gifts"), "PromotionGiftItemID", num(item, "PromotionGiftItemID"));
            if (gift != null) return dbl(gift, "Price");
        }
        if (promo != null && promo.has("Items")) {
            JsonObject pi = find(promo.getAsJsonArray("Items"), "PromotionItemID", num(item, "PromotionItemID"));
            if (pi != null && num(pi, "ProductVariantID") == num(item, "ProductVariantID")) return dbl(pi, "UnitPrice");
        }
        return Store.price(p, member);
    }

    /**
     * The cart as the sync reply: Table the lines (priced, with stock and promotion state), Table1
     * the gift lines, Table2 the welfare the customer may take with the order, Table3 its products.
     */
    static JsonObject cartReply(Store st, JsonObject user, int code, String message) {
        JsonArray lines = new JsonArray();
        JsonArray gifts = new JsonArray();
        for (JsonElement e : cart(st, user)) {
            JsonObject l = e.getAsJsonObject();
            JsonObject p = st.product(num(l, "ProductVariantID"));
            long stock = num(p, "UUStockQty");
            JsonObject promo = promotion(st, num(l, "PromotionID"));
            if (num(l, "PromotionGiftItemID") > 0) {
                gifts.add(row("ProductVariantID", num(p, "ProductVariantID"), "PromotionID", num(l, "PromotionID"),
                        "PromotionItemID", num(l, "PromotionItemID"), "PromotionGiftItemID", num(l, "PromotionGiftItemID"),
                        "VariantName", str(p, "VariantName"), "ProductTypeKey", str(p, "ProductTypeKey"), "IsPreDel", 0,
                        "Qty", num(l, "Qty"), "StepQty", num(l, "StepQty"), "UUStockQty", stock, "Price", unitPrice(st, l, true),
                        "RetailUnitPrice", dbl(p, "RetailUnitPrice"), "Check", true));
                continue;
            }
            String statusCode = "", statusMsg = "";
            boolean valid = true;
            if (num(l, "PromotionID") > 0 && promo == null) {
                valid = false;
                statusCode = "-5";
                statusMsg = "促销活动已结束";
            } else if (promo != null && promo.has("LimitQty") && num(l, "Qty") > num(promo, "LimitQty")) {
                valid = false;
                statusCode = "-6";
                statusMsg = "超出每单限购数量" + num(promo, "LimitQty") + "件";
            } else if (stock <= 0) {
                statusCode = "-999";
                statusMsg = "商品已售罄";
            } else if (num(l, "Qty") > stock) {
                statusCode = "-888";
                statusMsg = "库存不足，仅剩" + stock + "件";
            }
            boolean gift = promo != null && promo.has("Gifts") && promo.getAsJsonArray("Gifts").size() > 0;
            lines.add(row("ProductVariantID", num(p, "ProductVariantID"), "PromotionID", num(l, "PromotionID"),
                    "PromotionItemID", num(l, "PromotionItemID"), "VariantName", str(p, "VariantName"),
                    "ProductTypeKey", str(p, "ProductTypeKey"), "IsPreDel", num(l, "isPreDel"), "Qty", num(l, "Qty"),
                    "StepQty", num(l, "StepQty"), "UUStockQty", stock, "ItemCount", 1, "MaxQtyPerOrder", promo != null && promo.has("LimitQty") ? num(promo, "LimitQty") : num(p, "MaxQtyPerOrder"),
                    "RetailUnitPrice", dbl(p, "RetailUnitPrice"), "RetailMemberPrice", dbl(p, "RetailMemberPrice"),
                    "UnitPrice", unitPrice(st, l, true), "ItemImagePath", Store.image(p), "PromotionName", str(promo, "PromotionName"),
                    "PromotionStatus", promo != null, "PromotModeKey", promo == null ? "" : "PromotForSingle",
                    "PromotGiftModeKey", gift ? "GiftForSinglePlan" : "", "Check", true, "IsValid", valid,
                    "StatusCode", statusCode, "StatusMsg", statusMsg));
        }
        JsonArray welfares = new JsonArray();
        JsonArray welfareProducts = new JsonArray();
        for (JsonElement e : where(st.list("clubs", "welfareReceives"), "CustomerID", num(user, "CustomerID"))) {
            JsonObject w = e.getAsJsonObject();
            if (bool(w, "Used")) continue;
            welfares.add(Store.pick(w, "IsDelivery", "WelFareReceiveID", "WelFareName", "Qty", "Amount"));
            for (JsonElement i : w.getAsJsonArray("Products")) {
                JsonObject wp = i.getAsJsonObject();
                JsonObject p = st.product(num(wp, "ProductVariantID"));
                welfareProducts.add(row("WelFareReceiveID", num(w, "WelFareReceiveID"), "ProductVariantID", num(p, "ProductVariantID"),
                        "ProductImagePath", Store.image(p), "VariantName", str(p, "VariantName"), "Qty", num(wp, "Qty"),
                        "Price", 0, "Amount", 0));
            }
        }
        return reply(code, message, MallServer.tables(lines, gifts, welfares, welfareProducts));
    }

    static JsonObject largeSpending(Store st, double amount) {
        JsonArray tiers = new JsonArray();
        JsonArray gifts = new JsonArray();
        for (JsonElement e : st.list("promotions", "largeSpending")) {
            JsonObject tier = e.getAsJsonObject();
            if (dbl(tier, "LevelPrice") > amount) continue;
            JsonArray list = tier.getAsJsonArray("Gifts");
            // a tier's Price is what its gifts cost on top: 0 for a tier of free gifts
            double price = 0;
            for (JsonElement g : list) {
                price += dbl(g.getAsJsonObject(), "Price") * num(g.getAsJsonObject(), "Qty");
            }
            tiers.add(row("PromotionID", num(tier, "PromotionID"), "PromotionItemID", num(tier, "PromotionItemID"),
                    "PromotionName", str(tier, "PromotionName"), "LevelPrice", dbl(tier, "LevelPrice"), "ItemsCount", list.size(),
                    "Price", price));
            for (JsonElement g : list) {
                JsonObject gift = g.getAsJsonObject();
                JsonObject p = st.product(num(gift, "ProductVariantID"));
                gifts.add(row("PromotionID", num(tier, "PromotionID"), "PromotionItemID", num(tier, "PromotionItemID"),
                        "PromotionGiftItemID", num(gift, "PromotionGiftItemID"), "ProductVariantID", num(p, "ProductVariantID"),
                        "PromotionName", str(tier, "PromotionName"), "VariantName", str(p, "VariantName"),
                        "RetailUnitPrice", dbl(p, "RetailUnitPrice"), "RetailMemberPrice", dbl(p, "RetailMemberPrice"),
                        "LevelPrice", dbl(tier, "LevelPrice"), "Price", dbl(gift, "Price"), "Qty", num(gift, "Qty"),
                        "ItemImagePath", Store.image(p), "UUStockQty", num(p, "UUStockQty"), "isPreDel", 0, "Check", false));
            }
        }
        return ok(tiers, gifts);
    }

    // ---- orders ----

    static JsonObject ownOrder(Store st, Req r) {
        JsonObject user = r.user();
        JsonObject order = find(st.list("orders", "orders"), "OrderCode", r.s("OrderCode"));
        if (user == null || order == null || bool(order, "Deleted") || num(order, "CustomerID") != num(user, "CustomerID")) {
            return null;
        }
        return order;
    }

    /** The customer's orders, newest first, without the deleted ones. */
    static List<JsonObject> orders(Store st, long customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : where(st.list("orders", "orders"), "CustomerID", customer)) {
            if (!bool(e.getAsJsonObject(), "Deleted")) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> str(b, "CreatedDate").compareTo(str(a, "CreatedDate")));
        return list;
    }

    static boolean delivered(JsonObject o) {
        String key = str(o, "OrderDelStatusKey");
        return key.equals("FinishInAccount") || key.equals("Done");
    }

    /** OrderStatusType: 1 unpaid, 2 to be delivered, 3 finished, 4 to be commented. */
    static boolean ofType(JsonObject o, int type) {
        if (bool(o, "IsOrderCancelled")) return false;
        switch (type) {
            case 1:
                return str(o, "Status").equals(UNPAID);
            case 2:
                return !str(o, "Status").equals(UNPAID) && !delivered(o);
            case 3:
                return delivered(o);
            case 4:
                return delivered(o) && !commented(o);
            default:
                return true;
        }
    }

    static boolean commented(JsonObject order) {
        for (JsonElement i : order.getAsJsonArray("Items")) {
            JsonObject item = i.getAsJsonObject();
            if (num(item, "PromotionGiftItemID") == 0 && !bool(item, "IsCommented")) return false;
        }
        return true;
    }

    /** Once every line is commented, a finished order is done. */
    static void refreshCommented(JsonObject order) {
        if (commented(order) && str(order, "OrderDelStatusKey").equals("FinishInAccount")) {
            order.addProperty("OrderDelStatusKey", "Done");
        }
    }

    static JsonObject listRow(Store st, JsonObject o) {
        JsonObject row = Store.pick(o, "OrderCode", "Status", "OrderNote", "OrderDelStatusKey", "CreatedDate", "ChannelCode", "SaleChannelName",
                "AmountPaid", "Version", "IsOrderCancelled", "IsPlanShipping", "PlanShippingDate", "PlanShippingTime", "IsPreSale");
        row.addProperty("IsCommented", commented(o));
        row.addProperty("IsShowPrice", 1);
        row.addProperty("IsShareIcon", bool(o, "Paid") && !bool(o, "IsOrderCancelled") ? 1 : 0);
        String key = str(o, "OrderDelStatusKey");
        row.addProperty("ShowCancelBtn", !bool(o, "IsOrderCancelled") && (key.equals("OrderAdded") || key.equals("NotAssign") || key.equals("NotStart")) ? 1 : 0);
        return row;
    }

    static JsonObject itemRow(Store st, JsonObject item) {
        JsonObject p = st.product(num(item, "ProductVariantID"));
        JsonObject promo = promotion(st, num(item, "PromotionID"));
        JsonObject row = Store.pick(item, "OrderItemID", "ProductVariantID", "PromotionID", "PromotionItemID", "PromotionGiftItemID", "Qty", "UnitPrice");
        row.addProperty("IsCommented", bool(item, "IsCommented"));
        row.addProperty("VariantName", str(p, "VariantName"));
        row.addProperty("ItemImagePath", p == null ? "" : Store.image(p));
        row.addProperty("PromotionName", str(promo, "PromotionName"));
        return row;
    }

    static void setState(JsonObject order, String status, String key, String content) {
        order.addProperty("Status", status);
        order.addProperty("OrderDelStatusKey", key);
        order.addProperty("Version", num(order, "Version") + 1);
        if (!order.has("Logistics")) order.add("Logistics", new JsonArray());
        order.getAsJsonArray("Logistics").add(row("Status", key, "StatusName", status, "Content", content, "CreateDate", Store.now()));
    }

    /** An order is paid: it waits for the store, earns points, and its club products join the customer to their clubs. */
    static void pay(Store st, JsonObject order, long methodId) {
        JsonObject method = find(st.list("orders", "paymentMethods"), "PaymentMethodId", methodId);
        order.addProperty("Paid", true);
        order.addProperty("PaymentMethodID", methodId);
        order.addProperty("PaymentMethod", str(method, "Name"));
        setState(order, TO_DELIVER, "NotAssign", "订单已支付，等待门店接单");
        JsonObject user = find(st.users(), "CustomerID", num(order, "CustomerID"));
        if (user != null) {
            UserApi.addPoints(st, user, (long) dbl(order, "AmountPaid"), "购物赠送积分 " + str(order, "OrderCode"));
            for (JsonElement i : order.getAsJsonArray("Items")) {
                JsonObject p = st.product(num(i.getAsJsonObject(), "ProductVariantID"));
                if (p != null && num(p, "BrandClubID") > 0) ClubApi.join(st, num(p, "BrandClubID"), num(user, "CustomerID"));
            }
        }
    }

    /** How many of a product a customer bought in a promotion (not cancelled). */
    static long boughtQty(Store st, long customer, long product, long promotion) {
        long n = 0;
        for (JsonObject o : orders(st, customer)) {
            if (bool(o, "IsOrderCancelled")) continue;
            for (JsonElement i : o.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                if (num(item, "ProductVariantID") == product && num(item, "PromotionID") == promotion) n += num(item, "Qty");
            }
        }
        return n;
    }

    /**
     * 提交订单: the server prices the lines itself, checks stock and the delivery time, takes the
     * coupon and red packets, keeps the order unpaid (cash on delivery waits for the store) and
     * takes the lines out of the cart.
     */
    static Object submit(Store st, Req r, long assignDepartment) {
        JsonObject user = r.user();
        if (user == null) {
            return fail(-2, LOGIN_EXPIRED);
        }
        JsonArray lines = r.array("ShoppingCartProduct", null);
        if (lines.size() == 0) {
            return fail(2, "订单中没有商品");
        }
        JsonObject dist = r.object("Distribution");
        String name = str(dist, "ReceiverCustomerName"), phone = str(dist, "ReceiverCustomerPhone");
        String address = r.has("Address") ? r.s("Address") : str(dist, "Address");
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
            return fail(2, "请填写收货人、电话和收货地址");
        }
        boolean plan = bool(dist, "IsPlanShipping");
        if (plan) {
            String time = str(dist, "PlanShippingTime");
            String start = time.contains("-") ? time.substring(0, time.indexOf('-')) : time;
            String when = str(dist, "PlanShippingDate") + " " + start.trim();
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(when);
                if (d.before(new Date())) {
                    return fail(101, "您选择的送货时间已过，请重新选择");
                }
            } catch (Exception e) {
                return fail(101, "请选择送货时间");
            }
        }
        double goods = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = st.product(num(item, "ProductVariantID"));
            if (p == null) {
                return fail(2, "商品不存在或已下架");
            }
            // a reservation takes the stock of the store it is assigned to
            long stock = assignDepartment > 0 ? ProductApi.storeStock(p, assignDepartment) : num(p, "UUStockQty");
            if (num(item, "Qty") <= 0 || num(item, "Qty") > stock) {
                return fail(2, "“" + str(p, "VariantName") + "”库存不足");
            }
            double price = unitPrice(st, item, true);
            goods += price * num(item, "Qty");
            items.add(row("OrderItemID", st.newId(), "ProductVariantID", num(p, "ProductVariantID"), "PromotionID", num(item, "PromotionID"),
                    "PromotionItemID", num(item, "PromotionItemID"), "PromotionGiftItemID", num(item, "PromotionGiftItemID"),
                    "Qty", num(item, "Qty"), "UnitPrice", price, "IsCommented", false));
        }
        // the full-reduction tier the app applied, if any: it must exist and be reached by the goods
        long reductionId = r.l("PromotionID");
        double reduction = 0;
        if (reductionId > 0) {
            JsonObject tier = find(st.list("promotions", "reductions"), "PromotionID", reductionId);
            if (tier == null || dbl(tier, "LevelPrice") > goods || dbl(tier, "Price") != r.d("DiscountAmount")) {
                return fail(2, "满减优惠不可用，请返回购物车重新结算");
            }
            reduction = dbl(tier, "Price");
        }
        double couponValue = 0, cashValue = 0;
        List<JsonObject> used = new ArrayList<>();
        if (r.has("PromotionCouponCode")) {
            JsonObject coupon = WalletApi.usable(st, user, r.s("PromotionCouponCode"), "Coupon", lines);
            if (coupon == null) {
                return fail(2, "优惠券不可用");
            }
            couponValue = dbl(WalletApi.template(st, coupon), "FaceValue");
            used.add(coupon);
        }
        for (String code : r.s("RedPacketCouponCodes").split(",")) {
            if (code.trim().isEmpty()) continue;
            JsonObject packet = WalletApi.usable(st, user, code.trim(), "Cash", lines);
            if (packet == null) {
                return fail(2, "礼品券不可用");
            }
            cashValue += dbl(WalletApi.template(st, packet), "FaceValue");
            used.add(packet);
        }
        double due = Math.round(goods * 100) / 100.0;
        double paid = Math.max(0, Math.round((goods - reduction - couponValue - cashValue) * 100) / 100.0);
        long methodId = r.l("PaymentMethodID");
        JsonObject method = find(st.list("orders", "paymentMethods"), "PaymentMethodId", methodId);
        String code = "D" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", st.newId() % 10000);
        long department = assignDepartment > 0 ? assignDepartment : r.l("DepartmentID");
        JsonObject order = row("OrderCode", code, "CustomerID", num(user, "CustomerID"), "Status", UNPAID, "OrderDelStatusKey", "OrderAdded",
                "CreatedDate", Store.now(), "ChannelCode", "App", "SaleChannelName", "APP", "DepartmentID", department,
                "AmountDue", due, "AmountPaid", paid, "Paid", false, "PaymentMethodID", methodId, "PaymentMethod", str(method, "Name"),
                "IsOrderCancelled", false, "Deleted", false, "Version", 1, "IsPlanShipping", plan,
                "PlanShippingDate", str(dist, "PlanShippingDate"), "PlanShippingTime", str(dist, "PlanShippingTime"),
                "IsPreSale", "PreSale".equals(r.s("ProductTypeKey")) ? 1 : 0, "ProductTypeKey", r.s("ProductTypeKey"),
                "OrderNote", str(dist, "DelOrderNote"), "ReceiverCustomerName", name, "ReceiverCustomerPhone", phone,
                "DelAddress", (address + " " + r.s("AddressAdditionalInfo")).trim(), "Latitude", r.s("Latitude"), "Longitude", r.s("Longitude"),
                "CouponUsedValue", couponValue, "CashCouponUsedValue", cashValue, "PromotionID", reductionId, "PromotionDisCount", reduction,
                "InvoiceType", r.has("InvoiceHeader") ? 1 : 0, "CustomerInvoiceHeader", r.s("InvoiceHeader"), "InvoiceEmail", r.s("InvoiceEmail"),
                "Items", items, "Logistics", new JsonArray(), "CouponCodes", new JsonArray());
        order.getAsJsonArray("Logistics").add(row("Status", "OrderAdded", "StatusName", "下单成功", "Content", "订单已提交", "CreateDate", Store.now()));
        st.list("orders", "orders").add(order);
        // stock, cart, coupons and welfare taken
        JsonArray cart = cart(st, user);
        for (JsonElement e : lines) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = st.product(num(item, "ProductVariantID"));
            JsonObject byStore = p.getAsJsonObject("StoreStock");
            String dept = String.valueOf(assignDepartment);
            if (assignDepartment > 0 && byStore != null && byStore.has(dept)) {
                byStore.addProperty(dept, byStore.get(dept).getAsLong() - num(item, "Qty"));
            } else {
                p.addProperty("UUStockQty", num(p, "UUStockQty") - num(item, "Qty"));
            }
            p.addProperty("SalesQty", num(p, "SalesQty") + num(item, "Qty"));
            JsonObject step = item.deepCopy();
            step.addProperty("Qty", -num(item, "Qty"));
            step(st, cart, step);
        }
        for (JsonObject c : used) {
            order.getAsJsonArray("CouponCodes").add(str(c, "PromotionCouponCode"));
            c.addProperty("Used", true);
            c.addProperty("UsedValue", dbl(WalletApi.template(st, c), "FaceValue"));
        }
        for (String id : r.s("WelFareReceiveIDs").split(",")) {
            JsonObject w = id.trim().isEmpty() ? null : find(st.list("clubs", "welfareReceives"), "WelFareReceiveID", id.trim());
            if (w != null && num(w, "CustomerID") == num(user, "CustomerID")) w.addProperty("Used", true);
        }
        if (methodId == 1) {
            setState(order, TO_DELIVER, "NotAssign", "货到付款，等待门店接单");
        } else if (paid == 0) {
            pay(st, order, methodId);
        }
        return okMsg(code);
    }
}
