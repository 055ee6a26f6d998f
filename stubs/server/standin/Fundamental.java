/*
 * Registers handlers for the FUND path prefix, plus the "storage" and "image" hosts, on the given
 * Router; most handlers are wrapped by sym, which upper-cases the path symbol, looks it up in the
 * shared Market's stocks map and answers Resp.no("Symbol not found") before the handler runs when
 * that lookup fails. Answers are built from the stock's own map entries, and from its entry under
 * "companies" in the fundamental JSON file, read through extra. Yearly, quarterly and daily rows
 * are derived from market cap, price, yield and EPS, scaled by Market.rnd values keyed on the
 * symbol plus a tag and a year, quarter or date. Years always end at lastYear, the year before the
 * one at the start of the market date, and years caps the row count to between 1 and 20. The
 * storage host returns a document list or a one-page PDF whose cross-reference table records each
 * object's byte offset, and every image path gets the same 1x1 PNG.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fundamental host (urlFundamental(): /fundamental/v6.1/index.php/...) for a symbol: stock
 * lists by industry/sector/index, company profile and logo card, statistics, ratios (now, by
 * sector, in history), income, financial position, rates of return, free float, management,
 * warrants and DW, mutual funds, revenue sharing, NVDR / big-lot / short-sale trades. Figures come
 * from market.json (price, EPS, P/E, P/BV, yield, listed shares, par) and fundamental.json
 * (profiles, management, revenue sharing, funds); the yearly and daily series are made up from
 * them, the same on every call.
 */
final class Fundamental extends Service {

    Fundamental(StandInServer server) {
        super(server);
    }

    private Market market() {
        return server.market();
    }

    private Map<String, Object> stock(Req q) {
        return market().stocks.get(q.pathParam("symbol").toUpperCase(Locale.US));
    }

    private Map<String, Object> extra(Map<String, Object> st) {
        Object o = Json.obj(data.obj("fundamental").get("companies")).get(Json.str(st.get("symbol")));
        return o == null ? Json.obj() : Json.obj(o);
    }

    private interface StockHandler {
        Resp handle(Req q, Map<String, Object> st) throws Exception;
    }

    /** A handler for an existing symbol; an unknown one gets {"status":"no","reason":"Symbol not found"}. */
    private Router.Handler sym(StockHandler h) {
        return q -> {
            Map<String, Object> st = stock(q);
            return st == null ? Resp.no("Symbol not found") : h.handle(q, st);
        };
    }

