/*
 * Defines the request body for creating a checkout plan. Every field is a string as sent, and the
 * controller parses and checks them: month-end plans use month, day-end plans use the two dates.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 新增结账计划接口入参
 */
@ApiModel
public class CheckoutPlanCreateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam(value = "计划名称", required = true)
    private String name;

    @ApiParam("计划编码")
    private String number;

    @ApiParam(value = "结账周期：M（月结）、D（日结）", required = true)
    private String method;

    @ApiParam("月份（月结必填），格式yyyy-MM")
    private String month;

    @ApiParam("开始日期（日结必填），格式yyyy-MM-dd")
    private String startDate;

    @ApiParam("结束日期（日结必填），格式yyyy-MM-dd")
    private String endDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
