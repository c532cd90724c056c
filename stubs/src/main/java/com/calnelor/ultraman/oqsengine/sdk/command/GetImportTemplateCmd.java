/*
 * Stand-in for the entity SDK: ask for the import template of a BO.
 */
package com.calnelor.ultraman.oqsengine.sdk.command;

public class GetImportTemplateCmd {

    private final String boId;

    public GetImportTemplateCmd(String boId, String version) {
        this.boId = boId;
    }

    public String getBoId() {
        return boId;
    }
}
