/*
 * A clear row plus its goods lines; equals and hashCode also compare the inherited fields.
 */
package cn.com.qj.bff.domain.reb;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RebUpointsClearReDomain extends RebUpointsClearDomain {
    private List<RebUpointsCleargoodsReDomain> cleargoodsReDomainList;
}
