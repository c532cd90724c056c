package com.calnelor.ultraman.oqsengine.data.om.vo;

import com.calnelor.ultraman.oqsengine.data.om.enums.QErrorCode;

/**
 * @描述：页面统一返回对象
 */
public class QDataResponse<T> {

    String code;

    String message;

    T result;

    public static <T> QDataResponse<T> ok(T result) {
        QDataResponse<T> response = new QDataResponse<>();
        response.setCode(QErrorCode.SUCCESS.getCode());
        response.setResult(result);
        return response;
    }

    public static <T> QDataResponse<T> fail(String message) {
        QDataResponse<T> response = new QDataResponse<>();
        response.setCode(QErrorCode.FAIL.getCode());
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
