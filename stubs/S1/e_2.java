// Stand-in for Firebase encoders' streaming JSON encoder: it writes maps, lists, strings, numbers,
// booleans and objects that the settings can encode; any other object is refused with Q1.b_2.
package S1;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes no byte-array branch, so a byte array goes to the fallback or is refused with Q1.b_2,
 * whereas Firebase's JSON encoder writes a byte array as a Base64 string.
 */
public class e_2 {
    public final Writer b;
    private final JsonWriter json;
    private final Map<Class<?>, d_2.ObjectEncoder> objectEncoders;
    private final Map<Class<?>, d_2.ValueEncoder> valueEncoders;
    private final d_2.ObjectEncoder fallback;
    private final boolean ignoreNulls;

    public e_2(Writer writer, Map<Class<?>, d_2.ObjectEncoder> objectEncoders,
            Map<Class<?>, d_2.ValueEncoder> valueEncoders, d_2.ObjectEncoder fallback, boolean ignoreNulls) {
        this.b = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    /** Writes one value. */
    public e_2 f(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Iterable) {
            json.beginArray();
            for (Object item : (Iterable<?>) value) {
                f(item);
            }
            json.endArray();
        } else if (value instanceof Map) {
            writeFields((Map<?, ?>) value);
        } else if (valueEncoders.containsKey(value.getClass())) {
            json.value(valueEncoders.get(value.getClass()).encode(value));
        } else if (objectEncoders.containsKey(value.getClass())) {
            writeFields(objectEncoders.get(value.getClass()).encode(value));
        } else if (fallback != null) {
            writeFields(fallback.encode(value));
        } else {
            throw new Q1.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
        return this;
    }

    private void writeFields(Map<?, ?> fields) throws IOException {
        json.beginObject();
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            if (field.getValue() == null && ignoreNulls) {
                continue;
            }
            json.name(String.valueOf(field.getKey()));
            f(field.getValue());
        }
        json.endObject();
    }

    /** Ends the document and flushes it to the writer. */
    public void h() throws IOException {
        json.flush();
    }
}
