/*
 * Serves HTTP endpoints under /data-om that bulk-export entities of the business object given by
 * boId, download its import template, and import entities from an uploaded file. Each handler
 * first stores the page code (default "PAGE") in the context service under SDKContextKey.PAGE,
 * then builds a command for BulkService and turns the Either it returns (left is error text, right
 * is the payload) into a response. Export fills default paging, adds tenant conditions through
 * OmTenantUtil and looks up the object's display name in MetadataRepository. It then converts the
 * request into an ExportCmdQuery with one main query and one sub query per to-many relation,
 * HTML-escaping their name mappings.
 */
package com.calnelor.ultraman.oqsengine.data.om.controller;

import cn.hutool.json.JSONUtil;

import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.tech.base.core.dispatcher.messaging.GenericQueryMessage;
import com.calnelor.ultraman.oqsengine.data.om.audit.EnableOmAuditLog;
import com.calnelor.ultraman.oqsengine.data.om.util.CommonUtil;
import com.calnelor.ultraman.oqsengine.data.om.util.OmTenantUtil;
import com.calnelor.ultraman.oqsengine.sdk.command.ConditionExportCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.GetImportTemplateCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.ImportCmd;
import com.calnelor.ultraman.oqsengine.sdk.context.SDKContextKey;
import com.calnelor.ultraman.oqsengine.sdk.controller.BaseController;
import com.calnelor.ultraman.oqsengine.sdk.query.dsl.ExpFactory;
import com.calnelor.ultraman.oqsengine.sdk.query.dsl.ExpRel;
import com.calnelor.ultraman.oqsengine.sdk.query.export.ExportCmdQuery;
import com.calnelor.ultraman.oqsengine.sdk.service.export.BulkService;
import com.calnelor.ultraman.oqsengine.sdk.service.export.entity.ImportResult;
import com.calnelor.ultraman.oqsengine.sdk.service.export.enums.ImportModeEnum;
import com.calnelor.ultraman.oqsengine.sdk.store.repository.MetadataRepository;
import com.calnelor.ultraman.oqsengine.sdk.store.repository.SimpleBoItem;
import com.calnelor.ultraman.oqsengine.sdk.utils.EscapeUtils;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.NameMapping;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.RelationQuery;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.Response;

import io.vavr.Tuple;
import io.vavr.Tuple2;
import io.vavr.control.Either;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

/**
 * Handlers write their return values straight to the response body; the raw Response type is used
 * in places, hence the rawtypes suppression.
 */
@ResponseBody
@SuppressWarnings("rawtypes")
@RequestMapping("/data-om")
public class QOmBulkApiController implements BaseController {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Both the default and the cap for export page size: a missing pageSize becomes 10000, and a
     * pageSize of 20000 is lowered to 10000.
     */
    private int exportMaxSize = 10000;

    @Autowired
    private ContextService contextService;

    @Autowired
    private OmTenantUtil omTenantUtil;

    @Autowired
    private BulkService bulkService;

    @Autowired
    private MetadataRepository metadataRepository;

    /**
     * Returns a future that completes when BulkService finishes the export; a right result gives
     * code "1", message "OK" and the string result, a left one goes through Response.Error.
     */
    @PostMapping("/bos/{boId}/entities/export")
    @ResponseBody
    public CompletableFuture<Response<String>> conditionExport(@PathVariable String boId,
                                                               @RequestParam(defaultValue = "sync", value = "exportType") String exportType,
                                                               @RequestParam(required = false, value = "v") String version,
                                                               @RequestParam(required = false, value = "appId") String appId,
                                                               @RequestParam(required = false, value = "skip", defaultValue = "false") boolean skip,
                                                               @RequestParam(required = false, value = "pageCode") String pageCode,
                                                               @RequestParam(required = false, value = "fileName") String specifyFileName,
                                                               @RequestParam(required = false, value = "type", defaultValue = "xls") String exportFileType,
                                                               @RequestBody ConditionQueryRequest condition) {

        // The page code is stored in the context before any call to BulkService.
        final String page = Optional.ofNullable(pageCode).orElse("PAGE");
        contextService.set(SDKContextKey.PAGE, page);

        //填补默认分页，避免出现遗漏
        if (null != condition) {
            // Paging is only filled when a request body is present; page number defaults to 1.
            if (condition.getPageNo() == null) {
                condition.setPageNo(1);
            }
            if (condition.getPageSize() == null || condition.getPageSize() > exportMaxSize) {
                condition.setPageSize(exportMaxSize);
            }
        }

        //设置租户信息
        omTenantUtil.buildTenantCondition(condition);

        // Display name is the object's cname, or its code when cname is empty (cname "" and code
        // "order" give "order"); it stays null when no object is found for boId.
        SimpleBoItem simpleBo = this.metadataRepository.findOneById(boId);
        String name = simpleBo != null ? StringUtils.isEmpty(simpleBo.getCname()) ? simpleBo.getCode() : simpleBo.getCname() : null;

        // The name travels to the export as metadata of the query message under the key "name".
        Map<String, String> exportMap = new HashMap<>();
        exportMap.put("name", name);

        // The export query map holds a single entry keyed by boId.
        Map<String, ExportCmdQuery> map = new HashMap<>();
        map.put(boId, this.toExportCmdQuery(condition));

        // The attachment is read from the request only when the request is non-null; the skip flag
        // is passed through unchanged.
        GenericQueryMessage queryMessage = new GenericQueryMessage(
                new ConditionExportCmd(boId, version, exportType, exportFileType, appId, map, specifyFileName,
                        Optional.ofNullable(condition).map(ConditionQueryRequest::getAttachment).orElse(null),skip),
                null,
                exportMap);

        CompletableFuture<Either<String, String>> exportResult = bulkService.conditionExport(queryMessage);

        // Maps the Either to a Response without blocking the request thread.
        return exportResult.thenApply(x -> {
            if (x.isRight()) {
                Response<String> response = new Response();
                response.setResult(x.get());
                response.setMessage("OK");
                response.setCode("1");
                return response;
            }
            return Response.Error(x.getLeft());
        });
    }

