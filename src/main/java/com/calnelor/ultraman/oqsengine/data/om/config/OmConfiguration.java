/*
 * Registers the data-om controllers, the SQL query service, the tenant helper, and the audit
 * service and aspect as Spring beans. The shown controller, aspect, service and tenant classes
 * carry no component annotation, so these factory methods are what make them beans. Spring then
 * fills their @Autowired fields.
 */
package com.calnelor.ultraman.oqsengine.data.om.config;

import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.data.om.audit.OmAuditLogAspect;
import com.calnelor.ultraman.oqsengine.data.om.controller.QOmBoApiController;
import com.calnelor.ultraman.oqsengine.data.om.controller.QOmBulkApiController;
import com.calnelor.ultraman.oqsengine.data.om.controller.QOmDataController;
import com.calnelor.ultraman.oqsengine.data.om.service.OmAuditLogService;
import com.calnelor.ultraman.oqsengine.data.om.service.SqlQueryService;
import com.calnelor.ultraman.oqsengine.data.om.service.impl.OmAuditLogServiceImpl;
import com.calnelor.ultraman.oqsengine.data.om.service.impl.SqlQueryServiceImpl;
import com.calnelor.ultraman.oqsengine.data.om.util.OmTenantUtil;
import com.calnelor.ultraman.oqsengine.sdk.EntityServiceClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the /data-om controllers, the SQL query service and the audit pieces.
 */
@Configuration
public class OmConfiguration {

    @Bean
    public QOmDataController qOmDataController() {
        return new QOmDataController();
    }

    @Bean
    public QOmBoApiController qOmBoApiController() {
        return new QOmBoApiController();
    }

    @Bean
    public QOmBulkApiController qOmBulkApiController() {
        return new QOmBulkApiController();
    }

    /**
     * The only bean built with constructor arguments; Spring supplies the entity client and
     * context service from the rest of the context.
     */
    @Bean
    public SqlQueryService sqlQueryService(EntityServiceClient entityServiceClient, ContextService contextService) {
        return new SqlQueryServiceImpl(entityServiceClient, contextService);
    }

    @Bean
    public OmTenantUtil omTenantUtil() {
        return new OmTenantUtil();
    }

    @Bean
    public OmAuditLogService omAuditLogService() {
        return new OmAuditLogServiceImpl();
    }

    /**
     * The aspect registered here turns EnableOmAuditLog methods into audit entries, using the
     * audit service bean above.
     */
    @Bean
    public OmAuditLogAspect omAuditLogAspect() {
        return new OmAuditLogAspect();
    }
}
