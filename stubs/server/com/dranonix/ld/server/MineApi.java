// Stand-in server paths for "Mine" and visitors: messages, rankings, customers, visit records,
// staff and their registrations, feedback, appointments and online visitors with their follow-ups,
// share records, the stock picture and the image list for offline use.
package com.dranonix.ld.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dranonix.ld.server.StubServer.page;
import static com.dranonix.ld.server.StubServer.s;

final class MineApi {
    private static final String U = "v2/User_Webapi/", C = "v2/Customer_Webapi/", IM = "v2/IM_Webapi/";

    static void register(StubServer sv) {
        sv.seed("seed-mine.json");
        // ---- messages and rankings
        sv.on(U + "getMyMsg", c -> {
            String me = s(c.user(), "id");
            List<JsonObject> rows = sv.where("messages", m -> s(m, "user_id").equals(me));
            rows.sort(Comparator.comparing((JsonObject m) -> s(m, "time")).reversed());
            JsonObject out = page(rows);
            out.addProperty("unread_count", rows.stream().filter(m -> !"1".equals(s(m, "isreaded"))).count());
            return out;
        });
        sv.on(U + "clearMyMsg", c -> {
            String me = s(c.user(), "id");
            for (JsonObject m : sv.where("messages", m -> s(m, "user_id").equals(me))) sv.all("messages").remove(m);
            return "已清空";
        });
        sv.on(U + "getIntegralRanking", c -> {
            JsonObject me = c.user();
            List<JsonObject> staff = sv.where("users", u -> s(u, "brand_id").equals(s(me, "brand_id")) && "1".equals(s(u, "status")));
            staff.sort(Comparator.comparingInt((JsonObject u) -> Integer.parseInt(s(u, "integral"))).reversed());
            JsonArray list = new JsonArray();
            JsonObject out = new JsonObject();
            for (JsonObject u : staff) {
                JsonObject p = AccountApi.profile(sv, u);
                JsonObject row = new JsonObject();
                row.addProperty("ranking", Integer.parseInt(s(p, "integral_ranking")));
                for (String k : new String[]{"headimg", "realname", "shop_name", "type_name", "integral"}) row.addProperty(k, s(p, k));
                list.add(row);
                if (s(u, "id").equals(s(me, "id"))) out.addProperty("my_ranking", s(p, "integral_ranking"));
            }
            out.add("list", list);
            out.addProperty("my_integral", s(me, "integral"));
            return out;
        });
        sv.on(U + "getShopIntegralRanking", c -> {
            JsonObject me = c.user();
            Map<JsonObject, Integer> sums = new LinkedHashMap<>();
            for (JsonObject l : sv.where("levels", l -> s(l, "brand_id").equals(s(me, "brand_id")) && l.has("city_code"))) {
                int sum = 0;
                for (JsonObject u : sv.where("users", u -> s(u, "level_id").equals(s(l, "level_id")))) sum += Integer.parseInt(s(u, "integral"));
                sums.put(l, sum);
            }
            List<Map.Entry<JsonObject, Integer>> shops = new ArrayList<>(sums.entrySet());
            shops.sort(Map.Entry.<JsonObject, Integer>comparingByValue().reversed());
            JsonArray list = new JsonArray();
            for (int i = 0; i < shops.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("ranking", i + 1);
                row.addProperty("shop_name", s(shops.get(i).getKey(), "level_name"));
                row.addProperty("shop_address", s(shops.get(i).getKey(), "address"));
                row.addProperty("integral", String.valueOf(shops.get(i).getValue()));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // most clicked first, of the caller's brand where a row names one
        for (String kind : new String[]{"Product", "Case"}) {
            sv.on(U + "get" + kind + "Ranking", c -> {
                String brand = s(c.user(), "brand_id");
                List<JsonObject> rows = sv.where(kind.equals("Product") ? "products" : "cases", x -> !x.has("brand_id") || s(x, "brand_id").equals(brand));
                rows.sort(Comparator.comparingInt((JsonObject x) -> x.has("click_num") ? Integer.parseInt(s(x, "click_num")) : 0).reversed());
                return page(rows);
            });
        }
        // my cases; status "1" published (ischeck 1 or 6), "2" in review (2 or 3), "3" the rest, "" all
        sv.on(U + "getMyCaseList", c -> {
            String me = s(c.user(), "id"), st = c.str("status");
            return page(sv.where("cases", x -> s(x, "user_id").equals(me) && (st.isEmpty() || st.equals(caseGroup(s(x, "ischeck"))))));
        });
        // the brand's cases to review, in the same status groups
        sv.on(U + "getCheckCaseList", c -> {
            String brand = s(c.user(), "brand_id"), st = c.str("status");
            return page(sv.where("cases", x -> s(x, "brand_id").equals(brand) && (st.isEmpty() || st.equals(caseGroup(s(x, "ischeck"))))));
        });
        // ---- staff: users of the manager's brand; status 0 waits for review, 1 works, 2 refused or left
        sv.on(U + "getMemberList", c -> {
            JsonObject me = c.user();
            List<JsonObject> staff = sv.where("users", u -> s(u, "brand_id").equals(s(me, "brand_id")));
            if (c.str("type").isEmpty()) {
                String st = c.str("status");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject u : staff) if (st.isEmpty() || st.equals(ischeck(u))) rows.add(staff(sv, u));
                return page(rows);
            }
            Map<String, JsonArray> byShop = new LinkedHashMap<>();
            int unchecked = 0;
            for (JsonObject u : staff) {
                if ("0".equals(s(u, "status"))) unchecked++;
                JsonObject shop = sv.find("levels", l -> s(l, "level_id").equals(s(u, "level_id")));
                if (!"1".equals(s(u, "status")) || !c.str("citycode").isEmpty() && !c.str("citycode").equals(s(shop, "city_code"))) continue;
                byShop.computeIfAbsent(s(shop, "level_name"), k -> new JsonArray()).add(staff(sv, u));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
                JsonObject g = new JsonObject();
                if (!e.getKey().isEmpty()) g.addProperty("shop_name", e.getKey()); // a shop with no name sends none
                g.add("user_list", e.getValue());
                list.add(g);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.addProperty("uncheck_count", unchecked);
            return out;
        });
        sv.on(U + "getMemberInfo", c -> staff(sv, member(sv, c)));
        sv.on(U + "changeMemberStatus", c -> {
            JsonObject u = member(sv, c);
            String st = c.need("status");
            if (!"0".equals(s(u, "status"))) throw new StubServer.ApiError("201", "该申请已审核");
            u.addProperty("status", "1".equals(st) ? "1" : "2");
            return "审核完成";
        });
        sv.on(U + "changeMemberLeave", c -> {
            member(sv, c).addProperty("status", "2");
            return "已离职";
        });
        sv.on(U + "changeMemberInfo", c -> {
            JsonObject u = member(sv, c);
            u.addProperty("realname", c.need("realname"));
            return "修改成功";
        });
        sv.on(U + "addFeedback", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", s(c.user(), "id"));
            f.addProperty("content", c.str("content"));
            f.add("file_list", c.body.get("file_list"));
            sv.insert("feedback", f);
            return "提交成功";
        });
        // ---- customers of the logged-in staff member
        sv.on(C + "getCustomerList", c -> {
            String me = s(c.user(), "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : sv.where("customers", x -> s(x, "user_id").equals(me) && s(x, "status").equals(c.str("status"))
                    && s(x, "trade_status").equals(c.str("trade_status")))) {
                // who entered the customer: the staff member's name and job title
                JsonObject o = x.deepCopy(), by = sv.find("users", u -> s(u, "id").equals(s(x, "user_id")));
                o.addProperty("realname", s(by, "realname"));
                o.addProperty("type_name", s(by, "type_name"));
                rows.add(o);
            }
            return page(rows);
        });
        sv.on(C + "changeCustomerStatus", c -> {
            customer(sv, c).addProperty("status", c.need("status"));
            return "修改成功";
        });
        sv.on(C + "changeCustomerTradeStatus", c -> {
            customer(sv, c).addProperty("trade_status", c.need("trade_status"));
            return "修改成功";
        });
        sv.on(C + "addCustomer", c -> {
            String me = s(c.user(), "id");
            String tel = c.need("customer_tel");
            checkCustomer(tel, c.need("customer_name"));
            if (customerByTel(sv, me, tel) != null) throw new StubServer.ApiError("201", "该客户已存在");
            JsonObject out = new JsonObject();
            out.addProperty("customer_id", s(newCustomer(sv, me, c.body), "id"));
            return out;
        });
        sv.on(C + "editCustomer", c -> {
            JsonObject x = customer(sv, c);
            checkCustomer(c.need("customer_tel"), c.need("customer_name"));
            x.addProperty("customer_name", c.str("customer_name"));
            x.addProperty("customer_sex", c.str("customer_sex"));
            return "修改成功";
        });
        sv.on(C + "delCustomer", c -> {
            sv.all("customers").remove(customer(sv, c));
            return "删除成功";
        });
        sv.on(C + "getCustomerInfo", c -> {
            JsonObject x = customer(sv, c).deepCopy();
            JsonArray visits = new JsonArray();
            for (JsonObject r : sv.where("records", r -> s(r, "customer_id").equals(s(x, "id")) && r.has("end_time"))) visits.add(visit(r));
            x.add("list", visits);
            return x;
        });
        sv.on(C + "checkCustomer", c -> {
            String me = s(c.user(), "id"), tel = c.need("customer_tel");
            JsonObject x = customerByTel(sv, me, tel);
            JsonObject out = new JsonObject();
            out.addProperty("is_new", x == null ? "1" : "2");
            out.addProperty("user_id", me);
            if (x != null) {
                out.addProperty("customer_id", s(x, "id"));
                out.addProperty("customer_name", s(x, "customer_name"));
                out.addProperty("customer_sex", s(x, "customer_sex"));
            }
            return out;
        });
        // ---- visit records (the "records" collection AccountApi also writes)
        sv.on(C + "customerRecordStart", c -> {
            JsonObject u = c.user();
            if (c.num("num", 0) < 1) throw new StubServer.ApiError("201", "至少需要一个客户");
            JsonObject r = new JsonObject();
            r.addProperty("user_id", s(u, "id"));
            r.addProperty("num", c.str("num"));
            r.addProperty("start_time", now());
            JsonObject out = new JsonObject();
            out.addProperty("record_id", s(sv.insert("records", r), "id"));
            return out;
        });
        sv.on(C + "getRecordItem", c -> page(sv.where("record_items", i -> s(i, "brand_id").equals(c.str("brand_id")))));
        sv.on(C + "editCustomerRecord", c -> {
            JsonObject r = record(sv, c);
            for (String k : new String[]{"num", "customer_id", "is_new_customer", "item_attr_id", "record_remark", "address", "program_1", "program_2", "needspace"}) {
                r.addProperty(k, c.str(k));
            }
            return "保存成功";
        });
        sv.on(C + "customerRecordEnd", c -> {
            JsonObject r = record(sv, c);
            if (r.has("end_time")) throw new StubServer.ApiError("201", "记录已结束");
            r.addProperty("customer_id", c.need("customer_id"));
            r.addProperty("is_new_customer", c.str("is_new_customer"));
            r.addProperty("item_attr_id", c.str("item_attr_id"));
            r.addProperty("end_time", now());
            return "提交成功";
        });
        sv.on(C + "getCustomerRecord", c -> {
            JsonObject r = record(sv, c), out = r.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonObject i : sv.where("record_items", i -> true)) {
                JsonArray chosen = new JsonArray();
                for (JsonElement a : i.getAsJsonArray("item_attrs")) {
                    if (("," + s(r, "item_attr_id") + ",").contains("," + s(a.getAsJsonObject(), "id") + ",")) chosen.add(a);
                }
                if (chosen.size() == 0) continue;
                JsonObject item = StubServer.copyWithout(i, "item_attrs");
                item.add("item_attrs", chosen);
                items.add(item);
            }
            out.add("item_arr", items);
            // what was shown during the visit: footers of type 1 name products, of type 2 cases
            JsonArray products = new JsonArray(), cases = new JsonArray();
            for (JsonElement e : r.has("footers") ? r.getAsJsonArray("footers") : new JsonArray()) {
                JsonObject f = e.getAsJsonObject();
                boolean product = "1".equals(s(f, "type"));
                for (String id : s(f, "id").split(",")) {
                    JsonObject shown = sv.find(product ? "products" : "cases", x -> s(x, "id").equals(id));
                    if (shown != null) (product ? products : cases).add(shown);
                }
            }
            out.remove("footers");
            out.add("product_list", products);
            out.add("case_list", cases);
            return out;
        });
        sv.on(C + "addCustomerFooter", c -> {
            JsonObject r = record(sv, c);
            if (!r.has("footers")) r.add("footers", new JsonArray());
            r.getAsJsonArray("footers").addAll(new com.google.gson.JsonParser().parse(c.need("footers")).getAsJsonArray());
            return "记录成功";
        });
        sv.on(C + "getCustomerRecordList", c -> {
            String me = s(c.user(), "id"), key = c.str("searchtxt");
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            List<JsonObject> rows = sv.where("records", r -> s(r, "user_id").equals(me) && r.has("end_time"));
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "start_time")).reversed());
            for (JsonObject r : rows) {
                JsonObject x = sv.find("customers", o -> s(o, "id").equals(s(r, "customer_id")));
                if (x == null || !key.isEmpty() && !s(x, "customer_name").contains(key) && !s(x, "customer_tel").contains(key)) continue;
                JsonObject v = visit(r);
                for (String k : new String[]{"customer_id", "is_new_customer"}) v.addProperty(k, s(r, k));
                for (String k : new String[]{"customer_name", "customer_tel", "customer_sex"}) v.addProperty(k, s(x, k));
                String month = s(r, "start_time").substring(0, 4) + "年" + s(r, "start_time").substring(5, 7) + "月";
                v.addProperty("month", month);
                byMonth.computeIfAbsent(month, k -> new JsonArray()).add(v);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("months", e.getKey());
                m.add("months_data", e.getValue());
                list.add(m);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // ---- online visitors (brand "6" is sent by the app)
        sv.on(IM + "getAppointList", c -> {
            c.user();
            List<JsonObject> rows = sv.where("appoints", a -> s(a, "brand_id").equals(c.str("brand_id")));
            Comparator<JsonObject> byTime = Comparator.comparing(a -> s(a, "add_time"));
            rows.sort("2".equals(c.str("ranktype")) ? byTime : byTime.reversed());
            return page(rows);
        });
        sv.on(IM + "getOnlineCustomerInfo", c -> {
            c.user();
            JsonObject v = visitor(sv, c), out = v.deepCopy();
            JsonArray follow = new JsonArray();
            List<JsonObject> notes = sv.where("follows", f -> s(f, "mp_user_id").equals(s(v, "mp_user_id")));
            notes.sort(Comparator.comparing((JsonObject f) -> s(f, "create_time")).reversed());
            notes.forEach(follow::add);
            out.add("follow", follow);
            return out;
        });
        sv.on(IM + "setOnlineCustomerStar", c -> {
            c.user();
            JsonObject v = visitor(sv, c);
            v.addProperty("is_star", "1".equals(s(v, "is_star")) ? "0" : "1");
            JsonObject out = new JsonObject();
            out.addProperty("is_star", s(v, "is_star"));
            return out;
        });
        sv.on(IM + "addFollowInfo", c -> {
            JsonObject u = c.user();
            JsonObject v = visitor(sv, c);
            JsonObject f = new JsonObject();
            f.addProperty("mp_user_id", s(v, "mp_user_id"));
            f.addProperty("user_id", s(u, "id"));
            f.addProperty("content", c.need("content"));
            f.addProperty("create_time", now());
            sv.insert("follows", f);
            return "添加成功";
        });
        registerImagesSharesAndVisitors(sv);
    }

