// Stand-in server paths for products, cases and the brand pages: lists that filter by type,
// attributes and words, sort and page; favourites per user; detail, share data, the caller's own
// cases (add, edit, delete, withdraw), case types, same-category products, a product's case images,
// the shopping guide, tile sizes and the brand CMS.
package com.dranonix.ld.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dranonix.ld.server.StubServer.page;
import static com.dranonix.ld.server.StubServer.s;

final class ProductApi {
    private static final String P = "v2/Product_Webapi/", P2 = "other_api/ld/Product_Webapi/", C = "v2/Case_Webapi/";

    static void register(StubServer sv) {
        sv.seed("seed-product.json");
        // ---- products ----
        sv.on(P + "getProductType", c -> { c.user(); return page(sv.where("product_types", t -> s(t, "brand_id").equals(c.str("brand_id")))); });
        sv.on(P + "getProductAttr", c -> { c.user(); return page(parents(sv.where("product_attrs", a -> s(a, "type_id").isEmpty() || s(a, "type_id").equals(c.str("type_id"))))); });
        sv.on(P + "getProductList", c -> {
            String uid = s(c.user(), "id"), type = c.str("type_id"), rank = c.str("ranktype");
            Set<String> want = ids(c.str("attrs"));
            List<JsonObject> rows = sv.where("products", p -> s(p, "brand_id").equals(c.str("brand_id"))
                    && (type.isEmpty() || s(p, "type_id").equals(type) || type.equals(s(typeOf(sv, p), "pid")))
                    && attrIds(p).containsAll(want) && matches(c.str("searchtxt"), p, "model_number", "product_name"));
            sort(rows, rank.equals("1") ? "create_time" : rank.equals("2") ? "click_num" : null);
            return page(out(sv, rows, "product", uid), c.num("page", 1), c.num("pagecount", 30));
        });
        sv.on(P + "productFav", c -> fav(sv, "product", product(sv, c.need("product_id")), s(c.user(), "id")));
        sv.on(P + "getProductFav", c -> favs(sv, "product", s(c.user(), "id"), c.str("searchtxt"), "model_number", "product_name"));
        sv.on(P + "getProductInfo", c -> {
            JsonObject p = product(sv, c.need("product_id"));
            p.addProperty("click_num", String.valueOf(Integer.parseInt(s(p, "click_num")) + 1));
            return out(sv, p, "product", s(c.user(), "id"));
        });
        sv.on(P + "getProductHTMLContent", c -> {
            c.user();
            JsonObject h = new JsonObject();
            h.addProperty("html_content", s(product(sv, c.need("product_id")), "html"));
            return h;
        });
        sv.on(P + "productShare", c -> { c.user(); return share("product", s(product(sv, c.need("product_id")), "id")); });
        sv.on(P2 + "getProductSame", c -> {
            String uid = s(c.user(), "id");
            JsonObject p = product(sv, c.need("product_id"));
            return page(out(sv, sv.where("products", o -> s(o, "type_id").equals(s(p, "type_id")) && !s(o, "id").equals(s(p, "id"))
                    && s(o, "brand_id").equals(c.str("brand_id"))), "product", uid));
        });
        sv.on(P2 + "getProductCaseImg", c -> {
            c.user();
            String id = s(product(sv, c.need("product_id")), "id"), space = c.str("attrs");
            // the product's case images (checked cases), one group per case style
            Map<String, JsonObject> styles = new LinkedHashMap<>();
            for (JsonObject k : sv.where("cases", k -> s(k, "ischeck").equals("1") && s(k, "brand_id").equals(c.str("brand_id")))) {
                for (JsonElement e : k.getAsJsonArray("case_img")) {
                    JsonObject img = e.getAsJsonObject();
                    if (!img.get("product_list").toString().contains("\"product_id\":\"" + id + "\"")) continue;
                    if (!space.isEmpty() && !strings(img.getAsJsonArray("attr_list")).contains(space)) continue;
                    for (String a : strings(k.getAsJsonArray("attr_ids"))) {
                        JsonObject opt = option(sv, "case_attrs", a);
                        JsonObject g = styles.computeIfAbsent(a, x -> {
                            JsonObject n = new JsonObject();
                            n.addProperty("attr_name", s(opt, "attr_name"));
                            n.addProperty("img_path", s(img, "img_path"));
                            n.add("case_img_list", new JsonArray());
                            return n;
                        });
                        JsonObject ci = new JsonObject();
                        ci.addProperty("case_id", s(k, "id"));
                        ci.addProperty("case_name", s(k, "case_name"));
                        ci.addProperty("img_path", s(img, "img_path"));
                        g.getAsJsonArray("case_img_list").add(ci);
                    }
                }
            }
            return page(new ArrayList<>(styles.values()));
        });
        sv.on("other_api/ld/SmartShopping/getShoppingQuestion", c -> mine(sv, c, "guide_questions"));
        sv.on("other_api/ld/SmartShopping/getPushProduct", c -> {
            String uid = s(c.user(), "id");
            Set<String> want = ids(c.need("attr_id"));
            return page(out(sv, sv.where("products", p -> s(p, "brand_id").equals(c.str("brand_id")) && attrIds(p).containsAll(want)), "product", uid),
                    c.num("page", 1), c.num("limit", 30));
        });
        sv.on(P + "getProductListLite", c -> {
            String brand = s(c.user(), "brand_id");
            return page(sv.where("products", p -> s(p, "brand_id").equals(brand) && matches(c.str("searchtext"), p, "model_number", "product_name")));
        });
        sv.on(P + "getGuigeByProductId", c -> { c.user(); return page(objects(product(sv, c.need("product_id")).getAsJsonArray("guige"))); });
        sv.on("v2/VideoPlatform_Webapi/getShareVideoPlatform", c -> { c.user(); return page(sv.where("video_platforms", v -> true)); });
        // ---- cases ----
        sv.on(C + "getCaseAttr", c -> { c.user(); return page(parents(sv.where("case_attrs", a -> true))); });
        sv.on(C + "getCaseKongJianAttr", c -> {
            c.user();
            return page(objects(sv.find("case_attrs", a -> s(a, "attr_name").equals("空间")).getAsJsonArray("slist")));
        });
        sv.on(C + "getCaseList", c -> {
            String uid = s(c.user(), "id"), rank = c.str("ranktype");
            Set<String> want = ids(c.str("attrs"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : sv.where("cases", k -> s(k, "brand_id").equals(c.str("brand_id")) && s(k, "ischeck").equals("1")
                    && s(k, "type_id").equals(c.str("type_id")) && matches(c.str("searchtxt"), k, "case_name", "city"))) {
                Set<String> all = new HashSet<>(strings(k.getAsJsonArray("attr_ids")));
                for (JsonElement e : k.getAsJsonArray("case_img")) {
                    Set<String> one = new HashSet<>(strings(k.getAsJsonArray("attr_ids")));
                    one.addAll(strings(e.getAsJsonObject().getAsJsonArray("attr_list")));
                    all.addAll(one);
                    // a single image is a row of its own, named and starred as its case
                    if (c.str("single_img").equals("1") && one.containsAll(want)) {
                        JsonObject r = k.deepCopy();
                        r.addProperty("preview", s(e.getAsJsonObject(), "img_path"));
                        rows.add(r);
                    }
                }
                if (!c.str("single_img").equals("1") && all.containsAll(want)) rows.add(k);
            }
            sort(rows, rank.equals("1") ? "create_time" : rank.equals("2") ? "click_num" : "star");
            return page(out(sv, rows, "case", uid), c.num("page", 1), c.num("pagecount", 30));
        });
        sv.on(C + "caseFav", c -> fav(sv, "case", kase(sv, c.need("case_id")), s(c.user(), "id")));
        sv.on(C + "getCaseFav", c -> favs(sv, "case", s(c.user(), "id"), c.str("searchtxt"), "case_name", "city"));
        sv.on(C + "getCaseInfo", c -> {
            JsonObject k = kase(sv, c.need("case_id"));
            k.addProperty("click_num", String.valueOf(Integer.parseInt(s(k, "click_num")) + 1));
            return out(sv, k, "case", s(c.user(), "id"));
        });
        sv.on(C + "caseShare", c -> { c.user(); return share("case", s(kase(sv, c.need("case_id")), "id")); });
        // ---- the caller's own cases: an added or edited case waits for review (ischeck "2"), a withdrawn one is "4"
        sv.on(C + "addCase", c -> {
            JsonObject k = new JsonObject();
            k.addProperty("user_id", s(c.user(), "id"));
            k.addProperty("brand_id", c.need("brand_id"));
            k.addProperty("type_id", c.need("type_id"));
            k.addProperty("star", "0");
            k.addProperty("click_num", "0");
            k.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            k.add("param_list", new JsonArray());
            fill(sv, c, k);
            sv.insert("cases", k);
            return "提交成功，请等待审核";
        });
        sv.on(C + "editCase", c -> {
            fill(sv, c, own(sv, c));
            return "修改成功，请等待审核";
        });
        sv.on(C + "delCase", c -> {
            sv.all("cases").remove(own(sv, c));
            return "删除成功";
        });
        sv.on(C + "backCase", c -> {
            JsonObject k = own(sv, c);
            k.addProperty("ischeck", "4");
            k.addProperty("reason", c.str("reason"));
            return "撤回成功";
        });
        sv.on(C + "getCaseType", c -> { c.user(); return page(sv.where("case_types", t -> s(t, "brand_id").equals(c.str("brand_id")))); });
        // ---- brand pages ----
        sv.on("v2/Cms_Webapi/getCmsTypeList", c -> mine(sv, c, "cms_types"));
        sv.on("v2/Cms_Webapi/getCmsList", c -> {
            c.user();
            String type = c.need("type_id");
            List<JsonObject> rows = sv.where("cms", m -> s(m, "type_id").equals(type));
            sort(rows, "create_time");
            return page(rows);
        });
    }

    /** The rows of the user's brand. */
    private static JsonObject mine(StubServer sv, StubServer.Call c, String collection) throws StubServer.ApiError {
        String brand = s(c.user(), "brand_id");
        return page(sv.where(collection, o -> s(o, "brand_id").equals(brand)));
    }

    private static JsonObject product(StubServer sv, String id) throws StubServer.ApiError {
        JsonObject p = sv.find("products", o -> s(o, "id").equals(id));
        if (p == null) throw new StubServer.ApiError("201", "产品不存在");
        return p;
    }

    private static JsonObject kase(StubServer sv, String id) throws StubServer.ApiError {
        JsonObject k = sv.find("cases", o -> s(o, "id").equals(id));
        if (k == null) throw new StubServer.ApiError("201", "案例不存在");
        return k;
    }

    /** A case of the caller's own, named by case_id. */
    private static JsonObject own(StubServer sv, StubServer.Call c) throws StubServer.ApiError {
        String me = s(c.user(), "id"), id = c.need("case_id");
        JsonObject k = sv.find("cases", o -> s(o, "id").equals(id) && s(o, "user_id").equals(me));
        if (k == null) throw new StubServer.ApiError("201", "案例不存在");
        return k;
    }

    /**
     * Fills a case from the upload form's body: each of img_arr's images with its option ids and its products
     * (model numbers of the brand), the case with all its images' options, the city by code or by name; then
     * it waits for review. Nothing changes when the body is refused.
     */
    private static void fill(StubServer sv, StubServer.Call c, JsonObject k) throws StubServer.ApiError {
        String name = c.need("case_name"), brand = s(c.user(), "brand_id"), city = c.str("city_code");
        c.need("img_arr");
        JsonArray images = new JsonArray(), all = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("img_arr")) {
            JsonObject in = e.getAsJsonObject(), img = new JsonObject();
            JsonArray attrs = new JsonArray(), products = new JsonArray();
            for (String a : s(in, "case_attr").split(",")) {
                if (a.isEmpty()) continue;
                attrs.add(a);
                if (!all.contains(new JsonPrimitive(a))) all.add(a);
            }
            for (String m : s(in, "product_list").split(",")) {
                if (m.trim().isEmpty()) continue;
                JsonObject p = sv.find("products", o -> s(o, "model_number").equals(m.trim()) && s(o, "brand_id").equals(brand));
                if (p == null) throw new StubServer.ApiError("201", "产品型号" + m.trim() + "不存在");
                JsonObject ref = new JsonObject();
                ref.addProperty("product_id", s(p, "id"));
                ref.addProperty("model_number", s(p, "model_number"));
                products.add(ref);
            }
            img.addProperty("img_path", s(in, "img_path"));
            img.add("attr_list", attrs);
            img.add("product_list", products);
            images.add(img);
        }
        JsonObject place = city.isEmpty() ? null : sv.find("cities", x -> s(x, "code").equals(city) || s(x, "name").equals(city));
        k.addProperty("case_name", name);
        for (String f : new String[]{"isep", "content", "preview"}) k.addProperty(f, c.str(f));
        k.addProperty("city", place == null ? "" : s(place, "name"));
        k.addProperty("city_code", place == null ? "" : s(place, "code"));
        k.addProperty("ischeck", "2");
        k.add("attr_ids", all);
        k.add("case_img", images);
    }