    @Override
    void routes(Router r) {
        r.add(FUND + "/Stock_data/symbol_in_industry/{symbol}", q -> Resp.json(Json.obj("data", securities(q.pathParam("symbol"), "industry"))));
        r.add(FUND + "/Stock_data/symbol_in_sector/{symbol}", q -> Resp.json(Json.obj("data", securities(q.pathParam("symbol"), "sector"))));
        r.add(FUND + "/Stock_data/symbol_in_index/{symbol}", q -> Resp.json(Json.obj("data", securities(q.pathParam("symbol"), "index"))));
        r.add(FUND + "/Financial/statistic_extend/{symbol}", sym(this::statisticExtend));
        r.add(FUND + "/Ratio/get_ratio_extend/{symbol}", sym(this::ratioExtend));
        r.add(FUND + "/Business/free_float_share/{symbol}", sym(this::freeFloatShare));
        r.add(FUND + "/Business/business_extend/{symbol}", sym(this::businessExtend));
        r.add(FUND + "/Business/company_logo/{symbol}", sym(this::logo));
        r.add(FUND + "/Business/company_profile/{symbol}", sym(this::profile));
        r.add(FUND + "/Business/free_float/{symbol}", sym(this::freeFloat));
        r.add(FUND + "/News/story/{symbol}", q -> Resp.json(Json.obj("status", "yes",
                "data", "https://news.example/story/" + q.pathParam("symbol").toUpperCase(Locale.US))));
        r.add(FUND + "/Dw_data/dw_broker/{symbol}", q -> Resp.json(Json.obj("data", Json.list())));
        r.add(FUND + "/Dw_data/dw_list/{symbol}", q -> Resp.json(Json.obj("data", Json.list())));
        r.add(FUND + "/W_data/w_list/{symbol}", q -> Resp.json(Json.obj("data", warrants(q.pathParam("symbol")))));
        r.add(FUND + "/Mutual_fund/list_fund/{symbol}", sym((q, st) -> Resp.json(Json.obj("data", listOf(extra(st), "funds")))));
        r.add(FUND + "/Revenue/revenue_sharing/{symbol}", sym(this::revenueSharing));
        r.add(FUND + "/Shareholder_and_management/management/{symbol}", sym((q, st) -> Resp.json(Json.obj("data", listOf(extra(st), "management")))));
        r.add(FUND + "/financial/financial_position/{symbol}/{n}", sym(this::financialPosition));
        r.add(FUND + "/financial/statistic/{symbol}", sym(this::statistic));
        r.add(FUND + "/financial/quarter/{symbol}/{n}", sym(this::quarter));
        r.add(FUND + "/financial/cash_flow/{symbol}/{n}", sym(this::cashFlow));
        r.add(FUND + "/financial/rate_of_return/{symbol}/{n}", sym(this::rateOfReturn));
        r.add(FUND + "/financial/income/{symbol}/{n}", sym(this::income));
        r.add(FUND + "/ratio/get_ratio/{symbol}", sym(this::ratio));
        r.add(FUND + "/Ratio/get_eps_sector/{symbol}", sym((q, st) -> sectorCompare(st, "eps")));
        r.add(FUND + "/Ratio/get_pe_sector/{symbol}", sym((q, st) -> sectorCompare(st, "pe")));
        r.add(FUND + "/Ratio/get_ratio_gpm/{symbol}", sym((q, st) -> sectorCompare(st, "gpm")));
        r.add(FUND + "/Ratio/get_ratio_npm/{symbol}", sym((q, st) -> sectorCompare(st, "npm")));
        r.add(FUND + "/Ratio/get_ratio_history/{symbol}/{fields}/{n}/{period}", sym(this::ratioHistory));
        r.add(FUND + "/Ratio/get_eps_vs_price/{symbol}/{n}", sym(this::epsVsPrice));
        r.add(FUND + "/Special_trade/nvdr/{symbol}/{n}", sym((q, st) -> trades(q, st, "nvdr", null, null)));
        r.add(FUND + "/Special_trade/nvdr_in_range/{symbol}/{from}/{to}", sym((q, st) -> trades(q, st, "nvdr", q.pathParam("from"), q.pathParam("to"))));
        r.add(FUND + "/Special_trade/biglot/{symbol}/{n}", sym((q, st) -> trades(q, st, "biglot", null, null)));
        r.add(FUND + "/Special_trade/biglot_in_range/{symbol}/{from}/{to}", sym((q, st) -> trades(q, st, "biglot", q.pathParam("from"), q.pathParam("to"))));
        r.add(FUND + "/Special_trade/shortsale/{symbol}/{n}", sym((q, st) -> trades(q, st, "shortsale", null, null)));
        r.add(FUND + "/Special_trade/shortsale_in_range/{symbol}/{from}/{to}", sym((q, st) -> trades(q, st, "shortsale", q.pathParam("from"), q.pathParam("to"))));
        // documents on the file-storage host
        r.add("storage", "GET", "/stocksymbol/56-1/{symbol}/{file}", this::documentList);
        r.add("storage", "GET", "/stocksymbol/56-1/{symbol}/{year}/{file}", q -> pdf(q, q.pathParam("symbol")));
        r.add("storage", "GET", "/annual-report/{file}", q -> pdf(q, q.pathParam("file").replace(".pdf", "")));
        // company logos and other art on the image host
        r.add("image", "GET", "/images/*", q -> Resp.bytes("image/png", PNG));
    }

    /** A 1x1 grey PNG. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOor68HAAMAAYDWcLYrAAAAAElFTkSuQmCC");

    /** stocksymbol/56-1/SYM/SYM_V2.json: [["2023",["Business","Financial","Management","AnnualReport"]]]. */
    private Resp documentList(Req q) {
        Map<String, Object> st = market().stocks.get(q.pathParam("symbol").toUpperCase(Locale.US));
        if (st == null || !q.pathParam("file").endsWith("_V2.json")) {
            return Resp.notFound(q.path);
        }
        return Resp.json(Json.list(Json.list(String.valueOf(lastYear()), Json.list("Business", "Financial", "Management", "AnnualReport"))));
    }

