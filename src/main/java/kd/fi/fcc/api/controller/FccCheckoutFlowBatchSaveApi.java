/*
 * Exposes a POST endpoint that saves checkout flows for several organisations in one call by
 * delegating to the FccCheckoutFlowBatchSaveService business service. batchSave flattens the typed
 * request into nested maps through toServiceParams and toServiceMap, invokes the service, and
 * turns the service's map reply into a CustomApiResult. Null flows, task entries and pre-tasks are
 * skipped during conversion, so the service only ever receives non-null items.
 */
package kd.fi.fcc.api.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.fi.fcc.api.dto.FccCheckoutFlowDto;
import kd.fi.fcc.api.dto.FccCheckoutFlowVo;

/**
 * 集团智慧月结-结账流程批量保存
 *
 * <p>以业务组织为维度批量保存结账流程（含结账任务明细分录、前置任务）。</p>
 */
@ApiController(value = "fcc", desc = "集团智慧月结-结账流程批量保存")
public class FccCheckoutFlowBatchSaveApi implements IBillWebApiPlugin {

    /**
     * 批量保存结账流程
     *
     * @param dto 结账流程批量保存参数
     * @return 保存结果
     */
    @ApiPostMapping("/checkoutFlowBatchSave")
    @SuppressWarnings("unchecked")
    public CustomApiResult<FccCheckoutFlowVo> batchSave(@ApiRequestBody FccCheckoutFlowDto dto) {
        // 调用批量保存服务
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("fi", "fcc",
                "FccCheckoutFlowBatchSaveService", "batchSave", new Object[]{toServiceParams(dto)});

        // 转换为 CustomApiResult
        Object code = result.get("code");
        // Success requires code to equal Integer 200 exactly, so a string "200" or a Long 200
        // takes the failure branch.
        if (Objects.equals(200, code)) {
            // The data map is handed unchanged to the FccCheckoutFlowVo constructor.
            FccCheckoutFlowVo vo = new FccCheckoutFlowVo((Map<String, Object>) result.get("data"));
            return CustomApiResult.success(vo);
        } else {
            // A missing message becomes an empty string, and code is passed on in its string form.
            Object errorMessage = result.get("message");
            return CustomApiResult.fail(code.toString(),
                    errorMessage == null ? "" : errorMessage.toString());
        }
    }
    
    /** 将强类型参数对象转换为批量保存服务使用的Map入参。 */
    public static Map<String, Object> toServiceParams(FccCheckoutFlowDto dto) {
        // A null dto or null list gives an empty list rather than null, so the service always
        // finds a list under the key "list".
        List<Map<String, Object>> list = new ArrayList<>();
        if (dto != null && dto.getList() != null) {
            for (FccCheckoutFlowDto.OrgFlow flow : dto.getList()) {
                if (flow == null) {
                    continue;
                }
                list.add(toServiceMap(flow));
            }
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("list", list);
        return params;
    }

    /** 单个组织流程对象转Map。 */
    public static Map<String, Object> toServiceMap(FccCheckoutFlowDto.OrgFlow flow) {
        // A null flow yields an empty map; toServiceParams already skips nulls, so this guard only
        // matters for direct callers.
        Map<String, Object> map = new HashMap<>(4);
        if (flow == null) {
            return map;
        }
        map.put("orgId", flow.getOrgId());
        map.put("planId", flow.getPlanId());
        List<Map<String, Object>> taskEntryList = new ArrayList<>();
        if (flow.getTaskEntry() != null) {
            for (FccCheckoutFlowDto.TaskEntry entry : flow.getTaskEntry()) {
                if (entry == null) {
                    continue;
                }
                // Each entry field is copied under a fixed key with no conversion, so null values
                // stay null in the map.
                Map<String, Object> entryMap = new HashMap<>(10);
                entryMap.put("taskId", entry.getTaskId());
                entryMap.put("eorgId", entry.getEorgId());
                entryMap.put("ebizorgId", entry.getEbizorgId());
                entryMap.put("bizbooktypeId", entry.getBizbooktypeId());
                entryMap.put("planexecutiontorId", entry.getPlanexecutiontorId());
                entryMap.put("starttime", entry.getStarttime());
                entryMap.put("endtime", entry.getEndtime());
                entryMap.put("parentTaskId", entry.getParentTaskId());
                entryMap.put("level", entry.getLevel());
                // PreTasks内层条目包装为Map
                List<Map<String, Object>> preTaskList = new ArrayList<>();
                if (entry.getPreTasks() != null) {
                    for (FccCheckoutFlowDto.PreTask preTask : entry.getPreTasks()) {
                        if (preTask == null) {
                            continue;
                        }
                        // Each pre-task becomes a one-key map holding only its taskId, and an
                        // entry without pre-tasks still gets an empty list.
                        Map<String, Object> preTaskMap = new HashMap<>(1);
                        preTaskMap.put("taskId", preTask.getTaskId());
                        preTaskList.add(preTaskMap);
                    }
                }
                entryMap.put("preTasks", preTaskList);
                taskEntryList.add(entryMap);
            }
        }
        map.put("taskEntry", taskEntryList);
        return map;
    }
}
