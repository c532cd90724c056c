/*
 * Runs SQL-style queries for an entity class through the entity service client and maps storage
 * column names between the SQL and the entity's fields. findRecordsBySql builds a SelectBySql
 * request in toSelectBySql, sends it in findRecords and blocks for the reply, then turns each
 * returned record into a map; a reply that is not OK becomes a Left message. translateQuerySql
 * goes the other way and replaces jsonfields storage references with their field's name. When
 * building the request, storage columns used after order by are exposed as aliased sortN select
 * columns.
 */
package com.calnelor.ultraman.oqsengine.data.om.service.impl;

import akka.grpc.javadsl.SingleResponseRequestBuilder;

import com.google.common.collect.Lists;
import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.data.om.service.SqlQueryService;
import com.calnelor.ultraman.oqsengine.data.om.vo.SqlQueryRequest;
import com.calnelor.ultraman.oqsengine.pojo.converter.IEntityClassHelper;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityField;
import com.calnelor.ultraman.oqsengine.pojo.reader.IEntityClassReader;
import com.calnelor.ultraman.oqsengine.pojo.reader.record.Record;
import com.calnelor.ultraman.oqsengine.sdk.EntityServiceClient;
import com.calnelor.ultraman.oqsengine.sdk.OperationResult;
import com.calnelor.ultraman.oqsengine.sdk.QueryFieldsUp;
import com.calnelor.ultraman.oqsengine.sdk.SelectBySql;
import com.calnelor.ultraman.oqsengine.sdk.service.HandleResultValueService;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.EntityItem;

