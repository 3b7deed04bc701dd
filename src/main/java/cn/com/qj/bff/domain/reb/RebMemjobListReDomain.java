/*
 * Lombok data bean pairing a member name and code with an amount.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebMemjobListReDomain {
    private String memberName;
    private String memberMcode;
    private BigDecimal memjobListLimit;
}
