/*
 * Stand-in for the entity SDK: marks its REST controllers.
 */
package com.calnelor.ultraman.oqsengine.sdk.controller;

public interface BaseController {
}
