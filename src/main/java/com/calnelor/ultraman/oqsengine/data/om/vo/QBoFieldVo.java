/*
 * Describes one field of a BO for the detail view: its code, display name, type, default, linked
 * enum, edit, search, required and unique flags, validation rule and size limits.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

/**
 * @描述：对象字段
 */
public class QBoFieldVo {

    String code;

    String name;

    String type;

    /**
     * Kept as text whatever the field type is.
     */
    String defaultValue;

    String enumId;

    String enumCode;

    /**
     * The four flags read false when never set.
     */
    boolean editable;

    boolean searchable;

    boolean required;

    boolean unique;

    String validateRule;

    /**
     * These Integer and Long wrappers stay null when no value is given, unlike the boolean flags,
     * so "not set" can be told apart from zero.
     */
    Integer decimalPoint;

    Long maxLength;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Free text such as "timestamp" in the tests; nothing here ties it to a fixed set of values.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getEnumId() {
        return enumId;
    }

    public void setEnumId(String enumId) {
        this.enumId = enumId;
    }

    public String getEnumCode() {
        return enumCode;
    }

    public void setEnumCode(String enumCode) {
        this.enumCode = enumCode;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public String getValidateRule() {
        return validateRule;
    }

    public void setValidateRule(String validateRule) {
        this.validateRule = validateRule;
    }

    public Integer getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(Integer decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public Long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Long maxLength) {
        this.maxLength = maxLength;
    }
}