    /**
     * On success BulkService supplies a pair of file name and template stream; the file is
     * streamed back as an attachment.
     */
    @GetMapping("/bos/{boId}/entities/import/template")
    @ResponseBody
    public ResponseEntity<StreamingResponseBody> importTemplate(@PathVariable String boId,
                                                                @RequestParam(required = false, value = "v") String version,
                                                                @RequestParam(required = false, value = "pageCode") String pageCode) {
        final String page = Optional.ofNullable(pageCode).orElse("PAGE");
        contextService.set(SDKContextKey.PAGE, page);

        Either<String, Tuple2<String, InputStream>> importTemplate = bulkService.importTemplate(new GetImportTemplateCmd(boId, version));

        if (importTemplate.isRight()) {
            InputStream finalInput = importTemplate.get()._2();
            // The copy runs after this method returns, while the response is streamed. Both the
            // template input stream and the output stream are closed here.
            StreamingResponseBody responseBody = outputStream -> {
                try (InputStream input = finalInput) {
                    StreamUtils.copy(input, outputStream);
                }
                outputStream.close();
            };

            // The raw name is kept if UTF-8 encoding throws; URLEncoder turns spaces into "+", so
            // "a b.xls" is sent as "a+b.xls".
            String encodedName = importTemplate.get()._1();
            try {
                encodedName = URLEncoder.encode(importTemplate.get()._1(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error("{}", e);
            }

            return ResponseEntity.ok()
                    .header("Content-Disposition", "attachment; filename=" + encodedName)
                    .body(responseBody);
        }

        // A left result yields a 500 with an empty body; the error text is only logged.
        logger.error("Download template failed {}", importTemplate.getLeft());
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
    }

    /**
     * Imports synchronously unless async is set; timeout defaults to 300000 and step to 1000, and
     * both are passed to the ImportCmd unchanged.
     */
    @EnableOmAuditLog
    @PostMapping("/bos/{boId}/entities/import")
    @ResponseBody
    public ResponseEntity<Response<Object>> importEntities(
            @PathVariable String boId,
            @RequestParam(required = false, value = "v") String version,
            @RequestParam(required = false, value = "pageCode") String pageCode,
            @RequestParam(required = false, value = "timeout", defaultValue = "300000") int timeout,
            @RequestParam(required = false, value = "step", defaultValue = "1000") int step,
            @RequestParam(required = false, value = "async", defaultValue = "false") boolean isAsync,
            @RequestParam(required = false, value = "appId") String appId,
            @RequestParam(required = false, value = "useBatch", defaultValue = "true") boolean useBatch,
            @RequestParam(required = false, value = "silent", defaultValue = "false") boolean silent,
            MultipartFile file
    ) throws IOException {

        final String page = Optional.ofNullable(pageCode).orElse("PAGE");
        contextService.set(SDKContextKey.PAGE, page);

        // The extension comes from the original file name, falling back to the multipart part name
        // when that is null; "data.xlsx" gives "xlsx".
        String extension = FilenameUtils.getExtension(Optional.ofNullable(file.getOriginalFilename()).orElse(file.getName()));

        // The import always runs in BASE mode; the two null arguments are left unset for this
        // endpoint.
        Either<String, String> result = bulkService.batchImport(new ImportCmd(boId, version, file.getInputStream(),
                extension, file.getOriginalFilename(),
                timeout, step, isAsync, appId, null, null, ImportModeEnum.BASE.getCode(), useBatch, silent));

        // A null result from BulkService is treated as a failure carrying a fixed message, so the
        // code below always has an Either to work on.
        ResponseEntity<Response<Object>> resp = Optional.ofNullable(result)
                .orElseGet(() -> Either.left("没有返回值")).map(x -> {
            // The result is first set to the payload's text form, then replaced by the parsed
            // ImportResult, whose human-readable summary becomes the message.
            Response<Object> rep = new Response<>();
            rep.setCode("1");
            rep.setResult(x + "");
            rep.setMessage("OK");
            if (x != null) {
                ImportResult importResult = JSONUtil.toBean(x, ImportResult.class);
                rep.setResult(importResult);
                rep.setMessage(importResult.toHumanFormatString());
            }
            return ResponseEntity.ok(rep);
        }).getOrElseGet(str -> {
            // Failures get code "-1", a message prefixed with the failure text, and HTTP 500.
            Response<Object> rep = new Response<>();
            rep.setCode("-1");
            rep.setMessage("操作失败:".concat(str + ""));
            rep.setResult(str);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(rep);
        });

        // A 2xx response is replaced by the one CommonUtil builds from the original file name;
        // error responses are returned as built above.
        return resp.getStatusCode().is2xxSuccessful() ? CommonUtil.buildSuccessResp(file.getOriginalFilename()) : resp;
    }

    //公共方法： 处理mapping
    private void escapeNameMapping(List<NameMapping> nameMappings) {
        // A null list is treated as empty, and only entries with non-empty text are escaped; the
        // NameMapping objects are changed in place.
        Optional.ofNullable(nameMappings).orElseGet(Collections::emptyList).forEach(nameMapping -> {
            if (!StringUtils.isEmpty(nameMapping.getText())) {
                nameMapping.setText(EscapeUtils.escapeHtmlSimple(nameMapping.getText()));
            }
        });
    }

    //公共方法： 转换方法
    private ExportCmdQuery toExportCmdQuery(ConditionQueryRequest condition) {
        // Assumes a non-null request, since its mapping and relations are read directly.
        final ExportCmdQuery exportQuery = new ExportCmdQuery();

        //主query
        exportQuery.setMainQuery(ExpFactory.createFrom(condition));
        // Escaping changes the request's own mapping entries, and the same list is then set as the
        // main mapping.
        escapeNameMapping(condition.getMapping());
        exportQuery.setMainMapping(condition.getMapping());

        //toMany 子query
        List<RelationQuery> toManyRelations = condition.getToManyRelations();

        // Both maps are keyed by relation code, so two relations with the same code leave only the
        // later one.
        Map<String, ExpRel> subQuery = new HashMap<>();
        Map<String, List<NameMapping>> subNameMapping = new HashMap<>();

        Optional.ofNullable(toManyRelations).orElseGet(Collections::emptyList).stream().map(x -> {
            String code = x.getCode();
            String name = x.getName();

            // An extra mapping is built whose code is the relation's code and whose text is its
            // name, so the relation's name travels with its column mapping.
            NameMapping nm = new NameMapping();
            nm.setCode(code);
            nm.setText(name);

            // The sub query is built from the relation's conditions, entity, mapping and sort; the
            // remaining three arguments are null.
            ExpRel expQuery = ExpFactory.createFrom(x.getConditions(), x.getEntity(),
                    x.getMapping(), x.getSort(), null, null, null);

            List<NameMapping> nameMapping = x.getMapping();
            // The copy lets the extra entry be added without growing the relation's own list, but
            // it still holds the same NameMapping objects.
            List<NameMapping> newNameMapping = new ArrayList<>(nameMapping);
            newNameMapping.add(nm);

            // Packs code, query and extended mapping as a triple so the next step can fill both
            // maps from one pass.
            return Tuple.of(code, expQuery, newNameMapping);
        }).forEach(x -> {
            subQuery.put(x._1, x._2);
            subNameMapping.put(x._1, x._3);
        });

        // Escaping runs on every sub mapping, including the added relation-name entry; since the
        // copies share objects with the request, the request's relation mappings are escaped as
        // well.
        Optional.ofNullable(subNameMapping).orElseGet(Collections::emptyMap).forEach((k, v) -> escapeNameMapping(v));
        exportQuery.setSubMapping(subNameMapping);
        exportQuery.setSubQuery(subQuery);
        return exportQuery;
    }
}
