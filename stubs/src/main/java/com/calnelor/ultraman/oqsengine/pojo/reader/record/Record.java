/*
 * Stand-in for the entity SDK: one entity read from the engine, keyed by field code.
 */
package com.calnelor.ultraman.oqsengine.pojo.reader.record;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Record {

    private final Map<String, Object> values;

    public Record(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * The values by field code, those of stringKeys as strings.
     */
    public Map<String, Object> toMap(Set<String> stringKeys) {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k, v != null && stringKeys.contains(k) ? String.valueOf(v) : v));
        return map;
    }
}
