package com.calnelor.ultraman.oqsengine.data.om.service;

import com.calnelor.ultraman.oqsengine.data.om.audit.OmAuditLog;

/**
 * @描述：操作审计请求数据服务类
 */
public interface OmAuditLogService {

    /**
     * 保存审计数据
     * @param omAuditLog 审计对象
     */
    int saveUseSysBo(OmAuditLog omAuditLog);
}