    private static JsonObject typeOf(StubServer sv, JsonObject p) {
        JsonObject t = sv.find("product_types", o -> s(o, "id").equals(s(p, "type_id")));
        return t == null ? new JsonObject() : t;
    }

    /** Toggles the user's favourite and answers the row with its new is_fav. */
    private static JsonObject fav(StubServer sv, String kind, JsonObject row, String uid) {
        JsonArray favs = sv.all(kind + "_favs");
        JsonObject mine = sv.find(kind + "_favs", f -> s(f, "user_id").equals(uid) && s(f, "ref_id").equals(s(row, "id")));
        if (mine != null) {
            favs.remove(mine);
        } else {
            mine = new JsonObject();
            mine.addProperty("user_id", uid);
            mine.addProperty("ref_id", s(row, "id"));
            favs.add(mine);
        }
        return out(sv, row, kind, uid);
    }

    private static JsonObject favs(StubServer sv, String kind, String uid, String word, String... fields) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : sv.where(kind + "_favs", f -> s(f, "user_id").equals(uid))) {
            JsonObject row = sv.find(kind.equals("case") ? "cases" : "products", o -> s(o, "id").equals(s(f, "ref_id")));
            if (row != null && matches(word, row, fields)) rows.add(out(sv, row, kind, uid));
        }
        return page(rows);
    }

    private static List<JsonObject> out(StubServer sv, List<JsonObject> rows, String kind, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows) list.add(out(sv, r, kind, uid));
        return list;
    }

    /** A row as the app reads it: is_fav for the user, type name and attribute groups from the ids. */
    private static JsonObject out(StubServer sv, JsonObject row, String kind, String uid) {
        JsonObject o = StubServer.copyWithout(row, "attr_ids", "html", "guige", "brand_id");
        o.addProperty("is_fav", sv.find(kind + "_favs", f -> s(f, "user_id").equals(uid) && s(f, "ref_id").equals(s(row, "id"))) == null ? 0 : 1);
        if (kind.equals("product")) o.addProperty("type_name", s(typeOf(sv, row), "type_name"));
        JsonArray groups = new JsonArray();
        for (JsonElement g : sv.all(kind + "_attrs")) {
            JsonArray chosen = new JsonArray();
            for (JsonElement opt : g.getAsJsonObject().getAsJsonArray("slist")) {
                if (attrIds(row).contains(s(opt.getAsJsonObject(), "id"))) chosen.add(StubServer.copyWithout(opt.getAsJsonObject(), "is_choice"));
            }
            if (chosen.size() > 0) {
                JsonObject n = new JsonObject();
                n.addProperty("attr_name", s(g.getAsJsonObject(), "attr_name"));
                n.add("sattr_data", chosen);
                groups.add(n);
            }
        }
        o.add("attrs", groups);
        return o;
    }

    private static JsonObject share(String kind, String id) {
        JsonObject b = new JsonObject();
        b.addProperty("qcode", "files/qr/" + kind + id + ".png");
        b.addProperty("site", "https://m.example/" + kind + "/" + id);
        b.addProperty("mnp_qcode", "files/qr/mnp_" + kind + id + ".png");
        b.addProperty("mnp_path", "pages/" + kind + "/detail?id=" + id);
        return b;
    }

    private static JsonObject option(StubServer sv, String groups, String id) {
        for (JsonElement g : sv.all(groups)) {
            for (JsonElement o : g.getAsJsonObject().getAsJsonArray("slist")) if (s(o.getAsJsonObject(), "id").equals(id)) return o.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** Attribute groups whose options name their group in parentID. */
    private static List<JsonObject> parents(List<JsonObject> groups) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups) {
            JsonObject copy = g.deepCopy();
            for (JsonElement o : copy.getAsJsonArray("slist")) o.getAsJsonObject().addProperty("parentID", s(g, "id"));
            out.add(copy);
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static Set<String> attrIds(JsonObject row) {
        Set<String> ids = new HashSet<>(strings(row.getAsJsonArray("attr_ids")));
        // a case carries its images' attributes too (image type, space), as the app's offline list filters by them
        if (row.has("case_img")) for (JsonElement e : row.getAsJsonArray("case_img")) ids.addAll(strings(e.getAsJsonObject().getAsJsonArray("attr_list")));
        return ids;
    }

    private static Set<String> ids(String csv) {
        Set<String> out = new HashSet<>(Arrays.asList(csv.split(",")));
        out.remove("");
        return out;
    }

    private static boolean matches(String word, JsonObject row, String... fields) {
        if (word.isEmpty()) return true;
        for (String f : fields) if (s(row, f).contains(word)) return true;
        return false;
    }

    /** Newest, most clicked or best starred first; null keeps the stored order. */
    private static void sort(List<JsonObject> rows, String field) {
        if (field == null) return;
        Comparator<JsonObject> by = field.equals("create_time") ? Comparator.comparing(o -> s(o, field))
                : Comparator.comparingInt(o -> Integer.parseInt(s(o, field)));
        rows.sort(by.reversed());
    }
}
