package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend replacement's "me" tab paths: the user's profile changes, the head picture upload (kept in
 * memory and served back at the address answered, {base}upload/NAME.png), the service hotline, log out and
 * the classroom address of a parent's patrol.
 */
class Profile {
    /** The fields of a user that updateInfo may change. */
    private static final String[] FIELDS = {"header", "en_name", "ch_name", "sex", "birthday", "age",
            "province", "city", "district"};

    private final StubServer server;
    /** The uploaded pictures by their file name. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Profile(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Profile p = new Profile(server);
        server.userRoute("app/users/updateInfo", p::update);
        server.userRoute("app/users/uploadHeadByBase64", p::upload);
        server.route("upload/", p::picture);
        server.userRoute("app/setting/getServicePhone", (c, user) -> {
            JsonObject data = new JsonObject();
            data.add("value", server.data.get("service_phone"));
            return StubServer.ok(data);
        });
        server.userRoute("app/users/logout", (c, user) -> {
            server.tokens.remove(c.header("X-Token"));
            return StubServer.ok(null);
        });
        server.userRoute("app/classes/getEnterRoomAddress", p::patrol);
    }

    /** Puts the fields of update_data (JSON text) into the user of id, who must be the logged-in one. */
    private JsonObject update(StubServer.Call call, JsonObject user) {
        if (!call.param("id").equals(user.get("id").getAsString())) {
            return StubServer.fail("1", "用户不存在");
        }
        JsonObject changes = JsonParser.parseString(call.param("update_data")).getAsJsonObject();
        for (String field : new String[]{"en_name", "ch_name"}) {
            if (changes.has(field) && changes.get(field).getAsString().trim().isEmpty()) {
                return StubServer.fail("1", "名字不能为空");
            }
        }
        for (String field : FIELDS) {
            JsonElement value = changes.get(field);
            if (value != null) {
                user.addProperty(field, value.getAsString());
            }
        }
        return StubServer.ok(null);
    }

    /** Keeps the picture of the data URL in uploadfiles and answers the address it is served at. */
    private JsonObject upload(StubServer.Call call, JsonObject user) {
        String file = call.param("uploadfiles");
        int comma = file.indexOf(',');
        if (!file.startsWith("data:image/") || comma < 0) {
            return StubServer.fail("1", "请上传图片");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(file.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return StubServer.fail("1", "图片数据有误");
        }
        String name = UUID.randomUUID() + ".png";
        uploads.put(name, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", "{base}upload/" + name);
        return StubServer.ok(data);
    }

    /** Serves an uploaded picture as it was sent (null, for a 404, when there is no such upload). */
    private JsonObject picture(StubServer.Call call) throws IOException {
        String path = call.exchange.getRequestURI().getPath();
        byte[] bytes = uploads.get(path.substring(path.lastIndexOf('/') + 1));
        if (bytes != null) {
            StubServer.send(call.exchange, 200, "image/png", bytes);
        }
        return null;
    }

    /** The room of the user's class for a patrolling parent (user_type 3), while the class has not ended. */
    private JsonObject patrol(StubServer.Call call, JsonObject user) {
        JsonObject c = server.classes.owned(user, call.param("class_id"));
        if (c == null) {
            return StubServer.fail("1", "课程不存在");
        }
        if (Classes.ended(c)) {
            return StubServer.fail("1", "课程已结束");
        }
        JsonObject room = new JsonObject();
        room.addProperty("host", "127.0.0.1");
        room.addProperty("port", "443");
        room.addProperty("room_id", "room" + c.get("id").getAsString());
        room.addProperty("uid", "parent" + user.get("nyk_student_id").getAsString());
        room.addProperty("password", "pw" + c.get("id").getAsString());
        room.addProperty("nickname", user.get("en_name").getAsString() + "家长");
        JsonObject data = new JsonObject();
        data.add("enterInfo", room);
        return StubServer.ok(data);
    }
}