    /** A small PDF naming the document, for a known symbol. */
    private Resp pdf(Req q, String symbol) {
        Map<String, Object> st = market().stocks.get(symbol.toUpperCase(Locale.US));
        if (st == null) {
            return Resp.notFound(q.path);
        }
        String text = Json.str(st.get("name")) + " - " + q.path.substring(q.path.lastIndexOf('/') + 1);
        String content = "BT /F1 12 Tf 40 780 Td (" + text.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            offsets[k] = sb.length();
            sb.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.US, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return Resp.bytes("application/pdf", sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private static List<Object> listOf(Map<String, Object> m, String key) {
        return Json.arr(m.get(key));
    }

    private static double num(Map<String, Object> st, String key) {
        return Json.num(st.get(key));
    }

    private static String f2(double d) {
        return fmt2(d);
    }

    // ---- lists ----

    /** {"Security Name","symbol"} of the stocks in the industry / sector / index the key names (or of the key stock). */
    private List<Object> securities(String key, String kind) {
        Market m = market();
        String k = key.toUpperCase(Locale.US);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        Map<String, Object> asStock = m.stocks.get(k);
        if (kind.equals("index")) {
            Map<String, Object> x = m.find(key);
            if (x != null && m.indices.containsValue(x)) {
                found.addAll(m.members(x));
            }
        } else {
            String field = kind.equals("industry") ? "industry_id" : "sector_id";
            String id = null;
            if (asStock != null) {
                id = Json.str(asStock.get(field));
            } else if (kind.equals("industry")) {
                for (Map<String, Object> i : m.industries.values()) {
                    if (Json.str(i.get("id")).equals(key) || Json.str(i.get("name")).equalsIgnoreCase(key)) {
                        id = Json.str(i.get("id"));
                    }
                }
            } else {
                Map<String, Object> sec = m.find(key);
                if (sec != null && m.sectors.containsValue(sec)) {
                    id = Json.str(sec.get("id"));
                }
                for (Map<String, Object> s : m.sectors.values()) {
                    if (Json.str(s.get("id")).equals(key)) {
                        id = key;
                    }
                }
            }
            for (Map<String, Object> s : m.stocks.values()) {
                if (id != null && id.equals(Json.str(s.get(field)))) {
                    found.add(s);
                }
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : found) {
            out.add(Json.obj("Security Name", s.get("name"), "symbol", s.get("symbol")));
        }
        return out;
    }

    private List<Object> warrants(String underlying) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : market().stocks.values()) {
            Object w = s.get("warrant");
            if (w != null && Json.str(Json.obj(w).get("underlying")).equalsIgnoreCase(underlying)) {
                out.add(Json.obj("symbol", s.get("symbol")));
            }
        }
        return out;
    }

    // ---- company ----

    /** {sector_id, detail_list ("Stock" / "Warrants"), latest_type_of_report, underlying}. */
    private Resp logo(Req q, Map<String, Object> st) {
        boolean warrant = "W".equals(st.get("type"));
        Map<String, Object> out = Json.obj("status", "yes", "sector_id", Json.str(st.get("sector_id")),
                "detail_list", warrant ? "Warrants" : "Stock", "latest_type_of_report", "Q4/2023");
        if (warrant) {
            out.put("underlying", Json.str(Json.obj(st.get("warrant")).get("underlying")));
        }
        return Resp.json(out);
    }

    /** CompanyProfileBusinessResponse: display, company_profile, website, dvd_policies, latest_type_of_report. */
    private Resp profile(Req q, Map<String, Object> st) {
        Map<String, Object> e = extra(st);
        return Resp.json(Json.obj("display", true,
                "company_profile", e.get("profile") != null ? e.get("profile") : Json.str(st.get("name")) + ".",
                "website", Json.str(e.get("website")), "dvd_policies", Json.str(e.get("dividend_policy")),
                "latest_type_of_report", "Q4/2023"));
    }

    private Resp businessExtend(Req q, Map<String, Object> st) {
        Map<String, Object> e = extra(st);
        return Resp.json(Json.obj("status", "yes", "data", Json.obj("CompanyName", st.get("name"),
                "Website", Json.str(e.get("website")), "Address1", Json.str(e.get("address")),
                "CompanyFoundedDate", Json.str(e.get("founded")), "CorporateLocation", "Thailand",
                "NumberOfEmployees", Json.str(e.get("employees")), "AuditorsOpinion", "Unqualified",
                "LongBusinessDescription", e.get("profile") != null ? e.get("profile") : "")));
    }

    private Resp statisticExtend(Req q, Map<String, Object> st) {
        double cap = num(st, "marketcap");
        return Resp.json(Json.obj("status", "yes", "data", Json.obj("MarketCapitalization", f2(cap),
                "TotalCash", f2(cap * 0.05), "TotalAssets", f2(cap * 1.4), "LongTermDebt", f2(cap * 0.3),
                "TotalDebt", f2(cap * 0.45), "TotalExpenses", f2(cap * 0.6), "TotalEnterpriseValue", f2(cap * 1.4),
                "TotalLiabilities", f2(cap * 0.7), "EBITDA", f2(cap * 0.12),
                "DividendRate", f2(num(st, "price") * num(st, "yield") / 100), "N_CURRENCY", "THB")));
    }

    private Resp ratioExtend(Req q, Map<String, Object> st) {
        double eps = num(st, "eps");
        double price = num(st, "price");
        return Resp.json(Json.obj("status", "yes", "data", Json.obj("PERatio", Json.str(st.get("pe")),
                "5YearAveragePERatio", f2(num(st, "pe") * 1.08), "PEGRatio", "1.20", "PriceToBook", Json.str(st.get("pbv")),
                "ReturnOnAssets", "6.40", "ReturnOnAverageTotalEquity", "11.80", "CurrentRatio", "1.35", "QuickRatio", "0.95",
                "DividendYieldFiscal", Json.str(st.get("yield")), "DividendPayoutRatio", "55.00",
                "EBITPerShare", f2(eps * 1.3), "EPS", Json.str(st.get("eps")), "CashPerShare", f2(price * 0.05),
                "CashFlowPerShare", f2(eps * 1.5), "RevenueToAssets", "0.62")));
    }

    private double freeFloatPercent(Map<String, Object> st) {
        return Market.round2(30 + 40 * Market.rnd(Json.str(st.get("symbol")) + "ff"));
    }

    private Resp freeFloatShare(Req q, Map<String, Object> st) {
        double listed = num(st, "listshare");
        double pct = freeFloatPercent(st);
        return Resp.json(Json.obj("status", "yes", "data", Json.obj("SharesOutstandingCurrent", Market.num(listed),
                "FloatAsPercentOfSharesOutstanding", f2(pct), "FloatCurrent", Market.num(Math.round(listed * pct / 100)))));
    }

    /** {"percent": free float %, "volume": number of minor shareholders}. */
    private Resp freeFloat(Req q, Map<String, Object> st) {
        return Resp.json(Json.obj("percent", f2(freeFloatPercent(st)),
                "volume", String.valueOf(5000 + (int) (40000 * Market.rnd(Json.str(st.get("symbol")) + "holders")))));
    }

    private Resp revenueSharing(Req q, Map<String, Object> st) {
        List<Object> rows = listOf(extra(st), "revenue");
        return Resp.json(Json.obj("display", rows.isEmpty() ? "0" : "1", "year", 2023, "data", rows));
    }

    // ---- yearly figures ----

    private int lastYear() {
        return Integer.parseInt(market().date.substring(0, 4)) - 1;
    }

    /** Revenue (baht) of a year: a made-up series growing ~6% a year to the latest year. */
    private double revenue(Map<String, Object> st, int year) {
        double base = num(st, "marketcap") * 0.55;
        int back = lastYear() - year;
        double v = base;
        for (int k = 0; k < back; k++) {
            v /= 1.04 + 0.04 * Market.rnd(Json.str(st.get("symbol")) + (year + k));
        }
        return Math.round(v);
    }

    private double margin(Map<String, Object> st, int year) {
        return Market.round2(6 + 10 * Market.rnd(Json.str(st.get("symbol")) + "m" + year));
    }

    private int years(Req q) {
        int n = q.intParam("n", 0);
        if (n <= 0) {
            try {
                n = Integer.parseInt(q.pathParam("n"));
            } catch (RuntimeException e) {
                n = 5;
            }
        }
        return Math.max(1, Math.min(n, 20));
    }

    private Resp income(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        for (int y = lastYear() - years(q) + 1; y <= lastYear(); y++) {
            double rev = revenue(st, y);
            double m = margin(st, y);
            out.add(Json.obj("I_YEAR", String.valueOf(y), "R_REVENUE", Market.num(rev),
                    "R_NET_INCOME", Market.num(Math.round(rev * m / 100)), "R_PROFIT_MARGINS", f2(m)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp financialPosition(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        for (int y = lastYear() - years(q) + 1; y <= lastYear(); y++) {
            double rev = revenue(st, y);
            double equity = Math.round(rev * 0.9);
            double liabilities = Math.round(rev * (0.5 + 0.4 * Market.rnd(Json.str(st.get("symbol")) + "l" + y)));
            out.add(Json.obj("I_YEAR", String.valueOf(y), "R_SHAREHOLDERS_EQUITY", Market.num(equity),
                    "R_TOTAL_LIABILITIES", Market.num(liabilities), "R_TOTAL_ASSETS", Market.num(equity + liabilities)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /** The last n quarters, oldest first: I_YEAR, I_QUARTER, R_REVENUE, R_NET_INCOME, R_TOTAL_LIABILITIES, R_SHAREHOLDERS_EQUITY. */
    private Resp quarter(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        String sym = Json.str(st.get("symbol"));
        int n = years(q);
        for (int k = n - 1; k >= 0; k--) {
            int year = lastYear() - k / 4;
            int quarter = 4 - k % 4;
            double rev = Math.round(revenue(st, year) / 4 * (0.9 + 0.2 * Market.rnd(sym + "q" + year + quarter)));
            double equity = Math.round(revenue(st, year) * 0.9);
            out.add(Json.obj("I_YEAR", String.valueOf(year), "I_QUARTER", String.valueOf(quarter),
                    "R_REVENUE", Market.num(rev), "R_NET_INCOME", Market.num(Math.round(rev * margin(st, year) / 100)),
                    "R_TOTAL_LIABILITIES", Market.num(Math.round(equity * (0.5 + 0.4 * Market.rnd(sym + "l" + year)))),
                    "R_SHAREHOLDERS_EQUITY", Market.num(equity)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /** The last n years: I_YEAR, R_OPERATING_CASH_FLOW, R_INVESTING_CASH_FLOW, R_FINANCING_CASH_FLOW, R_NET_CASH_FLOW. */
    private Resp cashFlow(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        String sym = Json.str(st.get("symbol"));
        for (int y = lastYear() - years(q) + 1; y <= lastYear(); y++) {
            double rev = revenue(st, y);
            double operating = Math.round(rev * (0.08 + 0.08 * Market.rnd(sym + "cfo" + y)));
            double investing = -Math.round(rev * (0.03 + 0.06 * Market.rnd(sym + "cfi" + y)));
            double financing = -Math.round(rev * (0.02 + 0.04 * Market.rnd(sym + "cff" + y)));
            out.add(Json.obj("I_YEAR", String.valueOf(y), "R_OPERATING_CASH_FLOW", Market.num(operating),
                    "R_INVESTING_CASH_FLOW", Market.num(investing), "R_FINANCING_CASH_FLOW", Market.num(financing),
                    "R_NET_CASH_FLOW", Market.num(operating + investing + financing)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp statistic(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        String sym = Json.str(st.get("symbol"));
        for (int y = lastYear() - 4; y <= lastYear(); y++) {
            double change = Market.round2((Market.rnd(sym + "pc" + y) - 0.45) * 40);
            out.add(Json.obj("I_YEAR", String.valueOf(y), "R_LISTED_SHARE", Json.str(st.get("listshare")),
                    "R_PAR", Market.num(st.get("par")), "R_MARKET_CAP", Market.num(num(st, "marketcap") / (1 + change / 100)),
                    "P_PRICE_CHANGE", f2(change)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private Resp rateOfReturn(Req q, Map<String, Object> st) {
        List<Object> out = new ArrayList<Object>();
        String sym = Json.str(st.get("symbol"));
        for (int y = lastYear() - years(q) + 1; y <= lastYear(); y++) {
            double yield = Market.round2(num(st, "yield") * (0.8 + 0.4 * Market.rnd(sym + "y" + y)));
            out.add(Json.obj("I_YEAR", String.valueOf(y), "P_PRICE_CHANGE", f2((Market.rnd(sym + "pc" + y) - 0.45) * 40),
                    "DIVIDEND_YIELD", f2(yield), "R_DIVIDEND", f2(num(st, "price") * yield / 100)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /** {"data":{R_PE, R_PBV, R_PE_SECTOR, R_EPS, R_GPM, R_NPM, R_CURRENT_RATIO, R_DE, R_ROE, R_ROA, R_YIELD, D_PAYMENT}}. */
    private Resp ratio(Req q, Map<String, Object> st) {
        String sym = Json.str(st.get("symbol"));
        double peSector = 0;
        int n = 0;
        for (Map<String, Object> s : market().stocks.values()) {
            if (s.get("sector").equals(st.get("sector")) && !Json.str(s.get("pe")).isEmpty()) {
                peSector += num(s, "pe");
                n++;
            }
        }
        return Resp.json(Json.obj("status", "yes", "data", Json.obj("R_PE", Json.str(st.get("pe")), "R_PBV", Json.str(st.get("pbv")),
                "R_PE_SECTOR", n == 0 ? "" : f2(peSector / n), "R_EPS", Json.str(st.get("eps")),
                "R_GPM", f2(ratioValue(st, "gpm")), "R_NPM", f2(ratioValue(st, "npm")),
                "R_CURRENT_RATIO", f2(1 + Market.rnd(sym + "cr")), "R_DE", f2(0.5 + 1.5 * Market.rnd(sym + "de")),
                "R_ROE", f2(ratioValue(st, "roe")), "R_ROA", f2(ratioValue(st, "roa")),
                "R_YIELD", Json.str(st.get("yield")), "D_PAYMENT", Json.str(st.get("dividendate")))));
    }

    /** A made-up ratio of a stock (gpm, npm, roe, roa, current, de) or its own eps / pe / pbv. */
    private double ratioValue(Map<String, Object> st, String key) {
        String sym = Json.str(st.get("symbol"));
        switch (key) {
            case "eps": return num(st, "eps");
            case "pe": return num(st, "pe");
            case "pbv": return num(st, "pbv");
            case "gpm": return Market.round2(15 + 30 * Market.rnd(sym + "gpm"));
            case "npm": return Market.round2(4 + 14 * Market.rnd(sym + "npm"));
            case "roe": return Market.round2(5 + 15 * Market.rnd(sym + "roe"));
            case "roa": return Market.round2(2 + 8 * Market.rnd(sym + "roa"));
            case "current_ratio": return Market.round2(1 + Market.rnd(sym + "cr"));
            case "de": return Market.round2(0.5 + 1.5 * Market.rnd(sym + "de"));
            default: return 0;
        }
    }

    /** CompanyDataModel rows: the stocks of the same sector, {symbol, LABEL, R_VALUE}. */
    private Resp sectorCompare(Map<String, Object> st, String key) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : market().stocks.values()) {
            if (!s.get("sector").equals(st.get("sector")) || !"S".equals(s.get("type"))) {
                continue;
            }
            out.add(Json.obj("symbol", s.get("symbol"), "LABEL", s.get("symbol"), "R_VALUE", ratioValue(s, key)));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    /**
     * CompanyDataModel rows by year (period Y) or quarter (Q): I_YEAR, I_QUARTER, LABEL, R_VALUE
     * (first field), DATA2 (second field); fields e.g. PE,PBV or EPS.
     */
    private Resp ratioHistory(Req q, Map<String, Object> st) {
        String[] fields = q.pathParam("fields").toLowerCase(Locale.US).split(",");
        int n = Math.max(1, Math.min(40, q.intParam("x", 0) > 0 ? q.intParam("x", 0) : parse(q.pathParam("n"), 10)));
        boolean quarterly = !"Y".equalsIgnoreCase(q.pathParam("period"));
        String sym = Json.str(st.get("symbol"));
        List<Object> out = new ArrayList<Object>();
        int year = lastYear();
        int quarter = 4;
        List<Object> rev = new ArrayList<Object>();
        for (int k = 0; k < n; k++) {
            String label = quarterly ? "Q" + quarter + "/" + String.valueOf(year).substring(2) : String.valueOf(year);
            double drift = 0.8 + 0.4 * Market.rnd(sym + label);
            Map<String, Object> row = Json.obj("I_YEAR", String.valueOf(year), "I_QUARTER", quarterly ? String.valueOf(quarter) : "",
                    "LABEL", label, "R_VALUE", Market.round2(ratioValue(st, fields[0]) * drift * (quarterly && fields[0].equals("eps") ? 0.25 : 1)));
            if (fields.length > 1) {
                row.put("DATA2", Market.round2(ratioValue(st, fields[1]) * (0.8 + 0.4 * Market.rnd(sym + label + "2"))));
            }
            rev.add(row);
            if (quarterly) {
                quarter--;
                if (quarter == 0) {
                    quarter = 4;
                    year--;
                }
            } else {
                year--;
            }
        }
        for (int k = rev.size() - 1; k >= 0; k--) {
            out.add(rev.get(k));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** CompanyDataModel rows by day: I_YEAR (date), LABEL (date), R_VALUE (EPS of the last 4 quarters), DATA2 (close). */
    private Resp epsVsPrice(Req q, Map<String, Object> st) {
        int n = Math.max(1, Math.min(parse(q.pathParam("n"), 200), 250));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> bar : market().daily(st, n)) {
            out.add(Json.obj("I_YEAR", bar.get("date"), "LABEL", bar.get("date"), "R_VALUE", num(st, "eps"), "DATA2", bar.get("close")));
        }
        return Resp.json(Json.obj("status", "yes", "data", out));
    }

    // ---- special trades ----

    /**
     * {"nvdr"|"biglot"|"shortsale":[SpecialTrade]}: datadate, value_buy, value_sell, shortsale_val,
     * average_price, volume, value, transaction; the last n trading days or a date range (yyyy-MM-dd or yyyyMMdd).
     */
    private Resp trades(Req q, Map<String, Object> st, String kind, String from, String to) {
        int n = from == null ? Math.max(1, Math.min(parse(q.pathParam("n"), 30), 250)) : 250;
        String f = from == null ? null : from.replace("-", "");
        String t = to == null ? null : to.replace("-", "");
        String sym = Json.str(st.get("symbol"));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> bar : market().daily(st, n)) {
            String d = Json.str(bar.get("date"));
            String key = d.replace("-", "");
            if (f != null && (key.compareTo(f) < 0 || key.compareTo(t) > 0)) {
                continue;
            }
            double vol = Json.num(bar.get("vol"));
            double close = Json.num(bar.get("close"));
            double r = Market.rnd(sym + kind + d);
            if (kind.equals("biglot") && r > 0.3) {
                continue;
            }
            double part = kind.equals("nvdr") ? 0.1 + 0.2 * r : kind.equals("biglot") ? 0.02 + 0.05 * r : 0.01 + 0.04 * r;
            double v = Math.round(vol * part / 100) * 100.0;
            double value = Market.round2(v * close);
            double buyShare = 0.3 + 0.4 * Market.rnd(sym + kind + d + "b");
            out.add(Json.obj("datadate", d, "value_buy", f2(value * buyShare), "value_sell", f2(value * (1 - buyShare)),
                    "shortsale_val", f2(value), "average_price", f2(close), "volume", Market.num(v), "value", f2(value),
                    "transaction", String.valueOf(1 + (int) (5 * r))));
        }
        java.util.Collections.reverse(out);
        return Resp.json(Json.obj("status", "yes", kind, out));
    }
}
