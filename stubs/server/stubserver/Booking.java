package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The backend replacement's course packages and booking. A user's packages are data.json's "orders"
 * (course, order number, expiry day); their course in "courses" (lessons with material, lesson length,
 * teachers). Lesson n of a package is the package's n-th class by start time in "classes" (Classes).
 * A teacher is free at one of the daily times in "teacher_hours" over the next 15 days, unless a class of
 * theirs is then; booking takes such a slot for the package's next lesson by adding a class. The résumé
 * fields beyond "teachers" are in "teacher_resumes".
 */
class Booking {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final StubServer server;

    private Booking(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Booking b = new Booking(server);
        server.userRoute("app/classes/getOrder", b::orders);
        server.userRoute("app/classes/getCourseClass", b::lessons);
        server.userRoute("app/classes/getOrderManyTime", (c, user) -> b.times(c, user, ""));
        server.userRoute("app/classes/getOrderManyTimeSingleTeacher", (c, user) -> b.times(c, user, c.param("teacher_ids")));
        server.userRoute("app/classes/getOrderManyTeacher", (c, user) -> b.teachers(c, user, ""));
        server.userRoute("app/classes/getOrderManyTeacherSingleTime", (c, user) -> b.teachers(c, user, c.param("date_time_slots")));
        server.userRoute("app/classes/bookClass", b::book);
        server.userRoute("app/teacher/teacherInfo", b::teacherInfo);
    }

    private JsonArray array(String key) {
        return server.data.getAsJsonArray(key);
    }

    private JsonObject course(JsonObject order) {
        return StubServer.find(array("courses"), "id", order.get("course_id").getAsString());
    }

    private static boolean expired(JsonObject order) {
        return LocalDate.parse(order.get("expires_end").getAsString()).isBefore(LocalDate.now());
    }

    /** The user's package of that id, or null. */
    private JsonObject order(JsonObject user, String id) {
        JsonObject order = StubServer.find(array("orders"), "id", id);
        return order != null && order.get("user_id").getAsString().equals(user.get("id").getAsString()) ? order : null;
    }

