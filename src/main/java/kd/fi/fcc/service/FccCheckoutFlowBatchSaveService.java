/*
 * The business service behind the checkout-flow batch save endpoint, reached through the
 * platform's DispatchServiceHelper. For each organisation in the list it checks the current user's
 * modify permission on checkout flows, the plan, and the task entries: the parent task is in the
 * list, a top-level entry is a task set, and task and book type do not repeat. An organisation
 * that passes is saved as one flow per organisation and plan through the platform's save
 * operation, and saving it again replaces that flow's entries. The reply is a map of code, data and
 * message, with Long ids as FccCheckoutFlowVo reads them.
 */
package kd.fi.fcc.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 集团智慧月结-结账流程批量保存服务
 *
 * <p>以业务组织为维度校验权限、结账计划与任务分录，并保存结账流程。</p>
 */
public class FccCheckoutFlowBatchSaveService {

    //业务应用
    private static final String APP_FCC = "fcc";
    //结账流程
    private static final String FLOW_ENTITY = "fcc_checkout_flow";
    //结账计划
    private static final String PLAN_ENTITY = "fcc_checkout_plan";
    //结账任务
    private static final String TASK_ENTITY = "fcc_checkout_task";
    // 结账流程修改权限项内码
    private static final String PERM_ITEM_MODIFY = "1/FCCFLOW=MOD";
    // 任务类型：任务集
    private static final String TASK_TYPE_TASK_SET = "1";

    /**
     * 批量保存结账流程
     *
     * @param params list：各组织的结账流程（orgId、planId、taskEntry）
     * @return code、data（successOrgIds、failMsg、noPermissionOrgIds、errorTasks）、message
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> batchSave(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>(3);
        List<Map<String, Object>> list = (List<Map<String, Object>>) params.get("list");
        // A missing or empty list ends the call with code 400 and a message but no data, before
        // any permission lookup.
        if (list == null || list.isEmpty()) {
            result.put("code", 400);
            result.put("message", ResManager.loadKDString("结账流程列表不能为空。", "FccCheckoutFlowBatchSaveService_1", "fi-fcc-webapi", new Object[0]));
            return result;
        }
        // These become data. An organisation lands in noPermissionOrgIds, failMsg or successOrgIds
        // according to the first check it fails, while errorTasks gathers the entry faults of
        // every organisation in list order.
        List<Long> successOrgIds = new ArrayList<>();
        Map<Long, String> failMsg = new HashMap<>();
        List<Long> noPermissionOrgIds = new ArrayList<>();
        List<Map<String, Object>> errorTasks = new ArrayList<>();
        // 当前用户在核算组织视图下有结账流程修改权限的组织
        HasPermOrgResult permOrgs = PermissionServiceHelper.getAllPermOrgs(UserServiceHelper.getCurrentUserId(),
                OrgViewTypeEnum.IS_ACCOUNTING.getViewType(), AppMetadataCache.getAppInfo(APP_FCC).getId(),
                FLOW_ENTITY, PERM_ITEM_MODIFY);
        // A failure only moves on to the next flow, so one bad organisation does not stop the
        // others. An organisation listed twice is processed twice, and failMsg keeps the later
        // message for it.
        for (Map<String, Object> flow : list) {
            Long orgId = toLong(flow.get("orgId"));
            Long planId = toLong(flow.get("planId"));
            // Full permission skips the lookup; otherwise the orgId must be among the permitted
            // organisations fetched once before the loop.
            if (!permOrgs.hasAllOrgPerm() && !permOrgs.getHasPermOrgs().contains(orgId)) {
                noPermissionOrgIds.add(orgId);
                continue;
            }
            // The plan is checked before the entries, so a missing plan gives one message and adds
            // no error tasks.
            if (!QueryServiceHelper.exists(PLAN_ENTITY, new QFilter[]{new QFilter("id", "=", planId)})) {
                failMsg.put(orgId, ResManager.loadKDString("结账计划不存在。", "FccCheckoutFlowBatchSaveService_2", "fi-fcc-webapi", new Object[0]));
                continue;
            }
            List<Map<String, Object>> entries = (List<Map<String, Object>>) flow.get("taskEntry");
            // checkEntries appends to the shared errorTasks and answers false if it added any row
            // for this organisation, which then gets one summary message.
            if (!checkEntries(orgId, entries, errorTasks)) {
                failMsg.put(orgId, ResManager.loadKDString("存在异常任务，该组织的结账流程未保存。", "FccCheckoutFlowBatchSaveService_3", "fi-fcc-webapi", new Object[0]));
                continue;
            }
            // A refused save puts the operation's message into failMsg rather than throwing.
            OperationResult saveResult = save(orgId, planId, entries);
            if (saveResult.isSuccess()) {
                successOrgIds.add(orgId);
            } else {
                failMsg.put(orgId, saveResult.getMessage());
            }
        }
        Map<String, Object> data = new HashMap<>(4);
        data.put("successOrgIds", successOrgIds);
        data.put("failMsg", failMsg);
        data.put("noPermissionOrgIds", noPermissionOrgIds);
        data.put("errorTasks", errorTasks);
        result.put("code", 200);
        result.put("data", data);
        return result;
    }

    /**
     * 校验一个组织的任务分录，每个异常记一条异常任务。
     *
     * @return 无异常任务时返回true
     */
    private boolean checkEntries(Long orgId, List<Map<String, Object>> entries, List<Map<String, Object>> errorTasks) {
        // errorTasks is shared by all organisations, so its size is kept here and the final
        // comparison counts only the rows this organisation adds.
        int errorCount = errorTasks.size();
        // All ids are gathered first so a parent may follow its child in the list; for example,
        // 1003 under 1001 followed by 1001 under 0 both pass.
        Set<Long> taskIds = new HashSet<>();
        for (Map<String, Object> entry : entries) {
            taskIds.add(toLong(entry.get("taskId")));
        }
        Set<String> taskBookTypes = new HashSet<>();
        for (Map<String, Object> entry : entries) {
            Long taskId = toLong(entry.get("taskId"));
            Long parentTaskId = toLong(entry.get("parentTaskId"));
            // Null is an error, 0 marks a top-level entry, and any other parent must be a task in
            // this organisation's own list. A top-level task must exist with the task-set type
            // code.
            if (parentTaskId == null || (parentTaskId != 0L && !taskIds.contains(parentTaskId))) {
                addErrorTask(errorTasks, orgId, taskId, parentTaskId, ResManager.loadKDString("未找到父级任务。", "FccCheckoutFlowBatchSaveService_4", "fi-fcc-webapi", new Object[0]));
            } else if (parentTaskId == 0L && !QueryServiceHelper.exists(TASK_ENTITY,
                    new QFilter[]{new QFilter("id", "=", taskId).and("tasktype", "=", TASK_TYPE_TASK_SET)})) {
                addErrorTask(errorTasks, orgId, taskId, parentTaskId, ResManager.loadKDString("顶级任务不是任务集。", "FccCheckoutFlowBatchSaveService_5", "fi-fcc-webapi", new Object[0]));
            }
            // This check runs whatever the parent test found, so one entry can add two rows. The
            // key joins task and book type, for example 1003/1. A missing book type gives
            // 1003/null, while 1002/1 and 1002/2 do not clash.
            if (!taskBookTypes.add(taskId + "/" + toLong(entry.get("bizbooktypeId")))) {
                addErrorTask(errorTasks, orgId, taskId, parentTaskId, ResManager.loadKDString("任务与账簿类型重复。", "FccCheckoutFlowBatchSaveService_6", "fi-fcc-webapi", new Object[0]));
            }
        }
        return errorTasks.size() == errorCount;
    }

