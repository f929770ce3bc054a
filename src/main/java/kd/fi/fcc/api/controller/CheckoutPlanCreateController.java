/*
 * Exposes a POST endpoint that validates a request, builds a new checkout plan record and saves it
 * through the platform's save operation. createCheckoutPlan first checks the name and the cycle
 * code and fills the common fields. It then branches: month-end plans need a yyyy-MM month,
 * normalised by parseMonth, that must pass the existsSameMonthPlan check, and day-end plans need
 * two ordered yyyy-MM-dd dates from parseDate. Rejected input returns code 400 with a localised
 * message, while save failures and exceptions return 500, with buildErrorMessage merging the
 * operation's messages. On success the id, number and name of the saved plan are returned.
 */
package kd.fi.fcc.api.controller;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.fcc.api.dto.CheckoutPlanCreateDto;
import kd.fi.fcc.api.dto.CheckoutPlanCreateVo;
import kd.fi.fcc.common.enums.CheckoutCycleEnum;
import kd.fi.fcc.common.enums.CheckoutPlanStatusEnum;

/**
 * 月结驾驶舱-新增结账计划
 *
 * <p>提供结账计划的新增接口，计划名称必填，
 * 同一月份的月结计划不允许重复（按月份唯一）。</p>
 */
@ApiController(value = "fcc", desc = "月结驾驶舱-新增结账计划")
public class CheckoutPlanCreateController implements IBillWebApiPlugin {

    private static final Log log = LogFactory.getLog(CheckoutPlanCreateController.class);

    /**
     * Codes passed to CustomApiResult.fail: 400 for rejected input, 500 for a failed save or a
     * thrown exception.
     */
    private static final String CODE_BAD_REQUEST = "400";
    private static final String CODE_FAIL = "500";

