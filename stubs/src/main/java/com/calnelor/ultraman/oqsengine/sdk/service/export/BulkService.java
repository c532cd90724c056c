/*
 * Stand-in for the entity SDK's bulk service: export to a workbook file, import template, and
 * import of a workbook, on the stand-in's store.
 */
package com.calnelor.ultraman.oqsengine.sdk.service.export;

import cn.hutool.json.JSONUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.calnelor.tech.base.core.dispatcher.messaging.GenericQueryMessage;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityField;
import com.calnelor.ultraman.oqsengine.sdk.command.ConditionExportCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.GetImportTemplateCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.ImportCmd;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.query.dsl.ExpRel;
import com.calnelor.ultraman.oqsengine.sdk.query.export.ExportCmdQuery;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;
import com.calnelor.ultraman.oqsengine.sdk.service.export.entity.ImportResult;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.NameMapping;

import io.vavr.Tuple;
import io.vavr.Tuple2;
import io.vavr.control.Either;
import io.vavr.control.Option;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class BulkService {

    private static final List<String> WORKBOOK_TYPES = Arrays.asList("xls", "xlsx");

    private final DefaultEntityServiceHandler entityServiceHandler;
    private final EntityService entityService;
    private final File exportDir;

    public BulkService(DefaultEntityServiceHandler entityServiceHandler, EntityService entityService, File exportDir) {
        this.entityServiceHandler = entityServiceHandler;
        this.entityService = entityService;
        this.exportDir = exportDir;
    }

    /**
     * Writes the main rows, then a sheet for each toMany relation, and answers the file's path.
     */
    public CompletableFuture<Either<String, String>> conditionExport(GenericQueryMessage<ConditionExportCmd> message) {
        return CompletableFuture.supplyAsync(() -> {
            ConditionExportCmd cmd = message.getPayload();
            if (!WORKBOOK_TYPES.contains(cmd.getFileType())) {
                return Either.left("不支持的文件类型: " + cmd.getFileType());
            }
            ExportCmdQuery query = cmd.getQueries().get(cmd.getBoId());
            String name = Optional.ofNullable(cmd.getFileName()).orElseGet(() -> message.getMetaData().get("name") + "-" + System.currentTimeMillis());
            File file = new File(exportDir, name + "." + cmd.getFileType());
            try (ExcelWriter writer = ExcelUtil.getWriter("xlsx".equals(cmd.getFileType()))) {
                writeSheet(writer, cmd.getBoId(), query.getMainQuery(), query.getMainMapping(), null);
                for (Map.Entry<String, ExpRel> sub : query.getSubQuery().entrySet()) {
                    String boId = entityService.loadByCode(sub.getKey()).map(bo -> String.valueOf(bo.id()))
                            .orElseThrow(() -> new IllegalArgumentException("未找到对象 " + sub.getKey()));
                    writeSheet(writer, boId, sub.getValue(), query.getSubMapping().get(sub.getKey()), sub.getKey());
                }
                exportDir.mkdirs();
                writer.flush(file);
                return Either.right(file.getPath());
            } catch (RuntimeException e) {
                return Either.left(e.getMessage());
            }
        });
    }

    /**
     * The mapping entry whose code is the relation's own names the sheet; the others head columns.
     */
    private void writeSheet(ExcelWriter writer, String boId, ExpRel query, List<NameMapping> mapping, String relationCode) {
        List<Map<String, Object>> rows = entityServiceHandler.conditionQuery(boId, query.getQuery())
                .getOrElseThrow(reason -> new IllegalArgumentException(reason)).getRows();
        if (relationCode != null) {
            writer.setSheet(mapping.stream().filter(m -> relationCode.equals(m.getCode())).map(NameMapping::getText).findFirst().orElse(relationCode));
        }
        if (mapping == null) {
            writer.write(rows, true);
            return;
        }
        List<NameMapping> columns = mapping.stream().filter(m -> !m.getCode().equals(relationCode)).collect(Collectors.toList());
        writer.writeHeadRow(columns.stream().map(NameMapping::getText).collect(Collectors.toList()));
        rows.forEach(row -> writer.writeRow(columns.stream().map(m -> row.get(m.getCode())).collect(Collectors.toList())));
    }

    /**
     * An xlsx workbook whose header row holds the codes of the BO's fields.
     */
    public Either<String, Tuple2<String, InputStream>> importTemplate(GetImportTemplateCmd cmd) {
        return Option.ofOptional(entityService.load(cmd.getBoId())).toEither("未找到对象 " + cmd.getBoId()).map(bo -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ExcelWriter writer = ExcelUtil.getWriter(true)) {
                writer.writeHeadRow(bo.allFields().stream().map(IEntityField::name).collect(Collectors.toList()));
                writer.flush(out);
            }
            return Tuple.of(bo.name() + "导入模板.xlsx", new ByteArrayInputStream(out.toByteArray()));
        });
    }

    /**
     * Creates an entity per row of a workbook headed as the template, and answers ImportResult's JSON.
     */
    public Either<String, String> batchImport(ImportCmd cmd) {
        Optional<IEntityClass> bo = entityService.load(cmd.getBoId());
        if (!bo.isPresent() || !WORKBOOK_TYPES.contains(String.valueOf(cmd.getExtension()).toLowerCase())) {
            return Either.left(bo.isPresent() ? "不支持的文件类型: " + cmd.getExtension() : "未找到对象 " + cmd.getBoId());
        }
        try (ExcelReader reader = ExcelUtil.getReader(cmd.getInputStream())) {
            List<Map<String, Object>> rows = reader.readAll();
            ImportResult result = new ImportResult();
            result.setRows(rows.size());
            // A blank cell leaves its field unset.
            rows.forEach(row -> row.values().removeIf(value -> value == null || "".equals(value)));
            result.setSuccesses(rows.stream().filter(row -> entityServiceHandler.create(cmd.getBoId(), row).isRight()).count());
            result.setFailures(result.getRows() - result.getSuccesses());
            return Either.right(JSONUtil.toJsonStr(result));
        } catch (RuntimeException e) {
            return Either.left(e.getMessage());
        }
    }
}
