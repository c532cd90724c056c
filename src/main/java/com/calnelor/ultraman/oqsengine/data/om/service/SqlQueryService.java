/*
 * Declares SQL-based record queries for an entity class, which return either an error message or a
 * total count with rows as maps, and a translation of storage column references in SQL back to
 * field names.
 */
package com.calnelor.ultraman.oqsengine.data.om.service;

import com.calnelor.ultraman.oqsengine.data.om.vo.SqlQueryRequest;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;

import io.vavr.Tuple2;
import io.vavr.control.Either;

import java.util.List;
import java.util.Map;

public interface SqlQueryService {

    /**
     * 按照对象返回集合
     */
    Either<String, Tuple2<Integer, List<Map<String,Object>>>> findRecordsBySql(IEntityClass entityClass, SqlQueryRequest sqlCondition);

    /**
     * sql参数还原成数据库中sql语句
     */
    String translateQuerySql(IEntityClass entityClass, String querySql);

}
