/*
 * Stand-in for the platform's dispatcher: a query with its payload and metadata.
 */
package com.calnelor.tech.base.core.dispatcher.messaging;

import java.util.Map;

public class GenericQueryMessage<T> {

    private final T payload;
    private final Map<String, String> metaData;

    public GenericQueryMessage(T payload, String queryName, Map<String, String> metaData) {
        this.payload = payload;
        this.metaData = metaData;
    }

    public T getPayload() {
        return payload;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }
}
