/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a SoapObject request and reads the response into SoapObjects: an element with child
 * elements becomes a SoapObject, a leaf with text its String, and an empty (or xsi:nil)
 * element an empty SoapObject named "anyType" (toString "anyType{}").
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Put the method's parameters in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    /** Kept for compatibility; parameters are always written without xsi:type. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of bodyIn (the XResult of an XResponse), or null when there is none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyIn;
            return body.getPropertyCount() == 0 ? null : body.getProperty(0);
        }
        return bodyIn;
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(sb);
            return;
        }
        SoapObject method = (SoapObject) bodyOut;
        String ns = method.getNamespace();
        boolean hasNs = ns != null && !ns.isEmpty();
        // .NET: <Method xmlns="ns"><param/></Method>, so the parameters share the namespace.
        // Otherwise: <n0:Method xmlns:n0="ns"><param/></n0:Method>, parameters unqualified.
        String tag = hasNs && !dotNet ? "n0:" + method.getName() : method.getName();
        sb.append('<').append(tag);
        if (hasNs) {
            sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(ns)).append('"');
        }
        sb.append('>');
        writeProperties(sb, method);
        sb.append("</").append(tag).append('>');
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo p = object.getPropertyInfo(i);
            Object value = p.getValue();
            if (value == null) {
                sb.append('<').append(p.getName()).append(" xsi:nil=\"true\"/>");
                continue;
            }
            sb.append('<').append(p.getName()).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(p.getName()).append('>');
        }
    }

    /** bodyIn is always a SoapObject named after the response element. */
    @Override
    protected Object readBody(Element element) {
        return readObject(element);
    }

    private static SoapObject readObject(Element element) {
        SoapObject body = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Element child : childElements(element)) {
            body.addProperty(localName(child), read(child));
        }
        return body;
    }

    private static Object read(Element element) {
        if (!childElements(element).isEmpty()) {
            return readObject(element);
        }
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        if (text.length() == 0 || "true".equals(element.getAttributeNS(XSI, "nil"))) {
            return new SoapObject(XSD, "anyType");
        }
        return text.toString();
    }

    private static List<Element> childElements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
