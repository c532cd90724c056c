/*
 * List query options: a text filter plus page number and page size.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

/**
 * @描述：列表查询参数对象，默认第1页、每页10条
 */
public class QPageVo {

    String text;

    /**
     * In the tests, text "er" with current 2 and size 1 yields only vipCustomer.
     */
    int current = 1;

    int size = 10;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
