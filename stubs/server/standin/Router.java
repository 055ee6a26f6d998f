/*
 * Routes are tried in the order added and the first whose host part, method and segment pattern
 * all fit wins, so a broad pattern added early hides a narrower one added after it.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dispatch table: routes of (host part, method, path pattern) tried in the order added.
 * Pattern segments are literals (case-insensitive), {name} (one segment, captured) or a final *
 * (the rest, captured as "*"). Empty segments are ignored, so trailing slashes don't matter.
 */
final class Router {

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    static final class Match {
        final Handler handler;

        Match(Handler handler) {
            this.handler = handler;
        }
    }

    private static final class Route {
        final String host;
        final String method;
        final List<String> pattern;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            List<String> p = new ArrayList<String>();
            for (String s : pattern.split("/")) {
                if (!s.isEmpty()) {
                    p.add(s);
                }
            }
            this.pattern = p;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    /** Any host, any method. */
    void add(String pattern, Handler h) {
        routes.add(new Route(null, null, pattern, h));
    }

    /** hostPart: a part of the original host name (null = any); method null = any. */
    void add(String hostPart, String method, String pattern, Handler h) {
        routes.add(new Route(hostPart, method, pattern, h));
    }

    /** Same handler for several patterns. */
    void addAll(Handler h, String... patterns) {
        for (String p : patterns) {
            add(p, h);
        }
    }

    Match match(Req r) {
        List<String> segs = r.segments();
        for (Route route : routes) {
            if (route.host != null && !r.host.contains(route.host)) {
                continue;
            }
            if (route.method != null && !route.method.equalsIgnoreCase(r.method)) {
                continue;
            }
            if (matches(route.pattern, segs, r)) {
                return new Match(route.handler);
            }
        }
        return null;
    }

    private static boolean matches(List<String> pattern, List<String> segs, Req r) {
        // Cleared on every attempt so that captures from a route that failed part-way never reach
        // the next route's handler.
        r.pathParams.clear();
        int n = pattern.size();
        boolean rest = n > 0 && pattern.get(n - 1).equals("*");
        int fixed = rest ? n - 1 : n;
        if (rest ? segs.size() < fixed : segs.size() != fixed) {
            return false;
        }
        for (int k = 0; k < fixed; k++) {
            String p = pattern.get(k);
            String s = segs.get(k);
            if (p.startsWith("{") && p.endsWith("}")) {
                r.pathParams.put(p.substring(1, p.length() - 1), s);
            } else if (!p.equalsIgnoreCase(s)) {
                r.pathParams.clear();
                return false;
            }
        }
        if (rest) {
            StringBuilder sb = new StringBuilder();
            for (String s : segs.subList(fixed, segs.size())) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(s);
            }
            r.pathParams.put("*", sb.toString());
        }
        return true;
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }
}
