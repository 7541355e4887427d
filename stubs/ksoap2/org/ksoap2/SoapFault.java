/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault returned by the server; the message is its faultstring. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring != null ? faultstring : "SOAP fault " + faultcode);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
