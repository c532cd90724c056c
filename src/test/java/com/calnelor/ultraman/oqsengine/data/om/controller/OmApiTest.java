/*
 * End-to-end tests of the data-om endpoints through MockMvc against a full Spring Boot context,
 * with the change-all limit set to 2. All tests share one context and its stored entities, and
 * each test filters on its own name prefix. The helpers post JSON, create a customer whose age is
 * its name's length, and run a one-field query sorted by age descending.
 */
package com.calnelor.ultraman.oqsengine.data.om.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.calnelor.tech.base.core.context.ContextService;
import com.calnelor.ultraman.oqsengine.sdk.context.SDKContextKey;
import com.calnelor.ultraman.oqsengine.sdk.handler.DefaultEntityServiceHandler;
import com.calnelor.ultraman.oqsengine.sdk.vo.dto.ConditionQueryRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A limit of 2 lets the change-all test cross it with only three matching rows.
 */
@SpringBootTest(properties = "xplat.meta.oqsengine.data.om.modify-limit=2")
@AutoConfigureMockMvc
class OmApiTest {

    /**
     * Path for every entity call; its BO id is also the boId the audit entries carry.
     */
    static final String CUSTOMERS = "/data-om/bos/1700000000000000200/entities";

    @Autowired
    MockMvc mvc;

    @Autowired
    QOmBulkApiController bulkApiController;

    @Autowired
    QOmDataController dataController;

    @Autowired
    DefaultEntityServiceHandler entityServiceHandler;

    @Autowired
    ContextService contextService;

    ResultActions call(MockHttpServletRequestBuilder request, String json) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Answers the new id from the response's result field; age is the name's length, so "crud-a"
     * gets 6 and "crud-ccc" gets 8.
     */
    String create(String name, String tenant) throws Exception {
        return JSON.parseObject(call(post(CUSTOMERS), "{\"name\":\"" + name + "\",\"age\":" + name.length() + ",\"tenant_id\":\"" + tenant + "\"}")
                .andReturn().getResponse().getContentAsString()).getString("result");
    }

    ResultActions query(String condition) throws Exception {
        return call(post(CUSTOMERS + "/query"), "{\"conditions\":{\"fields\":[" + condition + "]},\"sort\":[{\"field\":\"age\",\"order\":\"desc\"}]}");
    }

    @Test
    void listsBosWithParentsAndRelationsButNotTheAuditBo() throws Exception {
        // The audit BO must not appear in the list; the third row checks the parent and relation
        // texts.
        mvc.perform(get("/data-om/bos")).andExpect(jsonPath("$.result.rows[*].code", not(hasItem("oqsengineSdkOmAuditLog"))))
                .andExpect(jsonPath("$.result.rows[2].parentBoName").value("customer/party"))
                .andExpect(jsonPath("$.result.rows[2].relationBoNames").value("父：order"));
        mvc.perform(get("/data-om/bos?text=er&current=2&size=1")).andExpect(jsonPath("$.result.rows[*].code", contains("vipCustomer")));
    }

    @Test
    void showsBoApisAndFieldsOfItsAncestors() throws Exception {
        // A BO can be fetched by code; its query url is CUSTOMERS with 200 changed to 300, and the
        // field codes must come in exactly this order.
        mvc.perform(get("/data-om/bos/vipCustomer")).andExpect(jsonPath("$.result.api.query.url").value(CUSTOMERS.replace("200", "300") + "/query"))
                .andExpect(jsonPath("$.result.fields[*].code", contains("since", "active", "name", "level", "credit", "age", "code", "tenant_id")))
                .andExpect(jsonPath("$.result.fields[0].type").value("timestamp"));
        mvc.perform(get("/data-om/bos/unknown")).andExpect(jsonPath("$.code").value("-1"));
        // The auditBoId checked here is the BO the audit test queries at the end.
        mvc.perform(get("/data-om/appinfo")).andExpect(jsonPath("$.result.appCode").value("om-sample"))
                .andExpect(jsonPath("$.result.auditBoId").value(1700000000000000900L));
    }