import io.vavr.Tuple;
import io.vavr.Tuple2;
import io.vavr.control.Either;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class SqlQueryServiceImpl implements SqlQueryService {

    @Autowired
    private HandleResultValueService handleResultValueService;

    private final EntityServiceClient entityServiceClient;
    private final ContextService contextService;

    /**
     * Matches order and by separated by any whitespace in any case, so ORDER  BY is found too.
     */
    private final Pattern orderByRegex = Pattern.compile("order\\s+by", Pattern.CASE_INSENSITIVE);

    /**
     * A storage reference is jsonfields., exactly 19 digits, then one or two characters that are
     * each S, L or a digit.
     */
    private final Pattern storageNameRegex = Pattern.compile("jsonfields\\.[0-9]{19}[SL0-9]{1,2}", Pattern.CASE_INSENSITIVE);

    public SqlQueryServiceImpl(EntityServiceClient entityServiceClient, ContextService contextService) {
        this.entityServiceClient = entityServiceClient;
        this.contextService = contextService;

    }

    @Override
    public Either<String, Tuple2<Integer, List<Map<String,Object>>>> findRecordsBySql(IEntityClass entityClass, SqlQueryRequest sqlCondition) {
        // Only the Right side is mapped, so a Left error message passes through untouched. Each
        // record becomes a map keyed by the condition's string keys, or by an empty key set when
        // no condition was given.
        return findRecords(entityClass, sqlCondition).map(tuple -> {
           List<Map<String,Object>> mapResult = tuple._2().stream().map(record -> {
               return record.toMap(Optional.ofNullable(sqlCondition.getCondition()).map(ConditionQueryRequest::getStringKeys).orElseGet(Collections::emptySet));
           }).collect(Collectors.toList());

           return Tuple.of(tuple._1(),mapResult);
        });
    }

    @Override
    public String translateQuerySql(IEntityClass entityClass, String querySql) {

        // Each field is applied to the running string in turn, so every reference that matches a
        // field is replaced by that field's name; references that match no field stay as written.
        for(IEntityField field: entityClass.fields()) {
            querySql = convertToCode(querySql, field);
        }

        return querySql;
    }

    Either<String, Tuple2<Integer, List<Record>>> findRecords(IEntityClass entityClass, SqlQueryRequest sqlCondition) {
        SingleResponseRequestBuilder<SelectBySql, OperationResult> requestBuilder = this.entityServiceClient.selectBySql();
        // join blocks until the reply arrives and rethrows a failed call as an unchecked
        // CompletionException instead of returning a Left.
        OperationResult result = requestBuilder.invoke(toSelectBySql(entityClass, sqlCondition)).toCompletableFuture().join();

        if (result.getCode() == OperationResult.Code.OK) {
            List<Record> repList = result.getQueryResultList().stream().map(x-> handleResultValueService.toRecord(entityClass, x)).collect(Collectors.toList());
            // The total is the reply's total row count, not the size of this page.
            Tuple2<Integer, List<Record>> queryResult = Tuple.of(result.getTotalRow(), repList);
            return Either.right(queryResult);
        } else {
            return Either.left(result.getMessage());
        }
    }

    SelectBySql toSelectBySql(IEntityClass entityClass, SqlQueryRequest sqlCondition) {

        SelectBySql.Builder select = SelectBySql.newBuilder();
        ConditionQueryRequest condition = sqlCondition.getCondition();
        // Paging is set only when given; otherwise the builder's defaults stay in place.
        if(condition != null && condition.getPageNo()!= null) {
            select.setPageNo(condition.getPageNo());
        }
        if(condition != null && condition.getPageSize() != null) {
            select.setPageSize(condition.getPageSize());
        }

        //设置范型
        select.setEntity(IEntityClassHelper.toEntityUp(entityClass));

        EntityItem entityItem = condition != null ? condition.getEntity() : null;
        if(entityItem != null) {
            select.addAllQueryFields(toQueryFields(entityClass, entityItem));
        }

        if(!StringUtils.isEmpty(sqlCondition.getSql())) {

            // Storage names are distinct and in first-seen order, and the sort alias index below
            // depends on that order.
            List<String> storageNames = findAllJsonFields(sqlCondition.getSql());
            String whereSql = sqlCondition.getSql();
            List<String> segmentSqls = Lists.newArrayList(storageNames);
            // 排序中用到的存储字段改为带别名的查询列
            Matcher result = orderByRegex.matcher(whereSql);
            // Only the first order by is used, and the text after it is treated as the sort
            // segment.
            if (result.find()) {
                String segmentSql = whereSql.substring(result.end());
                for (int i = 0; i < storageNames.size(); i++) {
                    String sn = storageNames.get(i);
                    if (segmentSql.contains(sn)) {
                        segmentSqls.remove(sn);
                        segmentSqls.add(String.format("%s AS sort%s", sn, i));
                        // Only the text after result.end() changes, so the prefix keeps its length
                        // and result.end() stays valid for later iterations.
                        whereSql = whereSql.substring(0, result.end()) + whereSql.substring(result.end()).replace(sn, "sort" + i);
                    }
                }
            }

            if (!StringUtils.isEmpty(whereSql)) {
                // The sql is sent with an AND prefix, so it must be a condition fragment that can
                // follow AND, order by clause included.
                select.setWhereSql("AND " + whereSql);
            }

            String selectSegmentSql = segmentSqls.stream().distinct().collect(Collectors.joining(","));
            if (!StringUtils.isEmpty(selectSegmentSql)) {
                // The leading comma lets these columns be appended to a select list.
                select.setSelectSegmentSql(" ," + selectSegmentSql);
            }
        }

        return select.build();
    }


    /**
     * Resolves requested field codes, plus related-entity fields written as entityCode.field, to
     * columns through IEntityClassReader. Codes with no column are dropped without error, and each
     * kept column becomes a QueryFieldsUp carrying its name and id.
     */
    private static List<QueryFieldsUp> toQueryFields(IEntityClass entityClass, EntityItem searchField) {
        final IEntityClassReader reader = new IEntityClassReader(entityClass);

        Stream<String> fieldsUp = Optional.ofNullable(searchField).map(EntityItem::getFields).orElseGet(Collections::emptyList).stream();
        Stream<String> fieldsUpFromRelatedEntities = Optional.ofNullable(searchField).map(EntityItem::getEntities).orElseGet(Collections::emptyList)
                .stream()
                .flatMap(subEntityItem -> subEntityItem.getFields().stream().map(x -> subEntityItem.getCode() + "." + x));
        return Stream.concat(fieldsUp, fieldsUpFromRelatedEntities)
                .map(reader::column)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(column -> QueryFieldsUp.newBuilder().setCode(column.name()).setId(column.id()).build())
                .collect(Collectors.toList());
    }

    private String convertToCode(String whereSql, IEntityField field) {
        // A new pattern is compiled on every call, which is once per field in translateQuerySql.
        Pattern storageNameRegex = getJsonFieldPattern(field);
        Matcher result = storageNameRegex.matcher(whereSql);
        return result.replaceAll(field.name());
    }

    /**
     * Collects each distinct storage reference in the order it first appears.
     */
    private List<String> findAllJsonFields(String whereSql) {
        Matcher result = storageNameRegex.matcher(whereSql);
        List<String> list = Lists.newArrayList();
        while (result.find()) {
            if (!list.contains(result.group())) {
                list.add(result.group());
            }
        }
        return list;
    }

    /**
     * 获取字段存储格式
     */
    Pattern getJsonFieldPattern(IEntityField field) {
        // String-like types take an S or digit suffix, numeric-like types an L or digit suffix,
        // and any other type either one. E.g. a LONG field with id 42 matches jsonfields.42L but
        // not jsonfields.42S.
        switch (field.type()) {
            case STRING:
            case ENUM:
            case STRINGS:
                return Pattern.compile(String.format("jsonfields\\.%s[S0-9]{1,2}", field.id()), Pattern.CASE_INSENSITIVE);
            case LONG:
            case BOOLEAN:
            case DATETIME:
            case DECIMAL:
                return Pattern.compile(String.format("jsonfields\\.%s[L0-9]{1,2}", field.id()), Pattern.CASE_INSENSITIVE);
            default:
                return Pattern.compile(String.format("jsonfields\\.%s[SL0-9]{1,2}", field.id()), Pattern.CASE_INSENSITIVE);
        }
    }


}
