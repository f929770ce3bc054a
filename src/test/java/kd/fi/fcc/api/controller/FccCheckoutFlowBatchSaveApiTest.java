/*
 * Runs the checkout-flow batch save API end to end on a freshly seeded host database with user 1.
 * That user's permissions cover organisations 100 and 200 but not 300, and plan 501 exists while
 * plan 9 does not. The tests cover saving and resaving, the sorting of organisations into the
 * reply's lists, the empty-list 400, and how toServiceParams drops null parts.
 */
package kd.fi.fcc.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.fi.fcc.api.dto.FccCheckoutFlowDto;
import kd.fi.fcc.api.dto.FccCheckoutFlowVo;

class FccCheckoutFlowBatchSaveApiTest {

    private final FccCheckoutFlowBatchSaveApi api = new FccCheckoutFlowBatchSaveApi();

    @BeforeEach
    void setUp() {
        HostDatabase.resetWithSeed();
        RequestContext.get().setCurrUserId(1L);
    }

    /**
     * Builds one task entry with user 1 as sole executor and the given pre-task ids; start time,
     * end time and level are not set.
     */
    static FccCheckoutFlowDto.TaskEntry entry(Long taskId, Long parentTaskId, long bookTypeId, Long... preTaskIds) {
        FccCheckoutFlowDto.TaskEntry entry = new FccCheckoutFlowDto.TaskEntry();
        entry.setTaskId(taskId);
        entry.setParentTaskId(parentTaskId);
        entry.setBizbooktypeId(bookTypeId);
        entry.setPlanexecutiontorId(Collections.singletonList(1L));
        List<FccCheckoutFlowDto.PreTask> preTasks = new ArrayList<>();
        for (Long preTaskId : preTaskIds) {
            FccCheckoutFlowDto.PreTask preTask = new FccCheckoutFlowDto.PreTask();
            preTask.setTaskId(preTaskId);
            preTasks.add(preTask);
        }
        entry.setPreTasks(preTasks);
        return entry;
    }

    /**
     * The entries are copied into an ArrayList because a list from Arrays.asList is fixed-size,
     * and the resave step removes an entry from it.
     */
    static FccCheckoutFlowDto.OrgFlow flow(long orgId, long planId, FccCheckoutFlowDto.TaskEntry... entries) {
        FccCheckoutFlowDto.OrgFlow flow = new FccCheckoutFlowDto.OrgFlow();
        flow.setOrgId(orgId);
        flow.setPlanId(planId);
        flow.setTaskEntry(new ArrayList<>(Arrays.asList(entries)));
        return flow;
    }

    static FccCheckoutFlowDto request(FccCheckoutFlowDto.OrgFlow... flows) {
        FccCheckoutFlowDto dto = new FccCheckoutFlowDto();
        dto.setList(new ArrayList<>(Arrays.asList(flows)));
        return dto;
    }

    private FccCheckoutFlowVo save(FccCheckoutFlowDto dto) {
        CustomApiResult<FccCheckoutFlowVo> result = api.batchSave(dto);
        assertTrue(result.getStatus(), result.getMessage());
        return result.getData();
    }

    private static List<DynamicObject> storedFlows() {
        return HostDatabase.query("fcc_checkout_flow", new QFilter[0]);
    }

