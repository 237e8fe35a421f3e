/*
 * Registers the account routes on a MallServer; each takes a Req, answers through ok, okMsg, fail,
 * reply or paged, and reads and changes the Store's trees in place. Routes that need a customer
 * resolve it from the Token and answer fail(-2, LOGIN_EXPIRED) without one, while login,
 * registration, SMS codes, activation, reset, the existence and delivery checks and the gift list
 * and detail need none. sendSms keeps the help file's smsCode for the phone and counts requests,
 * checkSms compares against it, and registration and reset remove it. GetVerifyCodeNew stops at 10
 * requests per phone and accepts content decrypted with today's or yesterday's key, or a guid's
 * last four characters.
 */
package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.okMsg;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.paged;
import static com.rendaro.mall.server.MallServer.reply;
import static com.rendaro.mall.server.MallServer.row;
import static com.rendaro.mall.server.Store.dbl;
import static com.rendaro.mall.server.Store.filter;
import static com.rendaro.mall.server.Store.find;
import static com.rendaro.mall.server.Store.num;
import static com.rendaro.mall.server.Store.str;
import static com.rendaro.mall.server.Store.where;

/**
 * 用户: login, registration, SMS codes, passwords, account data, addresses, invoice headers,
 * favourites, comments and points. A request that needs a customer and carries no valid Token is
 * refused with Code -2 (登录已失效).
 */
class UserApi {

    static final String LOGIN_EXPIRED = "登录已失效，请重新登录";

    static void register(MallServer s) {
        Store st = s.store;

        // 登录: by password or by an SMS code sent before; the reply's Message is the new token
        s.on("UserCenter/Login.ashx", r -> {
            String phone = r.has("MobilePhone") ? r.s("MobilePhone") : r.s("UserName");
            JsonObject user = st.userByPhone(phone);
            String type = r.s("LoginType");
            if (!type.equals("账号密码") && !type.equals("短信验证码")) {
                return fail(99, "登录方式不支持");
            }
            if (user == null) {
                return fail(102, "您还不是会员，请注册后使用");
            }
            if (type.equals("短信验证码")) {
                if (!checkSms(st, phone, r.s("VerificationCode"))) {
                    return fail(104, "短信验证码不正确");
                }
            } else if (!str(user, "Password").equals(r.s("UserPsw"))) {
                return fail(100, "用户名密码不正确");
            }
            if (!Store.bool(user, "Active")) {
                return fail(1015, "账号未激活");
            }
            return okMsg(st.newToken(user), one(Store.userRow(user)));
        });

        // 令牌登录: the Token sent must be this account's
        s.on("UserCenter/LoginByToken.ashx", r -> {
            JsonObject user = r.user();
            String phone = r.has("MobilePhone") ? r.s("MobilePhone") : r.s("UserName");
            if (user == null || !(str(user, "MobilePhone").equals(phone) || str(user, "UserName").equals(phone))) {
                return fail(-2, LOGIN_EXPIRED);
            }
            return okMsg(r.s("Token"), one(Store.userRow(user)));
        });

        s.on("UserCenter/GetUserInfo.ashx", r -> {
            JsonObject user = r.user();
            return user == null ? fail(-2, LOGIN_EXPIRED) : ok(one(Store.userRow(user)));
        });

        // 注册 with the SMS code sent to the phone; the row gives the account and password to log in with
        s.on("UserCenter/Register.ashx", r -> {
            String phone = r.s("MobilePhone");
            if (!phone.matches("1\\d{10}")) {
                return fail(0, "手机号格式不正确");
            }
            if (st.userByPhone(phone) != null) {
                return fail(1010, "该手机号已注册");
            }
            if (!checkSms(st, phone, r.s("VerificationCode"))) {
                return fail(104, "短信验证码不正确");
            }
            if (r.s("UserPsw").length() < 6) {
                return fail(0, "密码至少6位");
            }
            long userId = st.newId();
            long customerId = st.newId();
            JsonObject user = row("UserID", userId, "CustomerID", customerId, "CustomerCode", "C" + customerId,
                    "UserName", phone, "MobilePhone", phone, "Password", r.s("UserPsw"), "Name", "", "NickName", "",
                    "SexID", "0", "Birthday", "", "IsBirthdayEdit", 1, "CustomerGrade", "普通会员", "DiscountRate", 1,
                    "EarnedPoints", 0, "HeaderPicContent", "", "Identity", "", "IsBinding", false, "IsBrandClubMember", 0, "Active", true);
            st.users().add(user);
            st.smsCodes.remove(phone);
            return ok(one(row("UserID", phone, "Password", r.s("UserPsw"), "Count", 1)));
        });

        // 完善资料
        s.on("UserCenter/PerfectUserData.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            if (r.has("NickName")) user.addProperty("NickName", r.s("NickName"));
            if (r.has("SexID")) user.addProperty("SexID", r.s("SexID"));
            if (r.has("Birthday")) {
                user.addProperty("Birthday", r.s("Birthday"));
                user.addProperty("IsBirthdayEdit", 0);
            }
            return ok(one(Store.userRow(user)));
        });

