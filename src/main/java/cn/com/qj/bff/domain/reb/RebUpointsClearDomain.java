/*
 * Lombok data bean for one reb_upoints_clear row; the service inserts, updates and maps rows
 * through these properties.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebUpointsClearDomain {
    private Integer upointsClearId;
    private String upointsClearCode;
    private String memberBcode;
    private String memberBname;
    private BigDecimal upointsClearAmount;
    private Integer dataState;
    private String tenantCode;
}
