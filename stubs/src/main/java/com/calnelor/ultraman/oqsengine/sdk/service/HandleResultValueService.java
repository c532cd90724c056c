/*
 * Stand-in for the entity SDK: turns a stored row, keyed by storage name, into a Record keyed by
 * field code.
 */
package com.calnelor.ultraman.oqsengine.sdk.service;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.reader.record.Record;

import java.util.LinkedHashMap;
import java.util.Map;

public class HandleResultValueService {

    public Record toRecord(IEntityClass entityClass, Map<String, Object> row) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("id", row.get("id"));
        entityClass.allFields().stream().filter(f -> row.containsKey(f.storageName()))
                .forEach(f -> values.put(f.name(), row.get(f.storageName())));
        return new Record(values);
    }
}