    /**
     * Both patterns are parsed with leniency turned off, so out-of-range values such as month 13
     * in "2024-13" are rejected instead of rolling over into the next year.
     */
    private static final String MONTH_PATTERN = "yyyy-MM";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * This generic IBillWebApiPlugin entry point does no work and always returns success with no
     * data; requests are handled by the annotated method below.
     */
    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        return ApiResult.success(null);
    }

    /**
     * 新增结账计划
     *
     * @param param 新增参数
     * @return 创建成功返回计划id/编码/名称；失败返回统一错误码
     */
    @ApiPostMapping("/createCheckoutPlan")
    public CustomApiResult<CheckoutPlanCreateVo> createCheckoutPlan(
            @ApiRequestBody CheckoutPlanCreateDto param) {

        // A null body is rejected before any getter is called, so the later field reads cannot hit
        // a null param.
        if (param == null) {
            return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("请求参数不能为空。", "CheckoutPlanCreateController_1", "fi-fcc-webapi", new Object[0]));
        }
        if (StringUtils.isEmpty(param.getName())) {
            return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("计划名称不能为空。", "CheckoutPlanCreateController_2", "fi-fcc-webapi", new Object[0]));
        }

        String method = param.getMethod();
        // The cycle must exactly equal one of the two enum values, and any other string, including
        // null, gets the 400 below. At most one flag can be true, which lets the later branch
        // treat everything that is not month-end as day-end.
        boolean isMonth = CheckoutCycleEnum.MONTH_END.getValue().equals(method);
        boolean isDay = CheckoutCycleEnum.DAY_END.getValue().equals(method);
        if (!isMonth && !isDay) {
            return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("结账周期取值无效，仅支持M（月结）或D（日结）。", "CheckoutPlanCreateController_3", "fi-fcc-webapi", new Object[0]));
        }

        // 填充计划实体
        DynamicObject plan = BusinessDataServiceHelper.newDynamicObject("fcc_checkout_plan");
        // Fields are set before the cycle-specific checks; if any later check fails, the unsaved
        // object is dropped and nothing is written.
        plan.set("name", param.getName());
        plan.set("method", method);
        // New plans always start as unreleased and enabled, with creator and createtime taken from
        // the current request context and the server clock.
        plan.set("planstatus", CheckoutPlanStatusEnum.UNRELEASE.getType());
        long currUserId = RequestContext.get().getCurrUserId();
        plan.set("creator", currUserId);
        plan.set("createtime", new Date());
        plan.set("enable", "1");
        // A number is only set when supplied, and it is trimmed first; otherwise the response
        // reports whatever number the plan object holds after the save.
        if (!StringUtils.isEmpty(param.getNumber())) {
            plan.set("number", param.getNumber().trim());
        }

        if (isMonth) {
            if (StringUtils.isEmpty(param.getMonth())) {
                return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("月结计划的月份不能为空。", "CheckoutPlanCreateController_4", "fi-fcc-webapi", new Object[0]));
            }
            // Normalising to the first day at 00:00 gives the stored month and the equality filter
            // in existsSameMonthPlan the same value, e.g. "2024-03" becomes 2024-03-01
            // 00:00:00.000.
            Date month = parseMonth(param.getMonth());
            if (month == null) {
                return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("月份格式有误，正确格式为yyyy-MM。", "CheckoutPlanCreateController_5", "fi-fcc-webapi", new Object[0]));
            }
            // 前置校验：同一月份的月结计划唯一（方案状态为无效的除外）
            if (existsSameMonthPlan(month)) {
                // The conflict message shows the month in a display pattern that is itself loaded
                // as a localised resource string.
                DateFormat monthFormat = new SimpleDateFormat(ResManager.loadKDString("yyyy年MM月", "CheckoutPlanCreateController_10", "fi-fcc-webapi", new Object[0]));
                return CustomApiResult.fail(CODE_BAD_REQUEST,
                        String.format(ResManager.loadKDString("“%1$s”已存在结账计划。", "CheckoutPlanCreateController_11", "fi-fcc-webapi", new Object[0]),
                                monthFormat.format(month)));
            }
            plan.set("month", month);
        } else {
            // DAY_END
            if (StringUtils.isEmpty(param.getStartDate())
                    || StringUtils.isEmpty(param.getEndDate())) {
                return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("日结计划的开始日期和结束日期不能为空。", "CheckoutPlanCreateController_6", "fi-fcc-webapi", new Object[0]));
            }
            // Both dates are parsed before either is checked, so one message covers a bad format
            // in either field.
            Date startDate = parseDate(param.getStartDate());
            Date endDate = parseDate(param.getEndDate());
            if (startDate == null || endDate == null) {
                return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("日期格式有误，正确格式为yyyy-MM-dd。", "CheckoutPlanCreateController_7", "fi-fcc-webapi", new Object[0]));
            }
            // Equal dates pass, so a one-day plan is accepted; 2024-03-05 to 2024-03-04 is
            // rejected.
            if (startDate.after(endDate)) {
                return CustomApiResult.fail(CODE_BAD_REQUEST, ResManager.loadKDString("开始日期不能晚于结束日期。", "CheckoutPlanCreateController_8", "fi-fcc-webapi", new Object[0]));
            }
            plan.set("startdate", startDate);
            plan.set("enddate", endDate);
        }

        // 调用平台的保存操作
        try {
            OperateOption option = OperateOption.create();
            // The save is flagged as an add-new operation through the OperationStatus option
            // variable.
            option.setVariableValue("OperationStatus", OperationStatus.ADDNEW.name());
            OperationResult result = OperationServiceHelper.executeOperate("save",
                    "fcc_checkout_plan",
                    new DynamicObject[]{plan},
                    option);
            // A null result is treated as a failure as well, and buildErrorMessage supplies a
            // default message for that case.
            if (result == null || !result.isSuccess()) {
                return CustomApiResult.fail(CODE_FAIL, buildErrorMessage(result));
            }
            // Id, number and name are read from the plan object after the save; a null primary key
            // is returned as a null id rather than throwing.
            CheckoutPlanCreateVo vo = new CheckoutPlanCreateVo(
                    plan.getPkValue() == null ? null : plan.getPkValue().toString(),
                    plan.getString("number"),
                    plan.getString("name"));
            return CustomApiResult.success(vo);
        } catch (Exception e) {
            // Any exception is logged with its stack trace, and only its message, which may be
            // null, is returned with code 500.
            log.error("新增结账计划失败。", e);
            return CustomApiResult.fail(CODE_FAIL, e.getMessage());
        }
    }

    /**
     * 判断该月份是否已存在状态不为无效的月结计划（基于结账计划表fcc_checkout_plan）。
     */
    private boolean existsSameMonthPlan(Date month) {
        // The = match relies on month being the first-day-at-midnight value produced by
        // parseMonth.
        QFilter qFilter = new QFilter("month", "=", month);
        qFilter.and("method", "=", CheckoutCycleEnum.MONTH_END.getValue());
        qFilter.and("planstatus", "!=", CheckoutPlanStatusEnum.INVALID.getType());
        return QueryServiceHelper.exists("fcc_checkout_plan", new QFilter[]{qFilter});
    }

    /** 解析月份字符串（yyyy-MM），并标准化为月份首日0点；解析失败返回null。 */
    private Date parseMonth(String monthStr) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and so
        // must not be shared.
        SimpleDateFormat sdf = new SimpleDateFormat(MONTH_PATTERN);
        sdf.setLenient(false);
        try {
            // trim() needs a non-null string; the caller checks for emptiness before calling.
            Date date = sdf.parse(monthStr.trim());
            // Calendar uses the default time zone, the same as the formatter, so the reset fields
            // line up with the parsed value.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        } catch (ParseException e) {
            // Parse failures are logged at info level and reported as null, which the caller turns
            // into a 400 format message.
            log.info("月份解析失败：" + monthStr, e);
            return null;
        }
    }

    /** 解析日期字符串（yyyy-MM-dd），解析失败返回null。 */
    private Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        sdf.setLenient(false);
        try {
            return sdf.parse(dateStr.trim());
        } catch (ParseException e) {
            log.info("日期解析失败：" + dateStr, e);
            return null;
        }
    }

    /** 提取操作错误信息。 */
    private String buildErrorMessage(OperationResult result) {
        if (result == null) {
            return ResManager.loadKDString("新增结账计划失败。", "CheckoutPlanCreateController_9", "fi-fcc-webapi", new Object[0]);
        }
        // Messages are joined with ';', starting with the overall message and followed by each
        // non-empty error or validation message; e.g. "Save failed" with validation messages A and
        // B gives "Save failed;A;B".
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(result.getMessage())) {
            sb.append(result.getMessage());
        }
        List<IOperateInfo> errorInfos = result.getAllErrorOrValidateInfo();
        if (errorInfos != null) {
            for (IOperateInfo info : errorInfos) {
                if (info == null || StringUtils.isEmpty(info.getMessage())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(info.getMessage());
            }
        }
        // If nothing was collected, the method falls back to the same generic text used for a null
        // result, so the caller never returns an empty message.
        if (sb.length() == 0) {
            sb.append(ResManager.loadKDString("新增结账计划失败。", "CheckoutPlanCreateController_9", "fi-fcc-webapi", new Object[0]));
        }
        return sb.toString();
    }
}
