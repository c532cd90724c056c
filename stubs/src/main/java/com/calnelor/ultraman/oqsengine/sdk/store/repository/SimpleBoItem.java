/*
 * Stand-in for the entity SDK: a BO's code and display name.
 */
package com.calnelor.ultraman.oqsengine.sdk.store.repository;

public class SimpleBoItem {

    private final String code;
    private final String cname;

    public SimpleBoItem(String code, String cname) {
        this.code = code;
        this.cname = cname;
    }

    public String getCode() {
        return code;
    }

    public String getCname() {
        return cname;
    }
}
