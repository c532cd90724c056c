/*
 * Stand-in for the entity SDK: the stand-in's engine client takes the entity class as it is.
 */
package com.calnelor.ultraman.oqsengine.pojo.converter;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;

public class IEntityClassHelper {

    public static IEntityClass toEntityUp(IEntityClass entityClass) {
        return entityClass;
    }
}
