/*
 * Pages the um_userinfo table through PageQuery, mapping each row onto UmUserinfoReDomainBean by
 * column name; properties with no column of that name stay unset.
 */
package cn.com.qj.bff.service.um;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.PageQuery;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Service
public class UserService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage(Map<String, Object> map) {
        return PageQuery.page(jdbcTemplate, "um_userinfo", "*", null, map, UmUserinfoReDomainBean.class);
    }
}
