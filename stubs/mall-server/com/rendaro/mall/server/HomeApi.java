/*
 * Registers handlers on the MallServer for the app's home, section, help, version, feedback and
 * address-picker endpoints, answering from the Store's "cities", "sections", "help" and "stores"
 * lists. The three section endpoints and the multi-section one share section, items and
 * childSections, which build rows from a section's Items and the products they name. The location
 * endpoints rank or filter stores and roads by Store.km distances, and the feedback, install and
 * exception endpoints append rows to lists under "help".
 */
package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.rendaro.mall.server.MallServer.fail;
import static com.rendaro.mall.server.MallServer.ok;
import static com.rendaro.mall.server.MallServer.one;
import static com.rendaro.mall.server.MallServer.paged;
import static com.rendaro.mall.server.MallServer.reply;
import static com.rendaro.mall.server.MallServer.row;
import static com.rendaro.mall.server.Store.dbl;
import static com.rendaro.mall.server.Store.filter;
import static com.rendaro.mall.server.Store.find;
import static com.rendaro.mall.server.Store.num;
import static com.rendaro.mall.server.Store.pick;
import static com.rendaro.mall.server.Store.str;

/**
 * 首页与公共: cities and stores, page sections, mall settings, help pages, versions, feedback,
 * and the roads and stores of the address pickers.
 */
class HomeApi {

