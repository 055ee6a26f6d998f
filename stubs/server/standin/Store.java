package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the app wrote, kept in memory per user: profile changes, session tokens, favourite lists,
 * alerts, notification and chart settings, radars-builder filters, the own portfolio, followed
 * shareholders and radars, registered devices; and for the brokers: sessions, account credit,
 * positions and orders. Filled from the data set at start (users.json, brokers.json); tests read
 * it to see what the app sent.
 */
public final class Store {

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> state = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
    /** Broker accounts by account number (copied from brokers.json "accounts"). */
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
    /** Broker sessions: session id -> broker user record. */
    private final Map<String, Map<String, Object>> sessions = new LinkedHashMap<String, Map<String, Object>>();
    private int nextOrderNo = 5001;
    private int nextSession = 1;

    Store(Data data) {
        for (Object o : data.list("users", "users")) {
            Map<String, Object> u = Json.obj(Json.copy(o));
            users.put(Json.str(u.get("users_id")), u);
        }
        for (Object o : data.list("brokers", "accounts")) {
            Map<String, Object> a = Json.obj(Json.copy(o));
            if (a.get("orders") == null) {
                a.put("orders", new ArrayList<Object>());
            }
            accounts.put(Json.str(a.get("account")), a);
        }
    }

    // ---- users ----

    /** A user record (users.json, as changed by the app), or null. */
    public Map<String, Object> user(String usersId) {
        return usersId == null ? null : users.get(usersId);
    }

    public List<Map<String, Object>> users() {
        return new ArrayList<Map<String, Object>>(users.values());
    }

    /** The user with this e-mail (case-insensitive), or null. */
    public Map<String, Object> userByEmail(String email) {
        return userBy("email", email);
    }

    /** The first user whose field equals the value (case-insensitive), or null. */
    public Map<String, Object> userBy(String field, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> u : users.values()) {
            if (u.get(field) != null && Json.str(u.get(field)).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    /** The user's current session token. */
    public String token(String usersId) {
        Map<String, Object> u = user(usersId);
        return u == null ? null : Json.str(u.get("token"));
    }

    /** Ends the user's session: the next call with the old token is refused with "not match token". */
    public String revokeToken(String usersId) {
        Map<String, Object> u = user(usersId);
        String t = "revoked-" + usersId + "-" + System.nanoTime();
        if (u != null) {
            u.put("token", t);
        }
        return t;
    }

    /** The per-user state bucket (created empty on first use). */
    public Map<String, Object> state(String usersId) {
        Map<String, Object> s = state.get(usersId);
        if (s == null) {
            s = new LinkedHashMap<String, Object>();
            Map<String, Object> u = user(usersId);
            s.put("favorites", u != null && u.get("favorites") != null ? Json.copy(u.get("favorites")) : new ArrayList<Object>());
            s.put("alerts", u != null && u.get("alerts") != null ? Json.copy(u.get("alerts")) : new ArrayList<Object>());
            s.put("filters", u != null && u.get("filters") != null ? Json.copy(u.get("filters")) : new ArrayList<Object>());
            s.put("portfolio", u != null && u.get("portfolio") != null ? Json.copy(u.get("portfolio")) : new ArrayList<Object>());
            s.put("followedShareholders", new LinkedHashSet<String>());
            s.put("radarReactions", new LinkedHashMap<String, Object>());
            s.put("followedRadars", new LinkedHashSet<String>());
            s.put("notification", new LinkedHashMap<String, Object>());
            s.put("chartSetting", null);
            s.put("feedback", new ArrayList<Object>());
            s.put("purchases", new ArrayList<Object>());
            state.put(usersId, s);
        }
        return s;
    }

    /** Favourite lists, in order: each {"name": ..., "symbols": [...]}. */
    public List<Object> favorites(String usersId) {
        return Json.arr(state(usersId).get("favorites"));
    }

    /** Alerts: each {"symbol","alert_name","enable","price_alert","criteria","on_radars","flag_alert"}. */
    public List<Object> alerts(String usersId) {
        return Json.arr(state(usersId).get("alerts"));
    }

    /** Radars-builder filters: each {"filter_name","filter","notification"}. */
    public List<Object> filters(String usersId) {
        return Json.arr(state(usersId).get("filters"));
    }

    /** Own portfolio rows: each {"symbol","volume","cost","datadate","side"}. */
    public List<Object> portfolio(String usersId) {
        return Json.arr(state(usersId).get("portfolio"));
    }

    @SuppressWarnings("unchecked")
    public Set<String> followedShareholders(String usersId) {
        return (Set<String>) state(usersId).get("followedShareholders");
    }

    @SuppressWarnings("unchecked")
    public Set<String> followedRadars(String usersId) {
        return (Set<String>) state(usersId).get("followedRadars");
    }

    /** Radar id -> "like" / "dislike" / "none". */
    public Map<String, Object> radarReactions(String usersId) {
        return Json.obj(state(usersId).get("radarReactions"));
    }

    /** Notification switches changed by the app: "fav:<table_id>" / "noti:<noti_id>" -> 0/1. */
    public Map<String, Object> notificationSwitches(String usersId) {
        return Json.obj(state(usersId).get("notification"));
    }

    /** The chart setting the app saved (form fields), or null before any save. */
    public Map<String, Object> chartSetting(String usersId) {
        Object o = state(usersId).get("chartSetting");
        return o == null ? null : Json.obj(o);
    }

    void setChartSetting(String usersId, Map<String, Object> setting) {
        state(usersId).put("chartSetting", setting);
    }

    /** Devices registered (user service and alert service): each the form the app sent. */
    public List<Map<String, Object>> devices() {
        return devices;
    }

    // ---- brokers ----

    /** A broker account (brokers.json "accounts", with credit and orders as changed), or null. */
    public Map<String, Object> account(String accountNo) {
        return accountNo == null ? null : accounts.get(accountNo);
    }

    public List<Map<String, Object>> accounts() {
        return new ArrayList<Map<String, Object>>(accounts.values());
    }

    /** The orders of an account, oldest first. */
    public List<Object> orders(String accountNo) {
        Map<String, Object> a = account(accountNo);
        return a == null ? new ArrayList<Object>() : Json.arr(a.get("orders"));
    }

    String nextOrderNo() {
        return String.valueOf(nextOrderNo++);
    }

    /** Opens a broker session for a broker user record; returns the session id. */
    String openSession(Map<String, Object> brokerUser) {
        String sid = "SID" + (1000 + nextSession++);
        sessions.put(sid, brokerUser);
        return sid;
    }

    /** The broker user of a session id, or null. */
    public Map<String, Object> session(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public Map<String, Map<String, Object>> sessions() {
        return sessions;
    }
}
