/*
 * Stand-in for the entity engine's client: runs a SelectBySql on the stand-in's H2 store.
 */
package com.calnelor.ultraman.oqsengine.sdk;

import akka.grpc.GrpcSingleResponse;
import akka.grpc.javadsl.SingleResponseRequestBuilder;
import akka.util.ByteString;

import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class EntityServiceClient {

    private static final Pattern STORAGE_NAME = Pattern.compile("jsonfields\\.([0-9]{19}[SL0-9]{1,2})", Pattern.CASE_INSENSITIVE);

    private final JdbcTemplate jdbcTemplate;

    public EntityServiceClient(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public SingleResponseRequestBuilder<SelectBySql, OperationResult> selectBySql() {
        return new SingleResponseRequestBuilder<SelectBySql, OperationResult>() {
            @Override
            public SingleResponseRequestBuilder<SelectBySql, OperationResult> addHeader(String key, String value) {
                // Headers are dropped and the same builder is returned. In akka-grpc, addHeader
                // gives a builder that sends the header as request metadata.
                return this;
            }

            @Override
            public SingleResponseRequestBuilder<SelectBySql, OperationResult> addHeader(String key, ByteString value) {
                return this;
            }

            @Override
            public CompletionStage<OperationResult> invoke(SelectBySql request) {
                // Runs the H2 query on the calling thread and returns a future that has already
                // completed, unlike an akka-grpc call, which completes when the server answers.
                return CompletableFuture.completedFuture(select(request));
            }

            @Override
            public CompletionStage<GrpcSingleResponse<OperationResult>> invokeWithMetadata(SelectBySql request) {
                throw new UnsupportedOperationException("metadata is not served by the stand-in");
            }
        };
    }

    /**
     * The entity table is aliased jsonfields; its storage names are quoted as H2 columns.
     */
    private OperationResult select(SelectBySql request) {
        IEntityClass entityClass = request.getEntity();
        String columns = request.getQueryFieldsList().isEmpty() ? "jsonfields.*" : "jsonfields.id" + entityClass.allFields().stream()
                .filter(f -> request.getQueryFieldsList().stream().anyMatch(q -> q.getId() == f.id()))
                .map(f -> ", jsonfields." + f.storageName()).collect(Collectors.joining());
        String from = String.format(" FROM %s jsonfields WHERE 1 = 1 %s", DefaultEntityServiceHandler.table(entityClass), request.getWhereSql());
        try {
            Integer total = jdbcTemplate.queryForObject(quote("SELECT COUNT(*) FROM (SELECT 1" + request.getSelectSegmentSql() + from + ") matched"), Integer.class);
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(quote("SELECT " + columns + request.getSelectSegmentSql() + from) + " LIMIT ? OFFSET ?",
                    request.getPageSize(), (request.getPageNo() - 1) * request.getPageSize());
            return new OperationResult(OperationResult.Code.OK, "OK", total, rows);
        } catch (DataAccessException e) {
            return new OperationResult(OperationResult.Code.FAILED, e.getMostSpecificCause().getMessage(), 0, Collections.emptyList());
        }
    }

    private static String quote(String sql) {
        return STORAGE_NAME.matcher(sql).replaceAll(m -> "jsonfields.\"" + m.group(1).toUpperCase() + "\"");
    }
}
