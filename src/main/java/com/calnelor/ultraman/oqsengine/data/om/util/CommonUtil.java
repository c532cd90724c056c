/*
 * Builds an HTTP 200 response that wraps the result in a Response with code "1" and the message
 * 操作成功.
 */
package com.calnelor.ultraman.oqsengine.data.om.util;

import com.calnelor.ultraman.oqsengine.sdk.vo.dto.Response;

import org.springframework.http.ResponseEntity;

public class CommonUtil {

    public static <T> ResponseEntity<Response<T>> buildSuccessResp(T result) {

        Response<T> rep = new Response<>();
        rep.setCode("1");
        rep.setResult(result);
        rep.setMessage("操作成功");
        return ResponseEntity.ok(rep);
    }

}
