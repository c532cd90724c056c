/*
 * Stand-in for the entity SDK's starter: creates its beans on the H2 store and the metadata file
 * that oqsengine.sdk.metadata names.
 */
package com.calnelor.ultraman.oqsengine.sdk.config;

import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.sdk.EntityServiceClient;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;
import com.calnelor.ultraman.oqsengine.sdk.service.HandleResultValueService;
import com.calnelor.ultraman.oqsengine.sdk.service.export.BulkService;
import com.calnelor.ultraman.oqsengine.sdk.store.repository.MetadataRepository;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class SdkAutoConfiguration {

    @Bean
    public MetadataRepository metadataRepository(@Value("${oqsengine.sdk.metadata:classpath:oqs-metadata.json}") Resource metadata) throws IOException {
        return new MetadataRepository(metadata.getInputStream());
    }

    @Bean
    public EntityService entityService(MetadataRepository metadataRepository) {
        return new EntityService(metadataRepository);
    }

    @Bean
    public HandleResultValueService handleResultValueService() {
        return new HandleResultValueService();
    }

    @Bean
    public DefaultEntityServiceHandler entityServiceHandler(JdbcTemplate jdbcTemplate, EntityService entityService,
                                                            HandleResultValueService handleResultValueService) {
        return new DefaultEntityServiceHandler(jdbcTemplate, entityService, handleResultValueService);
    }

    @Bean
    public EntityServiceClient entityServiceClient(JdbcTemplate jdbcTemplate) {
        return new EntityServiceClient(jdbcTemplate);
    }

    @Bean
    public BulkService bulkService(DefaultEntityServiceHandler entityServiceHandler, EntityService entityService,
                                   @Value("${oqsengine.sdk.export-dir:${java.io.tmpdir}/oqs-export}") File exportDir) {
        return new BulkService(entityServiceHandler, entityService, exportDir);
    }

    @Bean
    public ContextService contextService() {
        return new ContextService();
    }
}
