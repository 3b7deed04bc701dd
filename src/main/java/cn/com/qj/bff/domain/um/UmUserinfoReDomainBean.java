/*
 * A user row for the user price page; the test reads userUpoints as this year's shipped total and
 * rebMemjobListReDomains as one entry per month with shipments.
 */
package cn.com.qj.bff.domain.um;

import java.math.BigDecimal;
import java.util.List;

import cn.com.qj.bff.domain.reb.RebMemjobListReDomain;
import lombok.Data;

@Data
public class UmUserinfoReDomainBean {
    private Integer userinfoId;
    private String userinfoCode;
    private String userinfoQuality;
    private String companyShortname;
    private String tenantCode;
    private BigDecimal userUpoints;
    private List<RebMemjobListReDomain> rebMemjobListReDomains;
}
