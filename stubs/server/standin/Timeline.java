/*
 * Answers the app's timeline, news, social-trend, redeem and KE feed requests from the "timeline"
 * section of the loaded data. routes binds each path to a handler, and several handlers filter a
 * list by symbol, card type or language before wrapping it as JSON or as hand-built XML. The
 * selected timeline asks page(out, pageNo * PAGE, PAGE) for its filtered cards, so page 2 starts
 * at offset 20. redeem refuses a code whose "redeem:<code>" entry is already in the list it takes
 * from the user's purchases state, and otherwise adds that entry. topTrends sums mention counts
 * per SET50 member or per sector in a LinkedHashMap, so the results keep the order in which each
 * key was first seen.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timeline cards, news and research (timeline.json): the landing / quote / inbox timeline
 * (/timeline/get_selected_timeline/, 10 cards a page), per-symbol news (/timeline/get_news/),
 * upcoming corporate actions, the quick menu, timeline filters, the StockRadars news card, the
 * social host's trends and redeem codes, the KE-style news and research feeds (XML), what's new.
 */
final class Timeline extends Service {

    static final int PAGE = 10;

    Timeline(StandInServer server) {
        super(server);
    }

    private List<Object> list(String key) {
        return data.list("timeline", key);
    }

    @Override
    void routes(Router r) {
        r.add(RS + "/timeline/get_selected_timeline", this::selected);
        r.add(RS + "/timeline/get_news/{symbol}", this::news);
        r.add(RS + "/timeline/quick_menu", q -> Resp.json(Json.obj("status", "yes", "data", list("quick_menu"))));
        r.add(RS + "/timeline/upcoming/{symbol}", this::upcoming);
        r.add(RS + "/timeline/list_timeline_filter/*", q -> Resp.json(Json.obj("data", list("filters"))));
        r.add(RS + "/marketoverview/stockradars_news", q -> Resp.json(Json.obj("data",
                page(list("news_cards"), q.intParam("start", 0), q.intParam("limit", 20)))));
        r.add(SOC + "/social", this::social);
        r.add(SOC + "/referral", this::redeem);
        r.add("/redeem/v3.1/social", this::social);
        r.add("/redeem/v3.1/referral", this::redeem);
        r.add("/KEAPI/Get_News2.asp", this::keNews);
        r.add("/KEAPI/Get_News2_Detail.asp", this::keNewsDetail);
        r.add("/KEAPI/get_research.asp", this::keResearch);
        r.add("storage", "GET", "/whatisnew/{file}", q -> Resp.json(list("whatsnew")));
        r.add("storage", "GET", "/stocksymbol/WhatisNew/{file}", q -> Resp.json(list("whatsnew")));
    }

    /**
     * Form: page, filter (user_inbox, main, or a card type), type, symbol (quote timeline), start.
     * The inbox gives timeline.json "inbox"; a symbol gives that symbol's cards; "main" all cards,
     * another filter the cards of that type. Newest first, 10 a page.
     */
    private Resp selected(Req q) {
        String filter = q.param("filter", "main");
        String symbol = q.param("symbol", "");
        int pageNo = q.intParam("page", 0);
        List<Object> out = new ArrayList<Object>();
        if (filter.equalsIgnoreCase("user_inbox")) {
            out.addAll(list("inbox"));
        } else {
            for (Object o : list("items")) {
                Map<String, Object> item = Json.obj(o);
                String type = Json.str(item.get("type"));
                String sym = Json.str(item.get("symbol"));
                if (!symbol.isEmpty()) {
                    if (!sym.equalsIgnoreCase(symbol)) {
                        continue;
                    }
                } else if (!filter.isEmpty() && !filter.equalsIgnoreCase("main") && !filter.equalsIgnoreCase("all")
                        && !type.equalsIgnoreCase(filter)) {
                    continue;
                }
                out.add(item);
            }
        }
        return Resp.json(Json.obj("status", "yes", "page", pageNo, "data", page(out, pageNo * PAGE, PAGE)));
    }

