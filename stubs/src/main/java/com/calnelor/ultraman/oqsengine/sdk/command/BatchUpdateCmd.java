/*
 * Stand-in for the entity SDK: change entities of a BO, each body naming its entity by "id".
 */
package com.calnelor.ultraman.oqsengine.sdk.command;

import java.util.List;
import java.util.Map;

public class BatchUpdateCmd {

    private final String boId;
    private final List<Map<String, Object>> bodies;

    public BatchUpdateCmd(String boId, List<Map<String, Object>> bodies, String version) {
        this.boId = boId;
        this.bodies = bodies;
    }

    public String getBoId() {
        return boId;
    }

    public List<Map<String, Object>> getBodies() {
        return bodies;
    }
}