    static void register(MallServer s) {
        Store st = s.store;

        // 城市列表: Table1 the malls, Table2 the branches with their city names and initials
        s.on("Deliver/CityListNew.ashx", r -> {
            if (r.l("CorporationID") != 100) {
                return ok(null, new JsonArray(), new JsonArray());
            }
            return ok(null, st.list("cities", "Table1"), st.list("cities", "Table2"));
        });

        // 定位所在的门店: the nearest store; Code 1 when it delivers there, 0 when out of its range, -1 without a place
        s.on("Deliver/GetDepartmentID.ashx", r -> {
            if (!r.s("latitude").matches("-?[0-9.]+") || !r.s("longitude").matches("-?[0-9.]+")) {
                return fail(-1, "无法识别的位置");
            }
            double lat = r.d("latitude"), lng = r.d("longitude");
            JsonObject store = st.nearestStore(lat, lng);
            boolean inRange = Store.km(lat, lng, dbl(store, "Latitude"), dbl(store, "Longitude")) <= dbl(store, "DeliveryKm");
            return reply(inRange ? 1 : 0, inRange ? "" : "不在配送范围", MallServer.tables(one(department(store))));
        });

        // 配送时间限制 of the mall asked about
        s.on("deliver/deliverlimit.ashx", r -> {
            JsonObject city = find(st.list("cities", "Table1"), "MallID", r.l("MallID"));
            if (city == null) {
                return fail(0, "没有这个商城");
            }
            return reply(1, "", row("LimitDay", num(city, "DeliverLimitDay"),
                    "LimitTimeBegin", str(city, "DeliverLimitTimeBegin"), "LimitTimeEnd", str(city, "DeliverLimitTimeEnd")));
        });

        // 栏目: GetSection 1 gives the child sections (Table) and their items (Table1); 0 the section's items (Table)
        s.on("Common/Section_V1.ashx", r -> section(st, r.s("SectionName"), r.i("GetSection", 0) == 1, r.i("GetSectionItem", 1) == 1, r.user() != null));
        s.on("common/section1.ashx", r -> section(st, r.s("sectionName"), true, true, r.user() != null));
        // SelectType Product: only the rows that name a product
        s.on("common/section.ashx", r -> {
            JsonObject reply = section(st, r.s("SectionName"), false, true, r.user() != null);
            if (!r.s("SelectType").equals("Product") || reply.getAsJsonObject("Data").get("Table") == null) {
                return reply;
            }
            return ok(filter(reply.getAsJsonObject("Data").getAsJsonArray("Table"), o -> num(o, "ProductVariantID") > 0));
        });
        s.on("common/section2.ashx", r -> childSections(st, r.s("SectionName")));
        s.on("common/MultiSections2.ashx", r -> {
            JsonArray all = new JsonArray();
            for (String name : r.s("SectionName").split(",")) {
                JsonObject one = childSections(st, name.trim());
                if (num(one, "Code") == 1) {
                    all.addAll(one.getAsJsonObject("Data").getAsJsonArray("Table"));
                }
            }
            return ok(all);
        });

        // 商城配置 of the mall asked about, as Key/Value rows
        s.on("Common/GetMallConfig.ashx", r -> {
            JsonObject config = st.obj("help", "config");
            String mall = String.valueOf(r.l("MallID"));
            return ok(config.has(mall) ? config.getAsJsonArray(mall) : config.getAsJsonArray("default"));
        });

        // 帮助页面 by section and item name
        s.on("common/sectionhtml.ashx", r -> {
            JsonArray pages = filter(st.list("help", "pages"),
                    p -> str(p, "SectionName").equals(r.s("sectionName")) && str(p, "ItemName").equals(r.s("itemName")));
            if (pages.size() == 0) {
                return fail(0, "没有找到该页面");
            }
            return ok(one(pick(pages.get(0).getAsJsonObject(), "HtmlString")));
        });

        // 版本检测: the app's version against the server's; UpdateState 0 when nothing newer
        s.on("common/versiondetection.ashx", r -> {
            JsonObject v = st.obj("help", "version").deepCopy();
            if (compareVersions(r.s("ClientVersion"), str(v, "ServerVersion")) >= 0) {
                v.addProperty("UpdateState", "0");
            }
            return reply(1, "", v);
        });

        // 意见反馈: kept with the sender
        s.on("common/suggestion.ashx", r -> {
            if (!r.has("content")) {
                return fail(0, "请填写反馈内容");
            }
            st.list("help", "suggestions").add(row("Content", r.s("content"), "Mobile", r.s("mobile"),
                    "Platform", r.s("platform"), "SoftVersion", r.s("softversion"), "CustomerID", r.customerId(), "CreatedDate", Store.now()));
            return ok();
        });

        // 安装统计 and 异常上报: recorded
        s.on("usercenter/AppInstalls.ashx", r -> {
            if (!r.has("DeviceId")) {
                return fail(0, "缺少设备号");
            }
            st.list("help", "installs").add(row("DeviceId", r.s("DeviceId"), "Platform", r.s("Platform"),
                    "PlatformVer", r.s("PlatformVer"), "CreatedDate", Store.now()));
            return ok();
        });
        s.on("common/exceptionsubmit.ashx", r -> {
            st.list("help", "exceptions").add(row("AppVersion", r.s("AppVersion"), "ErrorMessage", r.s("ErrorMessage"),
                    "Platformmodel", r.s("Platformmodel"), "SdkVersion", r.s("SdkVersion"), "CreatedDate", Store.now()));
            return ok();
        });

        // 区县 of a branch's stores
        s.on("Common/GetDistrictCounty.ashx", r -> {
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement e : Store.where(st.list("stores"), "BranchID", r.l("branchID"))) {
                names.add(str(e.getAsJsonObject(), "DistrictCounty"));
            }
            JsonArray rows = new JsonArray();
            for (String n : names) {
                rows.add(row("DistrictCounty", n));
            }
            return ok(rows);
        });

