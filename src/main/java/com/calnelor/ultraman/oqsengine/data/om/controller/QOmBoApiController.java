/*
 * Serves per-entity REST calls for one BO, named by the boId path variable, by delegating to the
 * SDK's entity-service handler. Each handler call yields a vavr Either whose left side is a
 * failure message and whose right side is the value. toResponse then turns that Either into a
 * ResponseEntity. Create, change and delete carry EnableOmAuditLog, so OmAuditLogAspect records
 * them, while the two reads are not audited. Single change and single delete reuse the handler's
 * batch commands with a one-element list.
 */
package com.calnelor.ultraman.oqsengine.data.om.controller;

import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.data.om.audit.EnableOmAuditLog;
import com.calnelor.ultraman.oqsengine.data.om.util.CommonUtil;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchDeleteCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchUpdateCmd;
import com.calnelor.ultraman.oqsengine.sdk.context.SDKContextKey;
import com.calnelor.ultraman.oqsengine.sdk.controller.BaseController;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.Response;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.RowItem;

import io.vavr.control.Either;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * REST endpoints under /data-om for condition query and single read, create, change and delete of
 * business-object entities: the urls that QOmDataController advertises.
 */
@ResponseBody
@RequestMapping("/data-om")
public class QOmBoApiController implements BaseController {

    /**
     * Shared request context; conditionQuery writes the page code into it.
     */
    @Autowired
    private ContextService contextService;

    @Autowired
    @Qualifier("entityServiceHandler")
    private DefaultEntityServiceHandler defaultEntityServiceHandler;

    @PostMapping("/bos/{boId}/entities/query")
    public ResponseEntity<Response<RowItem<Map<String, Object>>>> conditionQuery(@PathVariable("boId") String boId,
                                                                                 @RequestParam(required = false, value = "v") String version,
                                                                                 @RequestBody ConditionQueryRequest condition,
                                                                                 @RequestParam(required = false, value = "pageCode") String pageCode) {
        // Set before the handler call, so the value is in the context while the query runs; a
        // missing pageCode stores "PAGE".
        contextService.set(SDKContextKey.PAGE, Optional.ofNullable(pageCode).orElse("PAGE"));
        return toResponse(defaultEntityServiceHandler.conditionQuery(boId, condition));
    }

    @GetMapping("/bos/{boId}/entities/{id}")
    public ResponseEntity<Response<Map<String, Object>>> singleQuery(@PathVariable("boId") String boId,
                                                                     @PathVariable("id") String id,
                                                                     @RequestParam(required = false, value = "v") String version) {
        // An unknown id comes back as a left value and thus HTTP 500, as the tests expect after a
        // deletion.
        return toResponse(defaultEntityServiceHandler.findOne(boId, id));
    }

    /**
     * The aspect maps the name singleCreate to SINGLE_CREATE, so this method name must stay in
     * step with its table.
     */
    @EnableOmAuditLog
    @PostMapping("/bos/{boId}/entities")
    public ResponseEntity<Response<Long>> singleCreate(@PathVariable("boId") String boId,
                                                       @RequestParam(required = false, value = "v") String version,
                                                       @RequestBody Map<String, Object> body) {
        // The right value is the new entity's id; the tests read it from the response's result
        // field.
        return toResponse(defaultEntityServiceHandler.create(boId, body));
    }

    @EnableOmAuditLog
    @PutMapping("/bos/{boId}/entities/{id}")
    public ResponseEntity<Response<Integer>> singleModify(@PathVariable("boId") String boId,
                                                          @PathVariable("id") String id,
                                                          @RequestParam(required = false, value = "v") String version,
                                                          @RequestBody Map<String, Object> body) {
        // The path's id wins over an "id" in the body.
        Map<String, Object> entity = new HashMap<>(body);
        entity.put("id", id);
        // A one-element batch update carrying the version from v; the right value is the count of
        // changed rows, 1 for an existing id in the tests.
        return toResponse(defaultEntityServiceHandler.batchUpdate(new BatchUpdateCmd(boId, Collections.singletonList(entity), version)));
    }

    @EnableOmAuditLog
    @DeleteMapping("/bos/{boId}/entities/{id}")
    public ResponseEntity<Response<Integer>> singleDelete(@PathVariable("boId") String boId,
                                                          @PathVariable("id") String id,
                                                          @RequestParam(required = false, value = "v") String version) {
        // Like singleModify, this is a one-element batch delete, and the count of deleted rows is
        // the result.
        return toResponse(defaultEntityServiceHandler.batchDelete(new BatchDeleteCmd(boId, Collections.singletonList(id), version)));
    }

    /**
     * A result gives code "1"; a failure message gives HTTP 500 with code "-1".
     */
    private <T> ResponseEntity<Response<T>> toResponse(Either<String, T> result) {
        // map touches only a right value and getOrElseGet only a left one; a left message such as
        // "x" becomes the error text "操作失败:x".
        return result.map(CommonUtil::buildSuccessResp).getOrElseGet(str ->
                ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(Response.Error("操作失败:".concat(str))));
    }
}
