/*
 * Stand-in for the entity SDK: import a workbook into a BO, one entity per row.
 */
package com.calnelor.ultraman.oqsengine.sdk.command;

import java.io.InputStream;
import java.util.Map;

public class ImportCmd {

    private final String boId;
    private final InputStream inputStream;
    private final String extension;

    public ImportCmd(String boId, String version, InputStream inputStream, String extension, String fileName,
                     int timeout, int step, boolean async, String appId, String operator,
                     Map<String, Object> attachment, String mode, boolean useBatch, boolean silent) {
        this.boId = boId;
        this.inputStream = inputStream;
        this.extension = extension;
    }

    public String getBoId() {
        return boId;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getExtension() {
        return extension;
    }
}
