// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by Maven Central):
// an XML element with named properties in order. Going out it is the request; coming in, an
// element with child elements (an element with neither children nor text reads as "anyType{}").
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {return namespace;}
    public String getName() {return name;}

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo p = new PropertyInfo();
        p.name = name;
        p.value = value;
        return addProperty(p);
    }

    public SoapObject addProperty(PropertyInfo p) {
        properties.add(p);
        return this;
    }

    public SoapObject addSoapObject(SoapObject so) {
        PropertyInfo p = new PropertyInfo();
        p.name = so.name;
        p.namespace = so.namespace;
        p.value = so;
        return addProperty(p);
    }

    public int getPropertyCount() {return properties.size();}

    public Object getProperty(int index) {return properties.get(index).value;}

    public PropertyInfo getPropertyInfo(int index) {return properties.get(index);}

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) b.append(p.name).append('=').append(p.value).append("; ");
        return b.append('}').toString();
    }
}
