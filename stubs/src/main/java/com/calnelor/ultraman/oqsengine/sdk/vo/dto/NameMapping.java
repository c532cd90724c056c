/*
 * Stand-in for the entity SDK: a field code and the header text it is exported under.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

public class NameMapping {

    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
