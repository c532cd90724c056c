/*
 * Stand-in for the platform's request context: a map per thread.
 */
package com.calnelor.tech.base.core.context;

import java.util.HashMap;
import java.util.Map;

public class ContextService {

    private final ThreadLocal<Map<Object, Object>> context = ThreadLocal.withInitial(HashMap::new);

    public void set(Object key, Object value) {
        context.get().put(key, value);
    }

    public Object get(Object key) {
        return context.get().get(key);
    }
}
