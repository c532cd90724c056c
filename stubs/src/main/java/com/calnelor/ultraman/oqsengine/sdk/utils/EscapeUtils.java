/*
 * Stand-in for the entity SDK: HTML escaping, handed on to Spring.
 */
package com.calnelor.ultraman.oqsengine.sdk.utils;

import org.springframework.web.util.HtmlUtils;

public class EscapeUtils {

    public static String escapeHtmlSimple(String text) {
        return HtmlUtils.htmlEscape(text);
    }
}
