/*
 * Serves per-user radar, favourite, alert, filter-builder, settings and portfolio endpoints in
 * memory, with fixed store replies: premium_left always gives "0" days and purchase always
 * refuses. routes maps each path on the radars (RS) and portfolio (PORT) prefixes to a handler,
 * and most are wrapped by auth, which replies notMatchToken when user(q) finds no user. Radar
 * categories, signals, reactions, store items and defaults come from the shared "radars" data
 * object, while favourites, alerts, filters, reactions, switches and trade rows are read from and
 * written to store(). Open positions are rebuilt from the stored buy and sell rows using their
 * average cost.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The radars host's per-user parts (headers User-id + Token; a bad token gets "not match token"):
 * favourite lists, alerts, radars (lists, counts, symbols found, reactions, follows), the radars
 * builder, the store (unpaid: nothing purchased, no premium days), chart and notification
 * settings, device registration; and the portfolio host's own portfolio (buy, sell, delete).
 */
final class Radars extends Service {

    Radars(StandInServer server) {
        super(server);
    }

    private Map<String, Object> radarsData() {
        return data.obj("radars");
    }

    @Override
    void routes(Router r) {
        // favourites
        r.add(RS + "/favorite/list_all", auth(this::favoriteList));
        r.add(RS + "/favorite/save_list", auth(this::favoriteSaveList));
        r.add(RS + "/favorite/save_name", auth(this::favoriteSaveName));
        // alerts
        r.add(RS + "/alert/list_alert", auth(this::alertList));
        r.add(RS + "/alert/save", auth(this::alertSave));
        r.add(RS + "/alert/delete", auth(this::alertDelete));
        r.add(RS + "/alert/update_device", this::updateDevice);
        // radars
        r.add(RS + "/radars/list_by_app/*", q -> Resp.json(Json.obj("status", "yes", "list", radarLists(true, false))));
        r.add(RS + "/radars/list_open_radars/*", q -> Resp.json(Json.obj("status", "yes", "list", radarLists(false, true))));
        r.add(RS + "/radars/list_category", q -> Resp.json(Json.obj("data", categories())));
        r.add(RS + "/marketoverview/radars", q -> Resp.json(Json.obj("data", categories())));
        r.add(RS + "/radars/count_radars/*", q -> Resp.json(counts(q.pathParam("*"))));
        r.add(RS + "/radars/symbol_in_radars_between/{id}", auth(this::symbolsInRadar));
        r.add(RS + "/radars/active_radars", q -> Resp.json(Json.obj("status", "yes", "data", activeRadars())));
        r.add(RS + "/radars/list_in_alert_by_app/*", q -> Resp.json(Json.obj("status", "yes", "data", radarsInAlert())));
        r.add(RS + "/radars/list_in_builder_by_app/*", q -> Resp.json(radarsData().get("builder")));
        r.add(RS + "/radars/list_onradars", this::onRadars);
        r.add(RS + "/radars/like/{id}", auth(this::react));
        r.add(RS + "/radars/follow/{id}", auth(q -> follow(q, true)));
        r.add(RS + "/radars/unfollow/{id}", auth(q -> follow(q, false)));
        r.add("storage", "GET", "/radars-data/{name}", this::description);
        r.add("storage", "GET", "/insight-data/{name}", this::description);
        // builder
        r.add(RS + "/builder/list_filter", auth(this::filterList));
        r.add(RS + "/builder/temp_filter", auth(q -> Resp.json(Json.obj("status", "yes", "data", filterSymbols(q.param("filter", ""))))));
        r.add(RS + "/builder/save_filter", auth(this::saveFilter));
        r.add(RS + "/builder/delete_filter", auth(this::deleteFilter));
        r.add(RS + "/builder/set_notification", auth(this::filterNotification));
        r.add(RS + "/builder/item_filter", auth(this::filterItem));
        // store
        r.add(RS + "/store/items", q -> Resp.json(Json.obj("listservices", radarsData().get("store"))));
        r.add(RS + "/store/premium_left", auth(q -> Resp.json(Json.obj("status", "yes", "days", "0"))));
        r.add(RS + "/store/purchase", auth(q -> Resp.no("Purchases are not available")));
        // settings
        r.add(RS + "/graph/setting", auth(this::chartSetting));
        r.add(RS + "/graph/save_setting", auth(this::saveChartSetting));
        r.add(RS + "/notification/setting", auth(this::notificationSetting));
        r.add(RS + "/notification/save_setting", auth(q -> saveSwitch(q, "noti:" + q.param("noti_id"))));
        r.add(RS + "/notification/save_fav", auth(q -> saveSwitch(q, "fav:" + q.param("table_id"))));
        r.add(RS + "/notification/send_feedback", auth(this::feedback));
        // own portfolio (portfolio host)
        r.add(PORT + "/buy", auth(q -> trade(q, "buy")));
        r.add(PORT + "/sell", auth(q -> trade(q, "sell")));
        r.add(PORT + "/delete", auth(this::deletePosition));
        r.add(PORT + "/list", auth(this::positions));
        r.add(PORT, auth(this::positions));
    }

