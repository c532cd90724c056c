/*
 * Stand-in for the entity SDK: export what the queries select to a workbook of the file type.
 */
package com.calnelor.ultraman.oqsengine.sdk.command;

import com.calnelor.ultraman.oqsengine.sdk.query.export.ExportCmdQuery;

import java.util.Map;

public class ConditionExportCmd {

    private final String boId;
    private final String fileType;
    private final Map<String, ExportCmdQuery> queries;
    private final String fileName;

    public ConditionExportCmd(String boId, String version, String exportType, String fileType, String appId,
                              Map<String, ExportCmdQuery> queries, String fileName, Map<String, Object> attachment,
                              boolean skip) {
        this.boId = boId;
        this.fileType = fileType;
        this.queries = queries;
        this.fileName = fileName;
    }

    public String getBoId() {
        return boId;
    }

    public String getFileType() {
        return fileType;
    }

    public Map<String, ExportCmdQuery> getQueries() {
        return queries;
    }

    public String getFileName() {
        return fileName;
    }
}
