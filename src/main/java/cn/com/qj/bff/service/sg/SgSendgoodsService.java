/*
 * Totals one member's shipped goods money for a year, split by month, in one aggregate query.
 */
package cn.com.qj.bff.service.sg;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import cn.com.qj.bff.domain.sg.SgSendgoodsUserMonthDomain;

@Service
public class SgSendgoodsService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** A member's shipped amount in one year and in each of its months; all null when it shipped nothing. */
    public SgSendgoodsUserMonthDomain getSendgoodsGoodsUserMonth(Map<String, Object> map) {
        StringBuilder sql = new StringBuilder("SELECT SUM(goods_money) sum_year");
        for (int month = 1; month <= 12; month++) {
            // CASE without ELSE is NULL outside the month and SUM over only NULLs is NULL, so an
            // empty month stays null: March rows of 100 and 50 give month3 150.
            sql.append(", SUM(CASE WHEN MONTH(gmt_create) = ").append(month).append(" THEN goods_money END) month").append(month);
        }
        sql.append(" FROM sg_sendgoods_goods WHERE tenant_code = ? AND data_state = ? AND member_bcode = ? AND YEAR(gmt_create) = ?");
        // Without GROUP BY the aggregate returns exactly one row, even when nothing matches.
        return jdbcTemplate.queryForObject(sql.toString(), new BeanPropertyRowMapper<>(SgSendgoodsUserMonthDomain.class),
                map.get("tenantCode"), map.get("dataState"), map.get("memberBcode"), map.get("currentYear"));
    }
}
