// Stand-in for ksoap2-android's MarshalFloat (not served by the registry): registers float and double
// values on an envelope. This stand-in's envelope writes Float and Double values itself, so registering
// changes nothing in what it sends.
package org.ksoap2.serialization;

public class MarshalFloat {
    public void register(SoapSerializationEnvelope envelope) {
    }
}
