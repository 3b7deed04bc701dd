/*
 * Spring MVC controller that exposes JSON endpoints under one URL prefix to create, read, update,
 * delete and page through pending-settlement rebate records, passing the work to
 * RebUpointsClearService. The create and update endpoints parse a JSON string into a
 * RebUpointsClearDomain and stamp it with the caller's tenant code before handing it on. The
 * paging endpoints build a parameter map from the request with assemMapParam and add ordering
 * flags. Some of them then enrich each row: clear records get their goods lists, and dealer users
 * get this year's shipment totals from SgSendgoodsService, split into monthly entries by
 * makeRebMemjobListReDomains.
 */
package cn.com.qj.bff.controller.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebMemjobListReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsCleargoodsReDomain;
import cn.com.qj.bff.domain.sg.SgSendgoodsUserMonthDomain;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.reb.RebUpointsClearService;
import cn.com.qj.bff.service.sg.SgSendgoodsService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.EmptyUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/reb/upointsClear", name = "待结算返利")
public class RebUpointsClearCon extends SpringmvcController {
    /**
     * Prefix for log messages; each method appends its own name, as in
     * "reb.upointsClear.con.saveUpointsClear".
     */
    private static String CODE = "reb.upointsClear.con";

    /**
     * Supplies the context name that the SpringmvcController base class asks for.
     */
    @Override
    protected String getContext() {
        return "upointsClear";
    }

    @Autowired
    private RebUpointsClearService rebUpointsClearService;
    /**
     * Used only by queryUserPricePage, to list dealer users.
     */
    @Autowired
    private UserService userService;
    /**
     * Used only by queryUserPricePage, to fetch each dealer's yearly shipment totals.
     */
    @Autowired
    private SgSendgoodsService sgSendgoodsService;

