// Stand-in server paths for start-up and the account: adverts, shops, job titles, versions, login,
// SMS codes, registration, password reset, QR login, the user's own data and the visit records the
// home screen sends when it opens.
package com.dranonix.ld.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.server.StubServer.page;
import static com.dranonix.ld.server.StubServer.s;

final class AccountApi {
    private static final String V2 = "v2/";

    static void register(StubServer sv) {
        sv.on(V2 + "Public_Webapi/getADList", c -> page(sv.where("ads", a -> s(a, "brand_id").equals(c.str("brand_id")))));
        sv.on(V2 + "Public_Webapi/getJobTitle", c -> page(sv.where("job_titles", j -> s(j, "brand_id").equals(c.str("brand_id")))));
        sv.on(V2 + "Public_Webapi/getLevelList", c -> page(sv.where("levels", l -> s(l, "brand_id").equals(c.str("brand_id")))));
        // shops are the leaves of the level tree; areas are the levels that hold shops
        sv.on(V2 + "Public_Webapi/getShopList", c -> page(shops(sv, c.str("brand_id"), null)));
        sv.on(V2 + "Public_Webapi/getAreaList", c -> page(sv.where("levels", l -> s(l, "brand_id").equals(c.str("brand_id"))
                && sv.find("levels", k -> s(k, "plevel_id").equals(s(l, "level_id"))) != null)));
        sv.on(V2 + "Public_Webapi/getShopListByCode", c -> page(shops(sv, c.str("brand_id"), c.need("code"))));
        sv.on(V2 + "Public_Webapi/getCityCode", c -> page(sv.where("cities", x -> true)));
        sv.on(V2 + "Public_Webapi/checkVersion", c -> {
            JsonObject newest = null;
            for (JsonObject v : sv.where("versions", v -> s(v, "type").equals(c.str("type")) && s(v, "brand_id").equals(c.str("brand_id")))) {
                if (newest == null || Integer.parseInt(s(v, "build_version_num")) > Integer.parseInt(s(newest, "build_version_num"))) newest = v;
            }
            if (newest == null) throw new StubServer.ApiError("201", "没有版本信息");
            // the download link is the file's full address on this server
            JsonObject out = newest.deepCopy();
            if (!s(out, "url").startsWith("http")) out.addProperty("url", sv.url() + s(out, "url"));
            return out;
        });

        sv.on(V2 + "Login_Webapi/login", c -> {
            JsonObject u = checkPassword(sv, c.need("user_name"), c.need("password"), c.str("brand_id"));
            u.addProperty("access_user_token", sv.newToken());
            u.addProperty("alias", c.str("alias"));
            return profile(sv, u);
        });
        sv.on(V2 + "Login_Webapi/sms", c -> {
            String tel = c.need("tel");
            boolean known = userByTel(sv, tel, c.str("brand_id")) != null;
            // type 1 asks for a code to register; any other type for an existing account
            if ("1".equals(c.str("type")) && known) throw new StubServer.ApiError("201", "该手机号已注册");
            if (!"1".equals(c.str("type")) && !known) throw new StubServer.ApiError("201", "该手机号未注册");
            JsonObject code = new JsonObject();
            code.addProperty("tel", tel);
            code.addProperty("code", sv.newCode());
            sv.all("sms_codes").add(code);
            return "验证码已发送";
        });
        sv.on(V2 + "Login_Webapi/rsg", c -> {
            String tel = c.need("tel");
            useCode(sv, tel, c.need("code"));
            if (userByTel(sv, tel, c.str("brand_id")) != null) throw new StubServer.ApiError("201", "该手机号已注册");
            String level = c.need("level_id");
            if (sv.find("levels", l -> s(l, "level_id").equals(level)) == null) throw new StubServer.ApiError("201", "门店不存在");
            JsonObject u = new JsonObject();
            u.addProperty("user_name", c.need("user_name"));
            u.addProperty("tel", tel);
            u.addProperty("password", c.need("password"));
            u.addProperty("realname", c.need("realname"));
            u.addProperty("type_name", c.need("jobtitle"));
            u.addProperty("level_id", level);
            u.addProperty("brand_id", c.str("brand_id"));
            u.addProperty("status", "0");
            u.addProperty("integral", "0");
            sv.insert("users", u);
            return "注册成功，请等待审核";
        });
        sv.on(V2 + "Login_Webapi/getPasswordBack", c -> {
            String tel = c.need("tel");
            JsonObject u = userByTel(sv, tel, c.str("brand_id"));
            if (u == null) throw new StubServer.ApiError("201", "该手机号未注册");
            useCode(sv, tel, c.need("code"));
            u.addProperty("password", c.need("newpassword"));
            return "密码修改成功";
        });
        sv.on("other_api/ld/LoginQRCode/sendLoginORCode", c -> {
            JsonObject u = checkPassword(sv, c.need("user_name"), c.need("user_password"), c.str("brand_id"));
            JsonObject login = new JsonObject();
            login.addProperty("qrcode_str", c.need("qrcode_str"));
            login.addProperty("user_id", s(u, "id"));
            sv.all("qr_logins").add(login);
            return "登录成功";
        });
        sv.on(V2 + "User_Webapi/getUserInfo", c -> profile(sv, c.user()));

        sv.on(V2 + "Customer_Webapi/customerRecordQuit", c -> {
            JsonObject u = c.user();
            String id = c.need("record_id");
            JsonObject r = sv.find("records", x -> s(x, "id").equals(id) && s(x, "user_id").equals(s(u, "id")));
            if (r == null) throw new StubServer.ApiError("201", "记录不存在");
            sv.all("records").remove(r);
            return "已取消记录";
        });
        sv.on(V2 + "Customer_Webapi/addOfflineRecordList", c -> {
            JsonObject u = c.user();
            JsonArray list = new JsonParser().parse(c.need("record_list")).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject r = e.getAsJsonObject();
                if (!s(r, "token").equals(s(u, "access_user_token"))) continue;
                // a visit as the online path makes one: its customer found or created by phone
                String me = s(u, "id"), tel = s(r, "customer_tel");
                JsonObject x = MineApi.customerByTel(sv, me, tel);
                JsonObject v = new JsonObject();
                v.addProperty("user_id", me);
                v.addProperty("num", s(r, "people_num"));
                v.addProperty("is_new_customer", x == null ? "1" : "2");
                if (x == null) x = MineApi.newCustomer(sv, me, r);
                v.addProperty("customer_id", s(x, "id"));
                for (String k : new String[]{"item_attr_id", "start_time", "end_time"}) v.addProperty(k, s(r, k));
                v.add("footers", new JsonParser().parse(s(r, "footer_list")).getAsJsonArray());
                sv.insert("records", v);
            }
            return "上传成功";
        });
    }

    private static JsonObject userByTel(StubServer sv, String tel, String brand) {
        return sv.find("users", u -> s(u, "tel").equals(tel) && s(u, "brand_id").equals(brand));
    }

    private static JsonObject checkPassword(StubServer sv, String name, String password, String brand) throws StubServer.ApiError {
        JsonObject u = sv.find("users", x -> (s(x, "user_name").equals(name) || s(x, "tel").equals(name)) && s(x, "brand_id").equals(brand));
        if (u == null || !s(u, "password").equals(password)) throw new StubServer.ApiError("201", "账号或密码错误");
        if ("0".equals(s(u, "status"))) throw new StubServer.ApiError("202", "账号正在审核中");
        if ("2".equals(s(u, "status"))) throw new StubServer.ApiError("203", "账号已停用");
        return u;
    }

    /** The code last sent to the phone; it is used up by one registration or reset. */
    private static void useCode(StubServer sv, String tel, String code) throws StubServer.ApiError {
        JsonObject sent = null;
        for (JsonObject o : sv.where("sms_codes", o -> s(o, "tel").equals(tel))) sent = o;
        if (sent == null || !s(sent, "code").equals(code)) throw new StubServer.ApiError("201", "验证码错误");
        sv.all("sms_codes").remove(sent);
    }

    /** What the app keeps of a user: the row without password, with shop and ranking worked out. */
    static JsonObject profile(StubServer sv, JsonObject u) {
        JsonObject p = StubServer.copyWithout(u, "password", "status");
        JsonObject shop = sv.find("levels", l -> s(l, "level_id").equals(s(u, "level_id")));
        JsonObject area = shop == null ? null : sv.find("levels", l -> s(l, "level_id").equals(s(shop, "plevel_id")));
        p.addProperty("shop_name", shop == null ? "" : s(shop, "level_name"));
        p.addProperty("area_name", area == null ? "" : s(area, "level_name"));
        int rank = 1;
        for (JsonObject o : sv.where("users", x -> s(x, "brand_id").equals(s(u, "brand_id")))) {
            if (Integer.parseInt(s(o, "integral")) > Integer.parseInt(s(u, "integral"))) rank++;
        }
        p.addProperty("integral_ranking", String.valueOf(rank));
        return p;
    }

    private static List<JsonObject> shops(StubServer sv, String brand, String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : sv.where("levels", l -> s(l, "brand_id").equals(brand))) {
            boolean leaf = sv.find("levels", k -> s(k, "plevel_id").equals(s(l, "level_id"))) == null;
            if (leaf && (code == null || s(l, "city_code").equals(code))) out.add(l);
        }
        return out;
    }
}
