/*
 * Holds no state: the constructor builds a map and discards it, and the context is ignored.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class ContextStore {
    public ContextStore(Context context) {
        new HashMap<>();
    }
}
