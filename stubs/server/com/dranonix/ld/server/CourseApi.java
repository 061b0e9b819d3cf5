// Stand-in server paths for the online school: catalogue, types, detail, teacher, favourites,
// sections and study progress, evaluations, Q&A, notes, likes and coins. The app sends form params
// and a user_id (no token), so per-user state is keyed by that id.
package com.dranonix.ld.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.dranonix.ld.server.StubServer.page;
import static com.dranonix.ld.server.StubServer.s;

final class CourseApi {
    private static final String P = "CaseLibServer/gani_college_webapi/";

    static void register(StubServer sv) {
        sv.seed("seed-course.json");
        sv.on(P + "getCoursesTopList", c -> page(sv.where("courses", o -> "1".equals(s(o, "top")))));
        sv.on(P + "getCourseType", c -> page(sv.where("course_types", o -> true)));
        sv.on(P + "getCoursesList", c -> {
            String key = c.str("searchtxt"), type = c.str("type");
            List<JsonObject> rows = sv.where("courses", o -> s(o, "course_name").contains(key) && (type.isEmpty() || type.equals(s(o, "type"))));
            Comparator<JsonObject> by;
            switch (c.str("ranktype")) {
                case "2": by = Comparator.comparing((JsonObject o) -> s(o, "createdate")).reversed(); break;
                case "3": by = Comparator.comparingDouble(o -> star(sv, o)); break;
                case "4": by = Comparator.comparingDouble((JsonObject o) -> star(sv, o)).reversed(); break;
                default: by = Comparator.comparingInt((JsonObject o) -> Integer.parseInt(s(o, "join_num"))).reversed();
            }
            rows.sort(by);
            for (JsonObject o : rows) withCounts(sv, o);
            return page(rows);
        });
        sv.on(P + "getCourseInfo", c -> {
            String uid = c.need("user_id");
            JsonObject o = withCounts(sv, course(sv, c.need("course_id"))).deepCopy();
            o.addProperty("coures_name", s(o, "course_name"));
            o.addProperty("isfav", fav(sv, s(o, "id"), uid) == null ? "2" : "1");
            o.addProperty("evaluation", sv.find("evaluations", e -> s(e, "course_id").equals(s(o, "id")) && s(e, "user_id").equals(uid)) == null ? "2" : "1");
            return o;
        });
        sv.on(P + "getTeacherInfo", c -> {
            String id = c.need("teacher_id");
            JsonObject t = sv.find("teachers", o -> s(o, "id").equals(id));
            if (t == null) throw new StubServer.ApiError("201", "讲师不存在");
            t.addProperty("coursenum", String.valueOf(sv.where("courses", o -> s(o, "teacher_id").equals(id)).size()));
            return t;
        });
        sv.on(P + "courseFav", c -> {
            String uid = c.need("user_id"), id = s(course(sv, c.need("course_id")), "id");
            JsonObject f = fav(sv, id, uid);
            if (f != null) sv.all("course_favs").remove(f);
            else {
                f = new JsonObject();
                f.addProperty("course_id", id);
                f.addProperty("user_id", uid);
                sv.all("course_favs").add(f);
            }
            JsonObject out = new JsonObject();
            out.addProperty("isfav", f == fav(sv, id, uid) ? 1 : 2);
            out.addProperty("fav_num", sv.where("course_favs", o -> s(o, "course_id").equals(id)).size());
            return out;
        });
        sv.on(P + "getCourseSection", c -> {
            String uid = c.need("user_id"), id = s(course(sv, c.need("course_id")), "id");
            List<JsonObject> rows = sv.where("sections", o -> s(o, "course_id").equals(id));
            rows.sort(Comparator.comparingInt(o -> Integer.parseInt(s(o, "sort"))));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject p = progress(sv, s(rows.get(i), "id"), uid);
                rows.set(i, rows.get(i).deepCopy());
                rows.get(i).addProperty("isfin", p == null ? "2" : s(p, "isfin"));
            }
            return page(rows);
        });
        sv.on(P + "saveCourseSectionProgress", c -> {
            String uid = c.need("user_id"), sid = c.need("section_id"), fin = c.need("isfin");
            if (sv.find("sections", o -> s(o, "id").equals(sid)) == null) throw new StubServer.ApiError("201", "章节不存在");
            if (!fin.equals("1") && !fin.equals("2")) throw new StubServer.ApiError("201", "isfin错误");
            JsonObject p = progress(sv, sid, uid);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("section_id", sid);
                p.addProperty("user_id", uid);
                p.addProperty("isfin", "2");
                sv.all("section_progress").add(p);
            }
            p.addProperty("progress", c.num("progress", 0));
            if (fin.equals("1")) p.addProperty("isfin", "1");
            return "保存成功";
        });
        sv.on(P + "getCourseEvaluation", c -> {
            String uid = c.need("user_id"), id = c.need("course_id");
            return page(withLikes(sv, sv.where("evaluations", o -> s(o, "course_id").equals(id)), "evaluation_likes", "evaluation_id", uid));
        });
        sv.on(P + "addCourseEvaluation", c -> {
            String uid = c.need("user_id"), id = s(course(sv, c.need("course_id")), "id"), content = c.need("content");
            double star;
            try {
                star = Double.parseDouble(c.need("star"));
            } catch (NumberFormatException e) {
                star = -1;
            }
            if (star < 0 || star > 5) throw new StubServer.ApiError("201", "评分应在0到5之间");
            if (sv.find("evaluations", e -> s(e, "course_id").equals(id) && s(e, "user_id").equals(uid)) != null) throw new StubServer.ApiError("201", "已评价过该课程");
            JsonObject e = by(sv, uid, content);
            e.addProperty("course_id", id);
            e.addProperty("star", String.valueOf(star));
            e.add("sublist", new JsonArray());
            sv.insert("evaluations", e);
            return "评价成功";
        });
        sv.on(P + "addCourseEvaluationLike", c -> like(sv, "evaluations", "evaluation_likes", "evaluation_id", c.need("evaluation_id"), c.need("user_id")));
        sv.on(P + "addCourseQuestionLike", c -> like(sv, "questions", "question_likes", "question_id", c.need("question_id"), c.need("user_id")));
        sv.on(P + "getCourseQuestionList", c -> {
            String uid = c.need("user_id"), id = c.need("course_id");
            List<JsonObject> rows = withLikes(sv, sv.where("questions", o -> s(o, "course_id").equals(id)), "question_likes", "question_id", uid);
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "createdate")).reversed());
            for (JsonObject q : rows) {
                JsonArray sub = new JsonArray();
                for (JsonObject a : sv.where("answers", a -> s(a, "question_id").equals(s(q, "id")))) sub.add(a);
                q.add("sublist", sub);
            }
            return page(rows);
        });
        sv.on(P + "addCourseQuestion", c -> {
            JsonObject q = by(sv, c.need("user_id"), c.need("content"));
            q.addProperty("course_id", s(course(sv, c.need("course_id")), "id"));
            sv.insert("questions", q);
            return "提问成功";
        });
        sv.on(P + "addAnswer", c -> {
            String qid = c.need("question_id");
            if (sv.find("questions", o -> s(o, "id").equals(qid)) == null) throw new StubServer.ApiError("201", "问题不存在");
            JsonObject a = by(sv, c.need("user_id"), c.need("content"));
            a.addProperty("question_id", qid);
            sv.insert("answers", a);
            return "回复成功";
        });
        sv.on(P + "getCourseNote", c -> {
            String uid = c.need("user_id"), id = c.need("course_id");
            List<JsonObject> rows = sv.where("notes", o -> s(o, "course_id").equals(id) && s(o, "user_id").equals(uid));
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "createdate")).reversed());
            return page(rows);
        });
        sv.on(P + "addCourseNote", c -> {
            JsonObject n = by(sv, c.need("user_id"), c.need("content"));
            n.addProperty("course_id", s(course(sv, c.need("course_id")), "id"));
            sv.insert("notes", n);
            return "保存成功";
        });
        sv.on(P + "giveCoinByCourse", c -> {
            JsonObject u = member(sv, c.need("user_id"));
            JsonObject o = course(sv, c.need("course_id"));
            int coin = c.num("coin", 0), has = Integer.parseInt(s(u, "coin"));
            if (coin <= 0) throw new StubServer.ApiError("201", "金币数量错误");
            if (coin > has) throw new StubServer.ApiError("201", "金币不足");
            u.addProperty("coin", String.valueOf(has - coin));
            o.addProperty("coin", String.valueOf(Integer.parseInt("0" + s(o, "coin")) + coin));
            return "打赏成功";
        });
    }

    private static JsonObject course(StubServer sv, String id) throws StubServer.ApiError {
        JsonObject o = sv.find("courses", x -> s(x, "id").equals(id));
        if (o == null) throw new StubServer.ApiError("201", "课程不存在");
        return o;
    }

    private static JsonObject member(StubServer sv, String uid) throws StubServer.ApiError {
        JsonObject u = sv.find("college_users", x -> s(x, "id").equals(uid));
        if (u == null) throw new StubServer.ApiError("201", "用户不存在");
        return u;
    }

    /** A new row written by the user now: user_id, realname, headimg, content, createdate. */
    private static JsonObject by(StubServer sv, String uid, String content) throws StubServer.ApiError {
        JsonObject u = member(sv, uid), row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("realname", s(u, "realname"));
        row.addProperty("headimg", s(u, "headimg"));
        row.addProperty("content", content);
        row.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return row;
    }

    /** The mean star of the course's evaluations, 0 with none. */
    private static double star(StubServer sv, JsonObject course) {
        List<JsonObject> es = sv.where("evaluations", e -> s(e, "course_id").equals(s(course, "id")));
        double sum = 0;
        for (JsonObject e : es) sum += Double.parseDouble(s(e, "star"));
        return es.isEmpty() ? 0 : sum / es.size();
    }

    /** Writes the course's star (that mean, to one decimal) and fav_num (how many users have it among their favourites). */
    private static JsonObject withCounts(StubServer sv, JsonObject course) {
        course.addProperty("star", String.format("%.1f", star(sv, course)));
        course.addProperty("fav_num", String.valueOf(sv.where("course_favs", f -> s(f, "course_id").equals(s(course, "id"))).size()));
        return course;
    }

    private static JsonObject fav(StubServer sv, String courseId, String uid) {
        return sv.find("course_favs", f -> s(f, "course_id").equals(courseId) && s(f, "user_id").equals(uid));
    }

    private static JsonObject progress(StubServer sv, String sectionId, String uid) {
        return sv.find("section_progress", p -> s(p, "section_id").equals(sectionId) && s(p, "user_id").equals(uid));
    }

    /** Copies of the rows with like_num and the user's islike ("1" liked, "2" not). */
    private static List<JsonObject> withLikes(StubServer sv, List<JsonObject> rows, String likes, String key, String uid) {
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i).deepCopy();
            List<JsonObject> ls = sv.where(likes, l -> s(l, key).equals(s(r, "id")));
            r.addProperty("like_num", String.valueOf(ls.size()));
            r.addProperty("islike", ls.stream().anyMatch(l -> s(l, "user_id").equals(uid)) ? "1" : "2");
            rows.set(i, r);
        }
        return rows;
    }

    /** A like toggles: a second like by the same user takes it back. */
    private static String like(StubServer sv, String rows, String likes, String key, String id, String uid) throws StubServer.ApiError {
        if (sv.find(rows, o -> s(o, "id").equals(id)) == null) throw new StubServer.ApiError("201", "内容不存在");
        JsonObject l = sv.find(likes, o -> s(o, key).equals(id) && s(o, "user_id").equals(uid));
        if (l != null) {
            sv.all(likes).remove(l);
            return "已取消点赞";
        }
        l = new JsonObject();
        l.addProperty(key, id);
        l.addProperty("user_id", uid);
        sv.all(likes).add(l);
        return "点赞成功";
    }
}
