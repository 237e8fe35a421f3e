package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.paged;
import static com.rendaro.mall.server.MallServer.row;
import static com.rendaro.mall.server.Store.dbl;
import static com.rendaro.mall.server.Store.filter;
import static com.rendaro.mall.server.Store.find;
import static com.rendaro.mall.server.Store.num;
import static com.rendaro.mall.server.Store.pick;
import static com.rendaro.mall.server.Store.str;
import static com.rendaro.mall.server.Store.where;

/**
 * 商品与促销: categories, search, product details, stock, comments, promotions and flash sales.
 */
class ProductApi {

    static void register(MallServer s) {
        Store st = s.store;

        // 分类: "全部" gives every row; a category name gives it with the rows below it
        s.on("product/SearchCategory.ashx", r -> {
            JsonArray all = st.list("categories");
            String name = r.s("ItemName");
            if (name.isEmpty() || name.equals("全部")) {
                return ok(all);
            }
            JsonObject top = find(all, "ItemName", name);
            if (top == null) {
                return fail(0, "没有这个分类");
            }
            long id = num(top, "SearchCategorySectionItemID");
            return ok(filter(all, o -> num(o, "SearchCategorySectionItemID") == id || num(o, "ParentSectionItemID") == id));
        });

        // 商品检索: filtered, sorted and paged; Table1 the filter rows of the category
        MallServer.Route search = r -> search(st, r, null);
        s.on("product/SearchProduct.ashx", search);
        s.on("product/SearchProduct_V1.ashx", search);
        s.on("product/SearchProductByCouponCode.ashx", r -> {
            JsonObject coupon = WalletApi.couponByCode(st, r.s("PromotionCouponCode"));
            if (coupon == null) {
                return fail(0, "优惠券不存在");
            }
            return search(st, r, coupon);
        });

        // 商品详情, in the tables ProductServiceImpl.parseDetail reads
        s.on("product/ProductVariantDetails_Select_V1.ashx", r -> {
            JsonObject p = st.product(r.l("ProductVariantID"));
            if (p == null) {
                return fail(0, "商品不存在或已下架");
            }
            return detail(st, p, r.user() != null || r.l("CustomerID") > 0);
        });

        // 商品详情中与顾客有关的部分: stock, discount and whether it is a favourite
        s.on("product/ProductVariantDetails_CustomerID_V1.ashx", r -> {
            JsonObject p = st.product(r.l("ProductVariantID"));
            if (p == null) {
                return fail(0, "商品不存在或已下架");
            }
            JsonObject user = r.user();
            long customer = r.customerId();
            boolean favorite = customer > 0 && UserApi.favorite(st, customer, num(p, "ProductVariantID")) != null;
            return ok(one(row("ProductVariantID", num(p, "ProductVariantID"), "CustomerID", customer,
                    "DiscountRate", user == null ? 1 : dbl(user, "DiscountRate"), "IsFavorite", favorite ? 1 : 0,
                    "UUStockQty", num(p, "UUStockQty"), "CurrentTime", Store.now())));
        });

        s.on("product/ProductHtml.ashx", r -> {
            JsonObject p = st.product(r.l("ProductVariantID"));
            return p == null ? fail(0, "商品不存在或已下架") : ok(one(row("ProductWebHtml", str(p, "Html"))));
        });

        // 列表商品库存 of "12,34,56"; Table1 the customer's discount rate
        s.on("product/ProductListUUStockQty.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (String id : r.s("ProductVariantIDs").split(",")) {
                JsonObject p = id.trim().matches("\\d+") ? st.product(Long.parseLong(id.trim())) : null;
                if (p != null) {
                    rows.add(pick(p, "ProductVariantID", "UUStockQty"));
                }
            }
            JsonObject user = r.user();
            return ok(rows, user == null ? new JsonArray()
                    : one(row("CustomerID", str(user, "CustomerID"), "DiscountRate", dbl(user, "DiscountRate"))));
        });

        // 商品参加的促销
        s.on("product/ProductPromotionList.ashx", r -> {
            JsonObject p = st.product(r.l("ProductVariantID"));
            if (p == null) {
                return fail(0, "商品不存在或已下架");
            }
            return ok(promotionsOf(st, p, r.user() != null));
        });

        // 猜你喜欢: products of the categories the customer bought or keeps, not yet bought; else the best sellers
        s.on("product/InterestedProducts.ashx", r -> {
            long customer = r.customerId() > 0 ? r.customerId() : r.l("CustomerID");
            Set<String> categories = new HashSet<>();
            Set<Long> bought = new HashSet<>();
            for (JsonElement e : where(st.list("orders", "orders"), "CustomerID", customer)) {
                for (JsonElement i : e.getAsJsonObject().getAsJsonArray("Items")) {
                    long id = num(i.getAsJsonObject(), "ProductVariantID");
                    bought.add(id);
                    JsonObject p = st.product(id);
                    if (p != null) categories.add(str(p, "CategoryName"));
                }
            }
            for (JsonElement e : where(st.list("users", "favorites"), "CustomerID", customer)) {
                JsonObject p = st.product(num(e.getAsJsonObject(), "ProductVariantID"));
                if (p != null) categories.add(str(p, "CategoryName"));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!bought.contains(num(p, "ProductVariantID")) && (categories.isEmpty() || categories.contains(str(p, "CategoryName")))) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject p) -> num(p, "SalesQty")).reversed());
            JsonArray rows = new JsonArray();
            for (int i = 0; i < list.size() && i < 6; i++) {
                rows.add(infoRow(st, list.get(i), customer > 0));
            }
            return ok(rows);
        });

        // 商品评论, newest first, one page; filtered by product, order or order line
        s.on("Product/GetProductCommentList.ashx", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if ((!r.has("ProductVariantID") || num(c, "ProductVariantID") == r.l("ProductVariantID"))
                        && (!r.has("OrderCode") || str(c, "OrderCode").equals(r.s("OrderCode")))
                        && (!r.has("OrderItemID") || num(c, "OrderItemID") == r.l("OrderItemID"))) {
                    list.add(c);
                }
            }
            list.sort((a, b) -> str(b, "CreatedDate").compareTo(str(a, "CreatedDate")));
            JsonArray rows = new JsonArray();
            for (JsonObject c : list) {
                rows.add(pick(c, "CommentID", "ParentCommentID", "CommentLevel", "Comments", "NickName", "CreatedDate", "ReplyComment", "HeaderPicContent"));
            }
            return paged(rows, r.pageIndex(), r.pageSize(10));
        });

        // 促销列表: one row per promotion item, by promotion type and category, one page
        MallServer.Route promotionList = r -> {
            String type = r.s("sPromotionTypeKey");
            String category = r.s("ProductCategory");
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("promotions", "promotions")) {
                JsonObject promo = e.getAsJsonObject();
                if (!type.isEmpty() && !str(promo, "PromotionTypeKey").equals(type)) {
                    continue;
                }
                JsonObject dates = dates(promo);
                for (JsonElement i : promo.getAsJsonArray("Items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject p = st.product(num(item, "ProductVariantID"));
                    if (p == null || (!category.isEmpty() && !str(p, "CategoryName").equals(category))) {
                        continue;
                    }
                    rows.add(row("PromotionID", num(promo, "PromotionID"), "ProductVariantID", num(p, "ProductVariantID"),
                            "PromotionItemID", num(item, "PromotionItemID"), "PromotionName", str(p, "VariantName"),
                            "ItemImagePath", Store.image(p), "RetailUnitPrice", dbl(p, "RetailUnitPrice"), "UnitPrice", dbl(item, "UnitPrice"),
                            "EffectiveStartDate", str(dates, "EffectiveStartDate"), "EffectiveEndDate", str(dates, "EffectiveEndDate")));
                }
            }
            return paged(rows, r.pageIndex(), r.pageSize(20));
        };
        s.on("promotion/Promotion.ashx", promotionList);
        s.on("promotion/Promotion_New.ashx", promotionList);

        // 促销详情: Table the promotion, Table1 its products, Table2 its gifts, Table3 its pictures
        s.on("Promotion/GetPromotionDetailInfo_V1.ashx", r -> {
            JsonObject promo = find(st.list("promotions", "promotions"), "PromotionID", r.l("PromotionID"));
            if (promo == null) {
                return r.l("PromotionID") == 0 ? ok(new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray())
                        : fail(0, "活动不存在或已结束");
            }
            boolean member = r.user() != null;
            JsonArray products = new JsonArray();
            for (JsonElement i : promo.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject p = st.product(num(item, "ProductVariantID"));
                if (p != null && (r.l("PromotionItemID") == 0 || num(item, "PromotionItemID") == r.l("PromotionItemID"))) {
                    products.add(infoRow(st, p, member));
                }
            }
            JsonArray images = new JsonArray();
            for (JsonElement i : promo.getAsJsonArray("Images")) {
                images.add(imageRow(i.getAsString()));
            }
            return ok(one(promotionRow(st, promo)), products, gifts(st, promo), images);
        });

        // 限时抢购: the flash sales of today
        s.on("Promotion/Pormotion_FlashSale.ashx", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(st.list("promotions", "promotions"), "PromotionTypeKey", "FlashSale")) {
                rows.add(promotionRow(st, e.getAsJsonObject()));
            }
            return ok(rows);
        });

        // 促销限购: how many of each item one customer may still buy
        s.on("Promotion/GetPromotionDetailLimit_V1.ashx", r -> {
            JsonObject promo = find(st.list("promotions", "promotions"), "PromotionID", r.l("PromotionID"));
            if (promo == null) {
                return fail(0, "活动不存在或已结束");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement i : promo.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                long bought = OrderApi.boughtQty(st, r.customerId(), num(item, "ProductVariantID"), num(promo, "PromotionID"));
                rows.add(row("PromotionID", num(promo, "PromotionID"), "PromotionItemID", num(item, "PromotionItemID"),
                        "ProductVariantID", num(item, "ProductVariantID"), "LimitQty", num(promo, "LimitQty"), "BoughtQty", bought,
                        "RemainQty", Math.max(0, num(promo, "LimitQty") - bought)));
            }
            return ok(rows);
        });

        // 预约: the branch's stores by distance (Table) and their stock of each product asked about (Table1)
        s.on("Product/GetDepartmentUUStockQty_V1.ashx", r -> {
            double lat = r.d("Latitude"), lng = r.d("Longitude");
            JsonArray stores = new JsonArray();
            JsonArray stock = new JsonArray();
            for (JsonElement e : where(st.list("stores"), "BranchID", r.l("BranchID"))) {
                JsonObject store = e.getAsJsonObject();
                long distance = Math.round(Store.km(lat, lng, dbl(store, "Latitude"), dbl(store, "Longitude")) * 1000);
                stores.add(row("DepartmentID", num(store, "DepartmentID"), "DepartmentName", str(store, "DepartmentName"),
                        "DeptDistance", distance, "DeliveryMinutes", num(store, "DeliveryMinutes") + distance / 500));
                for (String id : r.s("ProductVariantIDList").split(",")) {
                    JsonObject p = id.trim().matches("\\d+") ? st.product(Long.parseLong(id.trim())) : null;
                    if (p != null) {
                        stock.add(row("DepartmentID", num(store, "DepartmentID"), "ProductVariantID", num(p, "ProductVariantID"),
                                "UUStockQty", storeStock(p, num(store, "DepartmentID"))));
                    }
                }
            }
            return ok(stores, stock);
        });
    }

    /** A store's stock of a product: its own figure when the product names one, else the product's. */
    static long storeStock(JsonObject p, long departmentId) {
        JsonObject byStore = p.getAsJsonObject("StoreStock");
        String key = String.valueOf(departmentId);
        return byStore != null && byStore.has(key) ? byStore.get(key).getAsLong() : num(p, "UUStockQty");
    }

    private static JsonObject search(Store st, Req r, JsonObject coupon) {
        String keyword = r.s("Keyword");
        String category = coupon != null ? str(coupon, "ProductCategory") : r.s("ProductCategory");
        if (category.equals("全部")) {
            category = "";
        }
        String onlyProduct = coupon != null ? str(coupon, "JumpProductVariant") : "";
        double min = r.d("MinPrice"), max = r.d("MaxPrice");
        boolean member = r.user() != null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("products")) {
            JsonObject p = e.getAsJsonObject();
            String tags = String.valueOf(p.get("Tags"));
            double price = dbl(p, "RetailUnitPrice");
            if ((keyword.isEmpty() || str(p, "VariantName").contains(keyword) || str(p, "BrandName").contains(keyword)
                    || str(p, "CategoryName").contains(keyword) || tags.contains(keyword))
                    && (category.isEmpty() || str(p, "CategoryName").equals(category))
                    && (onlyProduct.isEmpty() || str(p, "ProductVariantID").equals(onlyProduct))
                    && (!r.has("Brand") || str(p, "BrandName").equals(r.s("Brand")))
                    && (!r.has("PlaceOfOrigin") || str(p, "PlaceOfOrigin").equals(r.s("PlaceOfOrigin")))
                    && (!r.has("TagSearchKey") || tags.contains("\"" + r.s("TagSearchKey") + "\""))
                    && (min <= 0 || price >= min) && (max <= 0 || price <= max)) {
                list.add(p);
            }
        }
        String orderBy = r.s("OrderBy");
        String key = orderBy.equals("Qty") ? "SalesQty" : orderBy.equals("RetailUnitPrice") ? "RetailUnitPrice"
                : orderBy.equals("PublishedDate") ? "PublishedDate" : orderBy.equals("CommentLevel") ? "CommentLevel" : "";
        if (!key.isEmpty()) {
            Comparator<JsonObject> c = key.equals("PublishedDate") ? Comparator.comparing((JsonObject p) -> str(p, "PublishedDate"))
                    : key.equals("CommentLevel") ? Comparator.comparingLong((JsonObject p) -> where(st.list("comments"), "ProductVariantID", num(p, "ProductVariantID")).size())
                    : Comparator.comparingDouble((JsonObject p) -> dbl(p, key));
            list.sort(r.s("Sort").equalsIgnoreCase("ASC") ? c : c.reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : list) {
            rows.add(st.productRow(p, member));
        }
        // the filter rows of the category searched, or the top categories
        JsonArray categories = st.list("categories");
        JsonObject top = category.isEmpty() ? null : find(categories, "ItemName", category);
        JsonArray table1 = top == null ? where(categories, "ParentSectionItemID", 0)
                : where(categories, "ParentSectionItemID", num(top, "SearchCategorySectionItemID"));
        JsonArray table2 = coupon == null ? null : one(row("CouponTypeName", str(coupon, "ActivityName"),
                "FaceValue", str(coupon, "FaceValue"), "MinSpending", str(coupon, "MinSpending"),
                "Column1", category, "Column2", str(coupon, "EffectiveStartDate"), "Column3", str(coupon, "EffectiveEndDate")));
        return table2 == null ? paged(rows, r.pageIndex(), r.pageSize(20), table1)
                : paged(rows, r.pageIndex(), r.pageSize(20), table1, table2);
    }

    private static JsonObject detail(Store st, JsonObject p, boolean member) {
        long id = num(p, "ProductVariantID");
        JsonObject row = st.productRow(p, member);
        JsonArray images = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Images")) {
            images.add(imageRow(e.getAsString()));
        }
        JsonObject dt1 = row("ProductVariantID", id, "VariantName", str(p, "VariantName"), "Qty", num(p, "MaxQtyPerOrder"),
                "ProductTypeKey", str(p, "ProductTypeKey"), "CategoryName", str(p, "CategoryName"), "WarmPrompt", str(p, "WarmPrompt"));
        // comment summary: the newest comment with the counts
        JsonArray comments = where(st.list("comments"), "ProductVariantID", id);
        JsonObject newest = null;
        long good = 0, levels = 0;
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            levels += num(c, "CommentLevel");
            if (num(c, "CommentLevel") >= 4) good++;
            if (newest == null || str(c, "CreatedDate").compareTo(str(newest, "CreatedDate")) > 0) newest = c;
        }
        JsonObject summary = row("CommentCount", comments.size(), "CountLevel", levels,
                "GoodRate", comments.size() == 0 ? 0 : (float) good * 100 / comments.size(),
                "CommentLevel", comments.size() == 0 ? 0 : levels / comments.size(),
                "Name", newest == null ? "" : str(newest, "NickName").isEmpty() ? "匿名用户" : str(newest, "NickName"),
                "HeaderPicContent", str(newest, "HeaderPicContent"), "Comments", str(newest, "Comments"),
                "CreatedDate", newest == null ? Store.now() : str(newest, "CreatedDate"));
        JsonObject promo = st.promotionOf(id);
        JsonArray intros = new JsonArray();
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("Intros")) {
            intros.add(row("ID", ++n, "ProductIntro", e.getAsString()));
        }
        JsonObject dt7 = pick(row, "ProductVariantID", "NowPrice", "OldPrice", "IsMemberPrice", "PromotionID", "PromotionItemID",
                "PromotionName", "Tips", "IsShowPop", "RetailUnitPrice", "UnitPrice", "RetailMemberPrice", "isPreDel");
        dt7.addProperty("PromotionStatus", promo == null ? 0 : 1);
        JsonArray coupons = new JsonArray();
        for (JsonObject t : WalletApi.templatesFor(st, p)) {
            coupons.add(row("UsingTips", str(t, "ActivityName") + "：满" + str(t, "MinSpending") + "减" + str(t, "FaceValue"),
                    "StartTime", str(t, "EffectiveStartDate"), "EndTime", str(t, "EffectiveEndDate")));
        }
        JsonArray club = new JsonArray();
        JsonArray welfare = new JsonArray();
        JsonObject brandClub = num(p, "BrandClubID") > 0 ? find(st.list("clubs", "clubs"), "BrandClubID", num(p, "BrandClubID")) : null;
        if (brandClub != null) {
            club.add(pick(brandClub, "BrandClubName", "BrandClubLogo"));
            for (JsonElement e : where(st.list("clubs", "welfares"), "BrandClubProductID", num(p, "BrandClubProductID"))) {
                welfare.add(pick(e.getAsJsonObject(), "WelfareTypeCode", "WelfareInfo"));
            }
        }
        return ok(images, one(dt1), p.getAsJsonArray("InfoItems"), one(summary), promo == null ? new JsonArray() : gifts(st, promo),
                promotionsOf(st, p, member), intros, one(dt7), coupons, one(row("ProductWebHtml", str(p, "Html"))), club, welfare);
    }

    static JsonObject imageRow(String url) {
        return row("FileSize", 0, "OriginalName", url.substring(url.lastIndexOf('/') + 1), "FileGuid", Integer.toHexString(url.hashCode()),
                "FileTypeID", 1, "FileName", url);
    }

    /** A product as ProductInfoVO reads it. */
    static JsonObject infoRow(Store st, JsonObject p, boolean member) {
        JsonObject o = st.productRow(p, member);
        o.addProperty("Qty", num(p, "MaxQtyPerOrder"));
        o.addProperty("StepQty", num(p, "StepQty"));
        o.addProperty("ItemCount", 1);
        o.addProperty("WarmPrompt", str(p, "WarmPrompt"));
        o.addProperty("Rating", 5);
        return o;
    }

    /** The promotions a product is in (ProductPromotionsVO). */
    static JsonArray promotionsOf(Store st, JsonObject p, boolean member) {
        JsonArray rows = new JsonArray();
        long id = num(p, "ProductVariantID");
        for (JsonElement e : st.list("promotions", "promotions")) {
            JsonObject promo = e.getAsJsonObject();
            JsonObject item = Store.promotionItem(promo, id);
            if (item != null) {
                rows.add(row("PromotionID", num(promo, "PromotionID"), "PromotionName", str(promo, "PromotionName"),
                        "Description", str(promo, "Description"), "ItemsCount", promo.getAsJsonArray("Items").size(),
                        "IsMemberPrice", member ? 1 : 0, "PromotionItemID", num(item, "PromotionItemID"),
                        "NowPrice", dbl(item, "UnitPrice"), "OldPrice", dbl(p, "RetailUnitPrice"), "ItemImagePath", Store.image(p),
                        "Tips", str(promo, "Tips"), "ProductVariantID", id));
            }
        }
        return rows;
    }

    /** The gifts of a promotion (ProductGiftItemVO). */
    static JsonArray gifts(Store st, JsonObject promo) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : promo.getAsJsonArray("Gifts")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject p = st.product(num(g, "ProductVariantID"));
            if (p == null) continue;
            rows.add(row("PromotionID", num(promo, "PromotionID"), "PromotionGiftItemID", num(g, "PromotionGiftItemID"),
                    "ProductVariantID", num(p, "ProductVariantID"), "VariantName", str(p, "VariantName"), "Qty", num(g, "Qty"),
                    "UnitPrice", dbl(g, "Price"), "RetailUnitPrice", dbl(p, "RetailUnitPrice"), "UUStockQty", num(p, "UUStockQty"),
                    "Choice", num(g, "Choice"), "StepQty", num(g, "StepQty"), "ItemImagePath", Store.image(p), "Price", dbl(g, "Price"),
                    "Check", true, "isPreDel", 0));
        }
        return rows;
    }

    /** A flash sale runs today between its times; other promotions carry their own dates. */
    static JsonObject dates(JsonObject promo) {
        if (promo.has("StartTime")) {
            return row("EffectiveStartDate", Store.today() + "T" + str(promo, "StartTime"),
                    "EffectiveEndDate", Store.today() + "T" + str(promo, "EndTime"));
        }
        return pick(promo, "EffectiveStartDate", "EffectiveEndDate");
    }

    /** A promotion as NewPromotionsVO (and the flash sale's FlashSaleVO) reads it. */
    static JsonObject promotionRow(Store st, JsonObject promo) {
        JsonObject o = pick(promo, "PromotionID", "PromotionName", "Description");
        JsonObject dates = dates(promo);
        o.add("EffectiveStartDate", dates.get("EffectiveStartDate"));
        o.add("EffectiveEndDate", dates.get("EffectiveEndDate"));
        o.addProperty("CurrentTime", Store.now());
        JsonArray items = promo.getAsJsonArray("Items");
        JsonObject first = items.size() > 0 ? items.get(0).getAsJsonObject() : new JsonObject();
        o.addProperty("UnitPrice", dbl(first, "UnitPrice"));
        JsonObject p = st.product(num(first, "ProductVariantID"));
        o.addProperty("RetailUnitPrice", dbl(p, "RetailUnitPrice"));
        return o;
    }
}
