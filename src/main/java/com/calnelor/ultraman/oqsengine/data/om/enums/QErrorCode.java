/*
 * String result codes for responses: QDataResponse.ok uses SUCCESS and fail uses FAIL.
 */
package com.calnelor.ultraman.oqsengine.data.om.enums;

public enum QErrorCode {
    SUCCESS("1"),
    FAIL("-1");

    private String code;

    QErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