    /** Handlers that need the signed-in user: a bad or missing token gets "not match token". */
    private interface UserHandler {
        Resp handle(Req r, String uid) throws Exception;
    }

    private Router.Handler auth(UserHandler h) {
        return q -> {
            Map<String, Object> u = user(q);
            return u == null ? notMatchToken() : h.handle(q, uid(u));
        };
    }

    private Router.Handler auth(Router.Handler h) {
        return q -> user(q) == null ? notMatchToken() : h.handle(q);
    }

    private Market market() {
        return server.market();
    }

    // ---- favourites ----

    /**
     * {"status":"yes","data":[{"name":..,"table_id":n,"data":[{"N_symbol":..,"R_price_1m":..,...}]}]}:
     * R_price_x is the price at the start of that timeframe.
     */
    private Resp favoriteList(Req q, String uid) {
        List<Object> lists = new ArrayList<Object>();
        int n = 1;
        for (Object o : store().favorites(uid)) {
            Map<String, Object> f = Json.obj(o);
            List<Object> rows = new ArrayList<Object>();
            for (Object s : Json.arr(f.get("symbols"))) {
                String sym = Json.str(s);
                Map<String, Object> row = Json.obj("N_symbol", sym);
                Map<String, Object> st = market().stocks.get(sym);
                if (st != null) {
                    double price = Json.num(st.get("price"));
                    for (String tf : new String[]{"1m", "3m", "6m", "1y", "3y", "5y", "ytd", "ipo"}) {
                        double pct = tf.equals("ipo") ? 0 : market().timeframePercent(sym, tf);
                        row.put("R_price_" + tf, tf.equals("ipo") ? Json.num(st.get("ipo"))
                                : Market.round2(price / (1 + pct / 100)));
                    }
                }
                rows.add(row);
            }
            lists.add(Json.obj("name", f.get("name"), "table_id", n++, "data", rows));
        }
        return Resp.json(Json.obj("status", "yes", "data", lists));
    }

    /**
     * favList: [{"symbol":"A,B","table_id":1},...] (as removeFav sends) — each list's symbols
     * replaced; also accepted: a JSON array of symbol arrays, or one comma list for list 1.
     */
    private Resp favoriteSaveList(Req q, String uid) {
        String favList = q.param("favList", "");
        List<Object> lists = store().favorites(uid);
        Object parsed;
        try {
            parsed = Json.parse(favList);
        } catch (IllegalArgumentException e) {
            parsed = null;
        }
        if (parsed instanceof List) {
            int index = 0;
            for (Object o : Json.arr(parsed)) {
                index++;
                int table = index;
                Object symbols = o;
                if (o instanceof Map) {
                    Map<String, Object> m = Json.obj(o);
                    table = (int) Json.num(m.get("table_id") == null ? index : m.get("table_id"));
                    symbols = m.get("symbol") != null ? m.get("symbol") : m.get("symbols");
                }
                setFavorite(lists, table, symbols);
            }
        } else {
            setFavorite(lists, 1, favList);
        }
        return Resp.yes();
    }

    private static void setFavorite(List<Object> lists, int table, Object symbols) {
        List<Object> syms = new ArrayList<Object>();
        if (symbols instanceof List) {
            syms.addAll(Json.arr(symbols));
        } else {
            for (String s : Json.str(symbols).split(",")) {
                if (!s.trim().isEmpty()) {
                    syms.add(s.trim());
                }
            }
        }
        while (lists.size() < table) {
            lists.add(Json.obj("name", "Favorite " + (lists.size() + 1), "symbols", new ArrayList<Object>()));
        }
        Json.obj(lists.get(table - 1)).put("symbols", syms);
    }

