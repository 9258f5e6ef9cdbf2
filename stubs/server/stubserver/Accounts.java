package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend replacement's account paths: login, SMS codes (written to the log, 4 digits, one per phone or
 * account name), registration and passwords.
 */
class Accounts {
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last SMS code sent, by phone or account name, and the pass codes a checked SMS code gives. */
    private final Map<String, String> smsCodes = new HashMap<>(), passCodes = new HashMap<>();

    private Accounts(StubServer server) {
        this.server = server;
    }

    static Accounts register(StubServer server) {
        Accounts a = new Accounts(server);
        server.route("app/users/login", a::login);
        server.route("app/sms/sendRegisterCode", c -> a.sendCode(c.param("phone"), c.param("phone")));
        server.route("app/sms/checkRegisterCode", c -> a.checkCode(c.param("phone"), c.param("sms_code"), "check_register_pass_code"));
        server.route("app/users/register", a::signUp);
        server.route("app/sms/sendForgetPassCode", c -> {
            List<JsonObject> accounts = a.accounts(c.param("username"));
            return accounts.isEmpty() ? StubServer.fail("1", "账号不存在")
                    : a.sendCode(c.param("username"), accounts.get(0).get("phone").getAsString());
        });
        server.route("app/sms/checkForgetPassCode", c -> a.checkCode(c.param("username"), c.param("sms_code"), "check_forget_pass_code"));
        server.route("app/users/updatePasswordByForget", a::resetPassword);
        server.userRoute("app/users/updatePassword", a::changePassword);
        return a;
    }

    /** The accounts with that user name, or on that phone. */
    private List<JsonObject> accounts(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!name.isEmpty() && (name.equals(user.get("username").getAsString()) || name.equals(user.get("phone").getAsString()))) {
                found.add(user);
            }
        }
        return found;
    }

    /** Logs in every account of that name or phone whose password matches; more than one is a family. */
    private JsonObject login(StubServer.Call call) {
        String password = call.param("password");
        if (call.param("username").isEmpty() || password.isEmpty()) {
            return StubServer.fail("1", "请输入用户名和密码");
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : accounts(call.param("username"))) {
            if (password.equals(user.get("password").getAsString())) {
                list.add(userInfo(user));
            }
        }
        if (list.size() == 0) {
            return StubServer.fail("1", "用户名或密码错误");
        }
        JsonObject answer = new JsonObject();
        answer.add("user_info", list.get(0));
        answer.add("user_info_list", list);
        return StubServer.ok(answer);
    }

    /** The account as login answers it, with a new api_token (and school token) issued to it. */
    private JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user);
        info.addProperty("api_token", token);
        JsonObject school = new JsonObject();
        String schoolToken = UUID.randomUUID().toString();
        server.schoolTokens.put("token " + schoolToken, user);
        school.addProperty("token", schoolToken);
        info.add("get_shool_info", school);
        return info;
    }

    /** Sends a new code for the key (a phone or account name) to the phone: the log stands for the SMS. */
    JsonObject sendCode(String key, String phone) {
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail("1", "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(key, code);
        server.log("SMS to " + phone + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return StubServer.ok(data);
    }

    /** True once for the code last sent for the key. */
    boolean takeCode(String key, String code) {
        return !code.isEmpty() && smsCodes.remove(key, code);
    }

    private JsonObject checkCode(String key, String code, String field) {
        if (!takeCode(key, code)) {
            return StubServer.fail("1", "验证码错误");
        }
        String pass = UUID.randomUUID().toString();
        passCodes.put(pass, key);
        JsonObject data = new JsonObject();
        data.addProperty(field, pass);
        return StubServer.ok(data);
    }

    private static JsonObject badPassword(String password) {
        return password.length() < 6 || password.length() > 20 ? StubServer.fail("1", "请输入6-20位密码") : null;
    }

    /** A new account named by its phone, once the phone's SMS code was checked. */
    private JsonObject signUp(StubServer.Call call) {
        String phone = call.param("phone"), password = call.param("password");
        if (!phone.equals(passCodes.remove(call.param("check_register_pass_code")))) {
            return StubServer.fail("1", "验证码已失效，请重新获取");
        }
        if (!accounts(phone).isEmpty()) {
            return StubServer.fail("1", "该手机号已注册");
        }
        JsonObject bad = badPassword(password);
        if (bad != null) {
            return bad;
        }
        JsonArray users = server.data.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        for (String field : new String[]{"header", "en_name", "ch_name", "sex", "birthday", "age", "province", "city", "district"}) {
            user.addProperty(field, "");
        }
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("phone", phone);
        user.addProperty("username", phone);
        user.addProperty("password", password);
        user.addProperty("nyk_student_id", String.valueOf(500 + users.size() + 1));
        users.add(user);
        return StubServer.ok(null);
    }

    /** A new password for the account name, by the pass code of its checked SMS code or by the code itself. */
    private JsonObject resetPassword(StubServer.Call call) {
        String name = call.param("username"), pass = call.param("check_forget_pass_code");
        boolean checked = pass.isEmpty() ? takeCode(name, call.param("sms_code")) : name.equals(passCodes.remove(pass));
        if (!checked) {
            return StubServer.fail("1", "验证码错误");
        }
        JsonObject bad = badPassword(call.param("password"));
        if (bad != null) {
            return bad;
        }
        for (JsonObject user : accounts(name)) {
            user.addProperty("password", call.param("password"));
        }
        return StubServer.ok(null);
    }

    private JsonObject changePassword(StubServer.Call call, JsonObject user) {
        if (!user.get("password").getAsString().equals(call.param("current_password"))) {
            return StubServer.fail("1", "当前密码不正确");
        }
        if (!call.param("password").equals(call.param("confirm_password"))) {
            return StubServer.fail("1", "两次输入的密码不一致");
        }
        JsonObject bad = badPassword(call.param("password"));
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", call.param("password"));
        return StubServer.ok(null);
    }
}