    @Test
    void readsChangesAndDeletesEntities() throws Exception {
        // Ages are 6, 7 and 8 for a, b and c.
        String a = create("crud-a", "t"), b = create("crud-bb", "t"), c = create("crud-ccc", "t");
        mvc.perform(get(CUSTOMERS + "/" + a)).andExpect(jsonPath("$.result.name").value("crud-a"));
        // The single change answers a number, the count of changed rows.
        call(put(CUSTOMERS + "/" + a), "{\"level\":\"gold\"}").andExpect(jsonPath("$.result").value(1));
        // Sorted by age descending, the matches are crud-ccc, crud-bb, crud-a, so page 2 of size 1
        // is crud-bb while total still counts all 3; entity.fields asks for name only.
        call(post(CUSTOMERS + "/query"), "{\"conditions\":{\"fields\":[{\"code\":\"name\",\"operation\":\"like\",\"value\":[\"crud-\"]}]},"
                + "\"sort\":[{\"field\":\"age\",\"order\":\"desc\"}],\"pageNo\":2,\"pageSize\":1,\"entity\":{\"fields\":[\"name\"]}}")
                .andExpect(jsonPath("$.result.total").value(3)).andExpect(jsonPath("$.result.rows[0].name").value("crud-bb"))
                .andExpect(jsonPath("$.result.rows[0].level").doesNotExist());
        mvc.perform(delete(CUSTOMERS + "/" + c)).andExpect(jsonPath("$.result").value(1));
        // The bulk change answers the string "1", unlike the single change's number.
        call(put(CUSTOMERS), "{\"body\":{\"level\":\"x\"},\"includes\":[\"" + b + "\"]}").andExpect(jsonPath("$.result").value("1"));
        // a has level gold and b has level x; b's age 7 sorts above a's 6, and the deleted c is
        // absent.
        query("{\"code\":\"level\",\"operation\":\"in\",\"value\":[\"gold\",\"x\"]}").andExpect(jsonPath("$.result.rows[*].name", contains("crud-bb", "crud-a")));
        // c was deleted already, yet the bulk delete still answers "1".
        call(delete(CUSTOMERS), "{\"includes\":[\"" + a + "\",\"" + c + "\"]}").andExpect(jsonPath("$.result").value("1"));
        // Reading a deleted id takes the failure path: HTTP 500 and code -1.
        mvc.perform(get(CUSTOMERS + "/" + a)).andExpect(status().isInternalServerError()).andExpect(jsonPath("$.code").value("-1"));
    }

    @Test
    void changesAllMatchedRowsWithinTheLimit() throws Exception {
        create("all-a", "t"); create("all-b", "t"); create("other", "t");
        // Two matches equal the limit of 2, so the change goes through and answers "2".
        call(put(CUSTOMERS + "/all"), "{\"condition\":{\"conditions\":{\"fields\":[{\"code\":\"name\",\"operation\":\"like\",\"value\":[\"all-\"]}]}},\"body\":{\"level\":\"all\"}}")
                .andExpect(jsonPath("$.result").value("2"));
        query("{\"code\":\"level\",\"operation\":\"eq\",\"value\":[\"all\"]}").andExpect(jsonPath("$.result.rows[*].name", contains("all-a", "all-b")));
        // An empty condition is refused with 202 and a message asking for a filter.
        call(put(CUSTOMERS + "/all"), "{\"condition\":{},\"body\":{}}").andExpect(status().isAccepted()).andExpect(jsonPath("$.message").value("请添加筛选条件"));
        create("all-c", "t");
        // all-c makes three matches, over the limit, so the call is refused with 202.
        call(put(CUSTOMERS + "/all"), "{\"condition\":{\"conditions\":{\"fields\":[{\"code\":\"name\",\"operation\":\"like\",\"value\":[\"all-\"]}]}},\"body\":{\"level\":\"over\"}}")
                .andExpect(status().isAccepted());
        // The limit field lives on QOmDataController and is raised to 10000 by reflection.
        ReflectionTestUtils.setField(dataController, "modifyLimit", 10000);
        // The loop runs 10001 times, one row more than the raised limit.
        for (int i = 0; i <= 10000; i++) {
            entityServiceHandler.create("1700000000000000200", ImmutableMap.of("name", "many"));
        }
        call(put(CUSTOMERS + "/all"), "{\"condition\":{\"conditions\":{\"fields\":[{\"code\":\"name\",\"operation\":\"eq\",\"value\":[\"many\"]}]}},\"body\":{\"level\":\"over\"}}")
                .andExpect(status().isAccepted());
        // Restored to the configured 2 so later tests in the shared context see it.
        ReflectionTestUtils.setField(dataController, "modifyLimit", 2);
        // No row has level "over", so neither refused call changed anything.
        query("{\"code\":\"level\",\"operation\":\"eq\",\"value\":[\"over\"]}").andExpect(jsonPath("$.result.total").value(0));
    }

    @Test
    void exportsTheCurrentTenantsRowsWithCappedPaging() throws Exception {
        create("export-a", "tenant-a");
        create("export-b", "tenant-b");
        // Built as an object rather than sent through MockMvc, so the test can read it after the
        // export; toManyRelations adds a sheet named 订单.
        ConditionQueryRequest condition = new ObjectMapper().readValue("{\"pageSize\":50000,\"conditions\":{\"fields\":[{\"code\":\"name\",\"operation\":\"like\",\"value\":[\"export-\"]}]},"
                + "\"mapping\":[{\"code\":\"name\",\"text\":\"名称\"}],\"toManyRelations\":[{\"code\":\"order\",\"name\":\"订单\",\"mapping\":[{\"code\":\"orderNo\",\"text\":\"订单号\"}]}]}",
                ConditionQueryRequest.class);
        // With a tenant in the context, the export is expected to hold only tenant-a's row.
        contextService.set(SDKContextKey.TENANTID, "tenant-a");
        // Called directly with sync mode and xlsx format; join waits for the future, and the
        // result is the path of the written file.
        String file = bulkApiController.conditionExport("1700000000000000200", "sync", null, null, false, null, null, "xlsx", condition).join().getResult();
        // Cleared so later tests run without a tenant filter.
        contextService.set(SDKContextKey.TENANTID, null);
        // The export changes the given condition: a page size of 50000 is cut to 10000 and the
        // page is reset to 1.
        assertThat(condition.getPageSize()).isEqualTo(10000);
        assertThat(condition.getPageNo()).isEqualTo(1);
        // The first sheet holds the mapped header and then only export-a.
        assertThat(ExcelUtil.getReader(file).read()).containsExactly(Arrays.asList("名称"), Arrays.asList("export-a"));
        // The relation sheet holds only its header, as no orders exist.
        assertThat(ExcelUtil.getReader(file, "订单").read()).containsExactly(Arrays.asList("订单号"));
    }