        // 门店列表 of the app's mall by district and keyword, nearest first, one page
        s.on("common/getdepartment.ashx", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude");
            String district = r.s("DistrictCounty"), keyword = r.s("keyword");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : Store.where(st.list("stores"), "MallID", r.l("MallID"))) {
                JsonObject store = e.getAsJsonObject();
                if ((district.isEmpty() || str(store, "DistrictCounty").equals(district))
                        && (keyword.isEmpty() || str(store, "DepartmentName").contains(keyword) || str(store, "Address").contains(keyword))) {
                    JsonObject o = pick(store, "DepartmentID", "DepartmentName", "Address", "ContactName", "OfficePhone", "Longitude", "Latitude", "ImagePath");
                    o.addProperty("Distance", Math.round(Store.km(lat, lng, dbl(store, "Latitude"), dbl(store, "Longitude")) * 1000));
                    list.add(o);
                }
            }
            list.sort((a, b) -> Long.compare(num(a, "Distance"), num(b, "Distance")));
            JsonArray rows = new JsonArray();
            list.forEach(rows::add);
            return paged(rows, r.i("pageIndex", 1), r.i("pageSize", 10));
        });

        // 道路: by keyword in a city, or the roads crossing the given one
        s.on("common/GetRoad.ashx", r -> {
            JsonArray roads = st.list("cities", "Roads");
            JsonArray rows;
            if (r.has("roadID1")) {
                JsonObject road = find(roads, "RoadID", r.l("roadID1"));
                long crossing = num(road, "IntersectionID");
                rows = filter(roads, o -> num(o, "IntersectionID") == crossing && num(o, "RoadID") != r.l("roadID1"));
            } else {
                String keyword = r.s("keyword");
                rows = filter(roads, o -> str(o, "CityCode").equals(r.s("cityCode"))
                        && (keyword.isEmpty() || str(o, "RoadName").contains(keyword) || str(o, "NameInitials").contains(keyword.toUpperCase())));
            }
            JsonArray out = new JsonArray();
            int max = r.i("selectCount", 20);
            for (int i = 0; i < rows.size() && i < max; i++) {
                out.add(pick(rows.get(i).getAsJsonObject(), "RoadID", "RoadName", "NameInitials", "CityCode", "IntersectionID"));
            }
            return ok(out);
        });

        // 最近的路口 of a place
        s.on("common/Getnearestintersection.ashx", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude");
            JsonObject best = null;
            for (JsonElement e : st.list("cities", "Roads")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "CityCode").equals(r.s("cityCode")) && (best == null
                        || Store.km(lat, lng, dbl(o, "Latitude"), dbl(o, "Longitude")) < Store.km(lat, lng, dbl(best, "Latitude"), dbl(best, "Longitude")))) {
                    best = o;
                }
            }
            return ok(best == null ? new JsonArray() : one(pick(best, "IntersectionID", "IntersectionName")));
        });

        // 路口附近的门店 (5 km), by keyword
        s.on("common/Getbusinessbyintersection.ashx", r -> {
            JsonObject crossing = find(st.list("cities", "Roads"), "IntersectionID", r.l("IntersectionID"));
            if (crossing == null) {
                return ok(new JsonArray());
            }
            String keyword = r.s("Keyword");
            JsonArray rows = new JsonArray();
            for (JsonElement e : st.list("stores")) {
                JsonObject store = e.getAsJsonObject();
                if (Store.km(dbl(crossing, "Latitude"), dbl(crossing, "Longitude"), dbl(store, "Latitude"), dbl(store, "Longitude")) <= 5
                        && (keyword.isEmpty() || str(store, "DepartmentName").contains(keyword))) {
                    rows.add(pick(store, "DepartmentID", "DepartmentName", "Address"));
                }
            }
            return ok(rows);
        });

        // 城市内的门店 by keyword, one page (the rows in Data.Table)
        s.on("UserCenter/GetBusiness_new.ashx", r -> {
            String keyword = r.s("keyword");
            JsonArray rows = new JsonArray();
            for (JsonElement e : Store.where(st.list("stores"), "CityCode", r.s("CityCode"))) {
                JsonObject store = e.getAsJsonObject();
                if (keyword.isEmpty() || str(store, "DepartmentName").contains(keyword) || str(store, "Address").contains(keyword)) {
                    rows.add(pick(store, "DepartmentID", "DepartmentName", "Address"));
                }
            }
            JsonObject page = paged(rows, r.i("pageIndex", 1), r.i("pageSize", 10));
            return ok(page.getAsJsonObject("Data").getAsJsonObject("DataSet").getAsJsonArray("Table"));
        });
    }

    /** A store as the app's Department reads it. */
    static JsonObject department(JsonObject store) {
        return pick(store, "DepartmentID", "DepartmentName", "BranchID", "ParBranchID", "CityCode", "ParCityCode",
                "AddressCityCode", "CheckDelivery", "Latitude", "Longitude");
    }

    /** The section rows and items of a section; unknown names are refused. */
    static JsonObject section(Store st, String name, boolean withSections, boolean withItems, boolean member) {
        JsonArray sections = st.list("sections");
        JsonObject section = find(sections, "SectionName", name);
        if (section == null || name.isEmpty()) {
            return fail(0, "没有这个栏目: " + name);
        }
        if (!withSections) {
            return ok(items(st, section, member));
        }
        JsonArray children = Store.where(sections, "Parent", name);
        if (children.size() == 0) {
            children = one(section);
        }
        JsonArray table = new JsonArray();
        JsonArray table1 = new JsonArray();
        for (JsonElement e : children) {
            JsonObject child = e.getAsJsonObject();
            JsonObject head = Store.without(child, "Items", "Parent");
            for (String k : new String[]{"SectionTitle", "SectionImagePath", "NavigationUrl", "MaxItemCount", "SectionWidth", "SectionHeight"}) {
                if (!head.has(k)) {
                    head.addProperty(k, k.startsWith("Section") && (k.endsWith("Width") || k.endsWith("Height")) ? "750" : k.equals("MaxItemCount") ? "10" : "");
                }
            }
            table.add(head);
            if (withItems) {
                table1.addAll(items(st, child, member));
            }
        }
        return ok(table, withItems ? table1 : null);
    }

    /** The items of a section, each with its MallSectionID and, when it names a product, the product's fields. */
    static JsonArray items(Store st, JsonObject section, boolean member) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : section.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            long productId = num(item, "ProductVariantID");
            JsonObject product = productId > 0 ? st.product(productId) : null;
            if (product != null) {
                JsonObject p = st.productRow(product, member);
                for (String k : p.keySet()) {
                    o.add(k, p.get(k));
                }
                o.addProperty("ItemName", str(product, "VariantName"));
                o.addProperty("ItemNavigationUrl", "jzdmall://ProductDetail/" + productId + "/" + num(p, "PromotionID") + "/0");
            }
            for (String k : item.keySet()) {
                o.add(k, item.get(k));
            }
            o.addProperty("MallSectionID", str(section, "MallSectionID"));
            o.addProperty("DisplayOrder", ++order);
            for (String k : new String[]{"ItemName", "ItemImagePath", "LabelContent", "ItemNavigationUrl", "ItemLabelTypeKey"}) {
                if (!o.has(k)) {
                    o.addProperty(k, "");
                }
            }
            out.add(o);
        }
        return out;
    }

    /** The child sections of a section as SectionsVO rows. */
    static JsonObject childSections(Store st, String name) {
        if (find(st.list("sections"), "SectionName", name) == null) {
            return fail(0, "没有这个栏目: " + name);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : Store.where(st.list("sections"), "Parent", name)) {
            JsonObject child = e.getAsJsonObject();
            JsonArray items = child.getAsJsonArray("Items");
            long onlyProduct = items.size() == 1 ? num(items.get(0).getAsJsonObject(), "ProductVariantID") : 0;
            rows.add(row("SectionName", str(child, "SectionName"), "SectionTitle", str(child, "SectionTitle"),
                    "NavigationUrl", str(child, "NavigationUrl"), "OnlyOneChildProductVarriantID", onlyProduct,
                    "PromotionID", onlyProduct > 0 ? num(items.get(0).getAsJsonObject(), "PromotionID") : 0));
        }
        return ok(rows);
    }

    /** "1.10" is after "1.9"; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
