/*
 * Describes one endpoint of a BO by name, code, url and HTTP method, all set once through the
 * constructor; there are no setters.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

/**
 * @描述：对象接口
 */
public class QBoApiVo {

    Long boId;

    String name;

    String code;

    String url;

    String method;

    public QBoApiVo(Long boId, String name, String code, String url, String method) {
        this.boId = boId;
        this.name = name;
        this.code = code;
        this.url = url;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
