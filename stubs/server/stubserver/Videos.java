package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend replacement's videos and phonics lessons: the videos of a home bottom banner (by age group for
 * the graded videos), the foreign teachers' courses, the phonics categories, their lessons and a lesson's
 * rows (picture, audio, video), and the view count of a video. Lists the app pages through answer a page of
 * "limit" items: {"data"}; past the last page "data" is empty. Seeded from data.json's "videos" and "phonics".
 */
class Videos {
    private final JsonObject videos;
    private final JsonObject phonics;

    private Videos(StubServer server) {
        this.videos = server.data.getAsJsonObject("videos");
        this.phonics = server.data.getAsJsonObject("phonics");
    }

    static void register(StubServer server) {
        Videos v = new Videos(server);
        server.userRoute("app/index/getBannerFootDetail", (c, user) -> v.footDetail(c));
        server.userRoute("app/video/addWatchNum", (c, user) -> v.watched(c));
        server.userRoute("app/index/getForeignTeacher", (c, user) -> {
            JsonObject data = new JsonObject();
            data.add("videoLIist", page(v.videos.getAsJsonArray("foreign"), c));
            return StubServer.ok(data);
        });
        server.userRoute("app/index/getZRPDCategoryList", (c, user) -> {
            JsonObject data = new JsonObject();
            data.add("categoryList", page(v.phonics.getAsJsonArray("categories"), c));
            return StubServer.ok(data);
        });
        server.userRoute("app/index/getZRPDClassList", (c, user) -> v.lessons(c));
        server.userRoute("app/index/getZRPDClassDetail", (c, user) -> v.lesson(c));
    }

    /** The banner's videos ("videoLIist") and those of the asked age group ("videoLIistByAgeType"). */
    private JsonObject footDetail(StubServer.Call c) {
        JsonElement list = videos.getAsJsonObject("foot").get(c.param("id"));
        if (list == null) {
            return StubServer.fail("1", "栏目不存在");
        }
        JsonArray byAge = new JsonArray();
        for (JsonElement video : list.getAsJsonArray()) {
            JsonElement age = video.getAsJsonObject().get("age");
            if (age != null && age.getAsString().equals(c.param("videoLIistByAgeType"))) {
                byAge.add(video);
            }
        }
        JsonObject data = new JsonObject();
        data.add("videoLIist", list);
        data.add("videoLIistByAgeType", byAge);
        return StubServer.ok(data);
    }

    /** Counts one more view of the video. */
    private JsonObject watched(StubServer.Call c) {
        JsonObject video = video(c.param("id"));
        if (video == null) {
            return StubServer.fail("1", "视频不存在");
        }
        video.addProperty("watch_num", video.get("watch_num").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.add("watch_num", video.get("watch_num"));
        return StubServer.ok(data);
    }

    /** The video of that id in any list, or null. */
    JsonObject video(String id) {
        for (Map.Entry<String, JsonElement> foot : videos.getAsJsonObject("foot").entrySet()) {
            JsonObject video = StubServer.find(foot.getValue().getAsJsonArray(), "id", id);
            if (video != null) {
                return video;
            }
        }
        return StubServer.find(videos.getAsJsonArray("foreign"), "id", id);
    }

    /** A page of the category's lessons ("list"). */
    private JsonObject lessons(StubServer.Call c) {
        JsonArray found = new JsonArray();
        for (JsonElement element : phonics.getAsJsonArray("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("category_id").getAsString().equals(c.param("category_id"))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "title", "img"}) {
                    item.add(field, lesson.get(field));
                }
                found.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", page(found, c));
        return StubServer.ok(data);
    }

    /** The lesson's colour and title ("zrpd_info") and its rows ("zrpd_detail_list"). */
    private JsonObject lesson(StubServer.Call c) {
        JsonObject lesson = StubServer.find(phonics.getAsJsonArray("lessons"), "id", c.param("id"));
        if (lesson == null) {
            return StubServer.fail("1", "课程不存在");
        }
        JsonObject info = new JsonObject();
        info.add("id", lesson.get("id"));
        info.add("title", lesson.get("title"));
        info.add("color_value", lesson.get("color_value"));
        JsonObject data = new JsonObject();
        data.add("zrpd_info", info);
        data.add("zrpd_detail_list", lesson.get("rows"));
        return StubServer.ok(data);
    }

    /** The page ("page", from 1) of "limit" items (10 when not given). */
    private static JsonObject page(JsonArray all, StubServer.Call c) {
        int page = c.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(c.param("page")));
        int limit = c.param("limit").isEmpty() ? 10 : Integer.parseInt(c.param("limit"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            data.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }
}
