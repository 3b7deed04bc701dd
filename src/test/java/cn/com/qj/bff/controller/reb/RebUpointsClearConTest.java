/*
 * Drives the upoints-clear endpoints through MockMvc against H2 in MySQL mode, seeding rows
 * through the save endpoint or straight through JdbcTemplate. Helpers post form parameters and
 * parse the JSON answer. The tests pin down the service rules: saves start in state 0, updates
 * need the owning tenant, state moves need the old state, and pages filter, order newest first,
 * count all matches and group by member.
 */
package cn.com.qj.bff.controller.reb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.time.Year;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Each test works in a tenant of its own on an in-memory database. */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:bff;MODE=MySQL;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
class RebUpointsClearConTest {
    @Autowired
    private MockMvc mvc;
    /**
     * Seeds goods lines, users and shipments, which no endpoint here writes.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Parameters come as name-value pairs; every answer must be HTTP 200, even one that carries
     * error.
     */
    private JsonNode call(String endpoint, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/web/reb/upointsClear/" + endpoint);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        String body = mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        // An empty body, which getUpointsClear gives when no row matches, becomes null.
        return body.isEmpty() ? null : new ObjectMapper().readTree(body);
    }

    /**
     * On an empty body call returns null and this throws NullPointerException.
     */
    private String code(String endpoint, String... params) throws Exception {
        return call(endpoint, params).get("sysRecode").asText();
    }

    private JsonNode get(String id) throws Exception {
        return call("getUpointsClear.json", "upointsClearId", id);
    }

    private String save(String tenant, String code, String member, String name, int amount) throws Exception {
        String domain = String.format("{\"upointsClearCode\":\"%s\",\"memberBcode\":\"%s\",\"memberBname\":\"%s\","
                + "\"upointsClearAmount\":%d}", code, member, name, amount);
        // The tenant travels as its own parameter, outside the domain JSON; dataObj holds the new
        // id.
        return call("saveUpointsClear.json", "tenantCode", tenant, "rebUpointsClearDomainStr", domain).get("dataObj").asText();
    }

    @Test
    void saveStartsInStateZeroAndGetReadsIt() throws Exception {
        String id = save("t-save", "C1", "M1", "Alpha", 100);
        JsonNode row = get(id);
        assertEquals("C1", row.get("upointsClearCode").asText());
        // dataState was not sent, so 0 is the service's default.
        assertEquals(0, row.get("dataState").asInt());
        assertEquals("t-save", row.get("tenantCode").asText());
        // 999999 is taken to be an id no test creates.
        assertNull(get("999999"));
    }

    @Test
    void blankParametersAreRefused() throws Exception {
        // Blank or missing parameters still answer HTTP 200, with sysRecode error; get answers
        // with an empty body instead.
        assertEquals("error", code("saveUpointsClear.json", "rebUpointsClearDomainStr", " "));
        assertEquals("error", code("updateUpointsClear.json"));
        assertEquals("error", code("deleteUpointsClear.json"));
        assertEquals("error", code("updateUpointsClearState.json", "upointsClearId", ""));
        assertNull(call("getUpointsClear.json"));
    }

    @Test
    void updateChangesOnlyTheTenantsRow() throws Exception {
        String id = save("t-update", "C1", "M1", "Alpha", 100);
        // Posted back as get answered it, with the fields that only the answer has.
        ObjectNode answered = (ObjectNode) get(id);
        // The id inside the posted JSON picks the row; only code and amount change.
        String domain = answered.put("upointsClearCode", "C2").put("upointsClearAmount", 7).toString();
        // Same id but another tenant matches no row, so error comes back and nothing changes.
        assertEquals("error", code("updateUpointsClear.json", "tenantCode", "other", "rebUpointsClearDomainStr", domain));
        assertEquals("success", code("updateUpointsClear.json", "tenantCode", "t-update", "rebUpointsClearDomainStr", domain));
        JsonNode row = get(id);
        assertEquals("C2", row.get("upointsClearCode").asText());
        assertEquals(7, row.get("upointsClearAmount").asInt());
    }

    @Test
    void deleteRemovesTheRowOnce() throws Exception {
        String id = save("t-delete", "C1", "M1", "Alpha", 100);
        assertEquals("success", code("deleteUpointsClear.json", "upointsClearId", id));
        // The row is gone, so the second delete counts 0 rows and answers error.
        assertEquals("error", code("deleteUpointsClear.json", "upointsClearId", id));
        assertNull(get(id));
    }

    @Test
    void stateMovesOnlyFromTheOldState() throws Exception {
        String id = save("t-state", "C1", "M1", "Alpha", 100);
        // The row is in state 0, so a move that expects 1 changes nothing.
        assertEquals("error", code("updateUpointsClearState.json", "upointsClearId", id, "dataState", "2", "oldDataState", "1"));
        assertEquals("success", code("updateUpointsClearState.json", "upointsClearId", id, "dataState", "1", "oldDataState", "0"));
        assertEquals(1, get(id).get("dataState").asInt());
        assertEquals("error", code("updateUpointsClearState.json", "upointsClearId", "999999", "dataState", "1", "oldDataState", "0"));
    }

