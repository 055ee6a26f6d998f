// Stand-in for ksoap2-android (not served by the registry): an HTTP error status with a body that is not a SOAP envelope.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public HttpResponseException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
