/*
 * Holds one member's yearly shipped total and twelve monthly totals, filled from the aliases
 * sum_year and month1 to month12; any field may be null.
 */
package cn.com.qj.bff.domain.sg;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SgSendgoodsUserMonthDomain {
    private BigDecimal sumYear;
    private BigDecimal month1;
    private BigDecimal month2;
    private BigDecimal month3;
    private BigDecimal month4;
    private BigDecimal month5;
    private BigDecimal month6;
    private BigDecimal month7;
    private BigDecimal month8;
    private BigDecimal month9;
    private BigDecimal month10;
    private BigDecimal month11;
    private BigDecimal month12;
}
