package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * The backend replacement's timetable: a month's classes, a finished class's replays (videos or the
 * classroom's record) and its class report. Its seed classes ("timetable" in data.json) are put among the
 * booked classes (Classes), timed by "days" from today, the clock time "at" and "minutes"; a class's "note"
 * is its report (none: no report yet).
 */
class Timetable {
    private final StubServer server;

    private Timetable(StubServer server) {
        this.server = server;
        JsonArray classes = server.data.getAsJsonArray("classes");
        for (JsonElement element : server.data.getAsJsonArray("timetable")) {
            JsonObject c = element.getAsJsonObject().deepCopy();
            LocalDateTime start = LocalDate.now().plusDays(c.get("days").getAsLong())
                    .atTime(LocalTime.parse(c.get("at").getAsString()));
            c.addProperty("start_time", start.format(Classes.TIME));
            c.addProperty("end_time", start.plusMinutes(c.get("minutes").getAsLong()).format(Classes.TIME));
            classes.add(c);
        }
    }

    static void register(StubServer server) {
        Timetable a = new Timetable(server);
        server.userRoute("app/classes/getClassesByMonth", a::month);
        server.userRoute("app/classes/getClassesRecord", a::replays);
        server.userRoute("app/classes/getClassNote", a::note);
    }

    /** The user's classes starting in the month "date" (yyyy-MM), earliest first. */
    private JsonObject month(StubServer.Call call, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject c : server.classes.of(user)) {
            if (c.get("start_time").getAsString().startsWith(call.param("date") + "-")) {
                list.add(server.classes.record(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("classesList", list);
        return StubServer.ok(data);
    }

    /** A class's replay: its videos, or else the classroom's recordings ("records": playback addresses). */
    private JsonObject replays(StubServer.Call call, JsonObject user) {
        JsonObject c = server.classes.owned(user, call.param("class_id"));
        if (c == null) {
            return StubServer.fail("1", "课程不存在");
        }
        JsonArray video = c.has("video") ? c.getAsJsonArray("video") : new JsonArray();
        JsonObject record = new JsonObject();
        record.add("mobile", c.getAsJsonArray("records"));
        JsonObject data = new JsonObject();
        data.addProperty("created_video", video.size() > 0);
        data.add("video", video);
        data.addProperty("created_record", record.getAsJsonArray("mobile").size() > 0);
        data.add("record", record);
        return StubServer.ok(data);
    }

    /** A class's report, or the message that the teacher has not written one. */
    private JsonObject note(StubServer.Call call, JsonObject user) {
        JsonObject c = server.classes.owned(user, call.param("class_id"));
        if (c == null) {
            return StubServer.fail("1", "课程不存在");
        }
        if (!c.has("note")) {
            return StubServer.fail("1", "老师还没有填写课堂报告");
        }
        JsonObject note = c.getAsJsonObject("note").deepCopy();
        note.add("id", c.get("id"));
        return StubServer.ok(note);
    }
}
