// Stand-in for ksoap2-android (not served by the registry): writes a SoapObject request as a SOAP envelope and reads the response envelope into SoapObject/SoapPrimitive values.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** No xsi:type attributes on the request values. */
    public boolean implicitTypes;
    /** .NET style: the method element declares its namespace as default, values inherit it. */
    public boolean dotNet;
    /** Writes id/root attributes on the method element (ignored when dotNet is set). */
    public boolean setAddAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void setAddAdornments(boolean addAdornments) {
        setAddAdornments = addAdornments;
    }

    /**
     * The response value: null for an empty response element, the single property when there is
     * one (a SoapPrimitive or SoapObject), otherwise a Vector of all properties.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        int count = body.getPropertyCount();
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < count; i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    // ---- request ----

    /** The request as SOAP XML text. */
    public String writeRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
                .append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">");
        sb.append("<v:Header />");
        sb.append("<v:Body");
        if (encodingStyle != null) {
            sb.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        sb.append('>');
        if (bodyOut instanceof SoapObject) {
            writeMethod(sb, (SoapObject) bodyOut);
        } else if (bodyOut != null) {
            sb.append(escape(bodyOut.toString()));
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private void writeMethod(StringBuilder sb, SoapObject method) {
        String ns = method.getNamespace();
        boolean hasNs = ns != null && ns.length() > 0;
        if (dotNet) {
            sb.append('<').append(method.getName());
            if (hasNs) {
                sb.append(" xmlns=\"").append(escape(ns)).append('"');
            }
            sb.append('>');
            writeProperties(sb, method, 0);
            sb.append("</").append(method.getName()).append('>');
        } else {
            String tag = hasNs ? "n0:" + method.getName() : method.getName();
            sb.append('<').append(tag);
            if (hasNs) {
                sb.append(" xmlns:n0=\"").append(escape(ns)).append('"');
            }
            if (setAddAdornments) {
                sb.append(" id=\"o0\" c:root=\"1\"");
            }
            sb.append('>');
            writeProperties(sb, method, 1);
            sb.append("</").append(tag).append('>');
        }
    }

    private void writeProperties(StringBuilder sb, SoapObject object, int depth) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo p = object.getPropertyInfo(i);
            writeValue(sb, p.name, p.namespace, p.value, depth);
        }
    }

    private void writeValue(StringBuilder sb, String name, String namespace, Object value, int depth) {
        String tag = name;
        String nsDecl = "";
        if (namespace != null && namespace.length() > 0) {
            String prefix = "n" + depth + "p";
            tag = prefix + ":" + name;
            nsDecl = " xmlns:" + prefix + "=\"" + escape(namespace) + "\"";
        }
        sb.append('<').append(tag).append(nsDecl);
        if (value == null) {
            sb.append(" i:nil=\"true\" />");
            return;
        }
        if (value instanceof SoapObject) {
            SoapObject child = (SoapObject) value;
            // The nested object's namespace is neither declared nor used: i:type carries only its
            // bare name, where ksoap2 prefixes the type with a prefix bound to the object's
            // namespace.
            if (!implicitTypes && child.getName() != null && child.getName().length() > 0) {
                sb.append(" i:type=\"").append(escape(child.getName())).append('"');
            }
            sb.append('>');
            writeProperties(sb, child, depth + 1);
        } else {
            String type = xsdType(value);
            if (!implicitTypes && type != null) {
                sb.append(" i:type=\"d:").append(type).append('"');
            }
            sb.append('>').append(escape(String.valueOf(value)));
        }
        sb.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof String || value instanceof SoapPrimitive) return "string";
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        // Any class not matched above, Short and Byte included, goes out as its toString text
        // typed string; ksoap2 has no default mapping for these and throws a "Cannot serialize"
        // RuntimeException unless a marshal is registered.
        if (value instanceof Float) return "float";
        return "string";
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- response ----

    /** Reads a response envelope: sets bodyIn to the first element in the Body (or a SoapFault). */
    public void parseResponse(byte[] xml) throws XmlPullParserException {
        // ksoap2 reads the reply with an XmlPullParser through parse(); here the whole body is
        // first built into a DOM, and any parse error is rethrown as an XmlPullParserException
        // carrying only its message.
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new XmlPullParserException("Cannot parse SOAP response: " + e.getMessage());
        }
        Element envelope = doc.getDocumentElement();
        if (envelope == null || !"Envelope".equals(localName(envelope))) {
            throw new XmlPullParserException("SOAP response has no Envelope element");
        }
        Element body = null;
        for (Element child : childElements(envelope)) {
            if ("Body".equals(localName(child))) {
                body = child;
                break;
            }
        }
        if (body == null) {
            throw new XmlPullParserException("SOAP response has no Body element");
        }
        List<Element> content = childElements(body);
        if (content.isEmpty()) {
            bodyIn = null;
            return;
        }
        Element first = content.get(0);
        if ("Fault".equals(localName(first))) {
            bodyIn = readFault(first);
        } else {
            bodyIn = readObject(first);
        }
    }

    private static SoapFault readFault(Element fault) {
        SoapFault f = new SoapFault();
        for (Element child : childElements(fault)) {
            String n = localName(child);
            // A SOAP 1.2 Code, Reason or Role fills the same field as its 1.1 counterpart, with
            // the trimmed text of all its descendants; ksoap2 builds a SoapFault12 for 1.2
            // envelopes instead.
            if ("faultcode".equals(n) || "Code".equals(n)) {
                f.faultcode = child.getTextContent().trim();
            } else if ("faultstring".equals(n) || "Reason".equals(n)) {
                f.faultstring = child.getTextContent().trim();
            } else if ("faultactor".equals(n) || "Role".equals(n)) {
                f.faultactor = child.getTextContent().trim();
            } else if ("detail".equals(n) || "Detail".equals(n)) {
                // Only the detail's text is kept, untrimmed; in ksoap2 the detail field is a kxml
                // Node holding the element itself.
                f.detail = child.getTextContent();
            }
        }
        return f;
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI() == null ? "" : element.getNamespaceURI(),
                localName(element));
        for (Element child : childElements(element)) {
            PropertyInfo info = new PropertyInfo();
            info.name = localName(child);
            info.namespace = child.getNamespaceURI();
            info.value = readValue(child);
            info.type = info.value instanceof SoapObject ? SoapObject.class : PropertyInfo.STRING_CLASS;
            object.addProperty(info);
        }
        return object;
    }

    private static Object readValue(Element element) {
        String nil = element.getAttributeNS(XSI, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        if (!childElements(element).isEmpty()) {
            return readObject(element);
        }
        return new SoapPrimitive(element.getNamespaceURI(), localName(element), element.getTextContent());
    }

    private static List<Element> childElements(Element parent) {
        List<Element> out = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }
}
