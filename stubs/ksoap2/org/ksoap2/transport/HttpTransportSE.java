/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 envelope over HTTP(S) with HttpURLConnection (default proxy settings apply). */
public class HttpTransportSE {
    /**
     * ksoap2 also lets a constructor set this timeout, while this stub fixes it at ksoap2's
     * 20-second default.
     */
    private static final int TIMEOUT = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope's request with this SOAPAction and stores the parsed response in
     * envelope.bodyIn.
     *
     * @throws org.ksoap2.SoapFault when the server returns a soap:Fault (normally with status 500)
     * @throws HttpResponseException for any other non-2xx status
     * @throws XmlPullParserException when a 2xx response is not a SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        envelope.bodyIn = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", quote(soapAction));
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            byte[] response = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status >= 200 && status < 300) {
                if (response.length > 0) {
                    envelope.parse(response);
                }
                return;
            }
            if (status == 500 && response.length > 0) {
                try {
                    envelope.parse(response); // throws SoapFault when the body is a fault
                } catch (XmlPullParserException notSoap) {
                    // not an envelope: report the HTTP status below
                }
            }
            throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A null action becomes an empty quoted string, as in ksoap2, but this stub also wraps any
     * unquoted action in quotes, which ksoap2 does not do.
     */
    private static String quote(String soapAction) {
        if (soapAction == null) {
            return "\"\"";
        }
        return soapAction.startsWith("\"") ? soapAction : "\"" + soapAction + "\"";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }
}
