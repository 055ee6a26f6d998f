package standin;

import java.util.Map;

/**
 * The user host (StockRadarsAPI.urlUserService(): POST form with an "action" field): login by
 * e-mail/password, by SSO uid or code, by broker user; reset password; profile and its update;
 * device id; the country list include/market.json. Also the radars host's broker list and user
 * type. A wrong password or unknown user is refused as {"status":"no","reason":...}.
 */
final class Users extends Service {

    /** Broker users log in with md5(prefix + USERNAME + suffix) as password (ZnetUser). */
    static final String SALT_PREFIX = "YOUR_SALT_PREFIX";
    static final String SALT_SUFFIX = "YOUR_SALT_SUFFIX";

    static final String REASON_UNKNOWN_USER = "User not found";
    static final String REASON_WRONG_PASSWORD = "Wrong password";

    Users(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
        r.add(US + "/include/market.json", q -> Resp.json(data.obj("countries")));
        r.add(US + "/*", this::action);
        r.add(US, this::action);
        r.add(RS + "/broker/{name}", q -> Resp.json(data.list("brokers", "list")));
        r.add(RS + "/store/user_type", this::userType);
    }

    private Resp action(Req r) {
        String action = r.param("action", "");
        switch (action) {
            case "login":
                return login(r);
            case "login_sso":
                return loginSso(r);
            case "login_fb":
                return loginBy(r, "fbid", "fbid");
            case "login_line":
                return loginBy(r, "line_mid", "mid");
            case "user_profile":
                return profile(r);
            case "updateuser":
                return update(r);
            case "user_reset_password":
                return resetPassword(r);
            case "user_set_device_id":
                return setDevice(r);
            default:
                return Resp.no("Unknown action: " + action);
        }
    }

    /**
     * action=login, email, password (md5 of the password), broker, country... For broker
     * "StockRadars" (or empty) the e-mail and md5(password) must match a user; for a broker the
     * e-mail field holds the upper-cased broker username and the password is
     * md5(prefix + USERNAME + suffix).
     */
    private Resp login(Req r) {
        String email = r.param("email", "");
        String password = r.param("password", "");
        String broker = r.param("broker", "");
        Map<String, Object> u;
        boolean ok;
        if (broker.isEmpty() || broker.equalsIgnoreCase("StockRadars")) {
            u = store().userByEmail(email);
            if (u == null) {
                return Resp.no(REASON_UNKNOWN_USER);
            }
            String hash = u.get("password_md5") != null ? Json.str(u.get("password_md5")) : md5(Json.str(u.get("password")));
            ok = password.equals(hash) || (u.get("password_md5") == null && password.equals(Json.str(u.get("password"))));
        } else {
            u = brokerUser(broker, email);
            if (u == null) {
                return Resp.no(REASON_UNKNOWN_USER);
            }
            String name = Json.str(u.get("broker_username")).toUpperCase();
            ok = password.equals(md5(SALT_PREFIX + name + SALT_SUFFIX))
                    || password.equals(md5(Json.str(u.get("password")))) || password.equals(Json.str(u.get("password")));
        }
        if (!ok) {
            return Resp.no(REASON_WRONG_PASSWORD);
        }
        return loggedIn(u);
    }

    /**
     * action=login_sso (GET, query): uid is SSOActivity's "UID" or the streaming app's "code" of a
     * user (sso_uid / sso_code). The reply adds username and investor_number.
     */
    private Resp loginSso(Req r) {
        String uid = r.param("uid", "");
        Map<String, Object> u = store().userBy("sso_uid", uid);
        if (u == null) {
            u = store().userBy("sso_code", uid);
        }
        if (u == null) {
            return Resp.no(REASON_UNKNOWN_USER);
        }
        return loggedIn(u);
    }

    /** Facebook (fbid) or LINE (mid) login: the user whose field holds the id. */
    private Resp loginBy(Req r, String field, String param) {
        Map<String, Object> u = store().userBy(field, r.param(param, ""));
        return u == null ? Resp.no(REASON_UNKNOWN_USER) : loggedIn(u);
    }

