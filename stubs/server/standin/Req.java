package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request as the stand-in server received it: the original host (X-Original-Host), path,
 * query and form parameters, headers and body, and the path values the matched route captured.
 */
public final class Req {

    public final String method;
    /** The host the app meant (X-Original-Host), or the Host header without port. */
    public final String host;
    /** The URL the app meant, when the sender gave X-Original-Url (SOAP), else null. */
    public final String originalUrl;
    public final String path;
    public final String rawQuery;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final String body;
    /** Values captured by {name} and * in the route pattern. */
    public final Map<String, String> pathParams = new LinkedHashMap<String, String>();
    public final long time = System.currentTimeMillis();

    Req(String method, String host, String originalUrl, String path, String rawQuery,
        Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.originalUrl = originalUrl;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = Collections.unmodifiableMap(parseParams(rawQuery));
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body == null ? "" : body;
        String ct = header("Content-Type");
        this.form = Collections.unmodifiableMap(ct != null && ct.toLowerCase().contains("x-www-form-urlencoded")
                ? parseParams(this.body) : new LinkedHashMap<String, String>());
    }

    /** A header value, case-insensitive, or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** A query or form parameter (query first), or null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** A parameter, or the given default when absent. */
    public String param(String name, String dflt) {
        String v = param(name);
        return v == null ? dflt : v;
    }

    public int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A value captured from the path ({name}), or null. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The User-id header (the app's default headers), or the users_id form field. */
    public String userId() {
        String v = header("User-id");
        if (v == null || v.isEmpty()) {
            v = param("users_id");
        }
        return v;
    }

    /** The Token header, or the token form field. */
    public String token() {
        String v = header("Token");
        if (v == null || v.isEmpty()) {
            v = param("token");
        }
        return v;
    }

    static Map<String, String> parseParams(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!m.containsKey(k)) {
                m.put(k, v);
            }
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, String> lowerKeys(Map<String, List<String>> in) {
        Map<String, String> m = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> e : in.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                m.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        return m;
    }

    /** Path split into non-empty segments. */
    List<String> segments() {
        List<String> out = new ArrayList<String>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(method).append(' ').append(host).append(path);
        if (rawQuery != null && !rawQuery.isEmpty()) {
            sb.append('?').append(rawQuery);
        }
        if (!form.isEmpty()) {
            sb.append(" form=").append(form);
        }
        return sb.toString();
    }
}
