/*
 * Response subclass whose factories fill the code from QErrorCode.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import com.calnelor.ultraman.oqsengine.data.om.enums.QErrorCode;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.Response;

/**
 * @描述：页面统一返回对象
 */
public class QDataResponse<T> extends Response<T> {

    /**
     * The message stays unset on success.
     */
    public static <T> QDataResponse<T> ok(T result) {
        QDataResponse<T> response = new QDataResponse<>();
        response.setCode(QErrorCode.SUCCESS.getCode());
        response.setResult(result);
        return response;
    }

    /**
     * The result stays null on failure, and the message carries the reason.
     */
    public static <T> QDataResponse<T> fail(String message) {
        QDataResponse<T> response = new QDataResponse<>();
        response.setCode(QErrorCode.FAIL.getCode());
        response.setMessage(message);
        return response;
    }
}
