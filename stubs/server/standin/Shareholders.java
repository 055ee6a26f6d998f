/*
 * Each request rebuilds the shareholder list from the data set and prices every holding at the
 * market's current stock price. Net worth, rank and sector shares are therefore computed on each
 * call rather than stored. Follows live in the store, keyed by user id, and follow and unfollow
 * are the only handlers that change anything.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The top-shareholder host (rankings, profiles, surname groups, follows, activity, search) and
 * the search host (search.example/search: stock, holder2021, radars, news, inbox groups), plus the
 * fundamental host's per-symbol shareholder parts (major shareholders, shareholder activities,
 * insider report), from shareholders.json and market.json.
 */
final class Shareholders extends Service {

    Shareholders(StandInServer server) {
        super(server);
    }

    private Market market() {
        return server.market();
    }

    @Override
    void routes(Router r) {
        r.add(TSH + "/ranking/list_top_shareholder", q -> ranking(q, "Top Shareholder", "person", "networth", -1));
        r.add(TSH + "/ranking/list_top_institution", q -> ranking(q, "Top Institution", "institution", "networth", -1));
        r.add(TSH + "/ranking/list_top_gainer", q -> ranking(q, "Top Gainer", "person", "change", -1));
        r.add(TSH + "/ranking/list_top_loser", q -> ranking(q, "Top Loser", "person", "change", 1));
        r.add(TSH + "/ranking/list_top_institution_gainer", q -> ranking(q, "Top Institution Gainer", "institution", "change", -1));
        r.add(TSH + "/ranking/list_top_institution_loser", q -> ranking(q, "Top Institution Loser", "institution", "change", 1));
        r.add(TSH + "/ranking/list_top_surname", this::topSurname);
        r.add(TSH + "/ranking/list_activity", this::activityFeed);
        r.add(TSH + "/ranking/list_following", this::following);
        r.add(TSH + "/search", this::search);
        r.add(TSH + "/profile/get_shareholder", this::profile);
        r.add(TSH + "/profile/get_surname", this::surname);
        r.add(TSH + "/profile/follow", q -> follow(q, true));
        r.add(TSH + "/profile/unfollow", q -> follow(q, false));
        r.add(TSH + "/profile/shareholder_activities", this::profileActivities);
        r.add(TSH + "/profile/get_shareholder_net_worth", this::netWorth);
        r.add(TSH + "/profile/get_shareholder_in_out", this::inOut);
        r.add(TSH + "/profile/get_shareholder_in_out_by_stock", this::inOutByStock);
        r.add("search", "POST", "/search", this::searchAll);
        r.add(FUND + "/Shareholder_and_management/major_shareholder/{symbol}", this::majorShareholders);
        r.add(FUND + "/Shareholder_and_management/shareholder_activities/{symbol}", this::symbolActivities);
        r.add(FUND + "/insider/insider_report/{symbol}", this::insider);
    }

    // ---- model ----

