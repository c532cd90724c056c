/*
 * Stand-in for the entity SDK's response body: code "1" on success, "-1" on failure.
 */
package com.calnelor.ultraman.oqsengine.sdk.vo.dto;

public class Response<T> {

    private String code;
    private String message;
    private T result;

    public static <T> Response<T> Error(String message) {
        Response<T> response = new Response<>();
        response.setCode("-1");
        response.setMessage(message);
        return response;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
