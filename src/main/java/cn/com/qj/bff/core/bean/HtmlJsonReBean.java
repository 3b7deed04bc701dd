/*
 * JSON answer bean read through its getters: sysRecode stays "success" unless the two-argument
 * constructor sets another code, such as ERRORCODE, with a message.
 */
package cn.com.qj.bff.core.bean;

import lombok.Getter;

@Getter
public class HtmlJsonReBean {
    public static final String SUCCESS = "success";
    public static final String ERRORCODE = "error";

    private String sysRecode = SUCCESS;
    private String errorMsg;
    private Object dataObj;

    public HtmlJsonReBean() {
    }

    public HtmlJsonReBean(Object dataObj) {
        this.dataObj = dataObj;
    }

    public HtmlJsonReBean(String sysRecode, String errorMsg) {
        this.sysRecode = sysRecode;
        this.errorMsg = errorMsg;
    }
}
