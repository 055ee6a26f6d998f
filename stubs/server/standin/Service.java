package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Base of the stand-in's areas: access to the data set and store, and shared helpers. */
abstract class Service {

    /** Path prefixes of the hosts in StockRadarsAPI (white-label build). */
    static final String RS = "/radars/v6.2";
    static final String US = "/users/v6.0";
    static final String FUND = "/fundamental/v6.1/index.php";
    static final String TSH = "/topshareholder/v6.0";
    static final String SOC = "/v3/social";
    static final String PORT = "/v3.1/portfolio";

    /** The reason the app's isNotMatchToken turns into a forced logout. */
    static final String NOT_MATCH_TOKEN = "not match token";

    final StandInServer server;
    final Data data;

    Service(StandInServer server) {
        this.server = server;
        this.data = server.data();
    }

    abstract void routes(Router r);

    Store store() {
        return server.store();
    }

    /**
     * The signed-in user of a request (User-id and Token headers, or users_id/token fields), or
     * null when the id is unknown or the token is not the user's current one.
     */
    Map<String, Object> user(Req r) {
        Map<String, Object> u = store().user(r.userId());
        if (u == null || r.token() == null || !r.token().equals(Json.str(u.get("token")))) {
            return null;
        }
        return u;
    }

    String uid(Map<String, Object> u) {
        return Json.str(u.get("users_id"));
    }

    static Resp notMatchToken() {
        return Resp.no(NOT_MATCH_TOKEN);
    }

    /** items[start .. start+limit). */
    static List<Object> page(List<Object> items, int start, int limit) {
        List<Object> out = new ArrayList<Object>();
        for (int k = Math.max(0, start); k < items.size() && out.size() < limit; k++) {
            out.add(items.get(k));
        }
        return out;
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String h = new BigInteger(1, md.digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
            while (h.length() < 32) {
                h = "0" + h;
            }
            return h;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String fmt2(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }
}
