package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in for the servers the app talks to (market, fundamental, top-shareholder, user,
 * file-storage, social, portfolio, search and broker hosts). The app reaches it when the system
 * property "stockradars.server" holds its URL: HttpManager.redirect sends every request here with
 * the original host in X-Original-Host (the ksoap2 stand-in adds X-Original-Url too). Requests are
 * dispatched on original host + path; replies come from the data set in stubs/data and from what
 * the app wrote before (kept in memory, see {@link Store}).
 *
 * <pre>
 * StandInServer s = StandInServer.start(0);       // free port, data from stubs/data
 * System.setProperty("stockradars.server", s.url());
 * ... s.requests("/favorite/save_list")  ...  s.store().favorites("1001") ...
 * s.stop();
 * </pre>
 * By hand: {@code java -cp target/test-classes standin.StandInServer [port] [data dir]}.
 */
public final class StandInServer {

    /** A request and the reply it got (answered is false when no route matched). */
    public static final class Exchange {
        public final Req request;
        public final Resp response;
        public final boolean answered;

        Exchange(Req request, Resp response, boolean answered) {
            this.request = request;
            this.response = response;
            this.answered = answered;
        }

        public String responseText() {
            return response.bodyText();
        }

        @Override
        public String toString() {
            return request + " -> " + response.status + (answered ? "" : " (no stand-in)");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Router router = new Router();
    private final List<Exchange> log = new ArrayList<Exchange>();
    private final List<BlockingQueue<String>> streams = new CopyOnWriteArrayList<BlockingQueue<String>>();
    private volatile boolean stopped;
    private final Data data;
    private Store store;
    private Market market;

    private StandInServer(int port, Data data) throws IOException {
        this.data = data;
        this.store = new Store(data);
        new Users(this).routes(router);
        market = new Market(this);
        market.routes(router);
        new Timeline(this).routes(router);
        new Radars(this).routes(router);
        new Shareholders(this).routes(router);
        new Fundamental(this).routes(router);
        new Brokers(this).routes(router);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the given port (0 = a free one) with the data set found by {@link Data#defaultDir()}. */
    public static StandInServer start(int port) {
        return start(port, Data.defaultDir());
    }

    public static StandInServer start(int port, File dataDir) {
        try {
            return new StandInServer(port, Data.load(dataDir));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:8089: the value for the "stockradars.server" property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sets the "stockradars.server" system property to this server, so the app sends here. */
    public StandInServer install() {
        System.setProperty("stockradars.server", url());
        return this;
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
        if (url().equals(System.getProperty("stockradars.server"))) {
            System.clearProperty("stockradars.server");
        }
    }

    Market market() {
        return market;
    }

    public Data data() {
        return data;
    }

    /** What the app wrote (favourites, alerts, settings, orders, portfolio, follows), per user. */
    public synchronized Store store() {
        return store;
    }

    /** Forgets everything the app wrote and the request log; the data set stays. */
    public synchronized void reset() {
        store = new Store(data);
        log.clear();
    }

    /**
     * Sends one change to every open event stream (realtime.marketapp.example/emapi): a quote
     * (ITStockDetail keys), a market (has indexValue) or a ticker (has side). A Map or JSON text.
     */
    public void push(Object event) {
        String text = event instanceof String ? (String) event : Json.write(event);
        for (BlockingQueue<String> q : streams) {
            q.add(text);
        }
    }

    /** The number of event streams the app holds open. */
    public int openStreams() {
        return streams.size();
    }

    /**
     * Moves a stock to a new last price: later pulls and the data-stock file show it, and the new
     * quote goes to the open event streams. Returns the quote.
     */
    public synchronized Map<String, Object> setPrice(String symbol, double price) {
        Map<String, Object> quote = market.setPrice(symbol, price);
        push(quote);
        return quote;
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Exchange> requests() {
        return Collections.unmodifiableList(new ArrayList<Exchange>(log));
    }

    /** The requests whose path contains the given text (case-insensitive). */
    public synchronized List<Exchange> requests(String pathPart) {
        List<Exchange> out = new ArrayList<Exchange>();
        for (Exchange e : log) {
            if (e.request.path.toLowerCase().contains(pathPart.toLowerCase())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The latest request whose path contains the given text, or null. */
    public synchronized Exchange last(String pathPart) {
        List<Exchange> l = requests(pathPart);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Requests no route answered (the app asked for something the stand-in lacks). */
    public synchronized List<Exchange> unanswered() {
        List<Exchange> out = new ArrayList<Exchange>();
        for (Exchange e : log) {
            if (!e.answered) {
                out.add(e);
            }
        }
        return out;
    }

    public synchronized void clearRequests() {
        log.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        boolean answered = true;
        Req req;
        try {
            req = read(ex);
        } catch (IOException e) {
            ex.close();
            return;
        }
        synchronized (this) {
            Router.Match m = router.match(req);
            if (m == null) {
                answered = false;
                resp = Resp.notFound(req.host + req.path);
                System.err.println("[stand-in] no route: " + req);
            } else {
                try {
                    resp = m.handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = Resp.text(500, "text/plain; charset=utf-8", "stand-in error: " + e);
                }
                if (resp == null) {
                    // the handler declined (e.g. a POST that is not a SOAP call)
                    answered = false;
                    resp = Resp.notFound(req.host + req.path);
                    System.err.println("[stand-in] no route: " + req);
                }
            }
            log.add(new Exchange(req, resp, answered));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        if (resp.streamFirst != null) {
            stream(ex, resp.streamFirst);
            return;
        }
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(resp.body);
        out.close();
    }

    /** Writes an event stream until the app hangs up or the server stops. */
    private void stream(HttpExchange ex, List<String> first) throws IOException {
        BlockingQueue<String> queue = new LinkedBlockingQueue<String>(first);
        streams.add(queue);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            while (!stopped) {
                String event = queue.poll(200, TimeUnit.MILLISECONDS);
                if (event != null) {
                    out.write(("data: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the app closed the stream
        } finally {
            streams.remove(queue);
            try {
                out.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Map<String, String> headers = Req.lowerKeys(ex.getRequestHeaders());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        String host = headers.get("x-original-host");
        if (host == null || host.isEmpty()) {
            host = headers.get("host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        return new Req(ex.getRequestMethod(), host == null ? "" : host.toLowerCase(), headers.get("x-original-url"),
                ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), headers,
                new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Starts the server by hand: args [port (default 8089)] [data dir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Stand-in server on " + s.url() + " (data " + s.data().dir() + ")");
        System.out.println("Run the app with -Dstockradars.server=" + s.url());
        Thread.currentThread().join();
    }
}
