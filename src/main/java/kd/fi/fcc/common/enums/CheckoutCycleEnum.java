/*
 * The cycles a checkout plan can run on, each with the code stored in the plan's method field.
 */
package kd.fi.fcc.common.enums;

/**
 * 结账周期
 */
public enum CheckoutCycleEnum {

    /** 月结 */
    MONTH_END("M"),
    /** 日结 */
    DAY_END("D");

    private final String value;

    CheckoutCycleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
