/*
 * Reads and writes reb_upoints_clear through JdbcTemplate and pages it and reb_upoints_cleargoods
 * through PageQuery. A save answers with the new id; update, delete and state change answer
 * success only when a row changed, through matched.
 */
package cn.com.qj.bff.service.reb;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebUpointsClearDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsCleargoodsReDomain;
import cn.com.qj.bff.service.PageQuery;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Service
public class RebUpointsClearService {
    private static final String TABLE = "reb_upoints_clear";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public HtmlJsonReBean saveUpointsClear(RebUpointsClearDomain rebUpointsClearDomain) {
        // Sets state 0 on the caller's object when none was given, before the insert.
        if (null == rebUpointsClearDomain.getDataState()) {
            rebUpointsClearDomain.setDataState(0);
        }
        // SimpleJdbcInsert takes columns from the table's metadata and values from same-named bean
        // properties; the database generates upoints_clear_id, which is returned.
        Number upointsClearId = new SimpleJdbcInsert(jdbcTemplate).withTableName(TABLE)
                .usingGeneratedKeyColumns("upoints_clear_id")
                .executeAndReturnKey(new BeanPropertySqlParameterSource(rebUpointsClearDomain));
        return new HtmlJsonReBean(upointsClearId.intValue());
    }

    public RebUpointsClearReDomain getUpointsClear(Integer upointsClearId) {
        // No match gives null, not an exception, since the list is read with findFirst.
        return jdbcTemplate.query("SELECT * FROM " + TABLE + " WHERE upoints_clear_id = ?",
                new BeanPropertyRowMapper<>(RebUpointsClearReDomain.class), upointsClearId).stream().findFirst().orElse(null);
    }

    public HtmlJsonReBean updateUpointsClear(RebUpointsClearDomain rebUpointsClearDomain) {
        // Matches id and tenant together, so another tenant's code changes nothing and answers
        // error; data_state is left as it is.
        return matched(jdbcTemplate.update("UPDATE " + TABLE + " SET upoints_clear_code = ?, member_bcode = ?, member_bname = ?,"
                + " upoints_clear_amount = ? WHERE upoints_clear_id = ? AND tenant_code = ?",
                rebUpointsClearDomain.getUpointsClearCode(), rebUpointsClearDomain.getMemberBcode(),
                rebUpointsClearDomain.getMemberBname(), rebUpointsClearDomain.getUpointsClearAmount(),
                rebUpointsClearDomain.getUpointsClearId(), rebUpointsClearDomain.getTenantCode()));
    }

    public HtmlJsonReBean deleteUpointsClear(Integer upointsClearId) {
        return matched(jdbcTemplate.update("DELETE FROM " + TABLE + " WHERE upoints_clear_id = ?", upointsClearId));
    }

    public HtmlJsonReBean updateUpointsClearState(Integer upointsClearId, Integer dataState, Integer oldDataState,
            Map<String, Object> map) {
        // Compare-and-set on the state: moving a row in state 0 with oldDataState 1 updates
        // nothing and answers error.
        return matched(jdbcTemplate.update("UPDATE " + TABLE + " SET data_state = ? WHERE upoints_clear_id = ? AND data_state = ?",
                dataState, upointsClearId, oldDataState));
    }

    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPage(Map<String, Object> map) {
        return PageQuery.page(jdbcTemplate, TABLE, "*", null, map, RebUpointsClearReDomain.class);
    }

    public SupQueryResult<RebUpointsCleargoodsReDomain> queryUpointsCleargoodsPage(Map<String, Object> map) {
        return PageQuery.page(jdbcTemplate, "reb_upoints_cleargoods", "*", null, map, RebUpointsCleargoodsReDomain.class);
    }

    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPageToGroup(Map<String, Object> map) {
        // Sums each member's amounts under the alias upoints_clear_amount so the row mapper fills
        // that property; properties with no selected column stay null.
        return PageQuery.page(jdbcTemplate, TABLE, "member_bcode, member_bname, SUM(upoints_clear_amount) upoints_clear_amount",
                "member_bcode, member_bname", map, RebUpointsClearReDomain.class);
    }

    private HtmlJsonReBean matched(int count) {
        // A count of 0 covers a missing row and one that failed the tenant or old-state condition
        // alike.
        return count > 0 ? new HtmlJsonReBean() : new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "no pending rebate matched");
    }
}
