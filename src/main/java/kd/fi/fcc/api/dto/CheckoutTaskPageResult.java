/*
 * Holds one page of closing-task records together with the pagination details describing that
 * page, for returning from an API. It is a plain container with no behaviour of its own.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class CheckoutTaskPageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("分页信息")
    private Pagination pagination;

    @ApiParam("数据")
    private List<CheckoutTaskVo> data;

    /**
     * The no-argument constructor lets the object be created empty and filled through setters,
     * leaving both fields null until then.
     */
    public CheckoutTaskPageResult() {
    }

    /**
     * Both arguments are stored as the given references, so later changes to the passed list show
     * through getData.
     */
    public CheckoutTaskPageResult(Pagination pagination, List<CheckoutTaskVo> data) {
        this.pagination = pagination;
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<CheckoutTaskVo> getData() {
        return data;
    }

    public void setData(List<CheckoutTaskVo> data) {
        this.data = data;
    }
}