    @Test
    void importsTheFilledTemplate() throws Exception {
        // The template download is asynchronous, so asyncDispatch replays the first result to get
        // the body; the file name arrives URL-encoded in Content-Disposition.
        byte[] template = mvc.perform(asyncDispatch(mvc.perform(get(CUSTOMERS + "/import/template")).andReturn()))
                .andExpect(header().string("Content-Disposition", endsWith(URLEncoder.encode("客户导入模板.xlsx", "UTF-8"))))
                .andReturn().getResponse().getContentAsByteArray();
        ExcelWriter writer = ExcelUtil.getReader(new ByteArrayInputStream(template)).getWriter();
        // Row 1 is the first row under the template's header, since rows count from 0.
        writer.setCurrentRow(1);
        // The fourth cell is read back as age 8 by the query below; the two middle cells stay
        // empty.
        writer.writeRow(Arrays.asList("imported", null, null, 8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.flush(out, true);
        // On success the import answers code "1" with the uploaded file's original name.
        mvc.perform(multipart(CUSTOMERS + "/import").file(new MockMultipartFile("file", "c.xlsx", null, out.toByteArray())))
                .andExpect(jsonPath("$.code").value("1")).andExpect(jsonPath("$.result").value("c.xlsx"));
        query("{\"code\":\"name\",\"operation\":\"eq\",\"value\":[\"imported\"]}").andExpect(jsonPath("$.result.rows[0].age").value(8));
        // A .txt upload fails with 500, and the message carries the failure prefix and the
        // rejected extension.
        mvc.perform(multipart(CUSTOMERS + "/import").file(new MockMultipartFile("file", "c.txt", null, "x".getBytes())))
                .andExpect(status().isInternalServerError()).andExpect(jsonPath("$.code").value("-1"))
                .andExpect(jsonPath("$.message").value("操作失败:不支持的文件类型: txt"));
    }

    @Test
    void auditsEachChangeWithItsOperateType() throws Exception {
        String a = create("audit-a", "t");
        call(put(CUSTOMERS + "/" + a), "{\"age\":1}");
        call(put(CUSTOMERS), "{\"body\":{\"age\":2},\"includes\":[\"" + a + "\"]}");
        call(put(CUSTOMERS + "/all"), "{\"condition\":{\"conditions\":{\"fields\":[{\"code\":\"id\",\"operation\":\"eq\",\"value\":[\"" + a + "\"]}]}},\"body\":{}}");
        // An unsupported .txt upload fails as in the import test, yet the aspect still records an
        // IMPORT entry.
        mvc.perform(multipart(CUSTOMERS + "/import").file(new MockMultipartFile("file", "a.txt", null, new byte[0])));
        mvc.perform(delete(CUSTOMERS + "/" + a));
        // a is already deleted, but this call is audited all the same.
        call(delete(CUSTOMERS), "{\"includes\":[\"" + a + "\"]}");
        // Reads the audit BO's entities whose boId is the customers BO id, highest id first;
        // pageSize 7 keeps the seven entries from the calls above. This read is not audited, since
        // conditionQuery has no EnableOmAuditLog.
        List<String> types = JSON.parseObject(call(post("/data-om/bos/1700000000000000900/entities/query"),
                "{\"conditions\":{\"fields\":[{\"code\":\"boId\",\"operation\":\"eq\",\"value\":[\"1700000000000000200\"]}]},\"sort\":[{\"field\":\"id\",\"order\":\"desc\"}],\"pageSize\":7}")
                .andReturn().getResponse().getContentAsString()).getJSONObject("result").getJSONArray("rows").toJavaList(Object.class)
                .stream().map(row -> JSON.parseObject(JSON.toJSONString(row)).getString("operateType")).collect(java.util.stream.Collectors.toList());
        // The types come in reverse call order, from the last bulk delete back to the create.
        assertThat(types).containsExactly("BATCH_DELETE", "SINGLE_DELETE", "IMPORT", "BATCH_MODIFY_ALL", "BATCH_MODIFY", "SINGLE_MODIFY", "SINGLE_CREATE");
    }
}
