/*
 * Loads market.json once into the stock, sector, index and industry maps and fills in derived
 * prices, ranges and bid/offer ladders. It then serves these maps through the routes it registers:
 * the data-stock text file, chart files, overview cards and the realtime feed's JSON. Series,
 * tickers and other figures that the file does not give are computed from a hash of the symbol, so
 * they stay the same between runs.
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
 * Market data from market.json: the data-stock file (stocksymbol/datastock.txt on the
 * file-storage host, I/SE/S/MK/M records as StockRealtimeModel reads them), the realtime feed
 * (realtime.feed.example/setmds: quotes, bid/offer, tickers, markets, sectors, most lists,
 * intraday charts), the big graph and technical-chart files, the most-by-timeframe lists, the
 * market-overview cards, the investor-type and currency graphs and the alert criteria.
 *
 * Quotes are JSON objects whose keys are ITStockDetail's property names (symbol, price, prior,
 * open, high, low, change, percentChange, totalVolume, totalValue, avg, ceiling, floor,
 * bid1..bid5, bid1Vol.., offer1.., offer1Vol.., ...); markets use ITEquityMarket's field names.
 */
final class Market extends Service {

    final Map<String, Map<String, Object>> stocks = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> sectors = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> indices = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> industries = new LinkedHashMap<String, Map<String, Object>>();
    final String date;
    final String time;
    final String status;

    Market(StandInServer server) {
        super(server);
        Map<String, Object> m = data.obj("market");
        date = Json.str(m.get("date"));
        time = Json.str(m.get("time"));
        status = Json.str(m.get("status"));
        for (Object o : Json.arr(m.get("industries"))) {
            Map<String, Object> i = Json.obj(o);
            industries.put(Json.str(i.get("id")), i);
        }
        for (Object o : Json.arr(m.get("sectors"))) {
            Map<String, Object> s = Json.obj(Json.copy(o));
            sectors.put(Json.str(s.get("symbol")), s);
        }
        for (Object o : Json.arr(m.get("stocks"))) {
            Map<String, Object> s = Json.obj(Json.copy(o));
            Map<String, Object> sec = sectors.get(Json.str(s.get("sector")));
            s.put("sector_id", sec == null ? "" : Json.str(sec.get("id")));
            s.put("industry_id", sec == null ? "" : Json.str(sec.get("industry")));
            derive(s, true);
            stocks.put(Json.str(s.get("symbol")), s);
        }
        for (Map<String, Object> sec : sectors.values()) {
            double vol = 0;
            double val = 0;
            for (Map<String, Object> s : stocks.values()) {
                if (sec.get("symbol").equals(s.get("sector"))) {
                    vol += Json.num(s.get("totalVolume"));
                    val += Json.num(s.get("totalValue"));
                }
            }
            sec.put("volume", vol);
            sec.put("value", val);
            sec.put("type", "SE");
            derive(sec, false);
        }
        for (Object o : Json.arr(m.get("indices"))) {
            Map<String, Object> x = Json.obj(Json.copy(o));
            double vol = 0;
            double val = 0;
            for (Map<String, Object> s : members(x)) {
                vol += Json.num(s.get("totalVolume"));
                val += Json.num(s.get("totalValue"));
            }
            x.put("volume", vol);
            x.put("value", val);
            x.put("type", "I");
            derive(x, false);
            indices.put(Json.str(x.get("market")), x);
        }
    }

    // ---- model ----

    /** Adds change, percentChange, avg, totalValue, ceiling/floor, ranges and the bid/offer ladder. */
    private void derive(Map<String, Object> s, boolean isStock) {
        String sym = Json.str(s.get("symbol"));
        double price = Json.num(s.get("price"));
        double prior = Json.num(s.get("prior"));
        if (s.get("open") == null) {
            s.put("open", prior);
        }
        if (s.get("high") == null) {
            s.put("high", Math.max(price, prior));
        }
        if (s.get("low") == null) {
            s.put("low", Math.min(price, prior));
        }
        double open = Json.num(s.get("open"));
        double high = Json.num(s.get("high"));
        double low = Json.num(s.get("low"));
        double change = round2(price - prior);
        s.put("change", change);
        s.put("percentChange", prior == 0 ? 0 : round2(change / prior * 100));
        double vol = isStock ? Json.num(s.get("volume")) : Json.num(s.get("volume"));
        double avg = round2((open + high + low + price) / 4);
        s.put("avg", avg);
        s.put("totalVolume", vol);
        s.put("totalValue", isStock ? Math.round(vol * avg) : Json.num(s.get("value")));
        s.put("lastPrice", price);
        // When the file gives no pct3d, the three-day change is made up from a hash of the symbol,
        // and so are the one-month to one-year ranges below, instead of coming from past trading
        // as a live data source would give them.
        if (s.get("pct3d") == null) {
            s.put("pct3d", round2((rnd(sym + "3d") - 0.5) * 6));
        }
        double[] spans = {0.06, 0.12, 0.2, 0.32};
        String[] names = {"m1", "m3", "m6", "year"};
        for (int k = 0; k < spans.length; k++) {
            double lo = Math.min(low, price * (1 - spans[k] * (0.5 + rnd(sym + names[k]))));
            double hi = Math.max(high, price * (1 + spans[k] * (0.5 + rnd(sym + names[k] + "x"))));
            s.put(names[k] + "Min", isStock ? tickRound(lo) : round2(lo));
            s.put(names[k] + "Max", isStock ? tickRound(hi) : round2(hi));
        }
        if (isStock) {
            s.put("ceiling", tickFloor(prior * 1.3));
            s.put("floor", tickCeil(prior * 0.7));
            double tick = tick(price);
            for (int k = 1; k <= 5; k++) {
                double bid = round2(price - tick * (k - 1));
                double offer = round2(price + tick * k);
                s.put("bid" + k, bid);
                s.put("offer" + k, offer);
                // The five bid and offer levels sit one tick apart around the last price. Their
                // volumes are made up from the day's volume and a hash, so they reflect no real
                // order book.
                s.put("bid" + k + "Vol", (double) (100 * Math.round(vol / 2000.0 * (0.3 + rnd(sym + "b" + k)) / 100.0) + 100));
                s.put("offer" + k + "Vol", (double) (100 * Math.round(vol / 2000.0 * (0.3 + rnd(sym + "o" + k)) / 100.0) + 100));
            }
        }
    }

