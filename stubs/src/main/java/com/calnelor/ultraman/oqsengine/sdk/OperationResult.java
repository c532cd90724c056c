/*
 * Stand-in for the entity engine's answer to a SelectBySql.
 */
package com.calnelor.ultraman.oqsengine.sdk;

import java.util.List;
import java.util.Map;

public class OperationResult {

    public enum Code {
        OK, FAILED
    }

    private final Code code;
    private final String message;
    private final int totalRow;
    private final List<Map<String, Object>> queryResultList;

    public OperationResult(Code code, String message, int totalRow, List<Map<String, Object>> queryResultList) {
        this.code = code;
        this.message = message;
        this.totalRow = totalRow;
        this.queryResultList = queryResultList;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public List<Map<String, Object>> getQueryResultList() {
        return queryResultList;
    }
}
