/*
 * Base for controllers: each subclass gets a logger named for its own class and names its context;
 * helpers read request parameters.
 */
package cn.com.qj.bff.springmvc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    protected String getTenantCode(HttpServletRequest request) {
        return request.getParameter("tenantCode");
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // A repeated parameter keeps only its first value, as a String.
        request.getParameterMap().forEach((key, values) -> map.put(key, values[0]));
        return map;
    }
}