    private Map<String, Object> brokerUser(String broker, String username) {
        for (Map<String, Object> u : store().users()) {
            if (u.get("broker_username") != null && Json.str(u.get("broker_username")).equalsIgnoreCase(username)
                    && Json.str(u.get("broker")).equalsIgnoreCase(broker)) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> loginReply(Map<String, Object> u) {
        String first = Json.str(u.get("firstname"));
        String last = Json.str(u.get("lastname"));
        return Json.obj("status", "yes", "reason", "Success",
                "token", Json.str(u.get("token")),
                "users_id", Json.str(u.get("users_id")),
                "firstname", first, "lastname", last, "fullname", (first + " " + last).trim(),
                "email", Json.str(u.get("email")),
                "ssid", Json.str(u.get("ssid")),
                "broker", Json.str(u.get("broker")),
                "type", u.get("user_type") == null ? "eod" : Json.str(u.get("user_type")),
                "username", u.get("username") != null ? Json.str(u.get("username")) : Json.str(u.get("email")),
                "investor_number", Json.str(u.get("investor_number")));
    }

    private Resp loggedIn(Map<String, Object> u) {
        return Resp.json(loginReply(u));
    }

    /** action=user_profile: {"status":"yes","data":{firstname,lastname,email,tel,sex,ssid}}. */
    private Resp profile(Req r) {
        Map<String, Object> u = user(r);
        if (u == null) {
            return notMatchToken();
        }
        return Resp.json(Json.obj("status", "yes", "reason", "Success", "data", Json.obj(
                "users_id", Json.str(u.get("users_id")),
                "firstname", Json.str(u.get("firstname")),
                "lastname", Json.str(u.get("lastname")),
                "email", Json.str(u.get("email")),
                "tel", Json.str(u.get("tel")),
                "sex", Json.str(u.get("sex")),
                "ssid", Json.str(u.get("ssid")))));
    }

    /** action=updateuser: firstname, lastname, password (md5, "" = unchanged), sex (0/1/2), tel. */
    private Resp update(Req r) {
        Map<String, Object> u = user(r);
        if (u == null) {
            return notMatchToken();
        }
        u.put("firstname", r.param("firstname", Json.str(u.get("firstname"))));
        u.put("lastname", r.param("lastname", Json.str(u.get("lastname"))));
        u.put("sex", r.param("sex", Json.str(u.get("sex"))));
        u.put("tel", r.param("tel", Json.str(u.get("tel"))));
        String pw = r.param("password", "");
        if (!pw.isEmpty()) {
            // the app sends md5(password); the stand-in keeps the hash and accepts it at login
            u.put("password_md5", pw);
        }
        return Resp.yes();
    }

    /** action=user_reset_password, email. */
    private Resp resetPassword(Req r) {
        Map<String, Object> u = store().userByEmail(r.param("email", ""));
        if (u == null) {
            return Resp.no("Email not found");
        }
        u.put("reset_requested", Boolean.TRUE);
        return Resp.json(Json.obj("status", "yes", "reason", "Please check your e-mail to reset the password"));
    }

    /** action=user_set_device_id (user service) — kept in the store's device list. */
    private Resp setDevice(Req r) {
        store().devices().add(Json.obj("service", "users", "users_id", r.param("users_id"),
                "devices_id", r.param("devices_id"), "android_id", r.param("android_id"),
                "enable", r.param("enable"), "device", r.param("device")));
        return Resp.yes();
    }

    /**
     * /store/user_type/: the unpaid answer: type "eod" (end of day) and no purchased items.
     * A user record may set "user_type" and "items" for a paid one.
     */
    private Resp userType(Req r) {
        Map<String, Object> u = user(r);
        if (u == null) {
            return notMatchToken();
        }
        String type = u.get("user_type") == null ? "eod" : Json.str(u.get("user_type"));
        Object items = u.get("items") == null ? Json.list() : u.get("items");
        return Resp.json(Json.obj("status", "yes", "type", type, "items", items));
    }
}
