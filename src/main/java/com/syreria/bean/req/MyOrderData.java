package com.syreria.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Paging request of the order lists; starts at page "1" with 10 rows per page.
 */
public class MyOrderData extends BaseReqData {

    private String page_num = "1";
    private String page_size = "10";

    public String getPage_num() {
        return page_num;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
