// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served by Maven
// Central): one named value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class OBJECT_CLASS = Object.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;

    public String name;
    /** Null: the element takes its parent's namespace (dotNet) or none. */
    public String namespace;
    public Object type = OBJECT_CLASS;
    public Object value;

    public void setName(String name) {this.name = name;}
    public void setNamespace(String namespace) {this.namespace = namespace;}
    public void setType(Object type) {this.type = type;}
    public void setValue(Object value) {this.value = value;}
}
