/*
 * Defines the request body for paging through the checkout tasks of one business organisation.
 * Only orgId is required; the controller supplies fallbacks for the paging fields, and a null or
 * empty enables list means no enable filter.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 任务管理查询接口入参
 */
@ApiModel
public class CheckoutTaskQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam(value = "业务组织ID", required = true)
    private Long orgId;

    @ApiParam("偏移量，默认0")
    private Integer offset;

    @ApiParam("每页条数，默认5000")
    private Integer limit;

    @ApiParam("是否统计总数")
    private Boolean withTotal;

    @ApiParam("使用状态列表")
    private List<String> enables;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Boolean getWithTotal() {
        return withTotal;
    }

    public void setWithTotal(Boolean withTotal) {
        this.withTotal = withTotal;
    }

    public List<String> getEnables() {
        return enables;
    }

    public void setEnables(List<String> enables) {
        this.enables = enables;
    }
}