    @RequestMapping(value = "saveUpointsClear.json", name = "增加待结算返利")
    @ResponseBody
    public HtmlJsonReBean saveUpointsClear(HttpServletRequest request, String rebUpointsClearDomainStr) {
        // A blank or missing JSON string is rejected before parsing, with an error bean whose
        // message text is "null".
        if (StringUtils.isBlank(rebUpointsClearDomainStr)) {
            logger.error(CODE + ".saveUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebUpointsClearDomain rebUpointsClearDomain = (RebUpointsClearDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebUpointsClearDomainStr, RebUpointsClearDomain.class);
        // Overwrites any tenantCode carried in the JSON, so the record is saved under the tenant
        // resolved from this request.
        rebUpointsClearDomain.setTenantCode(getTenantCode(request));
        return rebUpointsClearService.saveUpointsClear(rebUpointsClearDomain);
    }

    @RequestMapping(value = "getUpointsClear.json", name = "获取待结算返利信息")
    @ResponseBody
    public RebUpointsClearReDomain getUpointsClear(Integer upointsClearId) {
        // A blank id returns null instead of an error bean, so the client gets an empty body
        // rather than an error code.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".getUpointsClear", "param is null");
            return null;
        }
        return rebUpointsClearService.getUpointsClear(upointsClearId);
    }

    @RequestMapping(value = "updateUpointsClear.json", name = "更新待结算返利")
    @ResponseBody
    public HtmlJsonReBean updateUpointsClear(HttpServletRequest request, String rebUpointsClearDomainStr) {
        // Same guard as the save endpoint: blank input gives an error bean and never reaches the
        // parser.
        if (StringUtils.isBlank(rebUpointsClearDomainStr)) {
            logger.error(CODE + ".updateUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebUpointsClearDomain rebUpointsClearDomain = (RebUpointsClearDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebUpointsClearDomainStr, RebUpointsClearDomain.class);
        // As in save, the tenant code comes from the request, not from the submitted JSON.
        rebUpointsClearDomain.setTenantCode(getTenantCode(request));
        return rebUpointsClearService.updateUpointsClear(rebUpointsClearDomain);
    }

    @RequestMapping(value = "deleteUpointsClear.json", name = "删除待结算返利")
    @ResponseBody
    public HtmlJsonReBean deleteUpointsClear(Integer upointsClearId) {
        // Without an id, nothing is passed to the service and an error bean is returned.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".deleteUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return rebUpointsClearService.deleteUpointsClear(upointsClearId);
    }

    @RequestMapping(value = "queryUpointsClearPage.json", name = "查询待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPage(HttpServletRequest request) {

        // Unlike queryUpointsClearPagetoStr and queryUpointsClearPagetoGroup, this one also sets
        // "fuzzy" alongside "order" before querying.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        return rebUpointsClearService.queryUpointsClearPage(map);
    }

    @RequestMapping(value = "updateUpointsClearState.json", name = "更新待结算返利状态")
    @ResponseBody
    public HtmlJsonReBean updateUpointsClearState(String upointsClearId, Integer dataState, Integer oldDataState) {
        // The id arrives as a String and is converted with Integer.valueOf, so a non-numeric value
        // such as "abc" passes this check but throws NumberFormatException on conversion.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".updateUpointsClearState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // dataState and oldDataState are passed through unchecked; the fourth service argument is
        // always null from this endpoint.
        return rebUpointsClearService.updateUpointsClearState(Integer.valueOf(upointsClearId), dataState, oldDataState, null);
    }

    @RequestMapping(value = "queryUpointsClearPagetoStr.json", name = "查询待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPagetoStr(HttpServletRequest request) {

        // Only "order" is added here; no fuzzy flag is set for this listing.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
        }
        SupQueryResult<RebUpointsClearReDomain> supQueryResult = rebUpointsClearService.queryUpointsClearPage(map);
        // A null or empty page is returned as it is, so no goods lookups run.
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            logger.error(CODE + ".queryUpointsClearPagetoStr", "supQueryResult is null");
            return supQueryResult;
        }
        // Goods lists are attached only when the request carried a non-empty "cleagoods"
        // parameter; otherwise the plain page is returned.
        if (null != map.get("cleagoods") && !"".equals(map.get("cleagoods"))) {
            for (RebUpointsClearReDomain rebUpointsClearReDomain : supQueryResult.getList()) {
                // A fresh map per row keeps each lookup keyed by that row's own tenant code and
                // clear code. Each row costs one extra service call, so a page of 20 rows makes 20
                // goods queries.
                Map<String, Object> mapUp = new HashMap<>();
                mapUp.put("tenantCode", rebUpointsClearReDomain.getTenantCode());
                mapUp.put("upointsClearCode", rebUpointsClearReDomain.getUpointsClearCode());
                SupQueryResult<RebUpointsCleargoodsReDomain> cleargoodsPage = rebUpointsClearService.queryUpointsCleargoodsPage(mapUp);
                // A row with no goods keeps its cleargoods list unset, and the loop moves on to
                // the next row.
                if (null == cleargoodsPage || ListUtil.isEmpty(cleargoodsPage.getList())) {
                    logger.error(CODE + ".queryUpointsClearPagetoStr", "cleargoodsPage is null");
                    continue;
                }
                // The goods are attached to the same row objects held in supQueryResult, so the
                // page returned below carries them.
                rebUpointsClearReDomain.setCleargoodsReDomainList(cleargoodsPage.getList());
            }
            return supQueryResult;
        } else {
            return supQueryResult;
        }
    }

    /**
     * 查询用户待结算返利表
     */
    @RequestMapping(value = "queryUserPricePage.json", name = "查询用户待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserPricePage(HttpServletRequest request) {

        // Page, sort and filter parameters come from the request; ordering and fuzzy matching are
        // switched on.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        // Restricts the user query to records whose userinfoQuality is "dealer".
        map.put("userinfoQuality", "dealer");
        SupQueryResult<UmUserinfoReDomainBean> supQueryResult = userService.queryUserinfoPage(map);
        // With no users there is nothing to enrich, and the result is returned unchanged.
        if (EmptyUtil.isEmpty(supQueryResult) || ListUtil.isEmpty(supQueryResult.getList())) {
            return supQueryResult;
        }
        // One map is reused for every user: tenant, dataState 9 and year stay fixed, and only
        // memberBcode is overwritten on each pass.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("tenantCode", getTenantCode(request));
        map2.put("dataState", 9);
        // The year comes from the server calendar at call time and is passed as a string, for
        // example "2024" rather than the number 2024.
        map2.put("currentYear", Calendar.getInstance().get(Calendar.YEAR) + "");
        for (UmUserinfoReDomainBean domainBean : supQueryResult.getList()) {
            map2.put("memberBcode", domainBean.getUserinfoCode());
            SgSendgoodsUserMonthDomain sendgoodsGoodsUserMonthDomain = sgSendgoodsService.getSendgoodsGoodsUserMonth(map2);
            // A user with no shipment record is left untouched, so userUpoints and the monthly
            // list stay as the user query returned them.
            if (null == sendgoodsGoodsUserMonthDomain) {
                continue;
            }
            // A record without a yearly sum shows zero points and skips the monthly breakdown
            // entirely.
            if (null == sendgoodsGoodsUserMonthDomain.getSumYear()) {
                domainBean.setUserUpoints(BigDecimal.ZERO);
                continue;
            }
            domainBean.setUserUpoints(sendgoodsGoodsUserMonthDomain.getSumYear());
            // For example, sumYear 300 with month1 100 and month3 200 gives userUpoints 300 and
            // two monthly entries, labelled January and March.
            domainBean.setRebMemjobListReDomains(makeRebMemjobListReDomains(sendgoodsGoodsUserMonthDomain, domainBean.getCompanyShortname()));
        }
        return supQueryResult;
    }

    /**
     * Checks month1 through month12 in calendar order, and for each positive amount adds one entry
     * holding the company short name, the amount and a label made of the month number plus the
     * month suffix. Null, zero and negative months are skipped, so the list is never null but may
     * be empty. For example, month2 50, month5 0, month7 null and month12 80 give two entries, in
     * the order 2月 then 12月.
     */
    private List<RebMemjobListReDomain> makeRebMemjobListReDomains(SgSendgoodsUserMonthDomain sendgoodsGoodsUserMonthDomain, String companyShortname) {
        List<RebMemjobListReDomain> rebMemjobListReDomains = new ArrayList<>();
        // compareTo ignores scale, unlike equals, so a stored 0.00 is treated as zero and skipped.
        if (null != sendgoodsGoodsUserMonthDomain.getMonth1() && sendgoodsGoodsUserMonthDomain.getMonth1().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth1());
            // The month label goes into memberMcode and the amount into memjobListLimit, reusing
            // these fields of RebMemjobListReDomain to carry monthly figures.
            rebMemjobListReDomain.setMemberMcode("1月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth2() && sendgoodsGoodsUserMonthDomain.getMonth2().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth2());
            rebMemjobListReDomain.setMemberMcode("2月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth3() && sendgoodsGoodsUserMonthDomain.getMonth3().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth3());
            rebMemjobListReDomain.setMemberMcode("3月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth4() && sendgoodsGoodsUserMonthDomain.getMonth4().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth4());
            rebMemjobListReDomain.setMemberMcode("4月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth5() && sendgoodsGoodsUserMonthDomain.getMonth5().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth5());
            rebMemjobListReDomain.setMemberMcode("5月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth6() && sendgoodsGoodsUserMonthDomain.getMonth6().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth6());
            rebMemjobListReDomain.setMemberMcode("6月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth7() && sendgoodsGoodsUserMonthDomain.getMonth7().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth7());
            rebMemjobListReDomain.setMemberMcode("7月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth8() && sendgoodsGoodsUserMonthDomain.getMonth8().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth8());
            rebMemjobListReDomain.setMemberMcode("8月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth9() && sendgoodsGoodsUserMonthDomain.getMonth9().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth9());
            rebMemjobListReDomain.setMemberMcode("9月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth10() && sendgoodsGoodsUserMonthDomain.getMonth10().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth10());
            rebMemjobListReDomain.setMemberMcode("10月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonthDomain.getMonth11() && sendgoodsGoodsUserMonthDomain.getMonth11().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth11());
            rebMemjobListReDomain.setMemberMcode("11月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        // The last month follows the same rule; entries are appended, so the list order matches
        // the calendar.
        if (null != sendgoodsGoodsUserMonthDomain.getMonth12() && sendgoodsGoodsUserMonthDomain.getMonth12().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonthDomain.getMonth12());
            rebMemjobListReDomain.setMemberMcode("12月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        // Returns a new list on each call, so the caller can attach it to a user without sharing
        // it with others.
        return rebMemjobListReDomains;
    }

    @RequestMapping(value = "queryUpointsClearPagetoGroup.json", name = "查询分組待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPagetoGroup(HttpServletRequest request) {

        // Only "order" is added; this listing calls the group query rather than the plain page
        // query.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
        }
        SupQueryResult<RebUpointsClearReDomain> supQueryResult = rebUpointsClearService.queryUpointsClearPageToGroup(map);
        // Null or empty results are logged and then returned, exactly as a non-empty result would
        // be.
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            logger.error(CODE + ".queryUpointsClearPagetoStr", "supQueryResult is null");
            return supQueryResult;
        }
        return supQueryResult;
    }

}