    private List<Map<String, Object>> all() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : data.list("shareholders", "shareholders")) {
            out.add(Json.obj(o));
        }
        return out;
    }

    private Map<String, Object> byId(String id) {
        for (Map<String, Object> s : all()) {
            if (Json.str(s.get("id")).equals(id)) {
                return s;
            }
        }
        return null;
    }

    private double price(String symbol) {
        Map<String, Object> s = market().stocks.get(symbol);
        return s == null ? 0 : Json.num(s.get("price"));
    }

    double networth(Map<String, Object> sh) {
        double v = 0;
        for (Object o : Json.arr(sh.get("holdings"))) {
            Map<String, Object> h = Json.obj(o);
            v += Json.num(h.get("shares")) * price(Json.str(h.get("symbol")));
        }
        return v;
    }

    private String fullName(Map<String, Object> sh) {
        return (Json.str(sh.get("title")) + " " + Json.str(sh.get("name")) + " " + Json.str(sh.get("surname"))).trim();
    }

    /** Rank by net worth among the same type, 1-based. */
    private int rank(Map<String, Object> sh) {
        // Ties share a rank because only strictly larger net worths of the same type push it down:
        // with net worths 9,000, 5,000 and 5,000, both holders of 5,000 get rank 2.
        int rank = 1;
        double mine = networth(sh);
        for (Map<String, Object> o : all()) {
            if (o.get("type").equals(sh.get("type")) && networth(o) > mine) {
                rank++;
            }
        }
        return rank;
    }

    private boolean followed(Req q, Map<String, Object> sh) {
        Map<String, Object> u = user(q);
        return u != null && store().followedShareholders(uid(u)).contains(Json.str(sh.get("id")));
    }

    /** Shareholder (Gson): id, title, name, surname, image, type, rank, count, networth, change, following. */
    private Map<String, Object> summary(Req q, Map<String, Object> sh) {
        return Json.obj("id", sh.get("id"), "title", sh.get("title"),
                "name", (Json.str(sh.get("name")) + " " + Json.str(sh.get("surname"))).trim(),
                "surname", sh.get("surname"), "image", "https://image.marketapp.example/images/shareholder/" + sh.get("id") + ".jpg",
                "type", sh.get("type"), "rank", String.valueOf(rank(sh)), "count", String.valueOf(Json.arr(sh.get("holdings")).size()),
                "networth", String.valueOf(Math.round(networth(sh))), "change", Json.str(sh.get("change")),
                "following", followed(q, sh));
    }

    // ---- rankings ----

    private Resp ranking(Req q, String key, final String type, final String by, final int sign) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : all()) {
            if (s.get("type").equals(type)) {
                // A gainer list (sign -1) drops negative changes and sorts descending, and a loser
                // list (sign 1) drops positive changes and sorts ascending, so a change of exactly
                // 0 appears in both lists.
                if (by.equals("change") && sign * Json.num(s.get("change")) > 0) {
                    continue;
                }
                l.add(s);
            }
        }
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                double x = by.equals("change") ? Json.num(a.get("change")) : networth(a);
                double y = by.equals("change") ? Json.num(b.get("change")) : networth(b);
                return sign * Double.compare(x, y);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : l) {
            out.add(summary(q, s));
        }
        return Resp.json(Json.obj(key, page(out, q.intParam("start", 0), q.intParam("limit", 20)), "period", q.param("period", "")));
    }

    /** {"Top Surname":[{surname, name, rank, count (members), networth}]}. */
    private Resp topSurname(Req q) {
        final Map<String, double[]> groups = new LinkedHashMap<String, double[]>();
        for (Map<String, Object> s : all()) {
            String sur = Json.str(s.get("surname"));
            if (sur.isEmpty()) {
                continue;
            }
            double[] g = groups.get(sur);
            if (g == null) {
                g = new double[2];
                groups.put(sur, g);
            }
            g[0]++;
            g[1] += networth(s);
        }
        List<String> names = new ArrayList<String>(groups.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return -Double.compare(groups.get(a)[1], groups.get(b)[1]);
            }
        });
        List<Object> out = new ArrayList<Object>();
        int rank = 1;
        for (String n : names) {
            // Surname groups get a fixed change of "0" and following false whoever asks, and ranks
            // follow the summed net worth after the descending sort.
            out.add(Json.obj("id", n, "surname", n, "name", n, "title", "", "type", "surname", "rank", String.valueOf(rank++),
                    "count", String.valueOf((long) groups.get(n)[0]), "networth", String.valueOf(Math.round(groups.get(n)[1])),
                    "change", "0", "image", "", "following", false));
        }
        return Resp.json(Json.obj("Top Surname", page(out, q.intParam("start", 0), q.intParam("limit", 20))));
    }

    private List<Map<String, Object>> activities() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : all()) {
            for (Object o : Json.arr(s.get("activities"))) {
                Map<String, Object> a = new LinkedHashMap<String, Object>(Json.obj(o));
                a.put("shareholder", s);
                out.add(a);
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Json.str(b.get("date")).compareTo(Json.str(a.get("date")));
            }
        });
        return out;
    }

    /** ActivityData (Gson): id, name, type, symbol, activity, volume, price, date, source, check_cost. */
    private Map<String, Object> activityData(Map<String, Object> a) {
        Map<String, Object> sh = Json.obj(a.get("shareholder"));
        return Json.obj("id", sh.get("id"), "name", fullName(sh), "type", sh.get("type"), "symbol", a.get("symbol"),
                "activity", Json.str(a.get("type")).toLowerCase(Locale.US), "volume", a.get("volume"), "price", a.get("price"),
                "date", a.get("date"), "source", a.get("source"), "check_cost", a.get("check_cost"));
    }

    /** {"Activity":[ActivityData]} newest first. */
    private Resp activityFeed(Req q) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : activities()) {
            out.add(activityData(a));
        }
        return Resp.json(Json.obj("Activity", page(out, q.intParam("start", 0), q.intParam("limit", 20))));
    }

    /** {"Following":[FollowingData]}: the shareholders the user follows. */
    private Resp following(Req q) {
        Map<String, Object> u = user(q);
        if (u == null) {
            return notMatchToken();
        }
        List<Object> out = new ArrayList<Object>();
        for (String id : store().followedShareholders(uid(u))) {
            Map<String, Object> sh = byId(id);
            if (sh != null) {
                Map<String, Object> s = summary(q, sh);
                out.add(Json.obj("id", s.get("id"), "title", s.get("title"), "name", s.get("name"), "image", s.get("image"),
                        "type", s.get("type"), "networth", s.get("networth"), "following", true));
            }
        }
        return Resp.json(Json.obj("Following", page(out, q.intParam("start", 0), q.intParam("limit", 20))));
    }

    /** {"Search Result":[Shareholder]} by part of the name or surname. */
    private Resp search(Req q) {
        String text = q.param("q", "").toLowerCase(Locale.US);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : all()) {
            if (!text.isEmpty() && fullName(s).toLowerCase(Locale.US).contains(text)) {
                out.add(summary(q, s));
            }
        }
        return Resp.json(Json.obj("Search Result", page(out, q.intParam("start", 0), q.intParam("limit", 20))));
    }

    // ---- profiles ----

    /** ChartData per holding: name (symbol), share (shares), value (baht), source, update. */
    private List<Object> stockChart(Map<String, Object> sh) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : Json.arr(sh.get("holdings"))) {
            Map<String, Object> h = Json.obj(o);
            String sym = Json.str(h.get("symbol"));
            out.add(Json.obj("name", sym, "share", Json.str(h.get("shares")),
                    "value", String.valueOf(Math.round(Json.num(h.get("shares")) * price(sym))),
                    "source", "Book closing", "update", Json.str(data.obj("shareholders").get("book_closed"))));
        }
        return out;
    }

    /** ChartData per sector: name (sector name), share (% of net worth), value (baht). */
    private List<Object> sectorChart(Map<String, Object> sh) {
        Map<String, Double> bySector = new LinkedHashMap<String, Double>();
        for (Object o : Json.arr(sh.get("holdings"))) {
            Map<String, Object> h = Json.obj(o);
            Map<String, Object> st = market().stocks.get(Json.str(h.get("symbol")));
            if (st == null) {
                continue;
            }
            Map<String, Object> sec = market().sectors.get(Json.str(st.get("sector")));
            String name = sec == null ? "Other" : Json.str(sec.get("name"));
            Double v = bySector.get(name);
            bySector.put(name, (v == null ? 0 : v) + Json.num(h.get("shares")) * Json.num(st.get("price")));
        }
        double total = networth(sh);
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : bySector.entrySet()) {
            // A sector's share is its value over the whole net worth, for example 300 of 1,200
            // gives "25.00". A holding whose symbol is missing from the market is skipped here,
            // but still counts toward the total through networth, which prices it at 0.
            out.add(Json.obj("name", e.getKey(), "share", fmt2(total == 0 ? 0 : e.getValue() / total * 100),
                    "value", String.valueOf(Math.round(e.getValue())), "source", "", "update",
                    Json.str(data.obj("shareholders").get("book_closed"))));
        }
        return out;
    }

    private String topSector(Map<String, Object> sh) {
        String best = "";
        // Starting below zero lets a sector worth 0 still be picked. A holder with no priced
        // holdings gets an empty top sector.
        double max = -1;
        for (Object o : sectorChart(sh)) {
            Map<String, Object> c = Json.obj(o);
            if (Json.num(c.get("value")) > max) {
                max = Json.num(c.get("value"));
                best = Json.str(c.get("name"));
            }
        }
        return best;
    }

    /** get_shareholder?id: the profile (position = the type, person / institution: the app draws it and picks the pages by it), or {"status":"no","reason":"Not found"}. */
    private Resp profile(Req q) {
        Map<String, Object> sh = byId(q.param("id", ""));
        if (sh == null) {
            return Resp.no("Not found");
        }
        int followers = 0;
        for (Map<String, Object> u : store().users()) {
            if (store().followedShareholders(Json.str(u.get("users_id"))).contains(Json.str(sh.get("id")))) {
                followers++;
            }
        }
        return Resp.json(Json.obj("id", sh.get("id"), "title", sh.get("title"),
                "rank", String.valueOf(rank(sh)), "name", (Json.str(sh.get("name")) + " " + Json.str(sh.get("surname"))).trim(),
                "position", sh.get("type"), "networth", String.valueOf(Math.round(networth(sh))), "info", sh.get("info"),
                "topsector", topSector(sh), "following", followed(q, sh),
                "update", Json.str(data.obj("shareholders").get("book_closed")),
                "view_count", String.valueOf(100 + Integer.parseInt(Json.str(sh.get("id"))) % 97 * 13),
                "follow_count", String.valueOf(followers),
                "type", sh.get("type"), "sector", sectorChart(sh), "stock", stockChart(sh)));
    }

    /** get_surname?surname: SurNameProfile fields + members [Members] + stock [ChartData of the family]. */
    private Resp surname(Req q) {
        String surname = q.param("surname", "");
        List<Object> members = new ArrayList<Object>();
        Map<String, Object> family = Json.obj("holdings", new ArrayList<Object>());
        double total = 0;
        for (Map<String, Object> s : all()) {
            // An empty surname matches no one, so it falls through to the Not found reply.
            if (!Json.str(s.get("surname")).equalsIgnoreCase(surname) || surname.isEmpty()) {
                continue;
            }
            Map<String, Object> m = summary(q, s);
            members.add(Json.obj("id", m.get("id"), "title", m.get("title"), "name", m.get("name"), "image", m.get("image"),
                    "type", m.get("type"), "networth", m.get("networth"), "following", m.get("following")));
            // Every member's holdings are pooled into one list, so a symbol held by two members
            // shows up twice in the family's stock chart.
            Json.arr(family.get("holdings")).addAll(Json.arr(s.get("holdings")));
            total += networth(s);
        }
        if (members.isEmpty()) {
            return Resp.no("Not found");
        }
        // The group rank is always "1" here, whatever the group's net worth.
        return Resp.json(Json.obj("surname", surname, "rank", "1", "count", String.valueOf(members.size()),
                "networth", String.valueOf(Math.round(total)), "topsector", topSector(family),
                "update", Json.str(data.obj("shareholders").get("book_closed")),
                "members", members, "stock", stockChart(family)));
    }

    /** follow?id / unfollow?id for the signed-in user: {"status":"ok","reason"} (the app takes only "ok" as done). */
    private Resp follow(Req q, boolean on) {
        Map<String, Object> u = user(q);
        if (u == null) {
            return notMatchToken();
        }
        Map<String, Object> sh = byId(q.param("id", ""));
        if (sh == null) {
            return Resp.no("Not found");
        }
        if (on) {
            store().followedShareholders(uid(u)).add(Json.str(sh.get("id")));
            return Resp.json(Json.obj("status", "ok", "reason", "Followed"));
        }
        store().followedShareholders(uid(u)).remove(Json.str(sh.get("id")));
        return Resp.json(Json.obj("status", "ok", "reason", "Unfollowed"));
    }

    /** POST id="[id,id…]" (one person or a surname group's members): [{N_SYMBOL,N_FULLNAME,N_TYPE,I_CHANGE,R_PRICE,D_CHANGE,I_SHAREHOLDER_ID,N_SOURCE,F_check_cost}]. */
    private Resp profileActivities(Req q) {
        List<String> ids = new ArrayList<String>();
        // Brackets and quotes are stripped before splitting on commas, so both ["12","15"] and a
        // bare 12 give the ids to match.
        for (String id : q.param("id", "").replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            ids.add(id.trim());
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : activities()) {
            Map<String, Object> sh = Json.obj(a.get("shareholder"));
            if (!ids.contains(Json.str(sh.get("id")))) {
                continue;
            }
            Map<String, Object> st = market().stocks.get(Json.str(a.get("symbol")));
            out.add(Json.obj("N_SYMBOL", a.get("symbol"), "N_FULLNAME", st == null ? "" : st.get("name"),
                    "N_TYPE", a.get("type"), "I_CHANGE", a.get("volume"), "R_PRICE", a.get("price"), "D_CHANGE", a.get("date"),
                    "I_SHAREHOLDER_ID", sh.get("id"), "N_SOURCE", a.get("source"), "F_check_cost", a.get("check_cost")));
        }
        return Resp.json(out);
    }

    /** [NetWorth{dataDate, netWorth}] (id). */
    private Resp netWorth(Req q) {
        Map<String, Object> sh = byId(q.param("id", ""));
        return Resp.json(sh == null ? Json.list() : Json.arr(sh.get("networth_history")));
    }

    /** [InOutShareholder{symbol, method, dataDate, period}] (id). */
    private Resp inOut(Req q) {
        Map<String, Object> sh = byId(q.param("id", ""));
        return Resp.json(sh == null ? Json.list() : Json.arr(sh.get("in_out")));
    }

    /** [InOutShareholderByStock{id, fullName, method, dataDate, period}] (symbol). */
    private Resp inOutByStock(Req q) {
        String symbol = q.param("symbol", "");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : all()) {
            for (Object o : Json.arr(s.get("in_out"))) {
                Map<String, Object> io = Json.obj(o);
                if (Json.str(io.get("symbol")).equalsIgnoreCase(symbol)) {
                    out.add(Json.obj("id", Integer.parseInt(Json.str(s.get("id"))), "fullName", fullName(s),
                            "method", io.get("method"), "dataDate", io.get("dataDate"), "period", io.get("period")));
                }
            }
        }
        return Resp.json(out);
    }

    // ---- per symbol (fundamental host) ----

    /** {"data":[[MajorShareHolder at the last book closing],[at the one before]]}: I_PERSONID, N_FULLNAME, P_SHARE, D_BOOKCLOSED. */
    private Resp majorShareholders(Req q) {
        String symbol = q.pathParam("symbol");
        Map<String, Object> st = market().stocks.get(symbol.toUpperCase(Locale.US));
        double listed = st == null ? 0 : Json.num(st.get("listshare"));
        List<Object> now = new ArrayList<Object>();
        List<Object> before = new ArrayList<Object>();
        String d1 = Json.str(data.obj("shareholders").get("book_closed"));
        String d0 = Json.str(data.obj("shareholders").get("previous_book_closed"));
        for (Map<String, Object> s : all()) {
            for (Object o : Json.arr(s.get("holdings"))) {
                Map<String, Object> h = Json.obj(o);
                // An unknown symbol leaves listed at 0 and skips every holding, which yields two
                // empty lists. Holdings from earlier book closings go into the second list only
                // when the previous share count is above zero.
                if (!Json.str(h.get("symbol")).equalsIgnoreCase(symbol) || listed == 0) {
                    continue;
                }
                int id = Integer.parseInt(Json.str(s.get("id")));
                now.add(Json.obj("I_PERSONID", id, "N_FULLNAME", fullName(s),
                        "P_SHARE", Market.round2(Json.num(h.get("shares")) / listed * 100), "D_BOOKCLOSED", d1));
                if (Json.num(h.get("previous")) > 0) {
                    before.add(Json.obj("I_PERSONID", id, "N_FULLNAME", fullName(s),
                            "P_SHARE", Market.round2(Json.num(h.get("previous")) / listed * 100), "D_BOOKCLOSED", d0));
                }
            }
        }
        return Resp.json(Json.obj("data", Json.list(now, before)));
    }

    /** {"data":[Activities{id, fullName, symbol, type, source, dataDate, change, price}]}. */
    private Resp symbolActivities(Req q) {
        String symbol = q.pathParam("symbol");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : activities()) {
            if (!Json.str(a.get("symbol")).equalsIgnoreCase(symbol)) {
                continue;
            }
            Map<String, Object> sh = Json.obj(a.get("shareholder"));
            out.add(Json.obj("id", Integer.parseInt(Json.str(sh.get("id"))), "fullName", fullName(sh), "symbol", a.get("symbol"),
                    "type", a.get("type"), "source", a.get("source"), "dataDate", a.get("date"),
                    "change", a.get("volume"), "price", Json.num(a.get("price"))));
        }
        return Resp.json(Json.obj("data", out));
    }

    /** {"data":[{I_SHAREHOLDER_ID, local_name, transaction_date, volume, price, method}]}: persons' trades. */
    private Resp insider(Req q) {
        String symbol = q.pathParam("symbol");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : activities()) {
            Map<String, Object> sh = Json.obj(a.get("shareholder"));
            if (!Json.str(a.get("symbol")).equalsIgnoreCase(symbol) || !"person".equals(sh.get("type"))) {
                continue;
            }
            out.add(Json.obj("I_SHAREHOLDER_ID", sh.get("id"), "local_name", fullName(sh), "transaction_date", a.get("date"),
                    "volume", a.get("volume"), "price", a.get("price"), "method", Json.str(a.get("type")).equals("BUY") ? "Buy" : "Sell"));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    // ---- search host ----

    /**
     * search.example/search (wording, group, user_id): a list of {_score,_id,_index,_type,_source}
     * for group stock, holder2021, radars, news or inbox, matching the wording (case-insensitive).
     */
    private Resp searchAll(Req q) {
        String w = q.param("wording", "").toLowerCase(Locale.US).trim();
        String group = q.param("group", "stock");
        List<Object> out = new ArrayList<Object>();
        if (w.isEmpty()) {
            return Resp.json(out);
        }
        if (group.equals("stock")) {
            for (Map<String, Object> s : market().stocks.values()) {
                String sym = Json.str(s.get("symbol"));
                if (sym.toLowerCase(Locale.US).contains(w) || Json.str(s.get("name")).toLowerCase(Locale.US).contains(w)) {
                    Map<String, Object> sec = market().sectors.get(Json.str(s.get("sector")));
                    out.add(hit(sym, group, Json.obj("N_shortname", sym, "N_name", sym, "N_fullname", s.get("name"),
                            "N_COMPANY_E", s.get("name"), "N_COMPANY_T", s.get("name"),
                            "N_BUSINESS_TYPE_E", sec == null ? "" : sec.get("name"), "N_BUSINESS_TYPE_T", sec == null ? "" : sec.get("name"),
                            "marketcap", Json.num(s.get("marketcap")), "suggest", sym)));
                }
            }
        } else if (group.startsWith("holder")) {
            for (Map<String, Object> s : all()) {
                if (fullName(s).toLowerCase(Locale.US).contains(w)) {
                    out.add(hit(Json.str(s.get("id")), group, Json.obj("I_PERSON_ID", Integer.parseInt(Json.str(s.get("id"))),
                            "N_TITLE", s.get("title"), "N_FIRSTNAME", s.get("name"), "N_LASTNAME", s.get("surname"),
                            "N_name", fullName(s), "N_BIO", s.get("info"), "suggest", fullName(s))));
                }
            }
        } else if (group.equals("radars")) {
            for (Object c : data.list("radars", "categories")) {
                for (Object ro : Json.arr(Json.obj(c).get("radars"))) {
                    for (Object so : Json.arr(Json.obj(ro).get("signal"))) {
                        Map<String, Object> s = Json.obj(so);
                        if (Json.str(s.get("name")).toLowerCase(Locale.US).contains(w)) {
                            out.add(hit(Json.str(s.get("id")), group, Json.obj("N_name", s.get("name"), "N_en_desc", s.get("desc"),
                                    "N_th_desc", s.get("desc"), "suggest", s.get("name"))));
                        }
                    }
                }
            }
        } else if (group.equals("news")) {
            for (Object o : data.list("timeline", "items")) {
                Map<String, Object> n = Json.obj(o);
                if (n.get("heading") != null && (Json.str(n.get("heading")).toLowerCase(Locale.US).contains(w)
                        || Json.str(n.get("symbol")).toLowerCase(Locale.US).contains(w))) {
                    // D_news in ISO form (date 'T' time); N_file, when the item has a file, is where it is published.
                    out.add(hit(Json.str(n.get("S_NEWS")), group, Json.obj("I_news", n.get("S_NEWS"), "N_name", n.get("heading"),
                            "N_content", n.get("heading"), "D_news", Json.str(n.get("datadate")).replace(' ', 'T'),
                            "N_file", Json.str(n.get("N_FILE")).isEmpty() ? "" : n.get("link"), "N_source", n.get("source"),
                            "I_symbol", n.get("symbol"), "E_URL", n.get("link"), "N_raw_text", n.get("heading"))));
                }
            }
        } else if (group.equals("inbox")) {
            for (Object o : data.list("timeline", "inbox")) {
                Map<String, Object> n = Json.obj(o);
                if (Json.str(n.get("N_push_message")).toLowerCase(Locale.US).contains(w)) {
                    out.add(hit(Json.str(n.get("datadate")), group, Json.obj("N_push_message", n.get("N_push_message"),
                            "D_send_push", n.get("datadate"), "I_user", q.param("user_id", ""), "N_push_type", n.get("push_type"))));
                }
            }
        }
        return Resp.json(out);
    }

    private static Map<String, Object> hit(String id, String group, Map<String, Object> source) {
        // Every hit scores the same 1.0, so the reply keeps the data set's order rather than
        // ranking by how well the wording fits.
        return Json.obj("_score", 1.0, "_id", id, "_index", group, "_type", "_doc", "_source", source);
    }
}
