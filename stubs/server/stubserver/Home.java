package stubserver;

import com.google.gson.JsonObject;

/** The backend replacement's home tab paths: banners, the VIP row and the popup ad. */
class Home {
    static void register(StubServer server) {
        JsonObject home = server.data.getAsJsonObject("home");
        server.userRoute("app/index/getBannerListV2", (c, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_vip", user.has("is_vip") ? user.get("is_vip").getAsString() : "0");
            for (String field : new String[]{"zrpd", "foreignTeacherClass", "bannerHeadList", "bannerFootList"}) {
                data.add(field, home.get(field));
            }
            return StubServer.ok(data);
        });
        server.userRoute("app/popupadv/indexByUser", (c, user) -> StubServer.ok(home.get("popup")));
    }
}
