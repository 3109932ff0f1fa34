/*
 * Returns one page of the overall user ranking as a list of key-value rows, together with the
 * page, page size, code and message.
 */
package com.seltavel.core.apiresponses;

import java.util.List;
import java.util.Map;

public class RankAllUserResponse extends BaseResponse{
    private  int page;
    private int pageSize;
    /**
     * Each map is one row as the caller built it; the list reference is stored as given.
     */
    private List<Map<String,Object>> ranklist;

    /**
     * Leaves page and pageSize at 0 and ranklist null until the setters are called.
     */
    public RankAllUserResponse(int code,String msg) {
        super(code,msg);
    }

    /**
     * Note that code and message come last here but first in the other constructor.
     */
    public RankAllUserResponse(int page, int pageSize, List<Map<String, Object>> ranklist,int code,String msg) {
        super(code,msg);
        this.page = page;
        this.pageSize = pageSize;
        this.ranklist = ranklist;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Map<String, Object>> getRanklist() {
        return this.ranklist;
    }

    public void setRanklist(List<Map<String, Object>> ranklist) {
        this.ranklist = ranklist;
    }
}
