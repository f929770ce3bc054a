/*
 * Holds the id, number and name of a checkout plan just saved, as the create endpoint returns it.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 新增结账计划接口出参
 */
@ApiModel
public class CheckoutPlanCreateVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("计划ID")
    private String id;

    @ApiParam("计划编码")
    private String number;

    @ApiParam("计划名称")
    private String name;

    public CheckoutPlanCreateVo(String id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
