// Stand-in for ksoap2-android (not served by the registry): a simple (text) value of a SOAP response.
package org.ksoap2.serialization;

/**
 * Equals compares name, namespace and value, hashCode only name and namespace; toString gives the
 * value's text or null.
 */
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
    public boolean equals(Object o) {
        if (!(o instanceof SoapPrimitive)) {
            return false;
        }
        SoapPrimitive p = (SoapPrimitive) o;
        return eq(name, p.name) && eq(namespace, p.namespace) && eq(value, p.value);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) ^ (namespace == null ? 0 : namespace.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
