/*
 * Serves the `/data-om` HTTP endpoints: batch delete and update of one business object's entities,
 * update by filter condition, and read-only listings of business-object metadata and app info. The
 * batch endpoints build a `BatchDeleteCmd` or `BatchUpdateCmd` and pass it to the injected
 * handler. Its `Either` result becomes a `Response`: a right count gives code "1" with HTTP 200,
 * and a left message gives code "-1" with HTTP 500. `batchModifyAll` first fetches matching rows
 * through `QOmBoApiController.conditionQuery` and stops if more than `modifyLimit` rows match.
 * `queryBos` and `getBo` read `IEntityClass` metadata from `EntityService` and walk each class's
 * parent chain by reloading parents by code.
 */
package com.calnelor.ultraman.oqsengine.data.om.controller;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.ultraman.oqsengine.data.om.audit.EnableOmAuditLog;
import com.calnelor.ultraman.oqsengine.data.om.enums.QErrorCode;
import com.calnelor.ultraman.oqsengine.data.om.vo.QAppInfo;
import com.calnelor.ultraman.oqsengine.data.om.vo.QBoApiVo;
import com.calnelor.ultraman.oqsengine.data.om.vo.QBoFieldVo;
import com.calnelor.ultraman.oqsengine.data.om.vo.QBoInfo;
import com.calnelor.ultraman.oqsengine.data.om.vo.QBoResult;
import com.calnelor.ultraman.oqsengine.data.om.vo.QConditionModifyPayload;
import com.calnelor.ultraman.oqsengine.data.om.vo.QDataResponse;
import com.calnelor.ultraman.oqsengine.data.om.vo.QDeletePayload;
import com.calnelor.ultraman.oqsengine.data.om.vo.QModifyPayload;
import com.calnelor.ultraman.oqsengine.data.om.vo.QPageInfo;
import com.calnelor.ultraman.oqsengine.data.om.vo.QPageVo;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityField;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchDeleteCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchUpdateCmd;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;
import com.calnelor.ultraman.oqsengine.sdk.store.repository.MetadataRepository;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.FieldItem;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.Response;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.RowItem;

import io.vavr.control.Either;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@ResponseBody
@RequestMapping("/data-om")
public class QOmDataController {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Code of the audit business object; `getAppInfo` looks it up to report its id, and
     * `SYSTEM_BOS` keeps it out of `queryBos`.
     */
    private final String AUDIT_BO_CODE = "oqsengineSdkOmAuditLog";
    /**
     * Codes in this list are dropped from both the rows and the total that `queryBos` returns.
     */
    private final List<String> SYSTEM_BOS = Arrays.asList(AUDIT_BO_CODE);

    @Autowired
    private QOmBoApiController qOmBoApiController;

    @Autowired
    private EntityService entityService;

    @Autowired
    private MetadataRepository metadataRepository;

    @Autowired
    @Qualifier("entityServiceHandler")
    private DefaultEntityServiceHandler defaultEntityServiceHandler;

    /**
     * Defaults to 50000 when the property is unset; `batchModifyAll` queries `modifyLimit + 1`
     * rows so it can tell when the limit is exceeded.
     */
    @Value("${xplat.meta.oqsengine.data.om.modify-limit:50000}")
    private Integer modifyLimit;

    /**
     * Templates with a null bo id; `buildDefaultBoApis` fills each `%d` with a real id, while the
     * `{id}` placeholder is left in the URL for the caller.
     */
    private List<QBoApiVo> defaultBoApis =
            Lists.newArrayList(
            new QBoApiVo(null, "查询", "query", "/data-om/bos/%d/entities/query", "post"),
            new QBoApiVo(null, "单个查询", "queryOne", "/data-om/bos/%d/entities/{id}", "get"),
            new QBoApiVo(null, "创建", "create", "/data-om/bos/%d/entities", "post"),
            new QBoApiVo(null, "修改", "update", "/data-om/bos/%d/entities/{id}", "put"),
            new QBoApiVo(null, "删除", "delete", "/data-om/bos/%d/entities/{id}", "delete"),
            new QBoApiVo(null, "导入", "import", "/data-om/bos/%d/entities/import", "post"),
            new QBoApiVo(null, "导出", "export", "/data-om/bos/%d/entities/export", "post"),
            new QBoApiVo(null, "导入模板", "importTemplate", "/data-om/bos/%d/entities/import/template", "get")
    );


