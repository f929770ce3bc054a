/*
 * Checks the task-status update endpoint against a flow saved in the in-memory host database
 * before each test. setUp reseeds the database, makes user 1 current and saves one flow with two
 * task entries through the batch-save endpoint, so every test starts from the same stored rows.
 * Each test calls updateTaskStatus with a parameter map, then checks both the returned result and
 * the taskstatus held in the stored entry list, read back through HostDatabase.query. User 1
 * passes the workbench permission check and user 2 does not, as the tests show.
 */
package kd.fi.fcc.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;

class FccUpdateTaskStatusApiTest {

    private final FccUpdateTaskStatusApi api = new FccUpdateTaskStatusApi();

    @BeforeEach
    void setUp() {
        // The tables are static, so without this reset a status written by an earlier test would
        // still be stored when storedStatus reads it back.
        HostDatabase.resetWithSeed();
        // The context is per thread and one test switches to user 2, so the user is set back to 1
        // here.
        RequestContext.get().setCurrUserId(1L);
        // The tests read index 0 of taskentry as task 1001 and index 1 as task 1002, which relies
        // on the entries being stored in the order given here.
        new FccCheckoutFlowBatchSaveApi().batchSave(FccCheckoutFlowBatchSaveApiTest.request(FccCheckoutFlowBatchSaveApiTest.flow(100L, 501L,
                FccCheckoutFlowBatchSaveApiTest.entry(1001L, 0L, 1L), FccCheckoutFlowBatchSaveApiTest.entry(1002L, 1001L, 1L))));
    }

    /**
     * planId goes in as a String and orgId as an Integer, while taskId is a Long or a String, so
     * the endpoint is exercised with mixed value types.
     */
    private static Map<String, Object> params(Object taskId, Object status) {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "501");
        params.put("orgId", 100);
        params.put("taskId", taskId);
        params.put("status", status);
        return params;
    }

    @SuppressWarnings("unchecked")
    private static Object storedStatus(int index) {
        // This reads only the first row of fcc_checkout_flow and so relies on it being the flow
        // saved in setUp; query returns copies, so what is read is what save stored.
        DynamicObject flow = HostDatabase.query("fcc_checkout_flow", new QFilter[0]).get(0);
        return ((List<DynamicObject>) flow.get("taskentry")).get(index).get("taskstatus");
    }

    @Test
    void marksTheTaskStatusInTheSavedFlow() {
        CustomApiResult<Map<String, Object>> result = api.updateTaskStatus(params(1002L, "C"));
        assertTrue(result.getStatus(), result.getMessage());
        assertEquals("C", result.getData().get("status"));
        assertEquals(1002L, result.getData().get("taskId"));
        assertEquals("C", storedStatus(1));
        // Only the addressed entry changes: task 1001 keeps its null status.
        assertNull(storedStatus(0));
    }

    @Test
    void userWithoutWorkbenchPermissionGets403() {
        RequestContext.get().setCurrUserId(2L);
        CustomApiResult<Map<String, Object>> result = api.updateTaskStatus(params(1002L, "C"));
        assertEquals("403", result.getErrorCode());
        assertEquals("当前用户没有个人工作台执行程序任务权限。", result.getMessage());
        // A refused call leaves the stored status untouched.
        assertNull(storedStatus(1));
    }

    @Test
    void missingFieldGives400AndUnknownTaskGives404() {
        CustomApiResult<Map<String, Object>> missing = api.updateTaskStatus(params(1002L, ""));
        assertEquals("400", missing.getErrorCode());
        assertEquals("参数“status”不能为空。", missing.getMessage());
        // A null map is reported as a missing planId instead of throwing.
        assertEquals("参数“planId”不能为空。", api.updateTaskStatus(null).getMessage());
        CustomApiResult<Map<String, Object>> unknown = api.updateTaskStatus(params("1006", "C"));
        assertEquals("404", unknown.getErrorCode());
        assertEquals("未找到该结账任务。", unknown.getMessage());
    }
}
