/*
 * Runs one filtered, optionally grouped page query over a table and returns the page's rows with
 * the total count. It reads the table's columns first, turns map keys into WHERE terms, counts,
 * then adds ordering and LIMIT/OFFSET. Bind arguments are appended in step with their
 * placeholders.
 */
package cn.com.qj.bff.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;

/**
 * The page rules that every page query shares: map keys that name a column of the table filter it (blank values
 * ignored; name columns by LIKE when fuzzy=true), order=true puts the newest first (the table's first column is its
 * id), page (from 1) and rows choose the page, total counts every match.
 */
public final class PageQuery {
    private PageQuery() {
    }

    public static <T> SupQueryResult<T> page(JdbcTemplate jdbcTemplate, String table, String select, String groupBy,
            Map<String, Object> map, Class<T> clazz) {
        // A query that returns no rows still carries metadata, so this lists the columns without
        // reading any data.
        List<String> columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1 = 0", rs -> {
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                names.add(rs.getMetaData().getColumnName(i).toLowerCase());
            }
            return names;
        });
        boolean fuzzy = "true".equals(String.valueOf(map.get("fuzzy")));
        StringBuilder from = new StringBuilder(" FROM ").append(table).append(" WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        map.forEach((key, value) -> {
            // camelCase to snake_case: memberBname becomes member_bname; keys that name no column
            // are skipped.
            String column = key.replaceAll("([A-Z])", "_$1").toLowerCase();
            if (!columns.contains(column) || StringUtils.isBlank(value)) {
                return;
            }
            boolean like = fuzzy && column.endsWith("name");
            from.append(" AND ").append(column).append(like ? " LIKE ?" : " = ?");
            args.add(like ? "%" + value + "%" : value);
        });
        if (null != groupBy) {
            from.append(" GROUP BY ").append(groupBy);
        }
        // Grouped, the count wraps the query and counts groups: three rows for two members give 2.
        String count = null == groupBy ? "SELECT COUNT(*)" + from : "SELECT COUNT(*) FROM (SELECT 1" + from + ") g";
        SupQueryResult<T> result = new SupQueryResult<>();
        // Counted before ORDER BY and the paging arguments are added, so only the filter arguments
        // are bound.
        result.setTotal(jdbcTemplate.queryForObject(count, Long.class, args.toArray()));
        if ("true".equals(String.valueOf(map.get("order")))) {
            // Grouped rows order by each group's largest first-column value.
            from.append(" ORDER BY ").append(null == groupBy ? columns.get(0) : "MAX(" + columns.get(0) + ")").append(" DESC");
        }
        int rows = number(map.get("rows"), 10);
        args.add(rows);
        // Offset = (page - 1) * rows: page 2 of 10 rows skips 10.
        args.add((number(map.get("page"), 1) - 1) * rows);
        result.setList(jdbcTemplate.query("SELECT " + select + from + " LIMIT ? OFFSET ?",
                new BeanPropertyRowMapper<>(clazz), args.toArray()));
        return result;
    }

    private static int number(Object value, int defaultValue) {
        // A value that is not a whole number makes parseInt throw NumberFormatException.
        return StringUtils.isBlank(value) ? defaultValue : Integer.parseInt(value.toString().trim());
    }
}
