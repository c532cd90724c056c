/*
 * Ids to delete, sent as includes; the tests delete two ids in one request.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import java.util.List;

/**
 * @描述：批量删除参数，要删除的id
 */
public class QDeletePayload {

    List<String> includes;

    public List<String> getIncludes() {
        return includes;
    }

    public void setIncludes(List<String> includes) {
        this.includes = includes;
    }
}