    List<Map<String, Object>> members(Map<String, Object> index) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object mem = index.get("members");
        if ("all".equals(mem)) {
            out.addAll(stocks.values());
        } else {
            for (Object o : Json.arr(mem)) {
                Map<String, Object> s = stocks.get(Json.str(o));
                if (s != null) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** A stock, sector (".ENERG" or "ENERG") or index (".SET" or "SET") by symbol, or null. */
    Map<String, Object> find(String symbol) {
        if (symbol == null) {
            return null;
        }
        String s = symbol.trim();
        for (Map<String, Object> m : stocks.values()) {
            if (Json.str(m.get("symbol")).equalsIgnoreCase(s)) {
                return m;
            }
        }
        String dotted = s.startsWith(".") ? s : "." + s;
        for (Map<String, Object> m : sectors.values()) {
            if (Json.str(m.get("symbol")).equalsIgnoreCase(dotted)) {
                return m;
            }
        }
        for (Map<String, Object> m : indices.values()) {
            if (Json.str(m.get("symbol")).equalsIgnoreCase(dotted) || Json.str(m.get("market")).equalsIgnoreCase(s)) {
                return m;
            }
        }
        return null;
    }

    /** Thai tick size for a price. */
    static double tick(double p) {
        if (p < 2) return 0.01;
        if (p < 5) return 0.02;
        if (p < 10) return 0.05;
        if (p < 25) return 0.10;
        if (p < 100) return 0.25;
        if (p < 200) return 0.50;
        if (p < 400) return 1.00;
        return 2.00;
    }

    static double tickRound(double p) {
        double t = tick(p);
        return round2(Math.round(p / t) * t);
    }

    static double tickFloor(double p) {
        double t = tick(p);
        return round2(Math.floor(p / t + 1e-9) * t);
    }

    static double tickCeil(double p) {
        double t = tick(p);
        return round2(Math.ceil(p / t - 1e-9) * t);
    }

    static double round2(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /** Deterministic number in [0, 1) from a key. */
    static double rnd(String key) {
        int h = key.hashCode() * 0x9E3779B1;
        h ^= h >>> 15;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        return ((h & 0x7fffffff) % 10000) / 10000.0;
    }

    // ---- JSON views ----

    /** A stock as the realtime feed sends it: ITStockDetail property names. */
    Map<String, Object> quote(Map<String, Object> s) {
        Map<String, Object> q = new LinkedHashMap<String, Object>();
        String[] keys = {"symbol", "price", "prior", "open", "high", "low", "change", "percentChange", "avg",
                "totalVolume", "totalValue", "ceiling", "floor", "m1Min", "m1Max", "m3Min", "m3Max", "m6Min", "m6Max",
                "yearMin", "yearMax"};
        for (String k : keys) {
            q.put(k, s.get(k));
        }
        q.put("fullname", Json.str(s.get("name")));
        q.put("alias", Json.str(s.get("alias")));
        q.put("type", Json.str(s.get("type")));
        q.put("sector_id", Json.str(s.get("sector_id")));
        q.put("volume", s.get("totalVolume"));
        q.put("lastPrice", s.get("price"));
        q.put("pe", Json.str(s.get("pe")));
        q.put("pbv", Json.str(s.get("pbv")));
        q.put("eps", Json.str(s.get("eps")));
        q.put("yield", Json.str(s.get("yield")));
        q.put("marketCap", Json.str(s.get("marketcap")));
        q.put("flags", Json.str(s.get("flags")));
        q.put("par", Json.num(s.get("par")));
        q.put("projectedOpen", s.get("open"));
        for (int k = 1; k <= 5; k++) {
            q.put("bid" + k, s.get("bid" + k) == null ? 0.0 : s.get("bid" + k));
            q.put("bid" + k + "Vol", s.get("bid" + k + "Vol") == null ? 0.0 : s.get("bid" + k + "Vol"));
        }
        for (int k = 1; k <= 5; k++) {
            q.put("offer" + k, s.get("offer" + k) == null ? 0.0 : s.get("offer" + k));
            q.put("offer" + k + "Vol", s.get("offer" + k + "Vol") == null ? 0.0 : s.get("offer" + k + "Vol"));
        }
        double buy = buyVolume(s);
        q.put("buyVolume", buy);
        q.put("sellVolume", Json.num(s.get("totalVolume")) - buy);
        q.put("unKnowVolume", 0.0);
        q.put("datadate", date);
        q.put("time", time);
        return q;
    }

    /** A stock's volume bought at the offer: 40-60% of its volume, the same on every call. */
    private double buyVolume(Map<String, Object> s) {
        return Math.round(Json.num(s.get("totalVolume")) * (0.4 + 0.2 * rnd(s.get("symbol") + "buy")));
    }

    /** An index as the realtime feed sends it: ITEquityMarket field names; buy and sell volume are its members'. */
    Map<String, Object> marketQuote(Map<String, Object> x) {
        int up = 0;
        int down = 0;
        int unchanged = 0;
        double buy = 0;
        double sell = 0;
        for (Map<String, Object> s : members(x)) {
            buy += buyVolume(s);
            sell += Json.num(s.get("totalVolume")) - buyVolume(s);
            double c = Json.num(s.get("change"));
            if (c > 0) up++;
            else if (c < 0) down++;
            else unchanged++;
        }
        return Json.obj("name", x.get("market"), "symbol", x.get("symbol"), "fullname", x.get("name"),
                "aliasName", x.get("market"), "indexValue", x.get("price"), "price", x.get("price"),
                "openIndex", x.get("open"), "prior", x.get("prior"), "high", x.get("high"), "low", x.get("low"),
                "change", x.get("change"), "percentChange", x.get("percentChange"),
                "volume", x.get("totalVolume"), "value", x.get("totalValue"),
                "totalVolume", x.get("totalVolume"), "totalValue", x.get("totalValue"),
                "buyVolume", buy, "sellVolume", sell, "unknowVolume", 0.0,
                "advance", String.valueOf(up), "decline", String.valueOf(down), "unchange", String.valueOf(unchanged),
                "marketStatusCode", status, "marketStatus", statusText(status),
                "indexTime", time, "date", date, "dataDate", date, "code", x.get("code"));
    }

    static String statusText(String code) {
        switch (code) {
            case "S": return "Start";
            case "P": return "Pre-open";
            case "O": return "Open";
            case "I": return "Intermission";
            case "F": return "PreOpen2";
            case "X": return "Pre-close";
            case "Y": return "OffHour";
            case "C": return "Close";
            case "H": return "Halt";
            default: return "";
        }
    }

    // ---- the data-stock file ----

    /** stocksymbol/datastock.txt: I, SE, S, MK and M records, "|" separated, "\n" ended. */
    String dataStock() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> i : industries.values()) {
            sb.append("I|").append(Json.str(i.get("name"))).append('|').append(Json.str(i.get("id"))).append('\n');
        }
        for (Map<String, Object> s : sectors.values()) {
            sb.append(record("SE", s, Json.str(s.get("id")), Json.str(s.get("industry")), "SE")).append('\n');
        }
        for (Map<String, Object> s : stocks.values()) {
            StringBuilder r = new StringBuilder(record("S", s, Json.str(s.get("sector_id")), Json.str(s.get("industry_id")),
                    Json.str(s.get("type"))));
            // 32..35: not read by the app
            r.append("||||");
            Map<String, Object> w = s.get("warrant") == null ? Json.obj() : Json.obj(s.get("warrant"));
            String[] wk = {"exercise_price", "ratio_old", "ratio_new", "style", "option_type", "exercise_date",
                    "last_trade", "expire", "multiplier", "last_exercise", "issue", "first_trade", "settlement",
                    "auto_exercise", "market_maker", "underlying"};
            r.append('|').append(Json.str(s.get("listshare"))).append('|').append(Json.str(s.get("ipo")));
            for (String k : wk) {
                r.append('|').append(Json.str(w.get(k)));
            }
            sb.append(r).append('\n');
        }
        for (Map<String, Object> x : indices.values()) {
            sb.append(record("MK", x, "", "", "MK")).append('\n');
        }
        for (Map<String, Object> x : indices.values()) {
            StringBuilder names = new StringBuilder();
            for (Map<String, Object> s : members(x)) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(Json.str(s.get("symbol")));
            }
            sb.append("M|").append(Json.str(x.get("market"))).append('|').append(names).append('\n');
        }
        return sb.toString();
    }

