/*
 * Stand-in for the entity SDK: delete the entities of a BO with these ids.
 */
package com.calnelor.ultraman.oqsengine.sdk.command;

import java.util.List;

public class BatchDeleteCmd {

    private final String boId;
    private final List<String> ids;

    public BatchDeleteCmd(String boId, List<String> ids, String version) {
        this.boId = boId;
        this.ids = ids;
    }

    public String getBoId() {
        return boId;
    }

    public List<String> getIds() {
        return ids;
    }
}