    /** Images for offline use, the stock picture, one customer's visits, share records and the visitor calls no screen makes. */
    private static void registerImagesSharesAndVisitors(StubServer sv) {
        // product and case images (previews and detail images) of the caller's brand changed since otime
        sv.on(U + "getImgUpdate", c -> {
            String brand = s(c.user(), "brand_id"), since = c.str("otime");
            Set<String> paths = new LinkedHashSet<>();
            for (String kind : new String[]{"product", "case"}) {
                for (JsonObject x : sv.where(kind + "s", x -> s(x, "brand_id").equals(brand) && s(x, x.has("update_time") ? "update_time" : "create_time").compareTo(since) >= 0)) {
                    paths.add(s(x, "preview"));
                    if (x.has(kind + "_img")) for (JsonElement i : x.getAsJsonArray(kind + "_img")) paths.add(s(i.getAsJsonObject(), "img_path"));
                }
            }
            paths.remove("");
            List<JsonObject> rows = new ArrayList<>();
            for (String path : paths) {
                JsonObject img = new JsonObject();
                img.addProperty("img_path", path);
                rows.add(img);
            }
            return page(rows);
        });
        sv.on("v2/Public_Webapi/getKuCunImg", c -> {
            String brand = s(c.user(), "brand_id");
            List<JsonObject> rows = sv.where("stock_imgs", i -> s(i, "brand_id").equals(brand));
            rows.sort(Comparator.comparing((JsonObject i) -> s(i, "create_time")).reversed());
            return page(rows);
        });
        sv.on(C + "getCustomerRecordBytCustomerID", c -> {
            JsonObject x = customer(sv, c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : sv.where("records", r -> s(r, "customer_id").equals(s(x, "id")) && r.has("end_time"))) rows.add(visit(r));
            rows.sort(Comparator.comparing((JsonObject v) -> s(v, "datetime")).reversed());
            return page(rows);
        });
        // the caller's shares (type "1" a product, "2" a case) and the visitors who opened them, in all and this week, and per item
        sv.on(IM + "getShareRecord", c -> {
            String me = s(c.user(), "id"), monday = LocalDate.now().with(DayOfWeek.MONDAY) + " 00:00:00";
            List<JsonObject> mine = sv.where("shares", x -> s(x, "user_id").equals(me));
            Set<String> people = new HashSet<>(), peopleThisWeek = new HashSet<>();
            Map<String, JsonObject> items = new LinkedHashMap<>();
            int thisWeek = 0;
            for (JsonObject x : mine) {
                boolean recent = s(x, "create_time").compareTo(monday) >= 0;
                if (recent) thisWeek++;
                for (JsonElement v : x.getAsJsonArray("visitors")) {
                    people.add(v.getAsString());
                    if (recent) peopleThisWeek.add(v.getAsString());
                }
                boolean product = "1".equals(s(x, "type"));
                JsonObject shared = sv.find(product ? "products" : "cases", o -> s(o, "id").equals(s(x, "ref_id")));
                if (shared == null) continue;
                JsonObject item = items.computeIfAbsent(s(x, "type") + "/" + s(x, "ref_id"), k -> new JsonObject());
                item.addProperty("id", s(shared, "id"));
                item.addProperty("type", s(x, "type"));
                item.addProperty("name", s(shared, product ? "product_name" : "case_name"));
                item.addProperty("preview", s(shared, "preview"));
                item.addProperty("num", String.valueOf(item.has("num") ? Integer.parseInt(s(item, "num")) + 1 : 1));
            }
            List<JsonObject> rows = new ArrayList<>(items.values());
            rows.sort(Comparator.comparingInt((JsonObject i) -> Integer.parseInt(s(i, "num"))).reversed());
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            JsonObject out = new JsonObject();
            out.addProperty("share_time", String.valueOf(mine.size()));
            out.addProperty("share_time_week", String.valueOf(thisWeek));
            out.addProperty("share_people_num", String.valueOf(people.size()));
            out.addProperty("share_people_num_week", String.valueOf(peopleThisWeek.size()));
            out.add("share_record_list", list);
            return out;
        });
        // figures of the visitors last seen between the dates (an empty date leaves that end open)
        sv.on(IM + "getOnlineCustomerData", c -> {
            c.user();
            String from = c.str("start_date"), to = c.str("end_date");
            int seen = 0, first = 0, visits = 0, pages = 0, counsel = 0;
            for (JsonObject v : visitors(sv, c, c.str("tag_user_id"))) {
                if (within(s(v, "start_time"), from, to)) first++;
                if (!within(s(v, "last_time"), from, to)) continue;
                seen++;
                visits += Integer.parseInt(s(v, "visit_num"));
                pages += Integer.parseInt(s(v, "see_page"));
                counsel += Integer.parseInt(s(v, "counsel_num"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("visitor_num", String.valueOf(seen));
            out.addProperty("new_visitor_num", String.valueOf(first));
            out.addProperty("visit_num", String.valueOf(visits));
            out.addProperty("see_page", String.valueOf(pages));
            out.addProperty("counsel_num", String.valueOf(counsel));
            return out;
        });
        // is_online "1": only visitors online now; type "2": only starred ones; rank_mode "2": most visits first, else last seen first
        sv.on(IM + "getOnlineCustomerList", c -> {
            c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : visitors(sv, c, c.str("tag_user_id"))) {
                if ("1".equals(c.str("is_online")) && !"1".equals(s(v, "is_online")) || "2".equals(c.str("type")) && !"1".equals(s(v, "is_star"))) continue;
                rows.add(v);
            }
            rows.sort("2".equals(c.str("rank_mode")) ? Comparator.comparingInt((JsonObject v) -> Integer.parseInt(s(v, "visit_num"))).reversed()
                    : Comparator.comparing((JsonObject v) -> s(v, "last_time")).reversed());
            return page(rows);
        });
        // the caller's chat account, made on the first call
        sv.on(IM + "regIMUser", c -> {
            JsonObject u = c.user(), known = sv.find("im_users", x -> s(x, "user_id").equals(s(u, "id")));
            if (known != null) return known;
            JsonObject im = new JsonObject();
            im.addProperty("user_id", s(u, "id"));
            im.addProperty("im_user", "ld_" + s(u, "id"));
            im.addProperty("nickname", s(u, "realname"));
            im.addProperty("headimg", s(u, "headimg"));
            sv.all("im_users").add(im);
            return im;
        });
        sv.on(IM + "getAppointInfo", c -> {
            c.user();
            JsonObject a = sv.find("appoints", x -> s(x, "id").equals(c.str("appoint_id")) && s(x, "mp_user_id").equals(c.str("mp_user_id"))
                    && s(x, "brand_id").equals(c.str("brand_id")));
            if (a == null) throw new StubServer.ApiError("201", "预约不存在");
            return a;
        });
    }

    /** The staff member's customer with that phone number, or null. */
    static JsonObject customerByTel(StubServer sv, String me, String tel) {
        return sv.find("customers", o -> s(o, "user_id").equals(me) && s(o, "customer_tel").equals(tel));
    }

    /** A new customer of the staff member, from the phone, name and sex that the object carries. */
    static JsonObject newCustomer(StubServer sv, String me, JsonObject from) {
        JsonObject x = new JsonObject();
        x.addProperty("user_id", me);
        for (String k : new String[]{"customer_tel", "customer_name", "customer_sex"}) x.addProperty(k, s(from, k));
        x.addProperty("status", "1");
        x.addProperty("trade_status", "1");
        x.addProperty("num_type", "首次到店");
        return sv.insert("customers", x);
    }

    /** The brand's visitors, only those brought in by one staff member when an id is given. */
    private static List<JsonObject> visitors(StubServer sv, StubServer.Call c, String staffId) {
        return sv.where("visitors", v -> s(v, "brand_id").equals(c.str("brand_id")) && (staffId.isEmpty() || s(v, "user_id").equals(staffId)));
    }

    /** Whether the time's date ("yyyy-MM-dd…") lies between the dates, an empty one leaving that end open. */
    private static boolean within(String time, String from, String to) {
        String day = time.length() < 10 ? time : time.substring(0, 10);
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String caseGroup(String ischeck) {
        return "1".equals(ischeck) || "6".equals(ischeck) ? "1" : "2".equals(ischeck) || "3".equals(ischeck) ? "2" : "3";
    }

    private static String ischeck(JsonObject u) {
        return "0".equals(s(u, "status")) ? "2" : "1";
    }

    private static JsonObject staff(StubServer sv, JsonObject u) {
        JsonObject p = AccountApi.profile(sv, u), out = new JsonObject();
        for (String k : new String[]{"id", "headimg", "realname", "shop_name", "tel", "type_name", "create_time"}) out.addProperty(k, s(p, k));
        out.addProperty("ischeck", ischeck(u));
        return out;
    }

    /** The staff member the request names, of the caller's brand. */
    private static JsonObject member(StubServer sv, StubServer.Call c) throws StubServer.ApiError {
        JsonObject me = c.user();
        String id = c.need("tag_user_id");
        JsonObject u = sv.find("users", x -> s(x, "id").equals(id) && s(x, "brand_id").equals(s(me, "brand_id")));
        if (u == null) throw new StubServer.ApiError("201", "员工不存在");
        return u;
    }

    private static JsonObject customer(StubServer sv, StubServer.Call c) throws StubServer.ApiError {
        String me = s(c.user(), "id"), id = c.need("customer_id");
        JsonObject x = sv.find("customers", o -> s(o, "id").equals(id) && s(o, "user_id").equals(me));
        if (x == null) throw new StubServer.ApiError("201", "客户不存在");
        return x;
    }

    private static void checkCustomer(String tel, String name) throws StubServer.ApiError {
        if (tel.length() != 11) throw new StubServer.ApiError("201", "请填写11位联系方式");
        if (name.length() > 16) throw new StubServer.ApiError("201", "客户姓名不能超过16位");
    }

    private static JsonObject record(StubServer sv, StubServer.Call c) throws StubServer.ApiError {
        String me = s(c.user(), "id"), id = c.need("record_id");
        JsonObject r = sv.find("records", x -> s(x, "id").equals(id) && s(x, "user_id").equals(me));
        if (r == null) throw new StubServer.ApiError("201", "记录不存在");
        return r;
    }

    /** A finished visit as the lists show it: when, how many, and minutes stayed. */
    private static JsonObject visit(JsonObject r) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s(r, "id"));
        v.addProperty("datetime", s(r, "start_time"));
        v.addProperty("num", s(r, "num"));
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            v.addProperty("time", String.valueOf((f.parse(s(r, "end_time")).getTime() - f.parse(s(r, "start_time")).getTime()) / 60000));
        } catch (java.text.ParseException e) {
            v.addProperty("time", "0");
        }
        return v;
    }

    private static JsonObject visitor(StubServer sv, StubServer.Call c) throws StubServer.ApiError {
        String id = c.need("mp_user_id");
        JsonObject v = sv.find("visitors", x -> s(x, "mp_user_id").equals(id) && s(x, "brand_id").equals(c.str("brand_id")));
        if (v == null) throw new StubServer.ApiError("201", "访客不存在");
        return v;
    }
}
