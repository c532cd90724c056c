/*
 * Stand-in for the entity SDK: the fields a query returns, and those of its related entities.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

import java.util.List;

public class EntityItem {

    private String code;
    private List<String> fields;
    private List<EntityItem> entities;

    public String getCode() {
        return code;
    }

    public List<String> getFields() {
        return fields;
    }

    public List<EntityItem> getEntities() {
        return entities;
    }
}
