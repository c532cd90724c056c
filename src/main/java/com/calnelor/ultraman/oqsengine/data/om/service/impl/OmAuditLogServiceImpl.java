/*
 * Saves audit entries as ordinary entities of a system BO found by its code, through the same
 * entity handler the API uses.
 */
package com.calnelor.ultraman.oqsengine.data.om.service.impl;

import com.alibaba.fastjson.JSON;
import com.calnelor.ultraman.oqsengine.data.om.audit.OmAuditLog;
import com.calnelor.ultraman.oqsengine.data.om.service.OmAuditLogService;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class OmAuditLogServiceImpl implements OmAuditLogService {

    /**
     * 审计数据保存到的系统对象
     */
    private static final String AUDIT_BO_CODE = "oqsengineSdkOmAuditLog";

    @Autowired
    private EntityService entityService;

    @Autowired
    @Qualifier("entityServiceHandler")
    private DefaultEntityServiceHandler defaultEntityServiceHandler;

    /**
     * Saves the log as an entity of the audit BO; answers 0 when that BO is not loaded or the
     * save fails.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int saveUseSysBo(OmAuditLog omAuditLog) {
        // The BO is looked up on every save. fastjson turns the log's getters into a JSON object,
        // which is a Map, so boId, operateType, payload and result become the entity's fields. The
        // BO's numeric id is passed as a string.
        return entityService.loadByCode(AUDIT_BO_CODE)
                .map(bo -> defaultEntityServiceHandler.create(String.valueOf(bo.id()), (Map<String, Object>) JSON.toJSON(omAuditLog)).isRight() ? 1 : 0)
                .orElse(0);
    }
}
