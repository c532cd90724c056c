/*
 * Body of the change-all-matches request; the tests send it as condition plus body and expect an
 * empty condition to be refused with HTTP 202.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;

import java.util.Map;

/**
 * @描述：按条件修改参数，筛选条件与修改内容
 */
public class QConditionModifyPayload {

    ConditionQueryRequest condition;

    Map<String, Object> body;

    public ConditionQueryRequest getCondition() {
        return condition;
    }

    public void setCondition(ConditionQueryRequest condition) {
        this.condition = condition;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }
}
