/*
 * Stand-in for the entity SDK: import modes.
 */
package com.calnelor.ultraman.oqsengine.sdk.service.export.enums;

public enum ImportModeEnum {
    BASE("base");

    private final String code;

    ImportModeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