    /** table_id (1-based), name. */
    private Resp favoriteSaveName(Req q, String uid) {
        int table = q.intParam("table_id", 0);
        List<Object> lists = store().favorites(uid);
        if (table < 1) {
            return Resp.no("Invalid table_id");
        }
        while (lists.size() < table) {
            lists.add(Json.obj("name", "Favorite " + (lists.size() + 1), "symbols", new ArrayList<Object>()));
        }
        Json.obj(lists.get(table - 1)).put("name", q.param("name", ""));
        return Resp.yes();
    }

    // ---- alerts ----

    private Resp alertList(Req q, String uid) {
        return Resp.json(Json.obj("status", "yes", "data", store().alerts(uid)));
    }

    /** One alert per symbol: symbol, price_alert, criteria, on_radars (JSON text), flag_alert, alert_name, enable. */
    private Resp alertSave(Req q, String uid) {
        String symbol = q.param("symbol", "");
        if (symbol.isEmpty()) {
            return Resp.no("No symbol");
        }
        Map<String, Object> alert = Json.obj("symbol", symbol,
                "alert_name", q.param("alert_name", symbol), "enable", q.param("enable", "on"),
                "price_alert", q.param("price_alert", "{}"), "criteria", q.param("criteria", "[]"),
                "on_radars", q.param("on_radars", "[]"), "flag_alert", q.param("flag_alert", "on"),
                "device", q.param("device", ""), "app_id", q.param("app_id", ""), "znet_id", q.param("znet_id", ""));
        List<Object> alerts = store().alerts(uid);
        for (int k = 0; k < alerts.size(); k++) {
            if (Json.str(Json.obj(alerts.get(k)).get("symbol")).equalsIgnoreCase(symbol)) {
                alerts.set(k, alert);
                return Resp.yes();
            }
        }
        alerts.add(alert);
        return Resp.yes();
    }

    private Resp alertDelete(Req q, String uid) {
        String symbol = q.param("symbol", "");
        List<Object> alerts = store().alerts(uid);
        for (int k = 0; k < alerts.size(); k++) {
            if (Json.str(Json.obj(alerts.get(k)).get("symbol")).equalsIgnoreCase(symbol)) {
                alerts.remove(k);
                return Resp.yes();
            }
        }
        return Resp.no("Alert not found");
    }

    /** reg_id, app_id, znet_id, device_type (alert service push registration). */
    private Resp updateDevice(Req q) {
        store().devices().add(Json.obj("service", "alert", "users_id", q.userId(), "reg_id", q.param("reg_id"),
                "app_id", q.param("app_id"), "znet_id", q.param("znet_id"), "device_type", q.param("device_type")));
        return Resp.yes();
    }

    // ---- radars ----