    @Test
    void savesTheFlowsOfTwoOrgsAndReplacesThemWhenSavedAgain() {
        // Task 1002 appears twice under different book types, which the duplicate check allows,
        // and 1003 lists 1002 as its pre-task.
        FccCheckoutFlowDto dto = request(
                flow(100L, 501L, entry(1001L, 0L, 1L), entry(1002L, 1001L, 1L), entry(1002L, 1001L, 2L),
                        entry(1003L, 1001L, 1L, 1002L)),
                flow(200L, 501L, entry(1001L, 0L, 1L), entry(1006L, 1001L, 1L)));
        FccCheckoutFlowVo vo = save(dto);
        assertEquals(Arrays.asList(100L, 200L), vo.getSuccessOrgIds());
        assertTrue(vo.getErrorTasks().isEmpty() && vo.getFailMsg().isEmpty() && vo.getNoPermissionOrgIds().isEmpty());

        // Dropping the fourth entry and saving again must replace organisation 100's flow: two
        // flows are still stored, and its entries shrink to 1001, 1002, 1002.
        dto.getList().get(0).getTaskEntry().remove(3);
        assertEquals(Arrays.asList(100L, 200L), save(dto).getSuccessOrgIds());
        assertEquals(2, storedFlows().size());
        DynamicObject flow = storedFlows().stream().filter(row -> row.get("org").equals(100L)).findFirst().get();
        assertEquals(501L, flow.get("plan"));
        @SuppressWarnings("unchecked")
        List<DynamicObject> entries = (List<DynamicObject>) flow.get("taskentry");
        assertEquals(Arrays.asList(1001L, 1002L, 1002L), entries.stream().map(row -> row.get("task")).collect(Collectors.toList()));
        // The third row keeps book type 2, parent 1001 and the executor list as sent.
        assertEquals(2L, entries.get(2).get("bizbooktype"));
        assertEquals(1001L, entries.get(2).get("parenttask"));
        assertEquals(Collections.singletonList(1L), entries.get(2).get("planexecutiontor"));
    }

    @Test
    void setsAsideOrgsWithoutPermissionWithoutPlanOrWithFaultyTasks() {
        // Each organisation fails at a different stage: 300 lacks permission, plan 9 does not
        // exist for 100, and 200's entries fail the task checks.
        FccCheckoutFlowVo vo = save(request(
                flow(300L, 501L, entry(1001L, 0L, 1L)),
                flow(100L, 9L, entry(1001L, 0L, 1L)),
                flow(200L, 501L, entry(1002L, 0L, 1L), entry(1003L, 77L, 1L), entry(1006L, null, 1L),
                        entry(1003L, 1002L, 1L, 1002L))));
        assertEquals(Collections.singletonList(300L), vo.getNoPermissionOrgIds());
        assertEquals("结账计划不存在。", vo.getFailMsg().get(100L));
        assertEquals("存在异常任务，该组织的结账流程未保存。", vo.getFailMsg().get(200L));
        // Traced in entry order: 1002 is top-level but not a task set, and 77 is not among 200's
        // tasks. A null parent is an error. The last 1003 has a valid parent but repeats the key
        // 1003/1 of the second entry.
        assertEquals(Arrays.asList("1002/0/顶级任务不是任务集。", "1003/77/未找到父级任务。", "1006/null/未找到父级任务。",
                "1003/1002/任务与账簿类型重复。"), vo.getErrorTasks().stream()
                .map(task -> task.getTaskId() + "/" + task.getParentTaskId() + "/" + task.getReason()).collect(Collectors.toList()));
        assertTrue(vo.getSuccessOrgIds().isEmpty() && storedFlows().isEmpty());
    }

    @Test
    void emptyListGives400() {
        // A request with no flows becomes an empty list, refused with 400 before any check.
        CustomApiResult<FccCheckoutFlowVo> result = api.batchSave(request());
        assertEquals("400", result.getErrorCode());
        assertEquals("结账流程列表不能为空。", result.getMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    void toServiceParamsSkipsNullFlowsEntriesAndPreTasks() {
        // A null pre-task, a null entry and a null flow are each dropped, and the remaining
        // pre-task is passed as a map holding only its taskId.
        FccCheckoutFlowDto.TaskEntry entry = entry(1001L, 0L, 1L, 1002L);
        entry.getPreTasks().add(null);
        FccCheckoutFlowDto.OrgFlow flow = flow(100L, 501L, entry, null);
        List<Map<String, Object>> list = (List<Map<String, Object>>) FccCheckoutFlowBatchSaveApi
                .toServiceParams(request(flow, null)).get("list");
        assertEquals(1, list.size());
        List<Map<String, Object>> entries = (List<Map<String, Object>>) list.get(0).get("taskEntry");
        assertEquals(1, entries.size());
        assertEquals(Collections.singletonList(Collections.singletonMap("taskId", 1002L)), entries.get(0).get("preTasks"));
    }
}
