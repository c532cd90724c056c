/*
 * Stand-in for the entity engine: stores entities in H2, a table per BO named by its code, with a
 * BIGINT id and a column per field of the BO and its ancestors named by the field's storage name.
 * A call it cannot do gives a Left with the reason.
 */
package com.calnelor.ultraman.oqsengine.sdk.handler;

import com.google.common.collect.ImmutableMap;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityField;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchDeleteCmd;
import com.calnelor.ultraman.oqsengine.sdk.command.BatchUpdateCmd;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;
import com.calnelor.ultraman.oqsengine.sdk.service.HandleResultValueService;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.EntityItem;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.RowItem;

import io.vavr.control.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.core.NestedExceptionUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class DefaultEntityServiceHandler {

    private static final Map<String, String> OPERATORS = ImmutableMap.<String, String>builder()
            .put("eq", "=").put("ne", "<>").put("gt", ">").put("ge", ">=").put("lt", "<").put("le", "<=")
            .put("like", "LIKE").put("in", "IN").build();

    private final JdbcTemplate jdbcTemplate;
    private final EntityService entityService;
    private final HandleResultValueService handleResultValueService;

    public DefaultEntityServiceHandler(JdbcTemplate jdbcTemplate, EntityService entityService, HandleResultValueService handleResultValueService) {
        this.jdbcTemplate = jdbcTemplate;
        this.entityService = entityService;
        this.handleResultValueService = handleResultValueService;
        jdbcTemplate.execute("CREATE SEQUENCE IF NOT EXISTS entity_id START WITH 1000");
        entityService.getEntityClasss().forEach(bo -> jdbcTemplate.execute(String.format("CREATE TABLE IF NOT EXISTS %s (id BIGINT PRIMARY KEY%s)",
                table(bo), bo.allFields().stream().map(f -> String.format(", \"%s\" %s", f.storageName(), sqlType(f))).collect(Collectors.joining()))));
    }

    public static String table(IEntityClass bo) {
        return "\"" + bo.code() + "\"";
    }

    public Either<String, Integer> batchDelete(BatchDeleteCmd cmd) {
        return run(cmd.getBoId(), bo -> cmd.getIds().stream()
                .mapToInt(id -> jdbcTemplate.update("DELETE FROM " + table(bo) + " WHERE id = ?", id)).sum());
    }

    public Either<String, Integer> batchUpdate(BatchUpdateCmd cmd) {
        return run(cmd.getBoId(), bo -> cmd.getBodies().stream().mapToInt(body -> {
            Map<String, Object> values = columns(bo, body);
            List<Object> args = new ArrayList<>(values.values());
            args.add(body.get("id"));
            return jdbcTemplate.update(String.format("UPDATE %s SET %s WHERE id = ?", table(bo),
                    values.keySet().stream().map(c -> c + " = ?").collect(Collectors.joining(", "))), args.toArray());
        }).sum());
    }

    /**
     * Answers the new entity's id.
     */
    public Either<String, Long> create(String boId, Map<String, Object> body) {
        return run(boId, bo -> {
            Map<String, Object> values = columns(bo, body);
            Long id = jdbcTemplate.queryForObject("SELECT NEXT VALUE FOR entity_id", Long.class);
            List<Object> args = new ArrayList<>(Collections.singletonList(id));
            args.addAll(values.values());
            jdbcTemplate.update(String.format("INSERT INTO %s (id%s) VALUES (?%s)", table(bo),
                    values.keySet().stream().map(c -> ", " + c).collect(Collectors.joining()),
                    String.join("", Collections.nCopies(values.size(), ", ?"))), args.toArray());
            return id;
        });
    }

    public Either<String, Map<String, Object>> findOne(String boId, String id) {
        return run(boId, bo -> jdbcTemplate.queryForList("SELECT * FROM " + table(bo) + " WHERE id = ?", id).stream().findFirst()
                .map(row -> handleResultValueService.toRecord(bo, row).toMap(Collections.emptySet()))
                .orElseThrow(() -> new IllegalArgumentException("未找到数据 " + id)));
    }

    /**
     * Applies the conditions, the sort, the projection (entity fields) and the page; with no page
     * size every matched row is returned.
     */
    public Either<String, RowItem<Map<String, Object>>> conditionQuery(String boId, ConditionQueryRequest query) {
        return run(boId, bo -> {
            StringBuilder where = new StringBuilder(" WHERE 1 = 1");
            List<Object> args = new ArrayList<>();
            Optional.ofNullable(query.getConditions()).map(ConditionQueryRequest.Conditions::getFields).orElseGet(Collections::emptyList).forEach(c -> {
                String operator = Optional.ofNullable(OPERATORS.get(c.getOperation()))
                        .orElseThrow(() -> new IllegalArgumentException("不支持的操作 " + c.getOperation()));
                List<String> values = "like".equals(c.getOperation()) ? Collections.singletonList("%" + c.getValue().get(0) + "%") : c.getValue();
                where.append(String.format(" AND %s %s (%s)", column(bo, c.getCode()), operator, String.join(", ", Collections.nCopies(values.size(), "?"))));
                args.addAll(values);
            });
            Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table(bo) + where, Integer.class, args.toArray());

            List<String> projection = Optional.ofNullable(query.getEntity()).map(EntityItem::getFields).orElseGet(Collections::emptyList);
            String select = projection.isEmpty() ? "*" : "id" + projection.stream().map(code -> ", " + column(bo, code)).collect(Collectors.joining());
            String sort = Optional.ofNullable(query.getSort()).orElseGet(Collections::emptyList).stream()
                    .map(s -> column(bo, s.getField()) + ("desc".equalsIgnoreCase(s.getOrder()) ? " DESC" : " ASC"))
                    .collect(Collectors.joining(", "));
            StringBuilder sql = new StringBuilder("SELECT " + select + " FROM " + table(bo) + where + (sort.isEmpty() ? "" : " ORDER BY " + sort));
            if (query.getPageSize() != null) {
                sql.append(" LIMIT ? OFFSET ?");
                args.add(query.getPageSize());
                args.add((Optional.ofNullable(query.getPageNo()).orElse(1) - 1) * query.getPageSize());
            }
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql.toString(), args.toArray()).stream()
                    .map(row -> handleResultValueService.toRecord(bo, row).toMap(Optional.ofNullable(query.getStringKeys()).orElseGet(Collections::emptySet)))
                    .collect(Collectors.toList());
            return new RowItem<>(rows, total);
        });
    }

    private <T> Either<String, T> run(String boId, Function<IEntityClass, T> work) {
        Optional<IEntityClass> bo = entityService.load(boId);
        if (!bo.isPresent()) {
            return Either.left("未找到对象 " + boId);
        }
        try {
            return Either.right(work.apply(bo.get()));
        } catch (RuntimeException e) {
            return Either.left(NestedExceptionUtils.getMostSpecificCause(e).getMessage());
        }
    }

    /**
     * The quoted column of a field code, or id.
     */
    private static String column(IEntityClass bo, String code) {
        return "id".equals(code) ? "id" : bo.allFields().stream().filter(f -> f.name().equals(code)).findFirst()
                .map(f -> "\"" + f.storageName() + "\"").orElseThrow(() -> new IllegalArgumentException("未知字段 " + code));
    }

    /**
     * The columns and values of a body, its id left out.
     */
    private static Map<String, Object> columns(IEntityClass bo, Map<String, Object> body) {
        Map<String, Object> values = new LinkedHashMap<>();
        body.forEach((code, value) -> {
            if (!"id".equals(code)) {
                values.put(column(bo, code), value);
            }
        });
        return values;
    }

    private static String sqlType(IEntityField field) {
        switch (field.type()) {
            case LONG:
            case DATETIME:
                return "BIGINT";
            case BOOLEAN:
                return "BOOLEAN";
            case DECIMAL:
                return "DECIMAL(38, 6)";
            default:
                return "VARCHAR";
        }
    }
}
