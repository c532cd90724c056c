/*
 * One row of the BO list, with the names of the parent chain and of related BOs flattened into
 * strings.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

/**
 * @描述：对象列表项
 */
public class QBoInfo {

    Long id;

    String code;

    String name;

    /**
     * The tests expect a slash-joined chain such as "customer/party" here.
     */
    String parentBoName;

    /**
     * The tests expect labelled text such as "父：order" here.
     */
    String relationBoNames;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getParentBoName() {
        return parentBoName;
    }

    public void setParentBoName(String parentBoName) {
        this.parentBoName = parentBoName;
    }

    public String getRelationBoNames() {
        return relationBoNames;
    }

    public void setRelationBoNames(String relationBoNames) {
        this.relationBoNames = relationBoNames;
    }
}
