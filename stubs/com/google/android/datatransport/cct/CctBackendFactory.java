// Stand-in for Google data transport's CCT backend factory: it creates the CCT upload backend.
package com.google.android.datatransport.cct;

import transport.CreationContext;

public class CctBackendFactory {
    public Y0.c_2 create(CreationContext creationContext) {
        return new Y0.c_2(creationContext);
    }
}
