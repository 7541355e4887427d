/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2.transport;

import java.io.IOException;

/** The server answered with an HTTP status other than 2xx (and not a SOAP fault). */
public class HttpResponseException extends IOException {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike the ksoap2 class, this stub keeps no response headers.
     */
    private final int statusCode;

    public HttpResponseException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
