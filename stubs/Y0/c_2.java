// Stand-in for Google data transport's CCT upload backend: its read timeout and JSON encoder
// settings, for the upload that NativeCallDispatcher.postRequest makes.
package Y0;

import S1.d_2;

import java.util.LinkedHashMap;
import java.util.Map;

import n4.h_2;

import transport.CreationContext;
import transport.TransportBackend;

public class c_2 implements TransportBackend {
    public final CreationContext context;
    /** The encoder holder; its g is the JSON encoder settings. */
    public final h_2 a;
    /** Read timeout in ms. */
    public final int g = 40000;

    public c_2(CreationContext context) {
        this.context = context;
        Map<Class<?>, d_2.ObjectEncoder> objectEncoders = new LinkedHashMap<>();
        objectEncoders.put(Z0.i_2.class, batch -> {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("logRequest", ((Z0.i_2) batch).logRequests);
            return fields;
        });
        this.a = new h_2(new d_2(objectEncoders, new LinkedHashMap<>(), null, true));
    }
}
