/*
 * Stand-in for the entity SDK: looks up the BOs of the current app.
 */
package com.calnelor.ultraman.oqsengine.sdk.service;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.sdk.store.repository.MetadataRepository;

import java.util.List;
import java.util.Optional;

public class EntityService {

    private final MetadataRepository metadataRepository;

    public EntityService(MetadataRepository metadataRepository) {
        this.metadataRepository = metadataRepository;
    }

    public List<IEntityClass> getEntityClasss() {
        return metadataRepository.getCurrentApp().getBos();
    }

    public Optional<IEntityClass> loadByCode(String code) {
        return getEntityClasss().stream().filter(bo -> bo.code().equals(code)).findFirst();
    }

    public Optional<IEntityClass> load(String boId) {
        return getEntityClasss().stream().filter(bo -> String.valueOf(bo.id()).equals(boId)).findFirst();
    }
}
