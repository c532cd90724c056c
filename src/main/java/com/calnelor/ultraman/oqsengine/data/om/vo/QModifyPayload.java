/*
 * Bulk change request: one body of field values plus the target ids in includes; the tests send
 * one id with a level value.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import java.util.List;
import java.util.Map;

/**
 * @描述：批量修改参数，修改内容与要修改的id
 */
public class QModifyPayload {

    Map<String, Object> body;

    List<String> includes;

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public void setIncludes(List<String> includes) {
        this.includes = includes;
    }
}
