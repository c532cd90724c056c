package com.calnelor.ultraman.oqsengine.data.om.util;

import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.sdk.context.SDKContextKey;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;

public class OmTenantUtil {

    /**
     * The field that holds an entity's tenant.
     */
    private static final String TENANT_FIELD = "tenant_id";

    @Autowired
    private ContextService contextService;

    /**
     * With a current tenant in the context, the condition only matches that tenant's entities;
     * with none, it stays as given.
     */
    public void buildTenantCondition(ConditionQueryRequest condition) {
        Object tenant = contextService.get(SDKContextKey.TENANTID);
        if (condition == null || tenant == null) {
            return;
        }
        if (condition.getConditions() == null) {
            condition.setConditions(new ConditionQueryRequest.Conditions());
        }
        condition.getConditions().getFields().add(
                new ConditionQueryRequest.FieldCondition(TENANT_FIELD, "eq", Collections.singletonList(tenant.toString())));
    }
}
