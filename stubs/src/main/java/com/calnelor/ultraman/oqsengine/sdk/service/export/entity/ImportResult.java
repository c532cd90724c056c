/*
 * Stand-in for the entity SDK: the counts of an import.
 */
package com.calnelor.ultraman.oqsengine.sdk.service.export.entity;

public class ImportResult {

    private long rows;
    private long successes;
    private long failures;

    public long getRows() {
        return rows;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public long getSuccesses() {
        return successes;
    }

    public void setSuccesses(long successes) {
        this.successes = successes;
    }

    public long getFailures() {
        return failures;
    }

    public void setFailures(long failures) {
        this.failures = failures;
    }

    public String toHumanFormatString() {
        return String.format("共%d行, 成功%d行, 失败%d行", rows, successes, failures);
    }
}
