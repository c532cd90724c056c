/*
 * Stand-in for the entity SDK: a field as a page describes it.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

public class FieldItem {

    private String code;
    private String name;
    private String type;
    private String defaultValue;
    private String dictId;
    private String enumCode;
    private String required;
    private String precision;
    private String maxLength;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDictId() {
        return dictId;
    }

    public String getEnumCode() {
        return enumCode;
    }

    public String getRequired() {
        return required;
    }

    public String getPrecision() {
        return precision;
    }

    public String getMaxLength() {
        return maxLength;
    }
}