    /** Fields 0..31 shared by SE, S and MK records. */
    private String record(String kind, Map<String, Object> s, String sectorId, String industryId, String type) {
        String[] f = new String[32];
        f[0] = kind;
        f[1] = Json.str(s.get("symbol"));
        f[2] = s.get("alias") != null ? Json.str(s.get("alias")) : Json.str(s.get("market"));
        f[3] = Json.str(s.get("name"));
        f[4] = sectorId;
        f[5] = industryId;
        f[6] = type;
        f[7] = num(s.get("price"));
        f[8] = num(s.get("change"));
        f[9] = num(s.get("totalValue"));
        f[10] = num(s.get("totalVolume"));
        f[11] = num(s.get("percentChange"));
        f[12] = Json.str(s.get("dividendate"));
        f[13] = Json.str(s.get("eps"));
        f[14] = Json.str(s.get("pe"));
        f[15] = Json.str(s.get("pbv"));
        f[16] = Json.str(s.get("yield"));
        f[17] = Json.str(s.get("pesector"));
        f[18] = date;
        f[19] = Json.str(s.get("marketcap"));
        f[20] = Json.str(s.get("flags"));
        f[21] = num(s.get("m1Min"));
        f[22] = num(s.get("m1Max"));
        f[23] = num(s.get("m3Min"));
        f[24] = num(s.get("m3Max"));
        f[25] = num(s.get("m6Min"));
        f[26] = num(s.get("m6Max"));
        f[27] = num(s.get("yearMin"));
        f[28] = num(s.get("yearMax"));
        f[29] = num(s.get("pct3d"));
        f[30] = num(Json.num(s.get("totalValue")) * 3.1);
        f[31] = num(Json.num(s.get("totalVolume")) * 3.1);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < f.length; k++) {
            if (k > 0) {
                sb.append('|');
            }
            sb.append(f[k] == null ? "" : f[k]);
        }
        return sb.toString();
    }

    static String num(Object o) {
        double d = Json.num(o);
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.format(Locale.US, "%.2f", d);
    }

    // ---- series ----

    /** Intraday points (time, price, accumulated volume) from the open to the last price. */
    List<Object> intraday(Map<String, Object> s) {
        return intraday(s, 5);
    }

    /** The intraday points every {@code step} minutes of the session (lunch break left out). */
    List<Object> intraday(Map<String, Object> s, int step) {
        String sym = Json.str(s.get("symbol"));
        double open = Json.num(s.get("open"));
        double close = Json.num(s.get("price"));
        double high = Json.num(s.get("high"));
        double low = Json.num(s.get("low"));
        double vol = Json.num(s.get("totalVolume"));
        List<String> times = new ArrayList<String>();
        // In place of actual trades, prices follow a damped sine wave from the open to the last
        // price, and volume is spread evenly over the points.
        for (int minute = 10 * 60; minute <= 16 * 60 + 30; minute += step) {
            if (minute > 12 * 60 + 30 && minute < 14 * 60 + 30) {
                continue;
            }
            times.add(String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60));
        }
        List<Object> out = new ArrayList<Object>();
        int n = times.size();
        double acc = 0;
        boolean isStock = stocks.containsKey(sym);
        for (int k = 0; k < n; k++) {
            double t = n == 1 ? 1 : (double) k / (n - 1);
            double base = open + (close - open) * t;
            double wave = Math.sin(t * Math.PI * 3 + rnd(sym) * 6) * (high - low) / 2 * (1 - t);
            double p = Math.max(low, Math.min(high, base + wave));
            if (k == n - 1) {
                p = close;
            }
            acc += vol / n;
            out.add(Json.obj("time", times.get(k), "price", isStock ? tickRound(p) : round2(p), "volume", (double) Math.round(acc)));
        }
        return out;
    }

    /** Daily bars, oldest first, ending on the data date with the day's own bar. */
    List<Map<String, Object>> daily(Map<String, Object> s, int days) {
        String sym = Json.str(s.get("symbol"));
        boolean isStock = stocks.containsKey(sym);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        java.time.LocalDate d = java.time.LocalDate.parse(date);
        double close = Json.num(s.get("price"));
        double vol = Json.num(s.get("totalVolume"));
        List<java.time.LocalDate> dates = new ArrayList<java.time.LocalDate>();
        while (dates.size() < days) {
            // Only weekends are skipped, so exchange holidays get bars too, and every bar except
            // the data date's is made up from a hash of the symbol and the date.
            if (d.getDayOfWeek().getValue() <= 5) {
                dates.add(d);
            }
            d = d.minusDays(1);
        }
        double c = close;
        for (int k = 0; k < days; k++) {
            java.time.LocalDate day = dates.get(k);
            double o;
            double h;
            double l;
            double v;
            if (k == 0) {
                o = Json.num(s.get("open"));
                h = Json.num(s.get("high"));
                l = Json.num(s.get("low"));
                v = vol;
            } else {
                double r = rnd(sym + day);
                o = c * (1 + (r - 0.5) * 0.03);
                h = Math.max(o, c) * (1 + 0.01 * rnd(sym + day + "h"));
                l = Math.min(o, c) * (1 - 0.01 * rnd(sym + day + "l"));
                v = Math.round(vol * (0.5 + rnd(sym + day + "v")));
            }
            Map<String, Object> bar = Json.obj("date", day.toString(),
                    "open", isStock ? tickRound(o) : round2(o), "high", isStock ? tickRound(h) : round2(h),
                    "low", isStock ? tickRound(l) : round2(l), "close", isStock ? tickRound(c) : round2(c), "vol", v);
            out.add(bar);
            // the previous day's close is this day's open, moved a little
            c = o * (1 + (rnd(sym + day + "c") - 0.5) * 0.02);
        }
        Collections.reverse(out);
        return out;
    }

    /** Last executions, newest first: time, side (B/S), price, volume, change. */
    List<Object> tickers(Map<String, Object> s, int count) {
        String sym = Json.str(s.get("symbol"));
        double price = Json.num(s.get("price"));
        double prior = Json.num(s.get("prior"));
        double t = tick(price);
        List<Object> out = new ArrayList<Object>();
        int seconds = 16 * 3600 + 29 * 60 + 55;
        for (int k = 0; k < count; k++) {
            // Each execution's price, side, volume and time gap comes from a hash of the symbol
            // and its index, so the list is the same on every call and shows no real trades.
            double r = rnd(sym + "t" + k);
            double p = k == 0 ? price : round2(price + (r < 0.33 ? -t : r < 0.66 ? 0 : t));
            String side = rnd(sym + "s" + k) < 0.5 ? "B" : "S";
            double v = 100 * (1 + Math.round(rnd(sym + "v" + k) * 49));
            seconds -= 7 + (int) (rnd(sym + "g" + k) * 40);
            out.add(Json.obj("time", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60),
                    "side", side, "price", p, "volume", v, "change", round2(p - prior)));
        }
        return out;
    }

    /** Price level breakdown of the day's volume (volume analysis). */
    List<Object> volumeAnalysis(Map<String, Object> s) {
        String sym = Json.str(s.get("symbol"));
        double low = Json.num(s.get("low"));
        double high = Json.num(s.get("high"));
        double vol = Json.num(s.get("totalVolume"));
        List<Object> out = new ArrayList<Object>();
        List<Double> levels = new ArrayList<Double>();
        for (double p = high; p >= low - 1e-9; p = round2(p - tick(p))) {
            levels.add(round2(p));
            if (levels.size() > 20) {
                break;
            }
        }
        for (double p : levels) {
            // The volume at each price level is made up from the day's volume and a hash of the
            // symbol and price, with no record of where trades actually happened.
            double total = Math.round(vol / levels.size() * (0.5 + rnd(sym + p)) / 100) * 100.0;
            double buy = Math.round(total * (0.3 + 0.4 * rnd(sym + p + "b")) / 100) * 100.0;
            out.add(Json.obj("price", p, "buyVolume", buy, "sellVolume", total - buy, "unKnowVolume", 0.0, "volume", total));
        }
        return out;
    }

    /** Stocks sorted for a most list: MA value, MV volume, MS swing, MG gainer, ML loser, FG/FL common-stock gainers/losers. */
    List<Map<String, Object>> most(String type) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        boolean filtered = "FG".equals(type) || "FL".equals(type);
        if ("FG".equals(type)) {
            type = "MG";
        } else if ("FL".equals(type)) {
            type = "ML";
        }
        for (Map<String, Object> s : stocks.values()) {
            if ("MG".equals(type) && Json.num(s.get("change")) <= 0) continue;
            if ("ML".equals(type) && Json.num(s.get("change")) >= 0) continue;
            // FG / FL: the gainers / losers among common stocks only
            if (filtered && !"S".equals(s.get("type"))) continue;
            l.add(s);
        }
        final String key;
        final int sign;
        if ("MV".equals(type)) {
            key = "totalVolume";
            sign = -1;
        } else if ("MS".equals(type)) {
            key = "swing";
            sign = -1;
        } else if ("MG".equals(type)) {
            key = "percentChange";
            sign = -1;
        } else if ("ML".equals(type)) {
            key = "percentChange";
            sign = 1;
        } else {
            key = "totalValue";
            sign = -1;
        }
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return sign * Double.compare(value(a), value(b));
            }

            private double value(Map<String, Object> s) {
                if (key.equals("swing")) {
                    return (Json.num(s.get("high")) - Json.num(s.get("low"))) / Math.max(0.01, Json.num(s.get("prior")));
                }
                return Json.num(s.get(key));
            }
        });
        return l;
    }

    /** Change over a timeframe (1W, 1M, 3M, 6M, 1Y, YTD...) — made up per symbol, fixed. */
    double timeframePercent(String sym, String timeframe) {
        if (timeframe.equalsIgnoreCase("1D") || timeframe.equals("0")) {
            Map<String, Object> s = stocks.get(sym);
            return s == null ? 0 : Json.num(s.get("percentChange"));
        }
        // Apart from 1D, which uses the stock's real percentChange, every timeframe change is a
        // fixed made-up figure per symbol and timeframe, not one computed from past prices.
        return round2((rnd(sym + "tf" + timeframe.toUpperCase()) - 0.45) * 40);
    }

    // ---- routes ----

    @Override
    void routes(Router r) {
        // file-storage host
        r.add("storage", "GET", "/stocksymbol/datastock.txt", q -> Resp.text(dataStock()));
        r.add("storage", "GET", "/stocksymbol/biggraph/{file}", this::bigGraph);
        for (int minutes : new int[]{1, 3, 5, 15, 30, 60}) {
            r.add("storage", "GET", "/stocksymbol/graph_" + minutes + "min/{file}", q -> minuteGraphFile(q, minutes));
        }
        for (String kind : new String[]{"graph_day_event", "graph_day", "graph_week", "graph_month"}) {
            r.add("storage", "GET", "/stocksymbol/" + kind + "/{file}", q -> graphFile(q, kind));
        }
        r.add("storage", "GET", "/config/alert/criteria.json", q -> Resp.json(data.json("criteria")));

        // radars host: market parts
        r.add(RS + "/Marketoverview/top_gainer_timeframe/{tf}/{n}", q -> timeframeList(q, true));
        r.add(RS + "/Marketoverview/top_loser_timeframe/{tf}/{n}", q -> timeframeList(q, false));
        r.add(RS + "/marketoverview/indices", q -> Resp.json(worldIndices()));
        r.add(RS + "/marketoverview/sector_overview", q -> Resp.json(sectorOverview()));
        r.add(RS + "/marketoverview/investor_type", q -> Resp.json(investorTypeToday()));
        r.add(RS + "/marketoverview/exchange_rate", q -> Resp.json(Json.obj("data", data.list("overview", "exchange_rate"))));
        r.add(RS + "/marketoverview/today_events", q -> Resp.json(Json.obj("data", data.list("overview", "today_events"))));
        r.add(RS + "/marketoverview/upcoming_events", q -> Resp.json(Json.obj("data", data.list("overview", "upcoming_events"))));
        r.add(RS + "/marketoverview/market_cap_ranking", this::marketCapRanking);
        r.add(RS + "/stock/fullname/{symbol}", this::fullname);
        r.add(RS + "/timeline/investor_type_graph", q -> Resp.json(investorTypeGraph()));
        r.add(RS + "/timeline/get_investor_type_by_date/{from}/{to}", this::investorTypeByDate);
        r.add(RS + "/timeline/currency_type_graph", q -> Resp.json(currencyGraph()));
        r.add("commodities", null, "/commoditiesPrice2", q -> Resp.json(data.list("overview", "commodities")));
        r.add("interest-rates", null, "/interestsData", q -> Resp.json(data.list("overview", "interest_rates")));

        // realtime feed
        r.add("realtime", null, "/setmds/stock/{symbol}", this::pullStock);
        r.add("realtime", null, "/setmds/stocks", this::pullStocks);
        r.add("realtime", null, "/setmds/bidoffer/{symbol}", this::pullStock);
        r.add("realtime", null, "/setmds/ticker/{symbol}", this::pullTicker);
        r.add("realtime", null, "/setmds/market", q -> Resp.json(Json.obj("status", "yes", "data", allMarkets())));
        r.add("realtime", null, "/setmds/market/{market}", this::pullMarket);
        r.add("realtime", null, "/setmds/markets", this::pullMarkets);
        r.add("realtime", null, "/setmds/sector/{sector}", this::pullSector);
        r.add("realtime", null, "/setmds/chart/{kind}/{symbol}", this::pullChart);
        r.add("realtime", null, "/setmds/charts", this::pullCharts);
        r.add("realtime", null, "/setmds/most/{type}", this::pullMost);
        r.add("realtime", null, "/setmds/stockinplay/{symbol}", this::pullVolumeAnalysis);
        r.add("realtime", null, "/setmds/volume_analysis/{symbol}", this::pullVolumeAnalysis);
        r.add("realtime", null, "/setmds/ip", q -> Resp.json(Json.obj("status", "yes", "ip", "127.0.0.1", "color", "#00C853")));
        r.add("realtime", null, "/setmds/login", this::feedLogin);
        r.add("realtime", null, "/emapi", this::stream);
        // ipify answers with the caller's public IP address, while this route always answers
        // 127.0.0.1.
        r.add("ipify", null, "/", q -> Resp.json(Json.obj("ip", "127.0.0.1")));
        r.add("checkip", null, "/*", q -> Resp.text("127.0.0.1"));
    }

    private Resp bigGraph(Req q) {
        String file = q.pathParam("file");
        String sym = file.endsWith(".txt") ? file.substring(0, file.length() - 4) : file;
        Map<String, Object> s = find(sym);
        if (s == null) {
            return Resp.notFound(q.path);
        }
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> bar : daily(s, 120)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(bar.get("date")).append(',').append(num(bar.get("open"))).append(',').append(num(bar.get("high")))
                    .append(',').append(num(bar.get("low"))).append(',').append(num(bar.get("close"))).append(',')
                    .append(num(bar.get("vol")));
        }
        return Resp.text(sb.toString());
    }

    /** stocksymbol/graph_day_event|graph_day|graph_week|graph_month/<symbol>.graph: one JSON line. */
    private Resp graphFile(Req q, String kind) {
        String file = q.pathParam("file");
        if (!file.endsWith(".graph")) {
            return Resp.notFound(q.path);
        }
        Map<String, Object> s = find(file.substring(0, file.length() - 6));
        if (s == null) {
            return Resp.notFound(q.path);
        }
        int count = kind.equals("graph_month") ? 60 : kind.equals("graph_week") ? 104 : 250;
        List<Object> out = new ArrayList<Object>();
        List<Map<String, Object>> bars = daily(s, count);
        String sym = Json.str(s.get("symbol"));
        for (int k = 0; k < bars.size(); k++) {
            Map<String, Object> bar = bars.get(k);
            List<Object> events = new ArrayList<Object>();
            List<Object> radars = new ArrayList<Object>();
            if (kind.equals("graph_day_event") && rnd(sym + bar.get("date") + "e") < 0.04) {
                // Dividend events and radar signals are placed on bars by a hash and carry fixed
                // text, so they come from no corporate-action or radar data.
                events.add(Json.obj("type", "xd", "e_txt", "XD", "full_txt", "XD: dividend 0.50 baht per share"));
            }
            if (rnd(sym + bar.get("date") + "r") < 0.06) {
                radars.add(Json.obj("id", 101, "name", "Breakout 20 days", "type", "technical"));
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>(bar);
            row.put("event", events);
            row.put("radars", radars);
            out.add(row);
        }
        return Resp.text(Json.write(out) + "\n");
    }

    /**
     * stocksymbol/graph_<n>min/<symbol>.graph: the day's n-minute bars, [{date ("HH:mm"), open,
     * high, low, close, vol, radars}], from the intraday points every n minutes.
     */
    private Resp minuteGraphFile(Req q, int minutes) {
        String file = q.pathParam("file");
        Map<String, Object> s = file.endsWith(".graph") ? find(file.substring(0, file.length() - 6)) : null;
        if (s == null) {
            return Resp.notFound(q.path);
        }
        List<Object> out = new ArrayList<Object>();
        double open = Json.num(s.get("open"));
        double volume = 0;
        for (Object o : intraday(s, minutes)) {
            Map<String, Object> point = Json.obj(o);
            double close = Json.num(point.get("price"));
            double acc = Json.num(point.get("volume"));
            out.add(Json.obj("date", point.get("time"), "open", open, "high", Math.max(open, close), "low", Math.min(open, close),
                    "close", close, "vol", num(acc - volume), "radars", new ArrayList<Object>()));
            open = close;
            volume = acc;
        }
        return Resp.text(Json.write(out) + "\n");
    }

    /** {"list":[{"sym","prc","prr"}]}: prices ×100 as text, prr the price at the timeframe's start. */
    private Resp timeframeList(Req q, boolean gainers) {
        String tf = q.pathParam("tf");
        int n = Math.max(1, Integer.parseInt(q.pathParam("n").replaceAll("[^0-9]", "0")));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Map<String, Object> s : stocks.values()) {
            String sym = Json.str(s.get("symbol"));
            double pct = timeframePercent(sym, tf);
            if (gainers ? pct <= 0 : pct >= 0) {
                continue;
            }
            rows.add(new Object[]{sym, pct, Json.num(s.get("price"))});
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int c = Double.compare((Double) a[1], (Double) b[1]);
                return gainers ? -c : c;
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Object[] row : rows) {
            if (list.size() >= n) {
                break;
            }
            double price = (Double) row[2];
            double prior = price / (1 + (Double) row[1] / 100);
            list.add(Json.obj("sym", row[0], "prc", String.valueOf(Math.round(price * 100)), "prr", String.valueOf(Math.round(prior * 100))));
        }
        return Resp.json(Json.obj("status", "yes", "timeframe", tf, "list", list));
    }

    /** WorldIndexResponse: world indices from overview.json plus the SET indices. */
    private Map<String, Object> worldIndices() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> x : indices.values()) {
            list.add(Json.obj("index_name", x.get("name"), "index_value", fmt2(Json.num(x.get("price"))),
                    "change", x.get("change"), "percent_change", x.get("percentChange"),
                    "update_date", date, "update_time", time));
        }
        for (Object o : data.list("overview", "world_indices")) {
            list.add(o);
        }
        return Json.obj("last_update", date + " " + time, "data", list);
    }

    /** SectorDetailResponse: {"data":[{"id","name",percent_change}]}; name is the sector symbol. */
    private Map<String, Object> sectorOverview() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> s : sectors.values()) {
            list.add(Json.obj("id", Integer.parseInt(Json.str(s.get("id"))), "name", s.get("symbol"),
                    "percent_change", s.get("percentChange"), "fullname", s.get("name")));
        }
        return Json.obj("data", list);
    }

    private List<Object> investorRows() {
        return data.list("overview", "investor_type");
    }

    /** TimeLine (Gson): the latest day of investor-type trading. */
    private Map<String, Object> investorTypeToday() {
        List<Object> rows = investorRows();
        Map<String, Object> last = rows.isEmpty() ? Json.obj() : Json.obj(Json.copy(rows.get(rows.size() - 1)));
        last.put("type", "investor_type");
        return last;
    }

    /** {"data":{"header":[...],"data":[[date, total, set close, net customer, institute, foreign, proprietary]]}}. */
    private Map<String, Object> investorTypeGraph() {
        List<Object> rows = new ArrayList<Object>();
        Map<String, Object> set = indices.get("SET");
        double close = Json.num(set.get("price"));
        List<Object> src = investorRows();
        for (int k = 0; k < src.size(); k++) {
            Map<String, Object> d = Json.obj(src.get(k));
            // For past rows the SET close is made up from a hash around today's close, not taken
            // from history.
            rows.add(Json.list(d.get("datadate"), d.get("R_total"),
                    round2(close - (src.size() - 1 - k) * 3.7 * (rnd("set" + k) - 0.4)),
                    round2(Json.num(d.get("R_buy_customer")) - Json.num(d.get("R_sell_customer"))),
                    round2(Json.num(d.get("R_buy_institute")) - Json.num(d.get("R_sell_institute"))),
                    round2(Json.num(d.get("R_buy_foreign")) - Json.num(d.get("R_sell_foreign"))),
                    round2(Json.num(d.get("R_buy_proprietary")) - Json.num(d.get("R_sell_proprietary")))));
        }
        return Json.obj("status", "yes", "data", Json.obj("header",
                Json.list("datadate", "total", "set_close", "customer", "institute", "foreign", "proprietary"), "data", rows));
    }

    /** {"data":[{datadate, R_total, R_buy_*, R_sell_*}]} between two dates (inclusive), newest first. */
    private Resp investorTypeByDate(Req q) {
        String from = q.pathParam("from");
        String to = q.pathParam("to");
        List<Object> out = new ArrayList<Object>();
        for (Object o : investorRows()) {
            String d = Json.str(Json.obj(o).get("datadate"));
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /** {"data":{"header":["date",cur1..],"data":[[date, rate1..]]}} from overview.json currency_graph. */
    private Map<String, Object> currencyGraph() {
        return Json.obj("status", "yes", "data", data.obj("overview").get("currency_graph"));
    }

    /** StockRankingResponse for the logo card: the stock's rank by market cap among the data set. */
    private Resp marketCapRanking(Req q) {
        String symbol = q.param("symbol", "");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : stocks.values()) {
            if (!Json.str(s.get("marketcap")).isEmpty()) {
                l.add(s);
            }
        }
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return -Double.compare(Json.num(a.get("marketcap")), Json.num(b.get("marketcap")));
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (int k = 0; k < l.size(); k++) {
            Map<String, Object> s = l.get(k);
            if (!Json.str(s.get("symbol")).equalsIgnoreCase(symbol)) {
                continue;
            }
            // The ranking and market-cap changes are always 0 here.
            list.add(Json.obj("symbol", s.get("symbol"), "ranking", k + 1, "diff_ranking", 0.0,
                    "marketcap", Json.str(s.get("marketcap")), "diff_marketcap", 0.0,
                    "cclose", num(s.get("price")), "datadate", date));
        }
        return Resp.json(Json.obj("limit", (double) l.size(), "datadate", date, "symbol", symbol, "list", list));
    }

    /** The stock's full name as plain text. */
    private Resp fullname(Req q) {
        Map<String, Object> s = find(q.pathParam("symbol"));
        return s == null ? Resp.text("") : Resp.text(Json.str(s.get("name")));
    }

    // ---- realtime feed handlers ----

    /** The feed login (User-id and Token of the user's session): {"status":"yes","token":feed token}. */
    private Resp feedLogin(Req q) {
        Map<String, Object> u = user(q);
        if (u == null) {
            return notMatchToken();
        }
        return Resp.json(Json.obj("status", "yes", "reason", "Success", "token", "feed-" + Json.str(u.get("users_id"))));
    }

    /**
     * The event stream (server-sent events, one JSON change per "data:" line): first every market,
     * then what {@link StandInServer#push} and {@link StandInServer#setPrice} send while it is open.
     */
    private Resp stream(Req q) {
        List<String> first = new ArrayList<String>();
        for (Object m : allMarkets()) {
            first.add(Json.write(m));
        }
        return Resp.stream(first);
    }

    /** Moves a stock to a new last price (high/low/volume follow); returns its new quote. */
    Map<String, Object> setPrice(String symbol, double price) {
        Map<String, Object> s = stocks.get(symbol);
        if (s == null) {
            throw new IllegalArgumentException("no stock " + symbol);
        }
        s.put("price", price);
        s.put("high", Math.max(Json.num(s.get("high")), price));
        s.put("low", Math.min(Json.num(s.get("low")), price));
        // Each price move adds a fixed 100 to the volume, whatever the trade would have been.
        s.put("volume", Json.num(s.get("volume")) + 100);
        derive(s, true);
        return quote(s);
    }

    private Resp pullStock(Req q) {
        Map<String, Object> s = find(q.pathParam("symbol"));
        if (s == null) {
            return Resp.no("Symbol not found");
        }
        return Resp.json(Json.obj("status", "yes", "data", quoteOf(s)));
    }

    private Map<String, Object> quoteOf(Map<String, Object> s) {
        return stocks.containsValue(s) ? quote(s) : indices.containsValue(s) ? marketQuote(s) : sectorQuote(s);
    }

    /** POST/GET stocks?symbols=A,B (or form symbols / symbol). */
    private Resp pullStocks(Req q) {
        String list = q.param("symbols", q.param("symbol", ""));
        List<Object> out = new ArrayList<Object>();
        for (String sym : list.split(",")) {
            Map<String, Object> s = find(sym);
            if (s != null) {
                out.add(quoteOf(s));
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp pullTicker(Req q) {
        Map<String, Object> s = find(q.pathParam("symbol"));
        if (s == null || !stocks.containsValue(s)) {
            return Resp.no("Symbol not found");
        }
        int n = q.intParam("number", q.intParam("n", 20));
        return Resp.json(Json.obj("status", "yes", "symbol", s.get("symbol"), "data", tickers(s, n)));
    }

    private List<Object> allMarkets() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> x : indices.values()) {
            out.add(marketQuote(x));
        }
        return out;
    }

    private Resp pullMarket(Req q) {
        Map<String, Object> x = find(q.pathParam("market"));
        if (x == null || !indices.containsValue(x)) {
            return Resp.no("Market not found");
        }
        return Resp.json(Json.obj("status", "yes", "data", marketQuote(x)));
    }

    /** markets?markets=SET,SET50 (or all). */
    private Resp pullMarkets(Req q) {
        String list = q.param("markets", q.param("market", ""));
        if (list.isEmpty()) {
            return Resp.json(Json.obj("status", "yes", "data", allMarkets()));
        }
        List<Object> out = new ArrayList<Object>();
        for (String m : list.split(",")) {
            Map<String, Object> x = find(m);
            if (x != null && indices.containsValue(x)) {
                out.add(marketQuote(x));
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    Map<String, Object> sectorQuote(Map<String, Object> sec) {
        List<Object> members = new ArrayList<Object>();
        for (Map<String, Object> s : stocks.values()) {
            if (sec.get("symbol").equals(s.get("sector"))) {
                members.add(quote(s));
            }
        }
        return Json.obj("symbol", sec.get("symbol"), "name", sec.get("alias"), "fullname", sec.get("name"),
                "sectorID", sec.get("id"), "price", sec.get("price"), "prior", sec.get("prior"),
                "change", sec.get("change"), "percentChange", sec.get("percentChange"),
                "volume", sec.get("totalVolume"), "value", sec.get("totalValue"), "datadate", date, "stocks", members);
    }

    private Resp pullSector(Req q) {
        Map<String, Object> sec = find(q.pathParam("sector"));
        if (sec == null || !sectors.containsValue(sec)) {
            return Resp.no("Sector not found");
        }
        return Resp.json(Json.obj("status", "yes", "data", sectorQuote(sec)));
    }

    private Resp pullChart(Req q) {
        Map<String, Object> s = find(q.pathParam("symbol"));
        if (s == null) {
            return Resp.no("Symbol not found");
        }
        return Resp.json(Json.obj("status", "yes", "symbol", s.get("symbol"), "prior", s.get("prior"), "data", intraday(s)));
    }

    /** charts?symbols=SET,SET50: the intraday series of several. */
    private Resp pullCharts(Req q) {
        String list = q.param("symbols", q.param("markets", ""));
        List<Object> out = new ArrayList<Object>();
        for (String sym : list.split(",")) {
            Map<String, Object> s = find(sym);
            if (s != null) {
                out.add(Json.obj("symbol", s.get("symbol"), "name", s.get("market") != null ? s.get("market") : s.get("symbol"),
                        "prior", s.get("prior"), "data", intraday(s)));
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp pullMost(Req q) {
        String type = q.pathParam("type").toUpperCase();
        int n = q.intParam("limit", 20);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : most(type)) {
            if (out.size() >= n) {
                break;
            }
            out.add(quote(s));
        }
        return Resp.json(Json.obj("status", "yes", "type", type, "data", out));
    }


    private Resp pullVolumeAnalysis(Req q) {
        Map<String, Object> s = find(q.pathParam("symbol"));
        if (s == null || !stocks.containsValue(s)) {
            return Resp.no("Symbol not found");
        }
        return Resp.json(Json.obj("status", "yes", "symbol", s.get("symbol"), "date", q.param("date", date),
                "data", volumeAnalysis(s)));
    }
}
