/*
 * Exercises the SQL query service against the entity store reached through EntityService and
 * DefaultEntityServiceHandler. Customers are inserted with the handler's create, then read back
 * through findRecordsBySql. Its result is an Either: the left side holds a reason, and the right
 * side holds a pair of the matched total and the page of rows. The tests also check how
 * toSelectBySql splits a statement into a select segment and a where part, and that
 * translateQuerySql rewrites storage names to field codes.
 */
package com.calnelor.ultraman.oqsengine.data.om.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.ultraman.oqsengine.data.om.service.SqlQueryService;
import com.calnelor.ultraman.oqsengine.data.om.vo.SqlQueryRequest;
import com.calnelor.ultraman.oqsengine.pojo.dto.entity.IEntityClass;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.service.EntityService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "xplat.meta.oqsengine.data.om.modify-limit=2")
class SqlQueryServiceImplTest {

    /**
     * Storage-name column references of the customer fields. translatesStorageNamesToFieldCodes
     * expects translateQuerySql to turn NAME into name and AGE into age.
     */
    static final String NAME = "jsonfields.1700000000000000201S", AGE = "jsonfields.1700000000000000204L";

    @Autowired
    SqlQueryService sqlQueryService;

    @Autowired
    EntityService entityService;

    @Autowired
    DefaultEntityServiceHandler entityServiceHandler;

    SqlQueryRequest request(String sql) throws Exception {
        // Asks for page 1 of 10 rows with name and age. stringKeys names age, and the first test
        // expects the age values back as the strings "2" and "1".
        SqlQueryRequest request = new ObjectMapper().readValue("{\"condition\":{\"pageNo\":1,\"pageSize\":10,\"entity\":{\"fields\":[\"name\",\"age\"]},\"stringKeys\":[\"age\"]}}", SqlQueryRequest.class);
        request.setSql(sql);
        return request;
    }

    @Test
    void findsRecordsBySqlInItsOrder() throws Exception {
        IEntityClass customer = entityService.loadByCode("customer").get();
        // Creates customers aged 1, 2 and 3. Only the first two are named sql, so the filter name
        // = 'sql' matches two of them.
        for (long age = 1; age <= 3; age++) {
            entityServiceHandler.create(String.valueOf(customer.id()), ImmutableMap.of("name", age < 3 ? "sql" : "other", "age", age));
        }
        // Descending order on age puts age 2 before age 1. _2() of the right side is the page of
        // rows.
        List<Map<String, Object>> rows = sqlQueryService.findRecordsBySql(customer, request(NAME + " = 'sql' order by " + AGE + " desc")).get()._2();
        assertThat(rows).extracting(row -> row.get("age")).containsExactly("2", "1");
        // _1() of the right side is the matched total, 2 here.
        assertThat(sqlQueryService.findRecordsBySql(customer, request(NAME + " = 'sql'")).get()._1()).isEqualTo(2);
        // Null collaborators are enough here because only the statement split is checked. The
        // ORDER BY column joins the select segment as the alias sort0, and the where part keeps
        // the condition with ORDER BY rewritten to that alias.
        assertThat(new SqlQueryServiceImpl(null, null).toSelectBySql(customer, request(AGE + " = 1 ORDER BY " + AGE)))
                .extracting(select -> select.getSelectSegmentSql(), select -> select.getWhereSql())
                .containsExactly(" ," + AGE + " AS sort0", "AND " + AGE + " = 1 ORDER BY sort0");
        // An unknown column fails the query. The Left carries the store's message, in which H2
        // names the unquoted identifier in upper case.
        assertThat(sqlQueryService.findRecordsBySql(customer, request("no_such_column = 1")).getLeft()).contains("NO_SUCH_COLUMN");
    }

    @Test
    void translatesStorageNamesToFieldCodes() throws Exception {
        IEntityClass customer = entityService.loadByCode("customer").get();
        assertThat(sqlQueryService.translateQuerySql(customer, NAME + " = 'x' order by " + AGE)).isEqualTo("name = 'x' order by age");
    }
}
