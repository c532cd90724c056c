/*
 * Holds one page of list results together with a summary that carries the total count.
 */
package com.calnelor.ultraman.oqsengine.data.om.vo;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * @描述：列表查询统一返回对象
 */
public class QPageInfo<T> {
    List<T> rows;
    Summary summary;

    public QPageInfo(){
        this.rows = Lists.newArrayList();
        this.summary = new Summary();
        this.summary.setTotal(0);
    }

    /**
     * The list is kept as given; total is unboxed into an int, so a null total throws
     * NullPointerException.
     */
    public QPageInfo(List<T> results, Integer total) {
        this.rows = results;
        this.summary = new Summary();
        this.summary.setTotal(total);
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    /**
     * Recreates the summary if setSummary(null) cleared it, so setting a total never fails on a
     * missing summary.
     */
    public void setTotal(int total) {
        if(this.summary == null){
            this.summary = new Summary();
        }
        this.summary.setTotal(total);
    }

    /**
     * As a non-static inner class, each summary is tied to the page that encloses it.
     */
    class Summary{
        int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
