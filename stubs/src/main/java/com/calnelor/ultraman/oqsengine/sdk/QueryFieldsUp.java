/*
 * Stand-in for the entity engine's projected field of a SelectBySql.
 */
package com.calnelor.ultraman.oqsengine.sdk;

public class QueryFieldsUp {

    private String code;
    private long id;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getId() {
        return id;
    }

    public static class Builder {
        private final QueryFieldsUp field = new QueryFieldsUp();

        public Builder setCode(String code) {
            field.code = code;
            return this;
        }

        public Builder setId(long id) {
            field.id = id;
            return this;
        }

        public QueryFieldsUp build() {
            return field;
        }
    }
}
