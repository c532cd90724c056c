/*
 * Stand-in for the entity SDK: the main query of an export and its toMany relation queries, each
 * with its header mapping.
 */
package com.calnelor.ultraman.oqsengine.sdk.query.export;

import com.calnelor.ultraman.oqsengine.sdk.query.dsl.ExpRel;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.NameMapping;

import java.util.List;
import java.util.Map;

public class ExportCmdQuery {

    private ExpRel mainQuery;
    private List<NameMapping> mainMapping;
    private Map<String, ExpRel> subQuery;
    private Map<String, List<NameMapping>> subMapping;

    public ExpRel getMainQuery() {
        return mainQuery;
    }

    public void setMainQuery(ExpRel mainQuery) {
        this.mainQuery = mainQuery;
    }

    public List<NameMapping> getMainMapping() {
        return mainMapping;
    }

    public void setMainMapping(List<NameMapping> mainMapping) {
        this.mainMapping = mainMapping;
    }

    public Map<String, ExpRel> getSubQuery() {
        return subQuery;
    }

    public void setSubQuery(Map<String, ExpRel> subQuery) {
        this.subQuery = subQuery;
    }

    public Map<String, List<NameMapping>> getSubMapping() {
        return subMapping;
    }

    public void setSubMapping(Map<String, List<NameMapping>> subMapping) {
        this.subMapping = subMapping;
    }
}
