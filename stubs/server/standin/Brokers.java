package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The broker hosts (brokers.json): KE (/KEAPI/*.asp, XML-ish with res_code/res_msg), Yuanta
 * (/*.aspx, code/msg), KSS and Globlex (/api/..., JSON, "Authorization: Bearer &lt;token&gt;"),
 * Znet (SOAP at /Service.asmx: Login_Service, AccountList, AccountInfo, Portfolio, OrderInfo,
 * PutOrderSign, CancelOrder, GETFAV, SAVEFAV; getSummaryTradingXML) and the KSS two-factor
 * service. Accounts have credit, positions and orders; an order is accepted or rejected by the
 * rules in brokers.json (a wrong PIN is refused), listed, and cancellable while open.
 */
final class Brokers extends Service {

    Brokers(StandInServer server) {
        super(server);
    }

    private Map<String, Object> rules() {
        return Json.obj(data.obj("brokers").get("rules"));
    }

    private String msg(String key) {
        return Json.str(Json.obj(rules().get("messages")).get(key));
    }

    private Market market() {
        return server.market();
    }

    @Override
    void routes(Router r) {
        // KE (keDefaultServiceURL + /KEAPI/..., algo under /keapi/...)
        r.add("/KEAPI/get_cust_account.asp", q -> xml(accountListXml(q, KE)));
        r.add("/KEAPI/get_cust_credit.asp", q -> xml(creditXml(q, KE)));
        r.add("/KEAPI/get_cust_posi.asp", q -> xml(positionsXml(q, KE)));
        r.add("/KEAPI/get_order_info.asp", q -> xml(ordersXml(q, KE, false)));
        r.add("/KEAPI/put_order.asp", q -> xml(putOrderXml(q, KE, false)));
        r.add("/KEAPI/put_cancel_order.asp", q -> xml(cancelXml(q, KE, false)));
        r.add("/keapi/get_algo_order_info.asp", q -> xml(ordersXml(q, KE, true)));
        r.add("/keapi/put_algo_order.asp", q -> xml(putOrderXml(q, KE, true)));
        r.add("/keapi/put_cancel_algo_order.asp", q -> xml(cancelXml(q, KE, true)));
        // Yuanta (ytDefaultServiceURL + /xxx.aspx)
        r.add("/get_cust_account.aspx", q -> xml(accountListXml(q, YT)));
        r.add("/get_cust_credit.aspx", q -> xml(creditXml(q, YT)));
        r.add("/YT/get_cust_credit.aspx", q -> xml(creditXml(q, YT)));
        r.add("/get_cust_posi.aspx", q -> xml(positionsXml(q, YT)));
        r.add("/get_order_info.aspx", q -> xml(ordersXml(q, YT, false)));
        r.add("/put_order.aspx", q -> xml(putOrderXml(q, YT, false)));
        r.add("/put_cancel_order.aspx", q -> xml(cancelXml(q, YT, false)));
        r.add("/keapi/get_algo_order_info.aspx", q -> xml(ordersXml(q, YT, true)));
        r.add("/keapi/put_algo_order.aspx", q -> xml(putOrderXml(q, YT, true)));
        r.add("/keapi/put_cancel_algo_order.aspx", q -> xml(cancelXml(q, YT, true)));
        // KSS two-factor service (access host), before the KSS API
        r.add("access.", null, "/api/Token/GetToken", this::twoFaToken);
        r.add("access.", null, "/api/Inquiry/CheckDevice", this::twoFaCheck);
        r.add("access.", null, "/api/RegisterDevices/Register", this::twoFaRegister);
        // KSS / Globlex Web API
        r.add("/api/account/userinfo", this::kssUserInfo);
        r.add("/api/account/lastaccount", this::kssLastAccount);
        r.add("/api/portfolio/{account}/credit", this::kssCredit);
        r.add("/api/portfolio/{account}/position", this::kssPositions);
        r.add("/api/portfolio/{account}/order", this::kssOrders);
        r.add("/api/portfolio/{account}/dealsummary", this::kssDeals);
        r.add(null, "DELETE", "/api/order", this::kssCancel);
        r.add(null, "POST", "/api/order", this::kssPutOrder);
        // portfolio clinic and journey
        r.add("portfolio-host", null, "/portfolio/v3.1/clinic/get_new_clinic", this::clinic);
        r.add("trade-info", null, "/TradeInfo/TradeInfo.asmx/GetTransactionInfo", this::journey);
        // Znet SOAP
        r.add(null, "POST", "/Service.asmx", this::soap);
        r.add(null, "POST", "/*", this::soapIfAction);
    }

    // ---- sessions and accounts ----

    private List<Map<String, Object>> brokerUsers() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : data.list("brokers", "users")) {
            out.add(Json.obj(o));
        }
        return out;
    }

    /** The broker user of a session id / token (fixed in brokers.json or handed out by a login), or null. */
    Map<String, Object> bySession(String sid) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        Map<String, Object> s = store().session(sid);
        if (s != null) {
            return s;
        }
        for (Map<String, Object> u : brokerUsers()) {
            if (sid.equals(Json.str(u.get("sid")))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> byUsername(String username) {
        for (Map<String, Object> u : brokerUsers()) {
            if (Json.str(u.get("username")).equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    private List<Map<String, Object>> accountsOf(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object a : Json.arr(user.get("accounts"))) {
            Map<String, Object> acc = store().account(Json.str(a));
            if (acc != null) {
                out.add(acc);
            }
        }
        return out;
    }

    /** The user's account with this number, else the user's first account. */
    private Map<String, Object> accountOf(Map<String, Object> user, String accountNo) {
        List<Map<String, Object>> accs = accountsOf(user);
        for (Map<String, Object> a : accs) {
            if (Json.str(a.get("account")).equals(accountNo)) {
                return a;
            }
        }
        return accs.isEmpty() ? null : accs.get(0);
    }

    // ---- order engine ----

    /** An order's outcome: ok + message + the order (null when refused). */
    private static final class Outcome {
        final boolean ok;
        final String message;
        final Map<String, Object> order;

        Outcome(boolean ok, String message, Map<String, Object> order) {
            this.ok = ok;
            this.message = message;
            this.order = order;
        }
    }

    private int orderClock = 0;

    private String entryTime() {
        String first = Json.str(rules().get("first_order_time"));
        int h = Integer.parseInt(first.substring(0, 2));
        int m = Integer.parseInt(first.substring(2, 4)) + orderClock++;
        return String.format(Locale.US, "%02d%02d%s", h + m / 60, m % 60, first.substring(4));
    }

    private static double position(Map<String, Object> acc, String symbol, String key) {
        for (Object o : Json.arr(acc.get("positions"))) {
            Map<String, Object> p = Json.obj(o);
            if (Json.str(p.get("symbol")).equals(symbol)) {
                return Json.num(p.get(key));
            }
        }
        return 0;
    }

    private static Map<String, Object> positionOf(Map<String, Object> acc, String symbol, String trustid) {
        for (Object o : Json.arr(acc.get("positions"))) {
            Map<String, Object> p = Json.obj(o);
            if (Json.str(p.get("symbol")).equals(symbol)) {
                return p;
            }
        }
        Map<String, Object> p = Json.obj("symbol", symbol, "onhand", 0.0, "sellable", 0.0, "avgprice", 0.0,
                "trustid", trustid == null ? "0" : trustid, "realized", 0.0);
        Json.arr(acc.get("positions")).add(p);
        return p;
    }

    /**
     * Checks the order against the rules and the account; an accepted order is open, or matched at
     * once at the best opposite price when it crosses it (or is a market order).
     * side: B buy, S sell, C cover (buy), H short (sell). price: a number, or a market code
     * (MP/ATO/ATC/MO/ML or a negative number).
     */
    private Outcome place(Map<String, Object> user, Map<String, Object> acc, String pin, String symbol, String side,
                          double volume, String priceText, String trustid, String condition, Map<String, Object> algo) {
        Map<String, Object> rules = rules();
        if (pin == null || !pin.equals(Json.str(user.get("pin")))) {
            return new Outcome(false, msg("invalid_pin"), null);
        }
        if (acc == null || !"Y".equalsIgnoreCase(Json.str(acc.get("cantrade")))) {
            return new Outcome(false, msg("account"), null);
        }
        Map<String, Object> st = market().stocks.get(symbol == null ? "" : symbol.toUpperCase(Locale.US));
        if (st == null) {
            return new Outcome(false, msg("symbol"), null);
        }
        symbol = Json.str(st.get("symbol"));
        double lot = Json.num(rules.get("lot_size"));
        if (volume <= 0 || (lot > 0 && volume % lot != 0)) {
            return new Outcome(false, msg("volume"), null);
        }
        boolean buy = side.equals("B") || side.equals("C");
        double bestOffer = Json.num(st.get("offer1"));
        double bestBid = Json.num(st.get("bid1"));
        double price;
        boolean marketOrder;
        try {
            price = Double.parseDouble(priceText.replace(",", "").trim());
            marketOrder = price <= 0;
        } catch (NumberFormatException e) {
            price = 0;
            marketOrder = true;
        }
        if (!marketOrder) {
            if (Boolean.TRUE.equals(rules.get("price_within_ceiling_floor"))
                    && (price > Json.num(st.get("ceiling")) + 1e-9 || price < Json.num(st.get("floor")) - 1e-9)) {
                return new Outcome(false, msg("price"), null);
            }
            double tick = Market.tick(price);
            if (Boolean.TRUE.equals(rules.get("price_on_tick")) && Math.abs(price / tick - Math.rint(price / tick)) > 1e-6) {
                return new Outcome(false, msg("tick"), null);
            }
        }
        double matchPrice = buy ? bestOffer : bestBid;
        double valuePrice = marketOrder ? matchPrice : price;
        if (buy && Boolean.TRUE.equals(rules.get("buy_within_buying_limit")) && volume * valuePrice > Json.num(acc.get("buylimit")) + 1e-6) {
            return new Outcome(false, msg("buy_limit"), null);
        }
        if (!buy && Boolean.TRUE.equals(rules.get("sell_within_sellable")) && volume > position(acc, symbol, "sellable") + 1e-6) {
            return new Outcome(false, msg("sellable"), null);
        }
        boolean matched = algo == null && Boolean.TRUE.equals(rules.get("match_when_crossing"))
                && (marketOrder || (buy ? price >= bestOffer : price <= bestBid));
        Map<String, Object> order = Json.obj("orderno", store().nextOrderNo(), "account", acc.get("account"),
                "symbol", symbol, "side", side, "volume", volume, "price", priceText,
                "price_number", marketOrder ? 0.0 : price, "trustid", trustid == null || trustid.isEmpty() ? "0" : trustid,
                "condition", condition == null ? "" : condition, "status", matched ? "M" : "O",
                "matched_volume", matched ? volume : 0.0, "matched_price", matched ? fmt2(matchPrice) : "0.00",
                "senddate", market().date.replace("-", ""), "entrytime", entryTime(), "reason", "");
        if (algo != null) {
            order.putAll(algo);
            order.put("conditionno", "C" + order.get("orderno"));
        }
        double value = volume * (matched ? matchPrice : valuePrice);
        Map<String, Object> pos = positionOf(acc, symbol, Json.str(order.get("trustid")));
        if (buy) {
            acc.put("buylimit", Json.num(acc.get("buylimit")) - value);
            if (matched) {
                double on = Json.num(pos.get("onhand"));
                double avg = Json.num(pos.get("avgprice"));
                pos.put("avgprice", Market.round2((on * avg + value) / (on + volume)));
                pos.put("onhand", on + volume);
                pos.put("sellable", Json.num(pos.get("sellable")) + volume);
                acc.put("cash", Json.num(acc.get("cash")) - value);
            }
        } else {
            pos.put("sellable", Json.num(pos.get("sellable")) - volume);
            if (matched) {
                pos.put("onhand", Json.num(pos.get("onhand")) - volume);
                pos.put("realized", Json.num(pos.get("realized")) + (matchPrice - Json.num(pos.get("avgprice"))) * volume);
                acc.put("cash", Json.num(acc.get("cash")) + value);
                acc.put("buylimit", Json.num(acc.get("buylimit")) + value);
            }
        }
        order.put("reserved", matched ? 0.0 : value);
        Json.arr(acc.get(algo == null ? "orders" : "algo_orders")).add(order);
        return new Outcome(true, msg("accepted") + " (order " + order.get("orderno") + ")", order);
    }

    /** Cancels an open order of the account (by order number or, for algo orders, condition number). */
    private Outcome cancel(Map<String, Object> user, Map<String, Object> acc, String pin, String orderNo, boolean algo) {
        if (pin == null || !pin.equals(Json.str(user.get("pin")))) {
            return new Outcome(false, msg("invalid_pin"), null);
        }
        List<Map<String, Object>> candidates = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : acc == null ? accountsOf(user) : java.util.Collections.singletonList(acc)) {
            if (a.get(algo ? "algo_orders" : "orders") == null) {
                continue;
            }
            for (Object o : Json.arr(a.get(algo ? "algo_orders" : "orders"))) {
                Map<String, Object> order = Json.obj(o);
                if (orderNo.equals(Json.str(order.get("orderno"))) || orderNo.equals(Json.str(order.get("conditionno")))) {
                    order.put("_account", a);
                    candidates.add(order);
                }
            }
        }
        if (candidates.isEmpty()) {
            return new Outcome(false, msg("no_order"), null);
        }
        Map<String, Object> order = candidates.get(0);
        Map<String, Object> a = Json.obj(order.remove("_account"));
        String status = Json.str(order.get("status"));
        if (!(status.equals("O") || status.equals("PO") || status.equals("A"))) {
            return new Outcome(false, msg("not_cancelable"), order);
        }
        order.put("status", "C");
        String side = Json.str(order.get("side"));
        double reserved = Json.num(order.get("reserved"));
        if (side.equals("B") || side.equals("C")) {
            a.put("buylimit", Json.num(a.get("buylimit")) + reserved);
        } else {
            Map<String, Object> pos = positionOf(a, Json.str(order.get("symbol")), Json.str(order.get("trustid")));
            pos.put("sellable", Json.num(pos.get("sellable")) + Json.num(order.get("volume")));
        }
        order.put("reserved", 0.0);
        return new Outcome(true, msg("cancelled"), order);
    }

    private List<Map<String, Object>> ordersOf(Map<String, Object> acc, boolean algo) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (acc != null && acc.get(algo ? "algo_orders" : "orders") != null) {
            for (Object o : Json.arr(acc.get(algo ? "algo_orders" : "orders"))) {
                out.add(Json.obj(o));
            }
        }
        return out;
    }

    /** Figures of a holding at the market price: onhand, sellable, avg, mkt, cost, value, unrealized, %, realized. */
    private Map<String, Object> holding(Map<String, Object> p) {
        String sym = Json.str(p.get("symbol"));
        Map<String, Object> st = market().stocks.get(sym);
        double mkt = st == null ? 0 : Json.num(st.get("price"));
        double on = Json.num(p.get("onhand"));
        double avg = Json.num(p.get("avgprice"));
        double cost = Market.round2(on * avg);
        double value = Market.round2(on * mkt);
        return Json.obj("symbol", sym, "onhand", on, "sellable", Json.num(p.get("sellable")), "avgprice", avg,
                "mktprice", mkt, "cost", cost, "value", value, "gainloss", Market.round2(value - cost),
                "percentpl", cost == 0 ? 0.0 : Market.round2((value - cost) / cost * 100),
                "realized", Market.round2(Json.num(p.get("realized"))), "trustid", Json.str(p.get("trustid")));
    }

    private List<Map<String, Object>> holdings(Map<String, Object> acc) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (acc != null) {
            for (Object o : Json.arr(acc.get("positions"))) {
                Map<String, Object> p = Json.obj(o);
                if (Json.num(p.get("onhand")) > 0 || Json.num(p.get("sellable")) > 0) {
                    out.add(holding(p));
                }
            }
        }
        return out;
    }

    // ---- KE / Yuanta (XML-ish) ----

    private static final int KE = 0;
    private static final int YT = 1;

    private static Resp xml(String s) {
        return Resp.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s);
    }

    private static String tag(String name, Object value) {
        return "<" + name + ">" + Json.str(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static String num(Object o) {
        return Market.num(o);
    }

    /** code + message tags of the dialect: KE res_code/res_msg (lists) or code/msg (orders); Yuanta code/msg. */
    private static String status(int dialect, boolean list, String code, String message) {
        if (dialect == KE && list) {
            return tag("res_code", code) + tag("res_msg", message);
        }
        return tag("code", code) + tag("msg", message);
    }

    /** A refused session: code 2 with the reason the app's isNotMatchToken reads. */
    private static String badSession(int dialect, boolean list) {
        return "<result>" + status(dialect, list, "2", Json.write(Json.obj("status", "no", "reason", NOT_MATCH_TOKEN))) + "</result>";
    }

    private Map<String, Object> xmlUser(Req q) {
        String sid = q.param("sid");
        if (sid == null) {
            sid = q.param("Sid");
        }
        return bySession(sid);
    }

    /** userid, sid: <account><accountno/><cantrade/></account>... */
    private String accountListXml(Req q, int dialect) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, true);
        }
        StringBuilder sb = new StringBuilder("<result>").append(status(dialect, true, "0", ""));
        for (Map<String, Object> a : accountsOf(u)) {
            sb.append("<account>").append(tag("accountno", a.get("account"))).append(tag("cantrade", a.get("cantrade")))
                    .append(tag("accounttype", a.get("type"))).append("</account>");
        }
        return sb.append("</result>").toString();
    }

    /** userid, accountno, sid: Buylimit, Svalue, Netvalue, Bvalue, Creditline (KE); lower case (Yuanta). */
    private String creditXml(Req q, int dialect) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, true);
        }
        Map<String, Object> a = accountOf(u, q.param("accountno", ""));
        double sold = 0;
        double bought = 0;
        for (Map<String, Object> o : ordersOf(a, false)) {
            double v = Json.num(o.get("matched_volume")) * Json.num(o.get("matched_price"));
            if (Json.str(o.get("side")).equals("S") || Json.str(o.get("side")).equals("H")) {
                sold += v;
            } else {
                bought += v;
            }
        }
        boolean ke = dialect == KE;
        return "<result>" + status(dialect, true, "0", "")
                + tag(ke ? "Buylimit" : "buylimit", fmt2(Json.num(a.get("buylimit"))))
                + tag(ke ? "Svalue" : "svalue", fmt2(sold)) + tag(ke ? "Bvalue" : "bvalue", fmt2(bought))
                + tag(ke ? "Netvalue" : "netvalue", fmt2(sold - bought))
                + tag(ke ? "Creditline" : "creditline", fmt2(Json.num(a.get("creditline")))) + "</result>";
    }

    /** userid, accountno, sid: <port> stock, trustid, onhand, sellable, avgprice, mktprice, cost, gainloss, percentpl, realize|realpl, type. */
    private String positionsXml(Req q, int dialect) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, true);
        }
        Map<String, Object> a = accountOf(u, q.param("accountno", ""));
        StringBuilder sb = new StringBuilder("<result>").append(status(dialect, true, "0", "")).append("<list>");
        for (Map<String, Object> h : holdings(a)) {
            sb.append("<port>").append(tag("stock", h.get("symbol"))).append(tag("trustid", h.get("trustid")))
                    .append(tag("onhand", num(h.get("onhand")))).append(tag("sellable", num(h.get("sellable"))))
                    .append(tag("avgprice", fmt2(Json.num(h.get("avgprice"))))).append(tag("mktprice", fmt2(Json.num(h.get("mktprice")))))
                    .append(tag("cost", fmt2(Json.num(h.get("cost"))))).append(tag("gainloss", fmt2(Json.num(h.get("gainloss")))))
                    .append(tag("percentpl", fmt2(Json.num(h.get("percentpl")))))
                    .append(tag(dialect == KE ? "realize" : "realpl", fmt2(Json.num(h.get("realized")))))
                    .append(tag("type", a.get("type"))).append("</port>");
        }
        return sb.append("</list></result>").toString();
    }

    /** userid, accountno, sid: <order> orderno, stock, side, trustid|trusted, volume, orderprice, matchedprice, status, matchedvolume, senddate, entrytime (+ algo fields). */
    private String ordersXml(Req q, int dialect, boolean algo) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, true);
        }
        Map<String, Object> a = accountOf(u, q.param("accountno", ""));
        StringBuilder sb = new StringBuilder("<result>").append(status(dialect, true, "0", ""));
        for (Map<String, Object> o : ordersOf(a, algo)) {
            sb.append("<order>").append(tag("orderno", o.get("orderno"))).append(tag("stock", o.get("symbol")))
                    .append(tag("side", o.get("side")))
                    .append(tag(dialect == YT && !algo ? "trusted" : "trustid", o.get("trustid")))
                    .append(tag("volume", num(o.get("volume"))))
                    .append(tag("orderprice", Json.num(o.get("price_number")) > 0 ? fmt2(Json.num(o.get("price_number"))) : priceName(Json.str(o.get("price")))))
                    .append(tag("matchedprice", o.get("matched_price"))).append(tag("status", o.get("status")))
                    .append(tag("matchedvolume", num(o.get("matched_volume")))).append(tag("senddate", o.get("senddate")))
                    .append(tag("entrytime", o.get("entrytime")));
            if (algo) {
                sb.append(tag("rejectMessage", o.get("reason"))).append(tag("conditionno", o.get("conditionno")))
                        .append(tag("algotype", o.get("algotype"))).append(tag("algoconditiontype", o.get("algoconditiontype")))
                        .append(tag("algotarget", o.get("algotarget"))).append(tag("algovalidity", o.get("algovalidity")))
                        .append(tag("algoconditionstring", Json.str(o.get("algotype")) + " " + Json.str(o.get("algotarget"))))
                        .append(tag("updatetime", o.get("entrytime")));
            }
            sb.append("</order>");
        }
        return sb.append("</result>").toString();
    }

    private static String priceName(String code) {
        switch (code.trim()) {
            case "-1": return "MP";
            case "-3": return "ATO";
            case "-4": return "ATC";
            case "-5": return "MO";
            case "-6": return "ML";
            default: return code;
        }
    }

    /**
     * KE: userid (account), sid, stock, side, volume, price, trustid, condition, pin (+ algo fields);
     * Yuanta: the same plus publish and accountno. Reply code 0 (accepted) or 1 (refused) + msg.
     */
    private String putOrderXml(Req q, int dialect, boolean algo) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, false);
        }
        String accountNo = dialect == YT ? q.param("accountno", "") : q.param("userid", "");
        Map<String, Object> acc = accountOf(u, accountNo);
        Map<String, Object> algoFields = null;
        if (algo) {
            algoFields = Json.obj("algotype", q.param("algotype", ""), "algoconditiontype", q.param("algoconditiontype", "0"),
                    "algotarget", q.param("algotarget", ""), "algovalidity", q.param("algovalidity", ""));
        }
        Outcome o = place(u, acc, q.param("pin"), q.param("stock", ""), q.param("side", ""),
                Json.num(q.param("volume", "0")), q.param("price", "0"), q.param("trustid", "0"), q.param("condition", ""), algoFields);
        return "<result>" + status(dialect, false, o.ok ? "0" : "1", o.message) + (o.order == null ? "" : tag("orderno", o.order.get("orderno"))) + "</result>";
    }

    /** KE: userid, sid, orderno|conditionno, orderdate, pin; Yuanta: Userid, Sid, Orderno, Orderdate, Pin, Accountno. code ends with "yes" when cancelled. */
    private String cancelXml(Req q, int dialect, boolean algo) {
        Map<String, Object> u = xmlUser(q);
        if (u == null) {
            return badSession(dialect, false);
        }
        String no = algo ? q.param("conditionno", "") : q.param("orderno", q.param("Orderno", ""));
        String pin = q.param("pin", q.param("Pin"));
        Outcome o = cancel(u, null, pin, no, algo);
        return "<result>" + tag("code", o.ok ? "yes" : "no") + tag("msg", o.message) + "</result>";
    }

    // ---- KSS / Globlex Web API ----

    private static final String DENIED = "Authorization has been denied for this request.";

    private Map<String, Object> apiUser(Req q) {
        String auth = q.header("Authorization");
        if (auth == null) {
            return null;
        }
        String token = auth.trim();
        int sp = token.lastIndexOf(' ');
        if (sp >= 0) {
            token = token.substring(sp + 1);
        }
        return bySession(token);
    }

    private static Resp denied() {
        return Resp.text(401, "application/json; charset=utf-8", Json.write(Json.obj("Message", DENIED)));
    }

    private static Resp apiError(String message) {
        return Resp.text(400, "application/json; charset=utf-8", Json.write(Json.obj("Message", message)));
    }

    /** POST username: {"InvestorName","Accounts":[{"AccountNo","AccountType","AccountStatus"}]}. */
    private Resp kssUserInfo(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        List<Object> accs = new ArrayList<Object>();
        for (Map<String, Object> a : accountsOf(u)) {
            accs.add(Json.obj("AccountNo", a.get("account"), "AccountType", a.get("type"),
                    "AccountStatus", "Y".equals(a.get("cantrade")) ? "Active" : "Suspended"));
        }
        return Resp.json(Json.obj("InvestorName", u.get("investor_name"), "Accounts", accs));
    }

    private Resp kssLastAccount(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        u.put("last_account", q.param("last_account_no", ""));
        return Resp.json(Json.obj("Result", "YES", "Message", "Success"));
    }

    private Map<String, Object> apiAccount(Req q, Map<String, Object> u) {
        String no = q.pathParam("account");
        if (no == null) {
            no = q.param("AccountNo", "");
        }
        for (Map<String, Object> a : accountsOf(u)) {
            if (Json.str(a.get("account")).equals(no)) {
                return a;
            }
        }
        return null;
    }

    /** [{"BuyLimit","CreditLimit","CashAmount"}]. */
    private Resp kssCredit(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Map<String, Object> a = apiAccount(q, u);
        if (a == null) {
            return apiError("Account not found");
        }
        return Resp.json(Json.list(Json.obj("AccountNo", a.get("account"), "BuyLimit", fmt2(Json.num(a.get("buylimit"))),
                "CreditLimit", fmt2(Json.num(a.get("creditline"))), "CashAmount", fmt2(Json.num(a.get("cash"))))));
    }

    /** [{"Stock","Sellable","OnHand","Cost","AveragePrice","MarketPrice","Type","TotalMarketValue","Unrealized","TrustId","Realized"}]. */
    private Resp kssPositions(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Map<String, Object> a = apiAccount(q, u);
        if (a == null) {
            return apiError("Account not found");
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> h : holdings(a)) {
            out.add(Json.obj("Stock", h.get("symbol"), "Sellable", num(h.get("sellable")), "OnHand", num(h.get("onhand")),
                    "Cost", fmt2(Json.num(h.get("cost"))), "AveragePrice", fmt2(Json.num(h.get("avgprice"))),
                    "MarketPrice", fmt2(Json.num(h.get("mktprice"))), "Type", a.get("type"),
                    "TotalMarketValue", fmt2(Json.num(h.get("value"))), "Unrealized", fmt2(Json.num(h.get("gainloss"))),
                    "TrustId", h.get("trustid"), "Realized", fmt2(Json.num(h.get("realized")))));
        }
        return Resp.json(out);
    }

    /** [{"OrderNo","Stock","Side","OrderDate","OrderTime","TrustId","Volume","Price","ConditionPrice","Status","StatusReason","MatchedVolume","MatchedPrice"}]. */
    private Resp kssOrders(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Map<String, Object> a = apiAccount(q, u);
        if (a == null) {
            return apiError("Account not found");
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> o : ordersOf(a, false)) {
            out.add(Json.obj("OrderNo", o.get("orderno"), "Stock", o.get("symbol"), "Side", o.get("side"),
                    "OrderDate", o.get("senddate"), "OrderTime", o.get("entrytime"), "TrustId", o.get("trustid"),
                    "Volume", num(o.get("volume")), "Price", Json.num(o.get("price_number")) > 0 ? fmt2(Json.num(o.get("price_number"))) : "0",
                    "ConditionPrice", Json.str(o.get("condition_price")).isEmpty() ? " " : o.get("condition_price"),
                    "Status", o.get("status"), "StatusReason", o.get("reason"),
                    "MatchedVolume", num(o.get("matched_volume")), "MatchedPrice", o.get("matched_price")));
        }
        return Resp.json(out);
    }

    /** [{"Stock","Side","Volume","AveragePrice","Amount"}]: the account's matched deals, one row a symbol and side. */
    private Resp kssDeals(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Map<String, Object> a = apiAccount(q, u);
        if (a == null) {
            return apiError("Account not found");
        }
        Map<String, double[]> deals = new LinkedHashMap<String, double[]>();
        for (Map<String, Object> o : ordersOf(a, false)) {
            double v = Json.num(o.get("matched_volume"));
            if (v > 0) {
                double[] d = deals.computeIfAbsent(o.get("symbol") + " " + o.get("side"), k -> new double[2]);
                d[0] += v;
                d[1] += v * Json.num(o.get("matched_price"));
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, double[]> e : deals.entrySet()) {
            String[] key = e.getKey().split(" ");
            double[] d = e.getValue();
            out.add(Json.obj("Stock", key[0], "Side", key[1], "Volume", num(d[0]),
                    "AveragePrice", fmt2(d[1] / d[0]), "Amount", fmt2(d[1])));
        }
        return Resp.json(out);
    }

    /**
     * POST AccountNo, Stock, Side, Volume, Publish, Price, TrustId, ConditionPrice ("_" limit, else
     * A/C/M/K/L market kinds), Condition, Pin: {"Message":"<order number>"} or 400 {"Message":reason}.
     */
    private Resp kssPutOrder(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Map<String, Object> a = apiAccount(q, u);
        String cp = q.param("ConditionPrice", "_");
        String price = cp.equals("_") || cp.isEmpty() ? q.param("Price", "0") : "0";
        Outcome o = place(u, a, q.param("Pin"), q.param("Stock", ""), q.param("Side", ""),
                Json.num(q.param("Volume", "0")), price, q.param("TrustId", "0"), q.param("Condition", ""), null);
        if (!o.ok) {
            return apiError(o.message);
        }
        o.order.put("condition_price", cp.equals("_") ? "" : cp);
        return Resp.json(Json.obj("Message", Json.str(o.order.get("orderno"))));
    }

    /** DELETE AccountNo, OrderNo, Pin: {"Result":"YES"|"NO","Message"}. */
    private Resp kssCancel(Req q) {
        Map<String, Object> u = apiUser(q);
        if (u == null) {
            return denied();
        }
        Outcome o = cancel(u, apiAccount(q, u), q.param("Pin"), q.param("OrderNo", ""), false);
        return Resp.json(Json.obj("Result", o.ok ? "YES" : "NO", "Message", o.message));
    }

    // ---- portfolio clinic and journey ----

    /**
     * credit, portvalue (the account's holdings as the app sends them, JSON [{symbol, marketvalue}]):
     * {"answerList":[{"header","subheader"}]} (ClinicDetail: topic, finding) —
     * cash share, the largest holding's share and the number of holdings.
     */
    private Resp clinic(Req q) {
        double credit = Json.num(q.param("credit", "0"));
        Object rows;
        try {
            rows = Json.parse(q.param("portvalue", "[]"));
        } catch (IllegalArgumentException e) {
            rows = Json.list();
        }
        double total = 0;
        double largest = 0;
        String largestName = "";
        int count = 0;
        for (Object o : Json.arr(rows instanceof List ? rows : Json.list())) {
            if (!(o instanceof Map)) {
                continue;
            }
            Map<String, Object> row = Json.obj(o);
            double v = Json.num(row.get("marketvalue"));
            total += v;
            count++;
            if (v > largest) {
                largest = v;
                largestName = Json.str(row.get("symbol"));
            }
        }
        double all = total + credit;
        List<Object> answers = new ArrayList<Object>();
        answers.add(Json.obj("header", "Cash", "subheader", all == 0 ? "No holdings." : "Cash is " + fmt2(credit / all * 100) + "% of the portfolio."));
        answers.add(Json.obj("header", "Concentration", "subheader", total == 0 ? "No stocks held."
                : largestName + " is " + fmt2(largest / total * 100) + "% of the stocks held."));
        answers.add(Json.obj("header", "Diversification", "subheader", count + (count == 1 ? " stock" : " stocks") + " held."));
        return Resp.json(Json.obj("status", "yes", "answerList", answers));
    }

    /** InvestorNo, StartDate, EndDate, UserID, SessionID: the account's matched orders in the range. */
    private Resp journey(Req q) {
        Map<String, Object> u = bySession(q.param("SessionID"));
        if (u == null) {
            return Resp.json(Json.obj("status", "no", "reason", NOT_MATCH_TOKEN, "data", Json.list()));
        }
        Map<String, Object> a = accountOf(u, q.param("InvestorNo", ""));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> o : ordersOf(a, false)) {
            if (Json.num(o.get("matched_volume")) > 0) {
                out.add(Json.obj("symbol", o.get("symbol"), "side", o.get("side"), "volume", o.get("matched_volume"),
                        "price", o.get("matched_price"), "date", o.get("senddate")));
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    // ---- KSS two-factor ----

    /** Body {"param": encrypted}: a token for any non-empty param. */
    private Resp twoFaToken(Req q) {
        Object body = q.body.isEmpty() ? null : Json.parse(q.body);
        String param = body instanceof Map ? Json.str(Json.obj(body).get("param")) : "";
        if (param.isEmpty()) {
            return Resp.json(Json.obj("statusCode", "1", "message", "Invalid request", "token", ""));
        }
        return Resp.json(Json.obj("statusCode", "0", "message", "Success", "token", "2FA-" + Math.abs(param.hashCode())));
    }

    /** ?username: "0" when the user's device is registered, "11" when it must register first. */
    private Resp twoFaCheck(Req q) {
        String user = q.param("username", "");
        @SuppressWarnings("unchecked")
        java.util.Set<String> reg = (java.util.Set<String>) store().state("2fa").computeIfAbsent("registered",
                k -> new java.util.LinkedHashSet<String>());
        store().state("2fa").put("last_checked", user);
        if (reg.contains(user)) {
            return Resp.json(Json.obj("statusCode", "0", "message", "Device registered", "token", ""));
        }
        return Resp.json(Json.obj("statusCode", "11", "message", "Please register this device", "token", ""));
    }

    /** Registers the last checked user's device; message is the confirmation page to open. */
    private Resp twoFaRegister(Req q) {
        @SuppressWarnings("unchecked")
        java.util.Set<String> reg = (java.util.Set<String>) store().state("2fa").computeIfAbsent("registered",
                k -> new java.util.LinkedHashSet<String>());
        String user = Json.str(store().state("2fa").get("last_checked"));
        reg.add(user);
        return Resp.json(Json.obj("statusCode", "0",
                "message", "https://access.securities.example/twofactor.aspx?user=" + user, "token", ""));
    }

    // ---- Znet SOAP ----

    private Resp soapIfAction(Req q) throws Exception {
        if (q.header("SOAPAction") == null) {
            return null;
        }
        return soap(q);
    }

    /** Request parameters: the method element's child elements by local name. */
    private static Map<String, String> soapParams(String body, String[] methodOut) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element bodyEl = null;
        NodeList all = doc.getDocumentElement().getChildNodes();
        for (int k = 0; k < all.getLength(); k++) {
            Node n = all.item(k);
            if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
                bodyEl = (Element) n;
            }
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (bodyEl == null) {
            return params;
        }
        NodeList kids = bodyEl.getChildNodes();
        for (int k = 0; k < kids.getLength(); k++) {
            Node m = kids.item(k);
            if (m.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            methodOut[0] = m.getLocalName();
            NodeList ps = m.getChildNodes();
            for (int j = 0; j < ps.getLength(); j++) {
                Node p = ps.item(j);
                if (p.getNodeType() == Node.ELEMENT_NODE) {
                    params.put(p.getLocalName(), p.getTextContent());
                }
            }
            break;
        }
        return params;
    }

    private static String rows(List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Map<String, Object> row : rows) {
            sb.append("<Table>");
            for (Map.Entry<String, Object> e : row.entrySet()) {
                sb.append(tag(e.getKey(), e.getValue()));
            }
            sb.append("</Table>");
        }
        return sb.append("</NewDataSet>").toString();
    }

    private static List<Map<String, Object>> one(Map<String, Object> row) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        l.add(row);
        return l;
    }

    private static Resp soapReply(String method, String resultXml) {
        String escaped = resultXml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return Resp.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escaped + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>");
    }

    private static List<Map<String, Object>> fail(String message) {
        return one(Json.obj("status", "N", "message", message));
    }

    /** Dispatches on the SOAP method (SOAPAction http://tempuri.org/&lt;method&gt; or the body's first element). */
    private Resp soap(Req q) throws Exception {
        String[] method = {""};
        Map<String, String> p = soapParams(q.body, method);
        String action = q.header("SOAPAction");
        String name = action != null && action.replace("\"", "").contains("/")
                ? action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1) : method[0];
        switch (name) {
            case "Login_Service":
                return soapReply(name, rows(znetLogin(p)));
            case "GETFAV":
            case "SAVEFAV":
                return soapReply(name, rows(znetFav(name, p)));
            case "getSummaryTradingXML":
                return soapReply(name, rows(znetSummary(p)));
            default:
                break;
        }
        Map<String, Object> u = p.get("sessionID") != null ? bySession(p.get("sessionID")) : znetByMapKey(p.get("customerMapKey"));
        if (u == null) {
            return soapReply(name, rows(fail(NOT_MATCH_TOKEN)));
        }
        switch (name) {
            case "AccountList":
                return soapReply(name, rows(znetAccounts(u)));
            case "AccountInfo":
                return soapReply(name, rows(znetAccountInfo(u, p)));
            case "Portfolio":
                return soapReply(name, rows(znetPortfolio(u, p)));
            case "OrderInfo":
                return soapReply(name, rows(znetOrders(u, p)));
            case "PutOrderSign":
                return soapReply(name, rows(znetPutOrder(u, p)));
            case "CancelOrder":
                return soapReply(name, rows(znetCancel(u, p)));
            default:
                return Resp.text(500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                        + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
                        + "<faultstring>Unknown method " + name + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        }
    }

    private Map<String, Object> znetByMapKey(String key) {
        if (key == null) {
            return null;
        }
        for (Map<String, Object> u : brokerUsers()) {
            if (key.equals(Json.str(u.get("customer_map_key")))) {
                return u;
            }
        }
        return null;
    }

    /** username, password: a session (sessionID, customerMapKey, investorNumber, investorName, canTrade). */
    private List<Map<String, Object>> znetLogin(Map<String, String> p) {
        Map<String, Object> u = byUsername(p.get("username") == null ? "" : p.get("username"));
        if (u == null || !Json.str(u.get("password")).equals(p.get("password"))) {
            return fail(msg("login"));
        }
        String sid = store().openSession(u);
        List<Map<String, Object>> accs = accountsOf(u);
        Map<String, Object> first = accs.isEmpty() ? Json.obj() : accs.get(0);
        return one(Json.obj("status", "Y", "message", "Success", "sessionID", sid,
                "customerMapKey", Json.str(u.get("customer_map_key")), "investorNumber", Json.str(first.get("account")),
                "investorName", u.get("investor_name"), "canTrade", Json.str(first.get("cantrade"))));
    }

    private List<Map<String, Object>> znetAccounts(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : accountsOf(u)) {
            out.add(Json.obj("accountNo", a.get("account"), "canTrade", a.get("cantrade")));
        }
        return out;
    }

    private List<Map<String, Object>> znetAccountInfo(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> a = accountOf(u, p.get("investorNo"));
        if (a == null) {
            return fail("Account not found");
        }
        return one(Json.obj("status", "Y", "message", "Success", "buyingLimit", fmt2(Json.num(a.get("buylimit"))),
                "creditLine", fmt2(Json.num(a.get("creditline"))), "cashAmount", fmt2(Json.num(a.get("cash"))),
                "sellAmount", "0.00", "netAmount", fmt2(Json.num(a.get("cash")))));
    }

    private List<Map<String, Object>> znetPortfolio(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> a = accountOf(u, p.get("investorNo"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : holdings(a)) {
            out.add(Json.obj("symbol", h.get("symbol"), "type", a.get("type"), "right", "", "xdDate", "",
                    "nvdr", "2".equals(h.get("trustid")) ? "Y" : "N", "volume", num(h.get("onhand")),
                    "onHand", num(h.get("onhand")), "sellable", num(h.get("sellable")),
                    "avgPrice", fmt2(Json.num(h.get("avgprice"))), "marketPrice", fmt2(Json.num(h.get("mktprice"))),
                    "cost", fmt2(Json.num(h.get("cost"))), "marketValue", fmt2(Json.num(h.get("value"))),
                    "gainLoss", fmt2(Json.num(h.get("gainloss"))), "percentProfitLoss", fmt2(Json.num(h.get("percentpl"))),
                    "realProfitLoss", fmt2(Json.num(h.get("realized"))), "totalCost", fmt2(Json.num(h.get("cost"))),
                    "totalMarketValue", fmt2(Json.num(h.get("value")))));
        }
        return out;
    }

    private List<Map<String, Object>> znetOrders(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> a = accountOf(u, p.get("investorNo"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : ordersOf(a, false)) {
            String st = Json.str(o.get("status"));
            out.add(Json.obj("orderNo", o.get("orderno"), "symbol", o.get("symbol"), "side", o.get("side"),
                    "volume", num(o.get("volume")),
                    "price", Json.num(o.get("price_number")) > 0 ? fmt2(Json.num(o.get("price_number"))) : "MP",
                    "matchedVolume", num(o.get("matched_volume")), "matchPrice", o.get("matched_price"), "status", st,
                    "statusDesc", st.equals("O") ? "Open" : st.equals("M") ? "Matched" : st.equals("C") ? "Cancelled" : st,
                    "sendDate", o.get("senddate"), "updateTime", o.get("entrytime"),
                    "nvdr", "2".equals(o.get("trustid")) ? "Y" : "N"));
        }
        return out;
    }

    /** side "2" buy / "0" sell; the password field is the trading PIN. Message contains "complete" when accepted. */
    private List<Map<String, Object>> znetPutOrder(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> a = accountOf(u, p.get("accountNo") != null && !p.get("accountNo").isEmpty() ? p.get("accountNo") : p.get("investorNo"));
        String side = "2".equals(p.get("side")) ? "B" : "S";
        double price = Json.num(p.get("price"));
        Outcome o = place(u, a, p.get("password"), p.get("symbol"), side, Json.num(p.get("volume")),
                price > 0 ? String.valueOf(price) : "0", "0", p.get("period"), null);
        return one(Json.obj("status", o.ok ? "Y" : "N",
                "message", o.ok ? "Order complete (order " + o.order.get("orderno") + ")" : o.message));
    }

    /** The password field is the trading PIN; a cancelled order answers "Completed". */
    private List<Map<String, Object>> znetCancel(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> a = accountOf(u, p.get("accountNo") != null && !p.get("accountNo").isEmpty() ? p.get("accountNo") : p.get("investorNo"));
        Outcome o = cancel(u, a, p.get("password"), p.get("orderNo") == null ? "" : p.get("orderNo"), false);
        return one(Json.obj("status", o.ok ? "Y" : "N", "message", o.ok ? "Completed" : o.message));
    }

    /** GETFAV investorNo: one row with fav ("A,B,|,|C,"); SAVEFAV investorNo, fav: kept. */
    private List<Map<String, Object>> znetFav(String name, Map<String, String> p) {
        Map<String, Object> favs = store().state("znet-fav");
        String inv = p.get("investorNo") == null ? "" : p.get("investorNo");
        if (name.equals("SAVEFAV")) {
            favs.put(inv, p.get("fav") == null ? "" : p.get("fav"));
            return one(Json.obj("status", "Y", "message", "Success"));
        }
        Object fav = favs.get(inv);
        return one(Json.obj("fav", fav == null ? ",|,|,|,|," : fav));
    }

    /** getSummaryTradingXML (Keyass, username = account): the account's matched trades. */
    private List<Map<String, Object>> znetSummary(Map<String, String> p) {
        Map<String, Object> a = store().account(p.get("username"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : ordersOf(a, false)) {
            if (Json.num(o.get("matched_volume")) > 0) {
                double v = Json.num(o.get("matched_volume"));
                double pr = Json.num(o.get("matched_price"));
                out.add(Json.obj("symbol", o.get("symbol"), "side", o.get("side"), "volume", num(v),
                        "price", fmt2(pr), "amount", fmt2(v * pr)));
            }
        }
        return out;
    }
}