        // 修改资料: the birthday may be set once
        s.on("UserCenter/ModifyMallUserInfo.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String birthday = r.s("birthday");
            if (!birthday.isEmpty() && !birthday.equals(str(user, "Birthday")) && num(user, "IsBirthdayEdit") != 1) {
                return fail(0, "生日只能修改一次");
            }
            if (r.has("name")) user.addProperty("NickName", r.s("name"));
            if (r.has("sexID")) user.addProperty("SexID", r.s("sexID"));
            if (!birthday.isEmpty() && !birthday.equals(str(user, "Birthday"))) {
                user.addProperty("Birthday", birthday);
                user.addProperty("IsBirthdayEdit", 0);
            }
            return reply(1, "", Store.userRow(user));
        });

        // 激活账号 with the code sent to its phone
        s.on("UserCenter/ActiveUser.ashx", r -> {
            JsonObject user = find(st.users(), "UserID", r.l("UserID"));
            if (user == null) {
                return fail(0, "账号不存在");
            }
            if (!checkSms(st, str(user, "MobilePhone"), r.s("UserCode"))) {
                return fail(104, "验证码不正确");
            }
            user.addProperty("Active", true);
            return ok();
        });

        // 短信验证码 (the older request): the code comes back in the row
        s.on("UserCenter/GetVerifyCode.ashx", r -> {
            String phone = r.s("MobilePhone");
            if (!phone.matches("1\\d{10}")) {
                return fail(0, "手机号格式不正确");
            }
            return ok(one(row("VerifyCode", sendSms(st, phone))));
        });

        // 短信验证码: the app's encrypted "phone,branch,time" or a picture code; the outcome is the Message
        s.on("UserCenter/GetVerifyCodeNew.ashx", r -> {
            String phone = r.s("MobilePhone");
            if (!phone.matches("1\\d{10}")) {
                return fail(0, "手机号格式不正确");
            }
            int count = st.smsCounts.getOrDefault(phone, 0);
            if (count >= 10) {
                return okMsg("Err");
            }
            if (r.s("AppKey").equals("YOUR_APP_KEY")) {
                String plain = decrypt(r.s("Content"), phone, r.s("BranchID"), r.s("Type"));
                if (plain == null || !plain.startsWith(phone + ",")) {
                    return fail(0, "验证失败");
                }
                if (count >= 3) {
                    return okMsg("VerifyCodeUnsafety");
                }
            } else {
                // the picture of a guid shows the guid's last four characters
                String guid = r.s("AppKey");
                if (guid.length() < 4) {
                    return okMsg("VerifyCodeNull");
                }
                if (!guid.substring(guid.length() - 4).equalsIgnoreCase(r.s("Content"))) {
                    return okMsg("VerifyCodeErr");
                }
            }
            sendSms(st, phone);
            return okMsg("OK");
        });

        // 重置密码 with the code sent
        s.on("UserCenter/ResetPassword.ashx", r -> {
            JsonObject user = st.userByPhone(r.s("MobilePhone"));
            if (user == null) {
                return fail(102, "该手机号未注册");
            }
            if (!checkSms(st, r.s("MobilePhone"), r.s("VerifyCode"))) {
                return fail(104, "验证码不正确");
            }
            if (r.s("NewPassword").length() < 6) {
                return fail(0, "密码至少6位");
            }
            user.addProperty("Password", r.s("NewPassword"));
            st.smsCodes.remove(r.s("MobilePhone"));
            return ok();
        });

        // 手机号是否注册: 1 not registered, 1010 registered, 1001 registered but not active
        s.on("UserCenter/CheckExists.ashx", r -> {
            JsonObject user = st.userByPhone(r.s("MobilePhone"));
            if (user == null) {
                return okMsg("该手机号未注册");
            }
            return Store.bool(user, "Active") ? fail(1010, "该手机号已注册") : fail(1001, "该手机号尚未激活");
        });

        // 绑定设备
        s.on("UserCenter/UserIdentityBind.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            if (!r.has("Identity")) {
                return fail(0, "缺少设备标识");
            }
            user.addProperty("Identity", r.s("Identity"));
            user.addProperty("IsBinding", true);
            return ok();
        });

        // 获取网页用的令牌: Data is the token text
        s.on("UserCenter/GetAccessToken.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            return reply(1, "", new JsonPrimitive(st.newToken(user)));
        });

        // 上传头像: the picture is kept and served at the address that comes back in Data.Code; the
        // user's HeaderPicContent is the picture itself in base64, as the app decodes it
        s.on("usercenter/uploadheadpic.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            byte[] picture;
            try {
                picture = Base64.getUrlDecoder().decode(r.s("filecontent").replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                return fail(0, "图片格式不正确");
            }
            if (picture.length == 0) {
                return fail(0, "没有图片内容");
            }
            String path = "img/head/upload/" + num(user, "UserID") + "_" + st.newId() + ".jpg";
            st.uploads.put(path, picture);
            String url = r.server.baseUrl() + path;
            user.addProperty("HeaderPicContent", r.s("filecontent").replaceAll("\\s", ""));
            return reply(1, "", row("Code", url));
        });

        // 收货地址, one page (isall=1 gives all)
        s.on("usercenter/GetUsefulAddress_New.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = where(st.list("users", "addresses"), "CustomerID", customer);
            if (r.s("isall").equals("1")) {
                return paged(rows, 1, Math.max(1, rows.size()));
            }
            return paged(rows, r.i("pageIndex", 1), r.i("pageSize", 10));
        });

        // 新增或修改收货地址 (ID 0 adds)
        s.on("UserCenter/SaveAddress.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            if (!r.has("CustomerName") || !r.s("CustomerPhone").matches("1\\d{10}") || !r.has("Address")) {
                return fail(0, "请填写完整的收货人、手机号和地址");
            }
            JsonArray addresses = st.list("users", "addresses");
            JsonObject address;
            if (r.l("ID") > 0) {
                address = find(addresses, "ID", r.l("ID"));
                if (address == null || num(address, "CustomerID") != num(user, "CustomerID")) {
                    return fail(0, "地址不存在");
                }
            } else {
                address = row("ID", st.newId(), "UserID", num(user, "UserID"), "CustomerID", num(user, "CustomerID"));
                addresses.add(address);
            }
            for (String k : new String[]{"CustomerName", "CustomerPhone", "CityCode", "CityName", "AddressHeader", "Address",
                    "AddressAdditionalInfo", "Latitude", "Longitude"}) {
                address.addProperty(k, r.s(k));
            }
            return ok(one(address));
        });

        s.on("UserCenter/DeleteAddress.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject address = find(st.list("users", "addresses"), "ID", r.l("ID"));
            if (address == null || num(address, "CustomerID") != customer) {
                return fail(0, "地址不存在");
            }
            Store.remove(st.list("users", "addresses"), address);
            return ok();
        });

        // 配送范围: the store of the city that delivers to the place
        s.on("UserCenter/JudgeUserAddress.ashx", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude");
            for (JsonElement e : where(st.list("stores"), "CityCode", r.s("CityCode"))) {
                JsonObject store = e.getAsJsonObject();
                if (Store.km(lat, lng, dbl(store, "Latitude"), dbl(store, "Longitude")) <= dbl(store, "DeliveryKm")) {
                    return ok(one(Store.pick(store, "DepartmentID", "DepartmentName")));
                }
            }
            return fail(0, "该地址不在配送范围内");
        });

        // 发票抬头: Table the headers, Table1 the settings (electronic invoice, last email used)
        s.on("UserCenter/InvoiceHeader_Select.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String email = "";
            for (JsonElement e : where(st.list("orders", "orders"), "CustomerID", customer)) {
                String used = str(e.getAsJsonObject(), "InvoiceEmail");
                if (!used.isEmpty()) email = used;
            }
            return ok(where(st.list("users", "invoices"), "CustomerID", customer),
                    one(row("IsElectronicInvoice", "1", "LastUsedEmail", email)));
        });

        s.on("UserCenter/InvoiceHeader_Insert.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String header = r.s("InvoiceHeader");
            if (header.isEmpty() || header.length() > 50) {
                return fail(0, "发票抬头不能为空且不多于50字");
            }
            JsonArray invoices = st.list("users", "invoices");
            if (filter(invoices, o -> num(o, "CustomerID") == customer && str(o, "InvoiceHeader").equals(header)).size() > 0) {
                return fail(0, "该发票抬头已存在");
            }
            JsonObject invoice = row("InvoiceHeaderID", st.newId(), "CustomerID", customer, "InvoiceHeader", header,
                    "InvoiceTaxNo", r.s("InvoiceTaxNo"), "InvoiceBuyerAddress", "", "InvoiceBuyerPhone", "", "InvoiceBuyerBank", "", "InvoiceBuyerAccount", "");
            invoices.add(invoice);
            return ok(one(invoice));
        });

        s.on("UserCenter/InvoiceHeader_Delete.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject invoice = find(st.list("users", "invoices"), "InvoiceHeaderID", r.l("InvoiceHeaderID"));
            if (invoice == null || num(invoice, "CustomerID") != customer) {
                return fail(0, "发票抬头不存在");
            }
            Store.remove(st.list("users", "invoices"), invoice);
            return ok();
        });

        // 收藏列表, one page
        s.on("myfavorite/MyFavoriteList.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("users", "favorites"), "CustomerID", customer)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject p = st.product(num(f, "ProductVariantID"));
                if (p == null) continue;
                JsonObject o = st.productRow(p, true);
                o.addProperty("FavoriteID", num(f, "FavoriteID"));
                o.addProperty("HasPromotion", num(o, "PromotionID") > 0);
                o.addProperty("ProductSaleStatusKey", num(p, "UUStockQty") > 0 ? "OnSale" : "SoldOut");
                rows.add(o);
            }
            return paged(rows, r.i("pageIndex", 1), r.i("pageSize", 10));
        });

        // 收藏/取消收藏: favoriteID (IsFavorite on V1) 1 keeps the product, 0 takes it off
        MallServer.Route favorite = r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            long productId = r.l("productVariantID");
            if (st.product(productId) == null) {
                return fail(0, "商品不存在");
            }
            boolean keep = (r.has("IsFavorite") ? r.s("IsFavorite") : r.s("favoriteID")).equals("1");
            JsonObject existing = favorite(st, customer, productId);
            if (keep && existing == null) {
                st.list("users", "favorites").add(row("FavoriteID", st.newId(), "CustomerID", customer, "ProductVariantID", productId));
            } else if (!keep && existing != null) {
                Store.remove(st.list("users", "favorites"), existing);
            }
            return ok();
        };
        s.on("myfavorite/MyFavoriteUpdate.ashx", favorite);
        s.on("myfavorite/MyFavoriteUpdate_V1.ashx", favorite);

        // 评价 of a line of one's own delivered order; it earns 10 points
        s.on("UserCenter/SaveCustomerComment.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            JsonObject order = find(st.list("orders", "orders"), "OrderCode", r.s("OrderCode"));
            if (order == null || num(order, "CustomerID") != num(user, "CustomerID")) {
                return fail(0, "订单不存在");
            }
            if (!OrderApi.delivered(order)) {
                return fail(0, "订单完成后才能评价");
            }
            JsonObject item = find(order.getAsJsonArray("Items"), "OrderItemID", r.l("OrderItemID"));
            if (item == null) {
                item = find(order.getAsJsonArray("Items"), "ProductVariantID", r.l("ProductVariantID"));
            }
            if (item == null) {
                return fail(0, "订单中没有这个商品");
            }
            if (Store.bool(item, "IsCommented")) {
                return fail(0, "该商品已评价");
            }
            if (!r.has("Comment")) {
                return fail(0, "请填写评价内容");
            }
            int level = Math.max(1, Math.min(5, r.i("Level", 5)));
            st.list("comments").add(row("CommentID", st.newId(), "ParentCommentID", 0, "ProductVariantID", num(item, "ProductVariantID"),
                    "OrderCode", str(order, "OrderCode"), "OrderItemID", num(item, "OrderItemID"), "CustomerID", num(user, "CustomerID"),
                    "NickName", str(user, "NickName"), "HeaderPicContent", str(user, "HeaderPicContent"), "CommentLevel", level,
                    "Comments", r.s("Comment"), "ReplyComment", "", "CreatedDate", Store.now()));
            item.addProperty("IsCommented", true);
            OrderApi.refreshCommented(order);
            addPoints(st, user, 10, "评价赠送积分");
            return ok();
        });

        // 年度账单 of the paid orders of a year; the Message is the bill page's share code
        s.on("UserCenter/GetCustomerYearBill.ashx", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return fail(-2, LOGIN_EXPIRED);
            }
            String year = r.s("Year");
            double amount = 0;
            int count = 0, qty = 0;
            for (JsonElement e : where(st.list("orders", "orders"), "CustomerID", num(user, "CustomerID"))) {
                JsonObject o = e.getAsJsonObject();
                if (Store.bool(o, "Paid") && !Store.bool(o, "IsOrderCancelled") && str(o, "CreatedDate").startsWith(year)) {
                    amount += dbl(o, "AmountPaid");
                    count++;
                    for (JsonElement i : o.getAsJsonArray("Items")) qty += num(i.getAsJsonObject(), "Qty");
                }
            }
            String code = Base64.getUrlEncoder().withoutPadding().encodeToString((str(user, "CustomerCode") + "-" + year).getBytes(StandardCharsets.UTF_8));
            return okMsg(code, one(row("AmountPaid", amount, "OrderCount", count, "Qty", qty)));
        });

        // 积分: gifts, gift detail, the customer's log and exchanges (rows in Data.Table, one page)
        s.on("UserCenter/GetCustomerPointGiftList.ashx", r -> {
            JsonObject user = r.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("points", "gifts")) {
                rows.add(giftRow(st, e.getAsJsonObject(), user));
            }
            return ok(page(rows, r));
        });
        s.on("UserCenter/GetCustomerPointGiftDetail.ashx", r -> {
            JsonObject gift = find(st.list("points", "gifts"), "GiftID", r.l("GiftID"));
            if (gift == null) {
                return fail(0, "礼品不存在");
            }
            JsonObject user = r.user();
            JsonObject g = giftRow(st, gift, user);
            boolean can = user != null && num(user, "EarnedPoints") >= num(gift, "ExchangePoints")
                    && num(g, "ExchangeGiftQty") > 0 && num(g, "ExchangeNumberLimited") > 0;
            return ok(one(row("GiftName", str(gift, "GiftName"), "HtmlContent", str(gift, "HtmlContent"), "IsExchanged", can ? 1 : 0)));
        });
        s.on("UserCenter/GetCustomerPointLogList.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            return ok(page(newestFirst(where(st.list("points", "logs"), "CustomerID", customer)), r));
        });
        s.on("UserCenter/GetCustomerPointExchangeList.ashx", r -> {
            long customer = r.customerId();
            if (customer == 0) {
                return fail(-2, LOGIN_EXPIRED);
            }
            return ok(page(newestFirst(where(st.list("points", "exchanges"), "CustomerID", customer)), r));
        });
    }

    /** The rows of one page (pageIndex from 1). */
    static JsonArray page(JsonArray rows, Req r) {
        JsonObject p = paged(rows, r.pageIndex(), r.pageSize(10));
        return p.getAsJsonObject("Data").getAsJsonObject("DataSet").getAsJsonArray("Table");
    }

    static JsonArray newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) list.add(e.getAsJsonObject());
        list.sort((a, b) -> str(b, "CreatedDate").compareTo(str(a, "CreatedDate")));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A points gift with what this customer may still exchange. */
    static JsonObject giftRow(Store st, JsonObject gift, JsonObject user) {
        JsonObject g = Store.pick(gift, "GiftID", "GiftName", "GiftImagePath", "GiftType", "ExchangePoints", "ExchangeGiftQty");
        long done = 0;
        if (user != null) {
            for (JsonElement e : where(st.list("points", "exchanges"), "CustomerID", num(user, "CustomerID"))) {
                if (num(e.getAsJsonObject(), "GiftID") == num(gift, "GiftID")) done += num(e.getAsJsonObject(), "ExchangeQty");
            }
        }
        g.addProperty("ExchangeNumberLimited", Math.max(0, num(gift, "ExchangeNumberLimited") - done));
        return g;
    }

    static void addPoints(Store st, JsonObject user, long points, String memo) {
        user.addProperty("EarnedPoints", num(user, "EarnedPoints") + points);
        st.list("points", "logs").add(row("CustomerID", num(user, "CustomerID"), "Points", points, "Memo", memo, "CreatedDate", Store.now()));
    }

    static JsonObject favorite(Store st, long customer, long productId) {
        for (JsonElement e : where(st.list("users", "favorites"), "CustomerID", customer)) {
            if (num(e.getAsJsonObject(), "ProductVariantID") == productId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "Sends" an SMS code: the stand-in's code is the one of help.json, printed on the server's output. */
    static String sendSms(Store st, String phone) {
        String code = str(st.file("help").getAsJsonObject(), "smsCode");
        st.smsCodes.put(phone, code);
        st.smsCounts.put(phone, st.smsCounts.getOrDefault(phone, 0) + 1);
        System.out.println("mall-server SMS to " + phone + ": " + code);
        return code;
    }

    /** A code counts only when one was sent to the phone. */
    static boolean checkSms(Store st, String phone, String code) {
        String sent = st.smsCodes.get(phone);
        return sent != null && sent.equals(code.trim());
    }

    /**
     * The app's Content: AES (ECB, PKCS5) of "phone,branch,time" under the MD5 of
     * phone + branch + type + yyyyMMdd (EncryptUtil). Today's and yesterday's keys are tried.
     */
    static String decrypt(String content, String phone, String branch, String type) {
        for (int daysBack = 0; daysBack < 2; daysBack++) {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((phone + branch + type + day).getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
                return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // try the other day's key
            }
        }
        return null;
    }
}
