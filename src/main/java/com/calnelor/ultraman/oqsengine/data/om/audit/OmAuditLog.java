/*
 * One audit entry, filled by OmAuditLogAspect around each audited call and handed to
 * OmAuditLogService, which stores its four values as fields of an entity in the audit BO.
 */
package com.calnelor.ultraman.oqsengine.data.om.audit;

import com.calnelor.ultraman.oqsengine.data.om.enums.QOperateType;

/**
 * @描述：操作审计对象
 */
public class OmAuditLog {

    /**
     * Text of the call's boId argument; "null" when the method has no such argument.
     */
    String boId;

    /**
     * Picked from the audited method's name; null for a name missing from the aspect's table.
     */
    QOperateType operateType;

    /**
     * 请求参数JSON
     */
    String payload;

    /**
     * 返回结果JSON，或异常信息
     */
    String result;

    public String getBoId() {
        return boId;
    }

    public void setBoId(String boId) {
        this.boId = boId;
    }

    public QOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(QOperateType operateType) {
        this.operateType = operateType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
