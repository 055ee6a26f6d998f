package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A reply of the stand-in server. */
public final class Resp {

    public final int status;
    public final String contentType;
    public final byte[] body;
    /** For an event stream: the events sent first (then the pushed ones); null otherwise. */
    public final List<String> streamFirst;

    public Resp(int status, String contentType, byte[] body) {
        this(status, contentType, body, null);
    }

    private Resp(int status, String contentType, byte[] body, List<String> streamFirst) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.streamFirst = streamFirst;
    }

    /** A server-sent-event stream that starts with these events and stays open for pushed ones. */
    public static Resp stream(List<String> first) {
        return new Resp(200, "text/event-stream", new byte[0], first);
    }

    public static Resp json(Object value) {
        return text(200, "application/json; charset=utf-8", value instanceof String ? (String) value : Json.write(value));
    }

    public static Resp text(String s) {
        return text(200, "text/plain; charset=utf-8", s);
    }

    public static Resp xml(String s) {
        return text(200, "text/xml; charset=utf-8", s);
    }

    public static Resp text(int status, String contentType, String s) {
        return new Resp(status, contentType, s.getBytes(StandardCharsets.UTF_8));
    }

    public static Resp bytes(String contentType, byte[] b) {
        return new Resp(200, contentType, b);
    }

    /** {"status":"no","reason":reason} with HTTP 200, as the app's services answer a refusal. */
    public static Resp no(String reason) {
        return json(Json.obj("status", "no", "reason", reason));
    }

    public static Resp yes() {
        return json(Json.obj("status", "yes", "reason", "Success"));
    }

    public static Resp notFound(String what) {
        return text(404, "application/json; charset=utf-8",
                Json.write(Json.obj("status", "no", "reason", "Not found", "path", what)));
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
