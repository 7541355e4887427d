/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2.serialization;

/** A leaf element of a response; toString() is its text. */
public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
