/*
 * Stand-in for the entity SDK: the keys of the request context.
 */
package com.calnelor.ultraman.oqsengine.sdk.context;

public enum SDKContextKey {
    PAGE, TENANTID
}
