/*
 * Records an audit entry around each method marked EnableOmAuditLog. Before the call it gathers
 * the arguments by parameter name and picks the operate type from the method name. After the call
 * it stores the serialized result or the exception message. A finally block hands the entry to
 * OmAuditLogService, so failed calls are recorded too, and the call's own result or exception
 * passes through unchanged.
 */
package com.calnelor.ultraman.oqsengine.data.om.audit;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.calnelor.ultraman.oqsengine.data.om.enums.QOperateType;
import com.calnelor.ultraman.oqsengine.data.om.service.OmAuditLogService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * @描述：保存{@link EnableOmAuditLog}接口的审计数据：对象id、操作类型、请求参数与结果
 */
@Aspect
public class OmAuditLogAspect {

    /**
     * The operate type of each audited method, by method name.
     */
    private static final Map<String, QOperateType> OPERATE_TYPES = ImmutableMap.<String, QOperateType>builder()
            .put("singleDelete", QOperateType.SINGLE_DELETE)
            .put("singleModify", QOperateType.SINGLE_MODIFY)
            .put("singleCreate", QOperateType.SINGLE_CREATE)
            .put("importEntities", QOperateType.IMPORT)
            .put("batchDelete", QOperateType.BATCH_DELETE)
            .put("batchModify", QOperateType.BATCH_MODIFY)
            .put("batchModifyAll", QOperateType.BATCH_MODIFY_ALL)
            .build();

    @Autowired
    private OmAuditLogService omAuditLogService;

    @Around("@annotation(com.calnelor.ultraman.oqsengine.data.om.audit.EnableOmAuditLog)")
    public Object audit(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // Arguments by parameter name; an uploaded file is recorded by its name.
        Map<String, Object> payload = new LinkedHashMap<>();
        // Values are paired with names by index, so the map keeps parameter order; a file keeps
        // only its original name rather than its content.
        for (int i = 0; i < joinPoint.getArgs().length; i++) {
            Object arg = joinPoint.getArgs()[i];
            payload.put(signature.getParameterNames()[i], arg instanceof MultipartFile ? ((MultipartFile) arg).getOriginalFilename() : arg);
        }

        OmAuditLog omAuditLog = new OmAuditLog();
        // String.valueOf turns a missing or null boId into the text "null".
        omAuditLog.setBoId(String.valueOf(payload.get("boId")));
        // Looked up by plain method name, so renaming an audited method or adding one without a
        // table entry leaves the type null.
        omAuditLog.setOperateType(OPERATE_TYPES.get(signature.getName()));
        omAuditLog.setPayload(JSON.toJSONString(payload));
        try {
            Object result = joinPoint.proceed();
            // Only the body of a ResponseEntity is kept; status and headers are not recorded.
            omAuditLog.setResult(JSON.toJSONString(result instanceof ResponseEntity ? ((ResponseEntity<?>) result).getBody() : result));
            return result;
        } catch (Throwable e) {
            omAuditLog.setResult(e.getMessage());
            throw e;
        } finally {
            // The returned count is ignored, so an audit save that answers 0 does not change the
            // response.
            omAuditLogService.saveUseSysBo(omAuditLog);
        }
    }
}
