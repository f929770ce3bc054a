/*
 * The business service behind the task-status endpoint, reached through the platform's
 * DispatchServiceHelper after the controller's permission check. It checks the four fields of the
 * request, finds the task entries of that task in the checkout flow of that organisation and plan,
 * sets their status and saves the flow through the platform's save operation. The reply is a map of
 * code, data and message; a failed save throws KDBizException.
 */
package kd.fi.fcc.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * 集团智慧月结-结账任务状态标记服务
 */
public class FccUpdateTaskStatusService {

    //结账流程
    private static final String FLOW_ENTITY = "fcc_checkout_flow";
    //必填参数
    private static final String[] REQUIRED_FIELDS = {"planId", "orgId", "taskId", "status"};

    /**
     * 标记结账任务状态
     *
     * @param params planId、orgId、taskId（内码）与status（状态编码）
     * @return code、data（planId、orgId、taskId、status）、message
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> updateStatus(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>(3);
        for (String field : REQUIRED_FIELDS) {
            Object value = params == null ? null : params.get(field);
            if (value == null || value.toString().trim().isEmpty()) {
                result.put("code", 400);
                result.put("message", String.format(ResManager.loadKDString("参数“%1$s”不能为空。", "FccUpdateTaskStatusService_1", "fi-fcc-webapi", new Object[0]), field));
                return result;
            }
        }
        Long planId = toLong(params.get("planId"));
        Long orgId = toLong(params.get("orgId"));
        Long taskId = toLong(params.get("taskId"));
        String status = params.get("status").toString();

        DynamicObject flow = BusinessDataServiceHelper.loadSingle(FLOW_ENTITY,
                new QFilter[]{new QFilter("org", "=", orgId).and("plan", "=", planId)});
        List<DynamicObject> taskRows = flow == null ? null : ((List<DynamicObject>) flow.get("taskentry")).stream()
                .filter(row -> Objects.equals(taskId, row.get("task"))).collect(Collectors.toList());
        if (taskRows == null || taskRows.isEmpty()) {
            result.put("code", 404);
            result.put("message", ResManager.loadKDString("未找到该结账任务。", "FccUpdateTaskStatusService_2", "fi-fcc-webapi", new Object[0]));
            return result;
        }
        for (DynamicObject row : taskRows) {
            row.set("taskstatus", status);
        }
        OperationResult saveResult = OperationServiceHelper.executeOperate("save", FLOW_ENTITY, new DynamicObject[]{flow}, OperateOption.create());
        if (!saveResult.isSuccess()) {
            throw new KDBizException(saveResult.getMessage());
        }
        Map<String, Object> data = new HashMap<>(4);
        data.put("planId", planId);
        data.put("orgId", orgId);
        data.put("taskId", taskId);
        data.put("status", status);
        result.put("code", 200);
        result.put("data", data);
        return result;
    }

    /** 内码可能以Integer、Long或String传入，统一转为Long。 */
    private static Long toLong(Object value) {
        return value == null || value.toString().trim().isEmpty() ? null : Long.valueOf(value.toString().trim());
    }
}
