// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

// Ad request: network extras keyed by adapter class.
public class f {
    private final Map<Class<?>, Bundle> extras;

    private f(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class a {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a b(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public f c() {
            return new f(new HashMap<>(extras));
        }
    }
}