    private void addErrorTask(List<Map<String, Object>> errorTasks, Long orgId, Long taskId, Long parentTaskId, String reason) {
        Map<String, Object> errorTask = new HashMap<>(4);
        errorTask.put("orgId", orgId);
        errorTask.put("taskId", taskId);
        errorTask.put("parentTaskId", parentTaskId);
        errorTask.put("reason", reason);
        errorTasks.add(errorTask);
    }

    /**
     * 保存一个组织的结账流程：同一组织与计划只有一个流程，再次保存时替换其任务分录。
     */
    @SuppressWarnings("unchecked")
    private OperationResult save(Long orgId, Long planId, List<Map<String, Object>> entries) {
        // One flow is kept per organisation and plan: an existing one is reused, otherwise a new
        // one gets org and plan set. Its entries are rebuilt either way.
        DynamicObject flow = BusinessDataServiceHelper.loadSingle(FLOW_ENTITY,
                new QFilter[]{new QFilter("org", "=", orgId).and("plan", "=", planId)});
        if (flow == null) {
            flow = BusinessDataServiceHelper.newDynamicObject(FLOW_ENTITY);
            flow.set("org", orgId);
            flow.set("plan", planId);
        }
        List<DynamicObject> taskEntry = new ArrayList<>(entries.size());
        for (Map<String, Object> entry : entries) {
            DynamicObject row = new DynamicObject();
            row.set("task", toLong(entry.get("taskId")));
            row.set("eorg", toLong(entry.get("eorgId")));
            row.set("ebizorg", toLong(entry.get("ebizorgId")));
            row.set("bizbooktype", toLong(entry.get("bizbooktypeId")));
            // Executors, times and level go through as sent, while the id fields are turned into
            // Long by toLong.
            row.set("planexecutiontor", entry.get("planexecutiontorId"));
            row.set("starttime", entry.get("starttime"));
            row.set("endtime", entry.get("endtime"));
            List<Long> preTasks = new ArrayList<>();
            // Only each pre-task's taskId is kept.
            for (Map<String, Object> preTask : (List<Map<String, Object>>) entry.get("preTasks")) {
                preTasks.add(toLong(preTask.get("taskId")));
            }
            row.set("pretask", preTasks);
            row.set("parenttask", toLong(entry.get("parentTaskId")));
            row.set("level", entry.get("level"));
            taskEntry.add(row);
        }
        // This replaces the whole entry list of a loaded flow, so entries left out of a resave are
        // gone.
        flow.set("taskentry", taskEntry);
        // The operation's result goes back to batchSave, which sorts the organisation by
        // isSuccess.
        return OperationServiceHelper.executeOperate("save", FLOW_ENTITY, new DynamicObject[]{flow}, OperateOption.create());
    }

    /** 内码可能以Integer、Long或String传入，统一转为Long。 */
    private static Long toLong(Object value) {
        // Null or blank gives null; otherwise the trimmed text is parsed. Integer 100 and " 100 "
        // both give 100L, while text that is not a whole number, such as 1.0, makes Long.valueOf
        // throw NumberFormatException.
        return value == null || value.toString().trim().isEmpty() ? null : Long.valueOf(value.toString().trim());
    }
}
