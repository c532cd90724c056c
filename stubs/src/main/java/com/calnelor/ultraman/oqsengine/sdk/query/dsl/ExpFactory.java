/*
 * Stand-in for the entity SDK: builds the queries of an export. Mappings travel in ExportCmdQuery.
 */
package com.calnelor.ultraman.oqsengine.sdk.query.dsl;

import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.EntityItem;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.NameMapping;

import java.util.List;
import java.util.Set;

public class ExpFactory {

    public static ExpRel createFrom(ConditionQueryRequest condition) {
        return new ExpRel(condition);
    }

    public static ExpRel createFrom(ConditionQueryRequest.Conditions conditions, EntityItem entity, List<NameMapping> mapping,
                                    List<ConditionQueryRequest.FieldSort> sort, Integer pageNo, Integer pageSize, Set<String> stringKeys) {
        ConditionQueryRequest query = new ConditionQueryRequest();
        query.setConditions(conditions);
        query.setEntity(entity);
        query.setSort(sort);
        query.setPageNo(pageNo);
        query.setPageSize(pageSize);
        query.setStringKeys(stringKeys);
        return new ExpRel(query);
    }
}
