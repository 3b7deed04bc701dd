/*
 * One goods line, tied to its clear by upointsClearCode and tenantCode, as the test's goods rows
 * show.
 */
package cn.com.qj.bff.domain.reb;

import lombok.Data;

@Data
public class RebUpointsCleargoodsReDomain {
    private Integer upointsCleargoodsId;
    private String upointsClearCode;
    private String goodsCode;
    private String goodsName;
    private String tenantCode;
}
