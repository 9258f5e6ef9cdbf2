package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The backend replacement's booked classes: the next class, its material, cancelling with an SMS code, and
 * the classroom service's entrance and recording paths (api/v2/vc/..., called with the school token). A
 * class's times in data.json are minutes from the server's start ("start") and its length ("minutes").
 */
class Classes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final StubServer server;
    private final JsonArray classes;

    private Classes(StubServer server) {
        this.server = server;
        this.classes = server.data.getAsJsonArray("classes");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (JsonElement element : classes) {
            JsonObject c = element.getAsJsonObject();
            if (!c.has("start_time")) {
                LocalDateTime start = now.plusMinutes(c.get("start").getAsLong());
                c.addProperty("start_time", start.format(TIME));
                c.addProperty("end_time", start.plusMinutes(c.get("minutes").getAsLong()).format(TIME));
            }
        }
    }

    static Classes register(StubServer server) {
        Classes a = new Classes(server);
        server.userRoute("app/classes/recentCourse", a::recent);
        server.userRoute("app/classes/getClassesMaterial", a::material);
        server.userRoute("app/sms/sendCancelClassCode", (c, user) -> server.accounts.sendCode(phone(user), phone(user)));
        server.userRoute("app/classes/cancelBookClass", a::cancel);
        server.route("api/v2/vc/", a::classroom);
        return a;
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    static boolean ended(JsonObject c) {
        return LocalDateTime.parse(c.get("end_time").getAsString(), TIME).isBefore(LocalDateTime.now());
    }

    /** The user's classes, earliest first. */
    List<JsonObject> of(JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : classes) {
            if (element.getAsJsonObject().get("user_id").getAsString().equals(user.get("id").getAsString())) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing(c -> c.get("start_time").getAsString()));
        return found;
    }

    /** The user's class of that id, or null. */
    JsonObject owned(JsonObject user, String id) {
        for (JsonObject c : of(user)) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A class as the app reads it (bean/StudentClassList). */
    JsonObject record(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String field : new String[]{"id", "order_id", "start_time", "end_time"}) {
            r.add(field, c.get(field));
        }
        r.add("teacher", StubServer.find(server.data.getAsJsonArray("teachers"), "id", c.get("teacher_id").getAsString()));
        JsonObject course = new JsonObject();
        course.addProperty("name", c.get("course").getAsString());
        r.add("course", course);
        r.addProperty("class_start_end", c.get("start_time").getAsString().substring(0, 16) + "-"
                + c.get("end_time").getAsString().substring(11, 16));
        return r;
    }

    /** The user's next class that has not ended, or an empty object. */
    private JsonObject recent(StubServer.Call call, JsonObject user) {
        for (JsonObject c : of(user)) {
            if (!ended(c)) {
                return StubServer.ok(record(c));
            }
        }
        return StubServer.ok(new JsonObject());
    }

    private JsonObject material(StubServer.Call call, JsonObject user) {
        JsonObject c = owned(user, call.param("class_id"));
        if (c == null) {
            return StubServer.fail("1", "课程不存在");
        }
        JsonObject info = new JsonObject();
        info.add("material", c.get("material"));
        JsonObject data = new JsonObject();
        data.add("classes_info", info);
        data.add("materia_info", c.get("materia_info"));
        return StubServer.ok(data);
    }

    /** Cancels the user's classes listed in class_ids (comma separated), with the SMS code sent for it. */
    private JsonObject cancel(StubServer.Call call, JsonObject user) {
        if (!server.accounts.takeCode(phone(user), call.param("sms_code"))) {
            return StubServer.fail("1", "验证码错误");
        }
        List<JsonObject> cancelled = new ArrayList<>();
        for (String id : Arrays.asList(call.param("class_ids").split(","))) {
            JsonObject c = owned(user, id.trim());
            if (c == null || ended(c)) {
                return StubServer.fail("1", "课程不存在或已结束");
            }
            cancelled.add(c);
        }
        for (JsonObject c : cancelled) {
            classes.remove(c);
        }
        return StubServer.ok(null);
    }

    /** The classroom service: .../talk_sdk/{class}/entrance[?student_id=] and .../class/{class}/record. */
    private JsonObject classroom(StubServer.Call call) {
        String[] parts = call.exchange.getRequestURI().getPath().split("/");
        JsonObject user = server.schoolTokens.get(call.header("Authorization"));
        JsonObject answer = new JsonObject();
        JsonObject c = user == null ? null : owned(user, parts[parts.length - 2]);
        String student = call.param("student_id");
        if (user == null) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", "未登录");
        } else if (c == null || !(student.isEmpty() || student.equals(user.get("nyk_student_id").getAsString()))) {
            answer.addProperty("code", 404);
            answer.addProperty("msg", "没有这节课");
        } else if (parts[parts.length - 1].equals("record")) {
            answer.add("data", c.get("records"));
        } else if (ended(c)) {
            answer.addProperty("code", 410);
            answer.addProperty("msg", "课程已结束");
        } else {
            JsonObject room = new JsonObject();
            room.addProperty("host", "127.0.0.1");
            room.addProperty("port", "443");
            room.addProperty("room_id", "room" + c.get("id").getAsString());
            room.addProperty("uid", user.get("nyk_student_id").getAsString());
            room.addProperty("password", "pw" + c.get("id").getAsString());
            room.addProperty("nickname", user.get("en_name").getAsString());
            answer.add("data", room);
        }
        answer.addProperty("success", !answer.has("code"));
        if (!answer.has("code")) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
        }
        return answer;
    }
}
