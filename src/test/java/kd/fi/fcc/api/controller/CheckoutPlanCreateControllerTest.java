/*
 * Drives the checkout-plan create controller against a freshly seeded in-memory host database,
 * with user 1 as the current user. Month-end and day-end plans are read back after saving. Each
 * invalid input must come back as a 400 with its own message and store nothing. A number clash at
 * save time comes back as a 500.
 */
package kd.fi.fcc.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.fcc.api.dto.CheckoutPlanCreateDto;
import kd.fi.fcc.api.dto.CheckoutPlanCreateVo;

class CheckoutPlanCreateControllerTest {

    private final CheckoutPlanCreateController controller = new CheckoutPlanCreateController();

    @BeforeEach
    void setUp() {
        // Resetting before each test gives every test the same seed, which the final row count of
        // the rejection test depends on.
        HostDatabase.resetWithSeed();
        // The creator assertion expects this user id.
        RequestContext.get().setCurrUserId(1L);
    }

    private static CheckoutPlanCreateDto plan(String name, String method, String month, String startDate, String endDate) {
        CheckoutPlanCreateDto dto = new CheckoutPlanCreateDto();
        dto.setName(name);
        dto.setMethod(method);
        dto.setMonth(month);
        dto.setStartDate(startDate);
        dto.setEndDate(endDate);
        return dto;
    }

    /**
     * Fails with the controller's message when the call did not succeed, then reads the plan back
     * by the id the reply returns as text.
     */
    private static DynamicObject stored(CustomApiResult<CheckoutPlanCreateVo> result) {
        assertTrue(result.getStatus(), result.getMessage());
        return BusinessDataServiceHelper.loadSingle("fcc_checkout_plan",
                new QFilter[]{new QFilter("id", "=", Long.valueOf(result.getData().getId()))});
    }

    @Test
    void createsMonthEndPlanOnTheFirstDayOfTheMonth() throws Exception {
        DynamicObject plan = stored(controller.createCheckoutPlan(plan("2024年3月月结", "M", "2024-03", null, null)));
        assertEquals("2024年3月月结", plan.getString("name"));
        assertEquals("M", plan.getString("method"));
        assertEquals("0", plan.getString("planstatus"));
        assertEquals(1L, plan.get("creator"));
        // A month of 2024-03 is stored as the date of its first day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01"), plan.get("month"));
        // 2024-02 holds only an invalid plan, so it takes a new one
        stored(controller.createCheckoutPlan(plan("二月", "M", "2024-02", null, null)));
        // doCustomService is called with null and must report success with no data.
        assertTrue(controller.doCustomService(null).getSuccess());
        assertNull(controller.doCustomService(null).getData());
    }

    @Test
    void createsDayEndPlanWithItsDates() throws Exception {
        DynamicObject plan = stored(controller.createCheckoutPlan(plan("日结", "D", null, "2024-03-04", "2024-03-05")));
        assertEquals("D", plan.getString("method"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-04"), plan.get("startdate"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), plan.get("enddate"));
        assertNull(plan.get("month"));
    }

    @Test
    void rejectsInvalidInputWith400AndStoresNothing() {
        // The inputs follow the checks in turn: a null body, a blank name, a cycle other than M or
        // D, a blank month and month 13. Then come a month the seed already plans, a missing end
        // date, 30 February, which must be refused rather than rolled into March, and a start
        // after the end.
        assertRejected(null, "请求参数不能为空。");
        assertRejected(plan("", "M", "2024-03", null, null), "计划名称不能为空。");
        assertRejected(plan("x", "W", "2024-03", null, null), "结账周期取值无效，仅支持M（月结）或D（日结）。");
        assertRejected(plan("x", "M", "", null, null), "月结计划的月份不能为空。");
        assertRejected(plan("x", "M", "2024-13", null, null), "月份格式有误，正确格式为yyyy-MM。");
        assertRejected(plan("x", "M", "2024-01", null, null), "“2024年01月”已存在结账计划。");
        assertRejected(plan("x", "D", null, "2024-03-04", null), "日结计划的开始日期和结束日期不能为空。");
        assertRejected(plan("x", "D", null, "2024-03-04", "2024-02-30"), "日期格式有误，正确格式为yyyy-MM-dd。");
        assertRejected(plan("x", "D", null, "2024-03-05", "2024-03-04"), "开始日期不能晚于结束日期。");
        // Two rows remain, the seed's, so none of the nine refused calls saved a plan.
        assertEquals(2, HostDatabase.query("fcc_checkout_plan", new QFilter[0]).size());
    }

    private void assertRejected(CheckoutPlanCreateDto dto, String message) {
        CustomApiResult<CheckoutPlanCreateVo> result = controller.createCheckoutPlan(dto);
        assertEquals("400", result.getErrorCode());
        assertEquals(message, result.getMessage());
    }

    @Test
    void refusedSaveGives500WithTheOperationMessagesJoined() {
        CheckoutPlanCreateDto first = plan("五月", "M", "2024-05", null, null);
        first.setNumber("P001");
        assertEquals("P001", stored(controller.createCheckoutPlan(first)).getString("number"));
        CheckoutPlanCreateDto second = plan("六月", "M", "2024-06", null, null);
        // The padded number is refused as a clash with P001, so the number is trimmed before
        // saving. The reply joins the general failure text and the operation's message with a
        // semicolon.
        second.setNumber(" P001 ");
        CustomApiResult<CheckoutPlanCreateVo> result = controller.createCheckoutPlan(second);
        assertEquals("500", result.getErrorCode());
        assertEquals("保存失败。;编码“P001”已存在。", result.getMessage());
    }
}
