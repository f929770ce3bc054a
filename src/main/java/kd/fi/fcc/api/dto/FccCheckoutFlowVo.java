/*
 * Holds the result of a closing-flow batch save. It separates organizations that were saved,
 * organizations that failed with a reason, organizations dropped for lack of edit rights, and
 * individual task errors. The map constructor rebuilds the object from the service's raw response
 * data, turning each raw error-task map into an ErrorTask.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 结账流程批量保存结果
 */
@ApiModel
public class FccCheckoutFlowVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by organization id, so each failed organization carries exactly one reason string.
     */
    @ApiParam("保存失败的组织：组织内码 -> 失败原因")
    private Map<Long, String> failMsg;

    @ApiParam("保存成功的组织内码列表")
    private List<Long> successOrgIds;

    @ApiParam("无修改权限被剔除的组织内码列表")
    private List<Long> noPermissionOrgIds;

    @ApiParam("异常任务列表（未找到父任务、顶级任务非任务集、任务与账簿类型重复等）")
    private List<ErrorTask> errorTasks;

    public FccCheckoutFlowVo() {
    }

    /**
     * The casts are unchecked generics, so a wrong element type only fails when an element is
     * later read. The ErrorTask field casts fail here, meaning ids must already be Long values,
     * not Integer.
     */
    @SuppressWarnings("unchecked")
    public FccCheckoutFlowVo(Map<String, Object> data) {
        // A null response leaves every field null, the same as the no-argument constructor.
        if (data == null) {
            return;
        }
        // These three collections are taken over as the same references from the response map, not
        // copied.
        this.successOrgIds = (List<Long>) data.get("successOrgIds");
        this.failMsg = (Map<Long, String>) data.get("failMsg");
        this.noPermissionOrgIds = (List<Long>) data.get("noPermissionOrgIds");
        List<Map<String, Object>> rawErrorTasks = (List<Map<String, Object>>) data.get("errorTasks");
        // When errorTasks is absent, the field stays null rather than becoming an empty list.
        if (rawErrorTasks != null) {
            // The list is sized to the raw count, and null entries then make it shorter. For
            // example, three raw items with one null yield two ErrorTask objects.
            List<ErrorTask> tasks = new ArrayList<>(rawErrorTasks.size());
            for (Map<String, Object> item : rawErrorTasks) {
                // Null items are skipped so that reading their keys does not throw.
                if (item == null) {
                    continue;
                }
                ErrorTask errorTask = new ErrorTask();
                // A missing key gives a null field, but a present id that is not a Long fails the
                // cast.
                errorTask.setOrgId((Long) item.get("orgId"));
                errorTask.setTaskId((Long) item.get("taskId"));
                errorTask.setParentTaskId((Long) item.get("parentTaskId"));
                errorTask.setReason((String) item.get("reason"));
                tasks.add(errorTask);
            }
            this.errorTasks = tasks;
        }
    }

    public Map<Long, String> getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(Map<Long, String> failMsg) {
        this.failMsg = failMsg;
    }

    public List<Long> getSuccessOrgIds() {
        return successOrgIds;
    }

    public void setSuccessOrgIds(List<Long> successOrgIds) {
        this.successOrgIds = successOrgIds;
    }

    public List<Long> getNoPermissionOrgIds() {
        return noPermissionOrgIds;
    }

    public void setNoPermissionOrgIds(List<Long> noPermissionOrgIds) {
        this.noPermissionOrgIds = noPermissionOrgIds;
    }

    public List<ErrorTask> getErrorTasks() {
        return errorTasks;
    }

    public void setErrorTasks(List<ErrorTask> errorTasks) {
        this.errorTasks = errorTasks;
    }

    /**
     * Describes one task rejected during the save, identified by its organization, task and parent
     * ids, with the reason as text.
     */
    @ApiModel
    public static class ErrorTask implements Serializable {

        private static final long serialVersionUID = 1L;

        @ApiParam("核算组织内码")
        private Long orgId;

        @ApiParam("结账任务内码")
        private Long taskId;

        @ApiParam("父级任务内码")
        private Long parentTaskId;

        @ApiParam("异常原因")
        private String reason;

        public Long getOrgId() {
            return orgId;
        }

        public void setOrgId(Long orgId) {
            this.orgId = orgId;
        }

        public Long getTaskId() {
            return taskId;
        }

        public void setTaskId(Long taskId) {
            this.taskId = taskId;
        }

        public Long getParentTaskId() {
            return parentTaskId;
        }

        public void setParentTaskId(Long parentTaskId) {
            this.parentTaskId = parentTaskId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
