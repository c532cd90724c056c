/*
 * Stand-in for the entity SDK: finds the field behind a code, or behind "relationCode.fieldCode".
 */
package com.calnelor.ultraman.oqsengine.pojo.reader;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityField;

import java.util.Optional;

public class IEntityClassReader {

    private final IEntityClass entityClass;

    public IEntityClassReader(IEntityClass entityClass) {
        this.entityClass = entityClass;
    }

    public Optional<IEntityField> column(String code) {
        int dot = code.indexOf('.');
        Optional<IEntityClass> owner = dot < 0 ? Optional.of(entityClass)
                : entityClass.entityClasss().stream().filter(c -> c.code().equals(code.substring(0, dot))).findFirst();
        return owner.flatMap(c -> c.allFields().stream().filter(f -> f.name().equals(code.substring(dot + 1))).findFirst());
    }
}