    /**
     * Deletes the entities whose ids are in `payload.getIncludes()`, passing the optional `v`
     * query parameter as the version.
     */
    @EnableOmAuditLog
    @DeleteMapping("/bos/{boId}/entities")
    public ResponseEntity<Response<String>> batchDelete(
            @PathVariable("boId") String boId,
            @RequestBody QDeletePayload payload,
            @RequestParam(required = false, value = "v") String version) {

        logger.info("batch delete payload: " + JSON.toJSONString(payload));

        Either<String, Integer> result = defaultEntityServiceHandler.batchDelete(new BatchDeleteCmd(boId, payload.getIncludes(), version));
        // A null handler result is treated as a left with a fixed no-result message, so the caller
        // still gets the 500 failure response instead of an exception.
        return Optional.ofNullable(result).orElseGet(() -> Either.left("没有返回值"))
                .map(x -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("1");
                    rep.setResult(String.valueOf(x));
                    rep.setMessage("操作成功");
                    return ResponseEntity.ok(rep);
                }).getOrElseGet(str -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("-1");
                    rep.setMessage("操作失败:".concat(str));
                    rep.setResult(str);
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(rep);
                });
    }

    /**
     * Applies the same field values to every id in `includes` in one batch update; the response
     * mirrors `batchDelete`.
     */
    @EnableOmAuditLog
    @PutMapping("/bos/{boId}/entities")
    public ResponseEntity<Response<String>> batchModify(@PathVariable("boId") String boId,
                                                        @RequestParam(required = false, value = "v") String version,
                                                        @RequestBody QModifyPayload modifyPayload) {

        logger.info("batch modify payload: " + JSON.toJSONString(modifyPayload));

        Map<String, Object> body = modifyPayload.getBody();
        List<String> includes = modifyPayload.getIncludes();

        // Each id gets its own copy of `body`, and "id" is put after `putAll` so it overrides any
        // id inside `body`; for example, `body {status:1}` with includes `[a,b]` gives
        // `[{status:1,id:a},{status:1,id:b}]`.
        List<Map<String, Object>> bodies = includes.stream().map(x -> {
            Map<String, Object> map = new HashMap<>();
            map.putAll(body);
            map.put("id", x);
            return map;
        }).collect(Collectors.toList());

        Either<String, Integer> result = defaultEntityServiceHandler.batchUpdate(new BatchUpdateCmd(boId, bodies, version));
        return Optional.ofNullable(result).orElseGet(() -> Either.left("没有返回值"))
                .map(x -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("1");
                    rep.setResult(String.valueOf(x));
                    rep.setMessage("操作成功");
                    return ResponseEntity.ok(rep);
                }).getOrElseGet(str -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("-1");
                    rep.setMessage("操作失败:".concat(str));
                    rep.setResult(str);
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(rep);
                });
    }

    @EnableOmAuditLog
    @PutMapping("/bos/{boId}/entities/all")
    public ResponseEntity<Response<String>> batchModifyAll(@PathVariable("boId") String boId,
                                                           @RequestParam(required = false, value = "v") String version,
                                                           @RequestBody QConditionModifyPayload modifyPayload) {

        // 严格模式，至少要有一个筛选条件
        if (null == modifyPayload.getCondition()
                || null == modifyPayload.getCondition().getConditions()
                || null == modifyPayload.getCondition().getConditions().getFields()
                || modifyPayload.getCondition().getConditions().getFields().isEmpty()) {
            // A missing or empty field-condition list returns HTTP 202 with an error body, and
            // nothing is queried or updated.
            return new ResponseEntity<Response<String>>(
                    Response.Error("请添加筛选条件"), null, HttpStatus.ACCEPTED
            );
        }

        // Page 1 holds up to modifyLimit + 1 rows, so every matched row within the limit is
        // updated and one row more shows that the limit is passed.
        modifyPayload.getCondition().setPageNo(1);
        modifyPayload.getCondition().setPageSize(modifyLimit + 1);
        // The condition object is changed in place to page 1 before the query, so any page
        // settings sent by the client are ignored.
        ResponseEntity<Response<RowItem<Map<String, Object>>>> result = qOmBoApiController.conditionQuery(boId, version, modifyPayload.getCondition(), null);

        List<Map<String, Object>> rows = result.getBody().getResult().getRows();
        // 超过修改上限时拒绝修改
        if (rows.size() > modifyLimit) {
            // With the default limit, the page size is 50001; 50001 returned rows are rejected
            // here, while exactly 50000 rows go on to the update.
            return new ResponseEntity<>(
                    Response.Error("筛选结果超过修改上限" + modifyLimit + "条"), HttpStatus.ACCEPTED
            );
        }

        logger.info("batch modify all datas: " + JSON.toJSONString(rows));

        Map<String, Object> body = modifyPayload.getBody();

        // The new values come from the request body and the target ids come from the "id" key of
        // each matched row, merged the same way as in `batchModify`.
        List<Map<String, Object>> bodies = rows.stream().map(x -> {
            Map<String, Object> map = new HashMap<>();
            map.putAll(body);
            map.put("id", x.get("id"));
            return map;
        }).collect(Collectors.toList());

        // The update result is mapped to a response the same way as in `batchModify`.
        Either<String, Integer> updateResult = defaultEntityServiceHandler.batchUpdate(new BatchUpdateCmd(boId, bodies, version));
        return Optional.ofNullable(updateResult).orElseGet(() -> Either.left("没有返回值"))
                .map(x -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("1");
                    rep.setResult(String.valueOf(x));
                    rep.setMessage("操作成功");
                    return ResponseEntity.ok(rep);
                }).getOrElseGet(str -> {
                    Response<String> rep = new Response<>();
                    rep.setCode("-1");
                    rep.setMessage("操作失败:".concat(str));
                    rep.setResult(str);
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(rep);
                });
    }

    /**
     * Lists business objects, optionally filtered by text, then pages the list in memory by
     * `current` (1-based) and `size`.
     */
    @GetMapping("/bos")
    public QDataResponse<QPageInfo> queryBos(QPageVo queryBoVo) {
        List<IEntityClass> entityClasss = entityService.getEntityClasss();
        if (!StringUtils.isEmpty(queryBoVo.getText())) {
            // Keeps a class when the text is a substring of either its name or its code; an empty
            // or null text keeps all classes.
            entityClasss = entityClasss.stream()
                    .filter(entityClass -> entityClass.name().contains(queryBoVo.getText()) || entityClass.code().contains(queryBoVo.getText()))
                    .collect(Collectors.toList());
        }

        List<QBoInfo> qBoInfos = entityClasss.stream()
                .filter(entityClass -> !SYSTEM_BOS.contains(entityClass.code()))
                .map(entityClass -> {
                    QBoInfo qBoInfo = new QBoInfo();
                    qBoInfo.setId(entityClass.id());
                    qBoInfo.setCode(entityClass.code());
                    qBoInfo.setName(entityClass.name());
                    // Builds a "/"-joined chain of ancestor codes, nearest parent first: if C
                    // extends B and B extends A, C gets "B/A".
                    String parentBoNames = "";
                    IEntityClass extendEntityClass = null;
                    if (entityClass.extendEntityClass() != null) {
                        parentBoNames = entityClass.extendEntityClass().code();
                        // Each parent is reloaded through `entityService` by code, and the loop
                        // reads the next parent from that loaded class; a code that fails to load
                        // ends the chain.
                        extendEntityClass = entityService.loadByCode(entityClass.extendEntityClass().code()).orElse(null);
                    }
                    while (extendEntityClass != null && extendEntityClass.extendEntityClass() != null) {
                        parentBoNames = parentBoNames + "/" + extendEntityClass.extendEntityClass().code();
                        extendEntityClass = entityService.loadByCode(extendEntityClass.extendEntityClass().code()).orElse(null);
                    }
                    qBoInfo.setParentBoName(parentBoNames);
                    String relationBoNames = "";
                    if (entityClass.entityClasss() != null) {
                        // Codes of related classes are deduplicated, sorted and joined with "/".
                        relationBoNames = entityClass.entityClasss().stream()
                                .map(IEntityClass::code).distinct().sorted().collect(Collectors.joining("/"));
                    }
                    String pRelationBoNames = "";
                    if (entityClass.extendEntityClass() != null && entityClass.extendEntityClass().entityClasss() != null) {
                        // Only the direct parent's relations are included, not those of further
                        // ancestors.
                        pRelationBoNames = entityClass.extendEntityClass().entityClasss().stream()
                                .map(IEntityClass::code).distinct().sorted().collect(Collectors.joining("/"));
                    }
                    qBoInfo.setRelationBoNames(getRelationBoNames(relationBoNames, pRelationBoNames));
                    return qBoInfo;
                })
                .collect(Collectors.toList());

        // Example: current 2, size 10 gives offset 10; 25 items yield `subList(10,20)`, 15 items
        // yield `subList(10,15)`, and 10 items yield an empty page.
        int offset = (queryBoVo.getCurrent() - 1) * queryBoVo.getSize();

        if (qBoInfos.size() <= offset) {
            qBoInfos = Lists.newArrayList();
        } else if (qBoInfos.size() > (offset + queryBoVo.getSize())) {
            qBoInfos = qBoInfos.subList(offset, offset + queryBoVo.getSize());
        } else {
            qBoInfos = qBoInfos.subList(offset, qBoInfos.size());
        }

        QDataResponse<QPageInfo> response = new QDataResponse<>();
        response.setCode(QErrorCode.SUCCESS.getCode());
        QPageInfo pageInfo = new QPageInfo();
        pageInfo.setRows(qBoInfos);
        // The total counts every text-matched, non-system class before paging, so the client can
        // compute the number of pages.
        pageInfo.setTotal((int) entityClasss.stream().filter(entityClass -> !SYSTEM_BOS.contains(entityClass.code())).count());
        response.setResult(pageInfo);
        return response;
    }

    /**
     * Describes one business object by code: an API map keyed by action code holding url and
     * method, and its field list including inherited fields.
     */
    @GetMapping("/bos/{boCode}")
    public QDataResponse getBo(@PathVariable String boCode) {
        Optional<IEntityClass> optional = entityService.loadByCode(boCode);
        if (optional.isPresent()) {
            IEntityClass entityClass = optional.get();
            QBoResult boResult = new QBoResult();
            List<QBoApiVo> boApis = buildDefaultBoApis(entityClass.id());
            Map<String, Map> apis = Maps.newHashMap();
            boApis.stream().forEach(bApi -> {
                Map<String, String> mApi = Maps.newHashMap();
                mApi.put("url", bApi.getUrl());
                mApi.put("method", bApi.getMethod());
                apis.put(bApi.getCode(), mApi);
            });
            boResult.setApi(apis);

            // Own fields come first, then each ancestor's fields are appended level by level;
            // fields with an empty name are skipped.
            List<QBoFieldVo> boFieldVos = entityClass.fields().stream()
                    .filter(field -> filterFields(field))
                    .map(this::convertField)
                    .collect(Collectors.toList());
            while (entityClass != null && entityClass.extendEntityClass() != null && entityClass.extendEntityClass().fields() != null) {
                boFieldVos.addAll(entityClass.extendEntityClass().fields().stream().filter(field -> filterFields(field))
                        .map(this::convertField)
                        .collect(Collectors.toList()));
                // Stepping up reloads the parent by code, and a failed load sets `entityClass` to
                // null, which ends the loop.
                entityClass = entityService.loadByCode(entityClass.extendEntityClass().code()).orElse(null);
            }

            boResult.setFields(boFieldVos);
            return QDataResponse.ok(boResult);
        }
        // An unknown code gives a failure response with an empty message.
        return QDataResponse.fail("");
    }

    /**
     * Each value is null when it cannot be found: the app code when no current app is set, and the
     * audit bo id when the audit business object is not defined.
     */
    @GetMapping("/appinfo")
    public QDataResponse<QAppInfo> getAppInfo() {
        QAppInfo qAppInfo = new QAppInfo();
        qAppInfo.setAppCode(metadataRepository.getCurrentApp() == null ? null : metadataRepository.getCurrentApp().getAppCode());
        Optional<IEntityClass> auditBoEntityClassOptl = entityService.loadByCode(AUDIT_BO_CODE);
        qAppInfo.setAuditBoId(auditBoEntityClassOptl.isPresent() ? auditBoEntityClassOptl.get().id() : null);
        return QDataResponse.ok(qAppInfo);
    }



    /**
     * Example: boId 42 turns "/data-om/bos/%d/entities/query" into
     * "/data-om/bos/42/entities/query"; the name, code and method are copied unchanged.
     */
    List<QBoApiVo> buildDefaultBoApis(Long boId) {
        return defaultBoApis == null ? Lists.newArrayList() :
                defaultBoApis.stream().map(api -> {
                    return new QBoApiVo(boId, api.getName(),api.getCode(), String.format(api.getUrl(), boId), api.getMethod());
                }).collect(Collectors.toList());
     }

     /**
      * Lowercases the type and renames two types: "DateTime" becomes "timestamp", "Long" becomes
      * "serialNo", and "String" becomes "string". A null type stays null.
      */
     String convertType(String type) {
         //全小写
         type = StringUtils.lowerCase(type);
         if ("datetime".equals(type)) {
             type = "timestamp";
         } else if("long".equals(type)){
             type = "serialNo";
         }
         return type;
    }

    /**
     * The field's code is its name, and its display name is `cnName`, falling back to the name
     * when `cnName` is empty. Both `enumId` and `enumCode` get the dict id, editable is always
     * true, and unique comes from `config().isIdentifie()`.
     */
    QBoFieldVo convertField(IEntityField field) {
        QBoFieldVo boFieldVo = new QBoFieldVo();
        boFieldVo.setCode(field.name());
        if (StringUtils.isEmpty(field.cnName())) {
            boFieldVo.setName(field.name());
        } else {
            boFieldVo.setName(field.cnName());
        }
        boFieldVo.setType(convertType(field.type().getType()));
        boFieldVo.setDefaultValue(field.defaultValue());
        boFieldVo.setEnumId(field.dictId());
        boFieldVo.setEnumCode(field.dictId());
        boFieldVo.setEditable(true);
        boFieldVo.setSearchable(field.config().isSearchable());
        boFieldVo.setRequired(field.config().isRequired());
        boFieldVo.setUnique(field.config().isIdentifie());
        boFieldVo.setValidateRule(field.config().getValidateRegexString());
        boFieldVo.setDecimalPoint(field.config().getPrecision());
        boFieldVo.setMaxLength(field.config().getMax());
        return boFieldVo;
    }

    /**
     * Maps a `FieldItem`, whose values are strings, onto the same view type. Searchable is always
     * true and unique always false, and required is true only for the exact text "1".
     */
    QBoFieldVo convertFieldItem(FieldItem field) {
        QBoFieldVo boFieldVo = new QBoFieldVo();
        boFieldVo.setCode(field.getCode());
        boFieldVo.setName(field.getName());
        boFieldVo.setType(field.getType());
        boFieldVo.setDefaultValue(field.getDefaultValue());
        boFieldVo.setEnumId(field.getDictId());
        boFieldVo.setEnumCode(field.getEnumCode());
        boFieldVo.setEditable(true);
        boFieldVo.setSearchable(true);
        boFieldVo.setRequired("1".equals(field.getRequired()));
        boFieldVo.setUnique(false);
        boFieldVo.setValidateRule(null);
        // An empty precision or max length becomes 0; otherwise the text is parsed, so "2" gives 2
        // and non-numeric text throws `NumberFormatException`.
        boFieldVo.setDecimalPoint(StringUtils.isEmpty(field.getPrecision()) ? 0 : Integer.valueOf(field.getPrecision()));
        boFieldVo.setMaxLength(StringUtils.isEmpty(field.getMaxLength()) ? 0 : Long.valueOf(field.getMaxLength()));
        return boFieldVo;
    }

    /**
     * Combines relation codes: child "A/B" with parent "C" gives "A/B, 父：C", child alone gives
     * "A/B", parent alone gives "父：C", and neither gives "".
     */
    String getRelationBoNames(String child, String parent) {
        if (!StringUtils.isEmpty(child) && !StringUtils.isEmpty(parent)) {
            return String.format("%s, 父：%s", child, parent);
        } else if (!StringUtils.isEmpty(child)) {
            return child;
        } else if (!StringUtils.isEmpty(parent)) {
            return String.format("父：%s", parent);
        }
        return "";
    }

    /**
     * Keeps only fields whose name is neither null nor empty.
     */
    boolean filterFields(IEntityField field) {
        return !StringUtils.isEmpty(field.name());
    }
}