    /** News of a symbol from a date on (start: yyyyMMdd or yyyy-MM-dd). */
    private Resp news(Req q) {
        String symbol = q.pathParam("symbol");
        String start = q.param("start", "").replace("-", "");
        List<Object> out = new ArrayList<Object>();
        for (Object o : list("items")) {
            Map<String, Object> item = Json.obj(o);
            if (!Json.str(item.get("type")).equals("NEWS") || !Json.str(item.get("symbol")).equalsIgnoreCase(symbol)) {
                continue;
            }
            String day = Json.str(item.get("datadate")).replace("-", "");
            if (!start.isEmpty() && day.length() >= 8 && day.substring(0, 8).compareTo(start) < 0) {
                continue;
            }
            out.add(item);
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp upcoming(Req q) {
        String symbol = q.pathParam("symbol");
        List<Object> out = new ArrayList<Object>();
        for (Object o : list("upcoming")) {
            if (Json.str(Json.obj(o).get("symbol")).equalsIgnoreCase(symbol)) {
                out.add(o);
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /**
     * action=get_top_trend (type): [{"SYMBOL":"mentions"}...]; action=symbol (symbol, page):
     * [{author,data,from,lastdate,link}...].
     */
    private Resp social(Req q) {
        String action = q.param("action", "");
        if (action.equals("get_top_trend")) {
            return Resp.json(topTrends(q.param("type", "")));
        }
        String symbol = q.param("symbol", "");
        List<Object> out = new ArrayList<Object>();
        for (Object o : list("trends_feeds")) {
            Map<String, Object> f = Json.obj(o);
            if (symbol.isEmpty() || Json.str(f.get("symbol")).equalsIgnoreCase(symbol)) {
                out.add(f);
            }
        }
        int limit = q.intParam("page", 20);
        return Resp.json(page(out, 0, limit <= 0 ? 20 : limit));
    }

    /** The trends of all stocks; SET50: of the index's members; SECTOR: mentions summed by sector. */
    private List<Object> topTrends(String type) {
        if (!type.equals("SET50") && !type.equals("SECTOR")) {
            return list("top_trends");
        }
        Market market = server.market();
        List<Map<String, Object>> set50 = market.members(market.find(".SET50"));
        Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
        for (Object o : list("top_trends")) {
            for (Map.Entry<String, Object> e : Json.obj(o).entrySet()) {
                Map<String, Object> stock = market.find(e.getKey());
                String key = type.equals("SET50") ? (set50.contains(stock) ? e.getKey() : null) : Json.str(stock.get("sector"));
                if (key != null) {
                    Integer sum = sums.get(key);
                    sums.put(key, (sum == null ? 0 : sum) + Integer.parseInt(Json.str(e.getValue())));
                }
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            out.add(Json.obj(e.getKey(), String.valueOf(e.getValue())));
        }
        return out;
    }

    /** action=redeem_code, redeem_code: known codes (timeline.json redeem_codes) once per user. */
    private Resp redeem(Req q) {
        Map<String, Object> u = user(q);
        if (u == null) {
            return notMatchToken();
        }
        String code = q.param("redeem_code", "");
        Object text = Json.obj(data.obj("timeline").get("redeem_codes")).get(code);
        if (text == null) {
            return Resp.no("Invalid redeem code");
        }
        List<Object> used = Json.arr(store().state(uid(u)).get("purchases"));
        if (used.contains("redeem:" + code)) {
            return Resp.no("This code has already been used");
        }
        used.add("redeem:" + code);
        return Resp.json(Json.obj("status", "yes", "reason", text));
    }

    private static String esc(Object o) {
        return Json.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** KE news list: <news><newsid/><date/><time/><stock/><headline/></news>... */
    private Resp keNews(Req q) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><newslist>");
        for (Object o : list("ke_news")) {
            Map<String, Object> n = Json.obj(o);
            sb.append("<news><newsid>").append(esc(n.get("newsid"))).append("</newsid><date>").append(esc(n.get("date")))
                    .append("</date><time>").append(esc(n.get("time"))).append("</time><stock>").append(esc(n.get("stock")))
                    .append("</stock><headline>").append(esc(n.get("headline"))).append("</headline></news>");
        }
        return Resp.xml(sb.append("</newslist>").toString());
    }

    /** KE news detail: <detail>html</detail> (newsid). */
    private Resp keNewsDetail(Req q) {
        String id = q.param("newsid", "");
        for (Object o : list("ke_news")) {
            Map<String, Object> n = Json.obj(o);
            if (Json.str(n.get("newsid")).equals(id)) {
                return Resp.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><newsdetail><detail>" + Json.str(n.get("detail"))
                        + "</detail></newsdetail>");
            }
        }
        return Resp.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><newsdetail><detail></detail></newsdetail>");
    }

    /** KE research: <stock><date/><header/><title/><headline/><link/></stock>... (LANG T/E, RECORD). */
    private Resp keResearch(Req q) {
        String lang = q.param("LANG", "E");
        int max = q.intParam("RECORD", 20);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><research>");
        int n = 0;
        for (Object o : list("ke_research")) {
            Map<String, Object> r = Json.obj(o);
            if (!Json.str(r.get("lang")).equalsIgnoreCase(lang) || n++ >= max) {
                continue;
            }
            sb.append("<stock><date>").append(esc(r.get("date"))).append("</date><header>").append(esc(r.get("header")))
                    .append("</header><title>").append(esc(r.get("title"))).append("</title><headline>")
                    .append(esc(r.get("headline"))).append("</headline><link>").append(esc(r.get("link")))
                    .append("</link></stock>");
        }
        return Resp.xml(sb.append("</research>").toString());
    }
}