    /** The package's classes, earliest first: lesson n is the n-th. */
    private List<JsonObject> booked(JsonObject user, JsonObject order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : server.classes.of(user)) {
            if (c.get("order_id").getAsString().equals(order.get("id").getAsString())) {
                found.add(c);
            }
        }
        return found;
    }

    /** The package's teachers, or only the one of teacherId when that is given. */
    private List<JsonObject> teachersOf(JsonObject order, String teacherId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : course(order).getAsJsonArray("teacher_ids")) {
            if (teacherId.isEmpty() || id.getAsString().equals(teacherId)) {
                found.add(StubServer.find(array("teachers"), "id", id.getAsString()));
            }
        }
        return found;
    }

    /** Whether the teacher is free for a lesson of that many minutes from the time. */
    private boolean free(JsonObject teacher, LocalDateTime at, long minutes) {
        JsonArray hours = server.data.getAsJsonObject("teacher_hours").getAsJsonArray(teacher.get("id").getAsString());
        if (!at.isAfter(LocalDateTime.now()) || at.toLocalDate().isAfter(LocalDate.now().plusDays(15))
                || hours == null || !hours.toString().contains("\"" + at.toLocalTime() + "\"")) {
            return false;
        }
        LocalDateTime end = at.plusMinutes(minutes);
        for (JsonElement element : array("classes")) {
            JsonObject c = element.getAsJsonObject();
            if (c.get("teacher_id").getAsString().equals(teacher.get("id").getAsString())
                    && LocalDateTime.parse(c.get("start_time").getAsString(), Classes.TIME).isBefore(end)
                    && LocalDateTime.parse(c.get("end_time").getAsString(), Classes.TIME).isAfter(at)) {
                return false;
            }
        }
        return true;
    }

    private static long minutes(JsonObject course) {
        return course.get("duration").getAsLong();
    }

    /** The user's packages, a page (page from 1, limit per page) in data.order_list.data. */
    private JsonObject orders(StubServer.Call call, JsonObject user) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? 10 : Integer.parseInt(call.param("limit"));
        JsonArray all = new JsonArray();
        for (JsonElement element : array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order(user, order.get("id").getAsString()) != null) {
                JsonObject course = course(order);
                int total = course.getAsJsonArray("lessons").size();
                int complete = 0;
                for (JsonObject c : booked(user, order)) {
                    complete += Classes.ended(c) ? 1 : 0;
                }
                JsonObject r = new JsonObject();
                for (String field : new String[]{"id", "course_id", "order_number", "expires_end"}) {
                    r.add(field, order.get(field));
                }
                r.add("name", course.get("name"));
                r.add("duration", course.get("duration"));
                r.addProperty("total_lesson", String.valueOf(total));
                r.addProperty("complete", String.valueOf(complete));
                r.addProperty("unComplete", String.valueOf(total - complete));
                r.addProperty("show_status", expired(order) ? "0" : "1");
                all.add(r);
            }
        }
        JsonObject list = new JsonObject();
        list.add("data", page(all, page, limit));
        JsonObject data = new JsonObject();
        data.add("order_list", list);
        return StubServer.ok(data);
    }

    private static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The package's lessons with their state, and yueclass "1" while a lesson is left to book. */
    private JsonObject lessons(StubServer.Call call, JsonObject user) {
        JsonObject order = order(user, call.param("order_id"));
        if (order == null) {
            return StubServer.fail("1", "课程包不存在");
        }
        JsonArray lessons = course(order).getAsJsonArray("lessons");
        List<JsonObject> booked = booked(user, order);
        JsonArray list = new JsonArray();
        for (int i = 0; i < lessons.size(); i++) {
            JsonObject lesson = lessons.get(i).getAsJsonObject().deepCopy();
            JsonObject c = i < booked.size() ? booked.get(i) : null;
            lesson.addProperty("num", String.valueOf(i + 1));
            lesson.addProperty("datetime", c == null ? "" : c.get("start_time").getAsString().substring(0, 16));
            lesson.addProperty("status", c == null ? "0" : Classes.ended(c) ? "1" : "2");
            lesson.addProperty("status_name", c == null ? "未预约" : Classes.ended(c) ? "已完成" : "已预约");
            list.add(lesson);
        }
        JsonObject data = new JsonObject();
        data.add("class_list", list);
        data.addProperty("yueclass", !expired(order) && booked.size() < lessons.size() ? "1" : "0");
        return StubServer.ok(data);
    }

    /**
     * The days from start_date to end_date (today and the next 15 without them), each with its times and
     * whether a teacher of the package (or the one of teacherId) is free then: data.show_time_list
     * [{day, time_list: [[time, 1 free | 2 not]]}].
     */
    private JsonObject times(StubServer.Call call, JsonObject user, String teacherId) {
        JsonObject order = order(user, call.param("order_id"));
        if (order == null) {
            return StubServer.fail("1", "课程包不存在");
        }
        List<JsonObject> teachers = teachersOf(order, teacherId);
        TreeSet<String> hours = new TreeSet<>();
        for (JsonObject teacher : teachers) {
            for (JsonElement hour : server.data.getAsJsonObject("teacher_hours").getAsJsonArray(teacher.get("id").getAsString())) {
                hours.add(hour.getAsString());
            }
        }
        String from = call.param("start_date");
        String to = call.param("end_date");
        LocalDate day = from.length() < 10 ? LocalDate.now() : LocalDate.parse(from.substring(0, 10));
        LocalDate last = to.length() < 10 ? LocalDate.now().plusDays(15) : LocalDate.parse(to.substring(0, 10));
        JsonArray days = new JsonArray();
        for (; !day.isAfter(last); day = day.plusDays(1)) {
            JsonArray times = new JsonArray();
            for (String hour : hours) {
                LocalDateTime at = LocalDateTime.parse(day.format(DAY) + " " + hour, MINUTE);
                boolean free = false;
                for (JsonObject teacher : teachers) {
                    free |= free(teacher, at, minutes(course(order)));
                }
                JsonArray time = new JsonArray();
                time.add(hour);
                time.add(free ? 1 : 2);
                times.add(time);
            }
            JsonObject d = new JsonObject();
            d.addProperty("day", day.format(DAY));
            d.add("time_list", times);
            days.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("show_time_list", days);
        return StubServer.ok(data);
    }

    /**
     * The package's teachers by nickname (a part of it, any case) and gender, a page in
     * data.teacher_list.data: the teacher's fields in each item, or, for the ones free at a time
     * (yyyy-MM-dd HH:mm...), in its "teacher".
     */
    private JsonObject teachers(StubServer.Call call, JsonObject user, String time) {
        JsonObject order = order(user, call.param("order_id"));
        if (order == null) {
            return StubServer.fail("1", "课程包不存在");
        }
        String nickname = call.param("nickname").toLowerCase(Locale.ROOT);
        JsonArray all = new JsonArray();
        for (JsonObject teacher : teachersOf(order, "")) {
            if (teacher.get("nickname").getAsString().toLowerCase(Locale.ROOT).contains(nickname)
                    && (call.param("gender").isEmpty() || teacher.get("gender").getAsString().equals(call.param("gender")))) {
                if (time.isEmpty()) {
                    all.add(teacher);
                } else if (free(teacher, LocalDateTime.parse(time.substring(0, 16), MINUTE), minutes(course(order)))) {
                    JsonObject item = new JsonObject();
                    item.add("teacher", teacher);
                    all.add(item);
                }
            }
        }
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? 10 : Integer.parseInt(call.param("limit"));
        JsonObject list = new JsonObject();
        list.add("data", page(all, page, limit));
        JsonObject data = new JsonObject();
        data.add("teacher_list", list);
        return StubServer.ok(data);
    }

    /** Books the package's next lesson with the teacher at date_time_slot (yyyy-MM-dd HH:mm) as a new class. */
    private JsonObject book(StubServer.Call call, JsonObject user) {
        JsonObject order = order(user, call.param("order_id"));
        if (order == null) {
            return StubServer.fail("1", "课程包不存在");
        }
        JsonObject course = course(order);
        JsonArray lessons = course.getAsJsonArray("lessons");
        List<JsonObject> booked = booked(user, order);
        List<JsonObject> teachers = teachersOf(order, call.param("teacher_id"));
        if (expired(order)) {
            return StubServer.fail("1", "课程包已过期");
        }
        if (booked.size() >= lessons.size()) {
            return StubServer.fail("1", "课时已约满");
        }
        if (teachers.isEmpty()) {
            return StubServer.fail("1", "老师不存在");
        }
        LocalDateTime at = LocalDateTime.parse(call.param("date_time_slot").substring(0, 16), MINUTE);
        if (!free(teachers.get(0), at, minutes(course))) {
            return StubServer.fail("1", "该时间老师已被预约，请选择其他时间");
        }
        JsonObject lesson = lessons.get(booked.size()).getAsJsonObject();
        JsonObject info = lesson.getAsJsonObject("meterial_info");
        JsonArray material = new JsonArray();
        String type = lesson.get("materia_type").getAsString();
        if (type.equals("2") || type.equals("3")) {
            JsonObject file = new JsonObject();
            file.addProperty("ext", type.equals("2") ? ".pptx" : ".png");
            file.add("preview_url", info.get("preview_url"));
            material.add(file);
        }
        long id = 0;
        for (JsonElement c : array("classes")) {
            id = Math.max(id, c.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 1);
        c.add("user_id", user.get("id"));
        c.add("teacher_id", teachers.get(0).get("id"));
        c.add("course", course.get("name"));
        c.addProperty("start_time", at.format(Classes.TIME));
        c.addProperty("end_time", at.plusMinutes(minutes(course)).format(Classes.TIME));
        c.addProperty("order_id", order.get("id").getAsString());
        c.add("material", material);
        c.addProperty("materia_info", type.equals("2") ? info.get("meterial_url").getAsString() : "");
        c.add("records", new JsonArray());
        array("classes").add(c);
        return StubServer.ok(null);
    }

    /** The teacher's résumé in data.teacher_info. */
    private JsonObject teacherInfo(StubServer.Call call, JsonObject user) {
        JsonObject teacher = StubServer.find(array("teachers"), "id", call.param("teacher_id"));
        if (teacher == null) {
            return StubServer.fail("1", "老师不存在");
        }
        JsonObject info = teacher.deepCopy();
        JsonObject resume = server.data.getAsJsonObject("teacher_resumes").getAsJsonObject(call.param("teacher_id"));
        for (String field : resume.keySet()) {
            info.add(field, resume.get(field));
        }
        JsonObject data = new JsonObject();
        data.add("teacher_info", info);
        return StubServer.ok(data);
    }
}
