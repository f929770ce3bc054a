/*
 * The states of a checkout plan that this project names, each with the code stored in the plan's
 * planstatus field.
 */
package kd.fi.fcc.common.enums;

/**
 * 结账计划状态
 */
public enum CheckoutPlanStatusEnum {

    /** 未发布 */
    UNRELEASE("0"),
    /** 无效 */
    INVALID("2");

    private final String type;

    CheckoutPlanStatusEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
