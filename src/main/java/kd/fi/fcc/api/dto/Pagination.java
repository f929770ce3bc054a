/*
 * Describes one page of a paged query: where it starts, its size, how many rows it holds, the
 * total (-1 when not counted) and whether more rows may follow.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 分页信息
 */
@ApiModel
public class Pagination implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("偏移量")
    private int offset;

    @ApiParam("每页条数")
    private int limit;

    @ApiParam("本页记录数")
    private int count;

    @ApiParam("总数（未统计时为-1）")
    private long total;

    @ApiParam("是否还有更多")
    private boolean hasMore;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
