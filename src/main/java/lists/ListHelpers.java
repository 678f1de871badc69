package lists;

import java.util.Collections;
import java.util.List;

public final class ListHelpers {
    /** A read-only list holding only the element. */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
