// Stand-in for ksoap2-android (not served by the registry): posts a SOAP envelope over HTTP with HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpTransportSE {
    /**
     * When this system property holds a base URL (e.g. http://127.0.0.1:8089), requests go to
     * that server instead, with the same path and query, and the original URL and host in the
     * X-Original-Url and X-Original-Host headers.
     */
    public static final String SERVER_OVERRIDE_PROPERTY = "stockradars.server";

    public String url;
    public int timeout = 20000;
    /** When true, requestDump and responseDump hold the XML sent and received. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public String getHost() throws IOException {
        return new URL(url).getHost();
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /** Sends the envelope; returns the response headers. A SOAP Fault ends up in envelope.bodyIn. */
    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        if (!(envelope instanceof SoapSerializationEnvelope)) {
            throw new IllegalArgumentException("Only SoapSerializationEnvelope is supported");
        }
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        if (soapAction == null) {
            soapAction = "\"\"";
        } else if (!soapAction.startsWith("\"")) {
            soapAction = "\"" + soapAction + "\"";
        }
        requestDump = null;
        responseDump = null;

        String requestXml = soap.writeRequest();
        byte[] requestBytes = requestXml.getBytes(StandardCharsets.UTF_8);
        if (debug) {
            requestDump = requestXml;
        }

        URL target = new URL(url);
        String override = System.getProperty(SERVER_OVERRIDE_PROPERTY);
        URL connectTo = target;
        if (override != null && override.trim().length() > 0) {
            String base = override.trim();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            String file = target.getFile().isEmpty() ? "/" : target.getFile();
            connectTo = new URL(base + file);
        }

        HttpURLConnection connection = (HttpURLConnection) connectTo.openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                connection.setRequestProperty("SOAPAction", soapAction);
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            }
            // The reply is asked for uncompressed because nothing here unpacks gzip; ksoap2 asks
            // for gzip and decompresses a gzip-encoded reply.
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (connectTo != target) {
                connection.setRequestProperty("X-Original-Url", target.toString());
                connection.setRequestProperty("X-Original-Host", target.getHost());
            }
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    if (h != null && h.getKey() != null) {
                        connection.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            connection.setFixedLengthStreamingMode(requestBytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(requestBytes);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                for (String v : e.getValue()) {
                    responseHeaders.add(new HeaderProperty(e.getKey(), v));
                }
            }

            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            if (debug) {
                responseDump = new String(body, charsetOf(connection.getContentType()));
            }
            try {
                soap.parseResponse(body);
            } catch (XmlPullParserException e) {
                if (status >= 300) {
                    throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
                }
                throw e;
            }
            return responseHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