    @Test
    void pageMatchesNamesFuzzilyOrdersNewestFirstAndCountsAll() throws Exception {
        save("t-page", "C1", "M1", "Alpha Trading", 1);
        save("t-page", "C2", "M2", "Alpha Foods", 2);
        save("t-page", "C3", "M3", "Beta", 3);
        // Sends neither fuzzy nor order, so these results rely on the endpoint adding both; the
        // blank upointsClearCode adds no filter.
        JsonNode page = call("queryUpointsClearPage.json", "tenantCode", "t-page", "memberBname", "Alpha", "rows", "1", "page", "2",
                "upointsClearCode", "");
        // LIKE %Alpha% matches two of the three rows; total counts both though the page holds one.
        assertEquals(2, page.get("total").asInt());
        // Newest first gives C2 then C1; page 2 of 1 row skips C2, leaving C1.
        assertEquals("C1", page.get("list").get(0).get("upointsClearCode").asText());
        assertEquals(1, page.get("list").size());
        // queryUpointsClearPagetoStr.json does not ask for fuzzy names: they match exactly.
        assertEquals(0, call("queryUpointsClearPagetoStr.json", "tenantCode", "t-page", "memberBname", "Alpha").get("total").asInt());
        assertEquals(1, call("queryUpointsClearPagetoStr.json", "tenantCode", "t-page", "memberBname", "Beta").get("total").asInt());
    }

    @Test
    void pageToStrHangsTheGoodsLinesOnEachRow() throws Exception {
        save("t-goods", "C1", "M1", "Alpha", 1);
        save("t-goods", "C2", "M1", "Alpha", 2);
        // C1 gets two lines in this tenant and one in tenant other, which must not appear.
        jdbcTemplate.update("INSERT INTO reb_upoints_cleargoods (upoints_clear_code, goods_code, goods_name, tenant_code)"
                + " VALUES ('C1', 'G1', 'Widget', 't-goods'), ('C1', 'G2', 'Gadget', 't-goods'), ('C1', 'G3', 'Other', 'other')");
        JsonNode list = call("queryUpointsClearPagetoStr.json", "tenantCode", "t-goods", "cleagoods", "1").get("list");
        // C2, saved last, comes first; with no goods lines its list is JSON null, not an empty
        // array.
        assertEquals("C2", list.get(0).get("upointsClearCode").asText());
        assertTrue(list.get(0).get("cleargoodsReDomainList").isNull());
        assertEquals("G2", list.get(1).get("cleargoodsReDomainList").get(1).get("goodsCode").asText());
        assertEquals(2, list.get(1).get("cleargoodsReDomainList").size());
    }

    @Test
    void groupSumsEachMember() throws Exception {
        save("t-group", "C1", "M1", "Alpha", 10);
        save("t-group", "C2", "M2", "Beta", 5);
        save("t-group", "C3", "M1", "Alpha", 20);
        JsonNode page = call("queryUpointsClearPagetoGroup.json", "tenantCode", "t-group", "rows", "1");
        // Three rows for two members give two groups: M1 with 10 + 20 = 30, M2 with 5.
        assertEquals(2, page.get("total").asInt());
        // M1 leads the one-row page, fitting order by each group's newest row: C3 is newer than
        // M2's C2.
        assertEquals("M1", page.get("list").get(0).get("memberBcode").asText());
        assertEquals(30, page.get("list").get(0).get("upointsClearAmount").asInt());
    }

    @Test
    void userPricePageSumsEachDealersShipmentsOfThisYear() throws Exception {
        // Dates come from the current year so the year filter matches whenever the test runs.
        int year = Year.now().getValue();
        jdbcTemplate.update("INSERT INTO um_userinfo (userinfo_code, userinfo_quality, company_shortname, tenant_code)"
                + " VALUES ('D1', 'dealer', 'North', 't-user'), ('D2', 'dealer', 'South', 't-user'), ('U1', 'buyer', 'East', 't-user')");
        // Only 100, 50 and 30 are this year's with state 9; 999 is last year's and 777 has state
        // 1.
        jdbcTemplate.update("INSERT INTO sg_sendgoods_goods (member_bcode, goods_money, data_state, tenant_code, gmt_create)"
                + " VALUES ('D1', 100, 9, 't-user', ?), ('D1', 50, 9, 't-user', ?), ('D1', 30, 9, 't-user', ?),"
                + " ('D1', 999, 9, 't-user', ?), ('D1', 777, 1, 't-user', ?)",
                year + "-03-05 10:00:00", year + "-03-20 10:00:00", year + "-11-01 10:00:00",
                (year - 1) + "-03-05 10:00:00", year + "-04-05 10:00:00");
        JsonNode list = call("queryUserPricePage.json", "tenantCode", "t-user").get("list");
        assertEquals(2, list.size());
        // South, stored after North, comes first; with no shipments its userUpoints is 0, not
        // null.
        assertEquals("South", list.get(0).get("companyShortname").asText());
        assertEquals(0, list.get(0).get("userUpoints").asInt());
        JsonNode north = list.get(1);
        // 180 is 100 + 50 in March plus 30 in November.
        assertEquals(180, north.get("userUpoints").asInt());
        // Only months with shipments get an entry, March at 150 then November, memberMcode holding
        // the month's label.
        assertEquals(2, north.get("rebMemjobListReDomains").size());
        assertEquals("3月", north.get("rebMemjobListReDomains").get(0).get("memberMcode").asText());
        assertEquals(150, north.get("rebMemjobListReDomains").get(0).get("memjobListLimit").asInt());
        assertEquals("11月", north.get("rebMemjobListReDomains").get(1).get("memberMcode").asText());
    }
}
