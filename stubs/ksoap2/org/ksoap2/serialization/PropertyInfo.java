/*
 * Small stand-in for the ksoap2 library, written for this project. It holds only the members the
 * app calls.
 */
package org.ksoap2.serialization;

/** A named request parameter. The type is recorded but not written (no xsi:type attributes). */
public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
