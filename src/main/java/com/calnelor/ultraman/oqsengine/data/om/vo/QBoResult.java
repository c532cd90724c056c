/*
 * A BO's detail: endpoint descriptions by key, read in the tests as api.query.url, and the list of
 * its fields.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import java.util.List;
import java.util.Map;

/**
 * @描述：对象详情，接口与字段
 */
public class QBoResult {

    Map<String, Map> api;

    List<QBoFieldVo> fields;

    public Map<String, Map> getApi() {
        return api;
    }

    public void setApi(Map<String, Map> api) {
        this.api = api;
    }

    public List<QBoFieldVo> getFields() {
        return fields;
    }

    public void setFields(List<QBoFieldVo> fields) {
        this.fields = fields;
    }
}
