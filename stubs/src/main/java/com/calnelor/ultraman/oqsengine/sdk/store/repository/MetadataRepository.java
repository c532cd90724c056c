/*
 * Stand-in for the entity SDK's metadata store: the app and its BOs, read from a JSON file.
 */
package com.calnelor.ultraman.oqsengine.sdk.store.repository;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MetadataRepository {

    private final App app;

    public MetadataRepository(InputStream metadata) throws IOException {
        app = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY).readValue(metadata, App.class);
        Map<String, IEntityClass> classesByCode = app.bos.stream().collect(Collectors.toMap(IEntityClass::code, Function.identity()));
        app.bos.forEach(bo -> bo.link(classesByCode));
    }

    public App getCurrentApp() {
        return app;
    }

    public SimpleBoItem findOneById(String boId) {
        return app.bos.stream().filter(bo -> String.valueOf(bo.id()).equals(boId)).findFirst()
                .map(bo -> new SimpleBoItem(bo.code(), bo.name())).orElse(null);
    }

    public static class App {
        private String appCode;
        private List<IEntityClass> bos;

        public String getAppCode() {
            return appCode;
        }

        public List<IEntityClass> getBos() {
            return bos;
        }
    }
}
