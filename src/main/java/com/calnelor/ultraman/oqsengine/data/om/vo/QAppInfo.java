/*
 * Holds parameters passed in from the page: an application code and an audit bo id, both plain
 * settable fields.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

/**
 * @描述：页面传入参数对象
 */
public class QAppInfo {

    String appCode;

    Long auditBoId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }


    public Long getAuditBoId() {
        return auditBoId;
    }

    public void setAuditBoId(Long auditBoId) {
        this.auditBoId = auditBoId;
    }
}