    private List<Map<String, Object>> categoryData() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : Json.arr(radarsData().get("categories"))) {
            out.add(Json.obj(o));
        }
        return out;
    }

    /** Every signal: id -> {signal, radar, category}. */
    private Map<String, Map<String, Object>> signals() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> c : categoryData()) {
            for (Object ro : Json.arr(c.get("radars"))) {
                Map<String, Object> radar = Json.obj(ro);
                for (Object so : Json.arr(radar.get("signal"))) {
                    Map<String, Object> s = Json.obj(so);
                    out.put(Json.str(s.get("id")), Json.obj("signal", s, "radar", radar, "category", c));
                }
            }
        }
        return out;
    }

    /** {"list":[{"name","type","radars":[{"id","name","desc","signal":[{"id","name","desc"}]}]}]}. */
    private List<Object> radarLists(boolean withType, boolean openOnly) {
        List<Object> open = Json.arr(radarsData().get("open_radars"));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : categoryData()) {
            List<Object> radars = new ArrayList<Object>();
            for (Object ro : Json.arr(c.get("radars"))) {
                Map<String, Object> radar = Json.obj(ro);
                if (openOnly && !open.contains(radar.get("id"))) {
                    continue;
                }
                List<Object> sig = new ArrayList<Object>();
                for (Object so : Json.arr(radar.get("signal"))) {
                    Map<String, Object> s = Json.obj(so);
                    sig.add(Json.obj("id", s.get("id"), "name", s.get("name"), "desc", s.get("desc")));
                }
                radars.add(Json.obj("id", radar.get("id"), "name", radar.get("name"), "desc", radar.get("desc"), "signal", sig));
            }
            if (openOnly && radars.isEmpty()) {
                continue;
            }
            Map<String, Object> item = Json.obj("name", c.get("name"));
            if (withType) {
                item.put("type", c.get("type"));
            }
            item.put("radars", radars);
            out.add(item);
        }
        return out;
    }

    /** Category (Gson): I_radars, N_name, N_promo_word, N_desc, radars_view. */
    private List<Object> categories() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : categoryData()) {
            out.add(Json.obj("I_radars", c.get("category_id"), "N_name", c.get("name"), "N_promo_word", c.get("promo"),
                    "N_desc", c.get("desc"), "radars_view", c.get("radars_view")));
        }
        return out;
    }

    /** {"<signal id>": number of symbols, ...} for the signals of a radar id (all for an unknown id). */
    private Map<String, Object> counts(String radarId) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        boolean known = false;
        for (Map<String, Object> e : signals().values()) {
            known |= Json.str(Json.obj(e.get("radar")).get("id")).equals(radarId);
        }
        for (Map.Entry<String, Map<String, Object>> e : signals().entrySet()) {
            if (known && !Json.str(Json.obj(e.getValue().get("radar")).get("id")).equals(radarId)) {
                continue;
            }
            out.put(e.getKey(), Json.arr(Json.obj(e.getValue().get("signal")).get("symbols")).size());
        }
        return out;
    }

    /**
     * SymbolInRadarsResponse: data (symbols), like, dislike, follow, view_count, last_update, like_type.
     * Form sort (symbol, percent, value, volume) and order (a, d) arrange the symbols as the radar's
     * range setting asks; start (the range's first date) keeps them all, the data has no dates.
     */
    private Resp symbolsInRadar(Req q, String uid) {
        String id = q.pathParam("id");
        Map<String, Object> entry = signals().get(id);
        List<Object> symbols = entry == null ? new ArrayList<Object>()
                : new ArrayList<Object>(Json.arr(Json.obj(entry.get("signal")).get("symbols")));
        final String sort = q.param("sort", "");
        final String field = sort.equals("percent") ? "percentChange" : sort.equals("value") ? "totalValue"
                : sort.equals("volume") ? "totalVolume" : sort.equals("symbol") ? "symbol" : null;
        if (field != null) {
            final boolean down = q.param("order", "").equals("d");
            symbols.sort((a, b) -> {
                Object x = market().stocks.get(Json.str(a)).get(field);
                Object y = market().stocks.get(Json.str(b)).get(field);
                int c = field.equals("symbol") ? Json.str(x).compareTo(Json.str(y)) : Double.compare(Json.num(x), Json.num(y));
                return down ? -c : c;
            });
        }
        Map<String, Object> counts = Json.obj(radarsData().get("reactions")).get(id) == null ? Json.obj()
                : Json.obj(Json.obj(radarsData().get("reactions")).get(id));
        String mine = store().radarReactions(uid).get(id) == null ? "none" : Json.str(store().radarReactions(uid).get(id));
        int like = (int) Json.num(counts.get("like")) + (mine.equals("like") ? 1 : 0);
        int dislike = (int) Json.num(counts.get("dislike")) + (mine.equals("dislike") ? 1 : 0);
        return Resp.json(Json.obj("status", "yes", "data", symbols, "like", like, "dislike", dislike,
                "follow", store().followedRadars(uid).contains(id), "view_count", (int) Json.num(counts.get("view_count")),
                "last_update", market().date + " " + market().time, "like_type", mine));
    }

    /** {"data":[{"id" (signal), "name", "radars" (radar name), "count"}]} for signals that found symbols. */
    private List<Object> activeRadars() {
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Map<String, Object>> e : signals().entrySet()) {
            Map<String, Object> s = Json.obj(e.getValue().get("signal"));
            int n = Json.arr(s.get("symbols")).size();
            if (n > 0) {
                out.add(Json.obj("id", Integer.parseInt(e.getKey()), "name", s.get("name"),
                        "radars", Json.obj(e.getValue().get("radar")).get("name"), "count", n));
            }
        }
        return out;
    }

    /** {"data":[{"id" (radar), "name", "data":[{"id","name"} signals]}]}. */
    private List<Object> radarsInAlert() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : categoryData()) {
            for (Object ro : Json.arr(c.get("radars"))) {
                Map<String, Object> radar = Json.obj(ro);
                List<Object> sig = new ArrayList<Object>();
                for (Object so : Json.arr(radar.get("signal"))) {
                    Map<String, Object> s = Json.obj(so);
                    sig.add(Json.obj("id", s.get("id"), "name", s.get("name")));
                }
                out.add(Json.obj("id", radar.get("id"), "name", radar.get("name"), "data", sig));
            }
        }
        return out;
    }

    /**
     * Radars a symbol is on (form name = the symbol as the quote screens pass it, appid):
     * {"data":[{"purchased":"0","service" (radar),"count","id","iden" (category type),
     * "data":[{"service" (signal),"desc","id"}]}]} with only the signals that found the symbol.
     */
    private Resp onRadars(Req q) {
        String symbol = q.param("name", q.param("symbol", ""));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : categoryData()) {
            for (Object ro : Json.arr(c.get("radars"))) {
                Map<String, Object> radar = Json.obj(ro);
                List<Object> sig = new ArrayList<Object>();
                for (Object so : Json.arr(radar.get("signal"))) {
                    Map<String, Object> s = Json.obj(so);
                    for (Object sym : Json.arr(s.get("symbols"))) {
                        if (Json.str(sym).equalsIgnoreCase(symbol)) {
                            sig.add(Json.obj("service", s.get("name"), "desc", s.get("desc"), "id", Json.str(s.get("id"))));
                        }
                    }
                }
                out.add(Json.obj("purchased", "0", "service", radar.get("name"), "count", sig.size(),
                        "id", Json.str(radar.get("id")), "iden", c.get("type"), "data", sig));
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp react(Req q, String uid) {
        String react = q.param("react", "none");
        store().radarReactions(uid).put(q.pathParam("id"), react);
        return Resp.json(Json.obj("status", "yes"));
    }

    private Resp follow(Req q, boolean on) throws Exception {
        String uid = q.userId();
        if (on) {
            store().followedRadars(uid).add(q.pathParam("id"));
        } else {
            store().followedRadars(uid).remove(q.pathParam("id"));
        }
        return Resp.json(Json.obj("status", "yes"));
    }

    /**
     * radars-data/<name>.json: {"desc","data":[{"id","name","desc"}]} from radars.json descriptions;
     * the name may be a signal's id (the radar range screen asks by id).
     */
    private Resp description(Req q) {
        String name = q.pathParam("name");
        if (name.endsWith(".json")) {
            name = name.substring(0, name.length() - 5);
        }
        if (signals().containsKey(name)) {
            name = Json.str(Json.obj(signals().get(name).get("signal")).get("name"));
        }
        Object d = Json.obj(radarsData().get("descriptions")).get(name);
        if (d == null) {
            for (Map<String, Object> e : signals().values()) {
                Map<String, Object> s = Json.obj(e.get("signal"));
                if (Json.str(s.get("name")).equalsIgnoreCase(name)) {
                    d = Json.obj("desc", s.get("desc"), "data", Json.list(Json.obj("id", Json.str(s.get("id")),
                            "name", s.get("name"), "desc", s.get("desc"))));
                }
            }
        }
        return d == null ? Resp.notFound(q.path) : Resp.json(d);
    }

    // ---- builder ----

    private Resp filterList(Req q, String uid) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : store().filters(uid)) {
            Map<String, Object> f = Json.obj(o);
            out.add(Json.obj("filter_name", f.get("filter_name"), "notification", Json.str(f.get("notification"))));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Map<String, Object> findFilter(String uid, String name) {
        for (Object o : store().filters(uid)) {
            if (Json.str(Json.obj(o).get("filter_name")).equals(name)) {
                return Json.obj(o);
            }
        }
        return null;
    }

    /** filter, filter_name: kept (replacing one of the same name); replies the symbols it finds. */
    private Resp saveFilter(Req q, String uid) {
        String name = q.param("filter_name", "");
        String filter = q.param("filter", "");
        if (name.isEmpty()) {
            return Resp.no("No filter name");
        }
        Map<String, Object> f = findFilter(uid, name);
        if (f == null) {
            store().filters(uid).add(Json.obj("filter_name", name, "filter", filter, "notification", "0"));
        } else {
            f.put("filter", filter);
        }
        return Resp.json(Json.obj("status", "yes", "data", filterSymbols(filter)));
    }

    private Resp deleteFilter(Req q, String uid) {
        Map<String, Object> f = findFilter(uid, q.param("filter_name", ""));
        if (f == null) {
            return Resp.no("Filter not found");
        }
        store().filters(uid).remove(f);
        return Resp.yes();
    }

    private Resp filterNotification(Req q, String uid) {
        Map<String, Object> f = findFilter(uid, q.param("filter_name", ""));
        if (f == null) {
            return Resp.no("Filter not found");
        }
        f.put("notification", q.param("enable", "0"));
        return Resp.yes();
    }

    /**
     * {"name","data" (the filter text),"param":[{"name","value","key","condition","display_name"}]}
     * for a saved filter; "{}" when there is none.
     */
    private Resp filterItem(Req q, String uid) {
        Map<String, Object> f = findFilter(uid, q.param("filter_name", ""));
        if (f == null) {
            return Resp.json("{}");
        }
        List<Object> params = new ArrayList<Object>();
        for (String[] c : conditions(Json.str(f.get("filter")))) {
            params.add(Json.obj("name", c[0], "key", c[0], "condition", c[1], "value", c[2], "type", "stats",
                    "display_name", c[0].toUpperCase(Locale.US) + " " + c[1] + " " + c[2]));
        }
        return Resp.json(Json.obj("name", f.get("filter_name"), "data", Json.str(f.get("filter")), "param", params));
    }

    /** Conditions "key<op>value" separated by , ; or &amp; (ops <=, >=, <, >, =). */
    static List<String[]> conditions(String filter) {
        List<String[]> out = new ArrayList<String[]>();
        for (String part : filter.split("[,;&]")) {
            String p = part.trim();
            for (String op : new String[]{"<=", ">=", "<", ">", "="}) {
                int i = p.indexOf(op);
                if (i > 0) {
                    out.add(new String[]{p.substring(0, i).trim().toLowerCase(Locale.US), op, p.substring(i + op.length()).trim()});
                    break;
                }
            }
        }
        return out;
    }

    /** Symbols meeting every condition: pe, pbv, eps, yield, price, volume, value, change, sector, market, radar (signal id). */
    List<Object> filterSymbols(String filter) {
        List<String[]> conds = conditions(filter);
        List<Object> out = new ArrayList<Object>();
        Map<String, Map<String, Object>> sig = signals();
        for (Map<String, Object> s : market().stocks.values()) {
            boolean ok = true;
            for (String[] c : conds) {
                String key = c[0];
                String v = c[2];
                if (key.equals("sector")) {
                    ok = Json.str(s.get("sector")).replace(".", "").equalsIgnoreCase(v.replace(".", ""));
                } else if (key.equals("market")) {
                    Map<String, Object> x = market().indices.get(v.toUpperCase(Locale.US).equals("SSET") ? "sSET" : v.toUpperCase(Locale.US));
                    ok = x != null && market().members(x).contains(s);
                } else if (key.equals("radar") || key.equals("signal")) {
                    Map<String, Object> e = sig.get(v);
                    ok = e != null && Json.arr(Json.obj(e.get("signal")).get("symbols")).contains(s.get("symbol"));
                } else {
                    String field = key.equals("volume") ? "totalVolume" : key.equals("value") ? "totalValue"
                            : key.equals("change") ? "percentChange" : key;
                    Object raw = s.get(field);
                    if (raw == null || Json.str(raw).isEmpty()) {
                        ok = false;
                    } else {
                        double a = Json.num(raw);
                        double b = Json.num(v);
                        ok = c[1].equals("<") ? a < b : c[1].equals(">") ? a > b : c[1].equals("<=") ? a <= b
                                : c[1].equals(">=") ? a >= b : a == b;
                    }
                }
                if (!ok) {
                    break;
                }
            }
            if (ok) {
                out.add(s.get("symbol"));
            }
        }
        return out;
    }

    // ---- settings ----

    /** {"status":"yes","data":{ChartSettingModel fields}}: the saved one, else radars.json's default. */
    private Resp chartSetting(Req q, String uid) {
        Map<String, Object> saved = store().chartSetting(uid);
        return Resp.json(Json.obj("status", "yes", "data", saved != null ? saved : radarsData().get("chart_setting")));
    }

    private Resp saveChartSetting(Req q, String uid) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        for (String k : Json.obj(radarsData().get("chart_setting")).keySet()) {
            s.put(k, q.param(k, ""));
        }
        store().setChartSetting(uid, s);
        return Resp.yes();
    }

    /**
     * NotificationResponse: favorite [{table_name, table_id, enable}] (the user's favourite lists)
     * and setting [{name, noti_id, enable}], with the switches the app saved.
     */
    private Resp notificationSetting(Req q, String uid) {
        Map<String, Object> sw = store().notificationSwitches(uid);
        List<Object> fav = new ArrayList<Object>();
        int n = 1;
        for (Object o : store().favorites(uid)) {
            Object e = sw.get("fav:" + n);
            fav.add(Json.obj("table_name", Json.obj(o).get("name"), "table_id", n, "enable", e == null ? 1 : (int) Json.num(e)));
            n++;
        }
        List<Object> settings = new ArrayList<Object>();
        for (Object o : Json.arr(radarsData().get("notification_settings"))) {
            Map<String, Object> s = Json.obj(Json.copy(o));
            Object e = sw.get("noti:" + Json.str(s.get("noti_id")));
            if (e != null) {
                s.put("enable", (int) Json.num(e));
            }
            settings.add(s);
        }
        return Resp.json(Json.obj("favorite", fav, "setting", settings));
    }

    private Resp saveSwitch(Req q, String key) {
        store().notificationSwitches(q.userId()).put(key, q.intParam("enable", 0));
        return Resp.yes();
    }

    private Resp feedback(Req q, String uid) {
        Json.arr(store().state(uid).get("feedback")).add(q.param("id", ""));
        return Resp.yes();
    }

    // ---- own portfolio ----

    /** symbol, price, volume, datadate: a row added to the user's portfolio. */
    private Resp trade(Req q, String side) throws Exception {
        String uid = q.userId();
        String symbol = q.param("symbol", "");
        if (market().stocks.get(symbol) == null) {
            return Resp.no("Symbol not found");
        }
        if (side.equals("sell") && heldVolume(uid, symbol) < Json.num(q.param("volume", "0"))) {
            return Resp.no("Not enough shares to sell");
        }
        store().portfolio(uid).add(Json.obj("symbol", symbol, "side", side, "price", q.param("price", ""),
                "volume", q.param("volume", ""), "datadate", q.param("datadate", "")));
        return Resp.yes();
    }

    private double heldVolume(String uid, String symbol) {
        double v = 0;
        for (Object o : store().portfolio(uid)) {
            Map<String, Object> row = Json.obj(o);
            if (Json.str(row.get("symbol")).equals(symbol)) {
                v += (Json.str(row.get("side")).equals("sell") ? -1 : 1) * Json.num(row.get("volume"));
            }
        }
        return v;
    }

    private Resp deletePosition(Req q, String uid) {
        String symbol = q.param("symbol", "");
        boolean removed = false;
        List<Object> rows = store().portfolio(uid);
        for (int k = rows.size() - 1; k >= 0; k--) {
            if (Json.str(Json.obj(rows.get(k)).get("symbol")).equals(symbol)) {
                rows.remove(k);
                removed = true;
            }
        }
        return removed ? Resp.yes() : Resp.no("Symbol not in portfolio");
    }

    /**
     * PortfoliosResponse: {"status":"yes","data":[{symbol, volume, avg_price, cost (total),
     * market_price, realize}]} for the symbols still held; sells realise against the average.
     */
    private Resp positions(Req q, String uid) {
        Map<String, double[]> held = new LinkedHashMap<String, double[]>();
        for (Object o : store().portfolio(uid)) {
            Map<String, Object> row = Json.obj(o);
            String sym = Json.str(row.get("symbol"));
            double[] h = held.get(sym);
            if (h == null) {
                h = new double[3];
                held.put(sym, h);
            }
            double vol = Json.num(row.get("volume"));
            double price = Json.num(row.get("price"));
            if (Json.str(row.get("side")).equals("sell")) {
                double avg = h[0] == 0 ? 0 : h[1] / h[0];
                h[0] -= vol;
                h[1] -= avg * vol;
                h[2] += (price - avg) * vol;
            } else {
                h[0] += vol;
                h[1] += vol * price;
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, double[]> e : held.entrySet()) {
            double vol = e.getValue()[0];
            if (vol <= 0) {
                continue;
            }
            double cost = e.getValue()[1];
            out.add(Json.obj("symbol", e.getKey(), "volume", vol, "avg_price", Market.round2(cost / vol),
                    "cost", Market.round2(cost), "market_price", Json.num(market().stocks.get(e.getKey()).get("price")),
                    "realize", Market.round2(e.getValue()[2])));
        }
        return Resp.json(Json.obj("status", "yes", "reason", "Success", "data", out));
    }
}
