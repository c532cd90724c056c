/*
 * Stand-in for the entity SDK: an entity class (BO) as the stand-in's metadata file declares it.
 */
package com.calnelor.ultraman.oqsengine.pojo.dto.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class IEntityClass {

    private long id;
    private String code;
    private String name;
    private String parent;
    private List<String> relations = new ArrayList<>();
    private List<IEntityField> fields = new ArrayList<>();

    private transient IEntityClass extendEntityClass;
    private transient List<IEntityClass> entityClasss;

    public long id() {
        return id;
    }

    public String code() {
        return code;
    }

    public String name() {
        return name;
    }

    public List<IEntityField> fields() {
        return fields;
    }

    public IEntityClass extendEntityClass() {
        return extendEntityClass;
    }

    public List<IEntityClass> entityClasss() {
        return entityClasss;
    }

    /**
     * Resolves the parent and related codes against all loaded classes.
     */
    public void link(Map<String, IEntityClass> classesByCode) {
        extendEntityClass = parent == null ? null : classesByCode.get(parent);
        entityClasss = relations.stream().map(classesByCode::get).collect(Collectors.toList());
    }

    /**
     * The fields of this class, then those of its ancestors: the columns an entity is stored with.
     */
    public List<IEntityField> allFields() {
        List<IEntityField> all = new ArrayList<>(fields);
        if (extendEntityClass != null) {
            all.addAll(extendEntityClass.allFields());
        }
        return all;
    }
}
