/*
 * Defines the request body for batch-saving closing flows, nested three levels deep. The top-level
 * list holds one OrgFlow per accounting organization. Each OrgFlow pairs that organization with a
 * plan and its task entries. Each TaskEntry carries the task, its organizations, book type,
 * planned executors, planned time window, parent link, level and its prerequisite tasks as PreTask
 * items. The required flags only document the API contract, and none of these classes checks their
 * fields, ordering or nesting.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 结账流程批量保存接口入参结构
 * 每个组织一项，包含计划内码与任务分录
 */
@ApiModel
public class FccCheckoutFlowDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null or empty list reaches the consumer unchanged, because this class does not reject it.
     */
    @ApiParam(value = "结账流程批量保存请求列表（每个元素对应一个组织）", required = true)
    private List<OrgFlow> list;

    public List<OrgFlow> getList() {
        return list;
    }

    public void setList(List<OrgFlow> list) {
        this.list = list;
    }

    /**
     * 单组织的结账计划与任务分录
     */
    @ApiModel
    public static class OrgFlow implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Identifies which organization the whole group of task entries belongs to.
         */
        @ApiParam(value = "核算组织内码", required = true)
        private Long orgId;

        /**
         * Every task entry in this element is saved under this single plan.
         */
        @ApiParam(value = "结账计划内码", required = true)
        private Long planId;

        /**
         * Parent and child tasks are sent as one flat list and linked only through parentTaskId
         * and level.
         */
        @ApiParam(value = "结账流程任务分录", required = true)
        private List<TaskEntry> taskEntry;

        public Long getOrgId() {
            return orgId;
        }

        public void setOrgId(Long orgId) {
            this.orgId = orgId;
        }

        public Long getPlanId() {
            return planId;
        }

        public void setPlanId(Long planId) {
            this.planId = planId;
        }

        public List<TaskEntry> getTaskEntry() {
            return taskEntry;
        }

        public void setTaskEntry(List<TaskEntry> taskEntry) {
            this.taskEntry = taskEntry;
        }
    }

    /**
     * 结账流程任务分录
     */
    @ApiModel
    public static class TaskEntry implements Serializable {

        private static final long serialVersionUID = 1L;

        @ApiParam(value = "结账任务内码", required = true)
        private Long taskId;

        /**
         * Each entry repeats an accounting-organization id alongside the OrgFlow orgId. Nothing
         * here forces the two to be equal.
         */
        @ApiParam(value = "核算组织内码", required = true)
        private Long eorgId;

        @ApiParam(value = "业务组织内码", required = true)
        private Long ebizorgId;

        /**
         * The book type is kept per entry, so the same task can appear more than once with
         * different book types.
         */
        @ApiParam(value = "账簿类型内码", required = true)
        private Long bizbooktypeId;

        /**
         * Holds several executor ids because the executor field allows multiple selections. A
         * one-person plan is still a single-element list.
         */
        @ApiParam(value = "计划执行人内码列表（多选基础资料）", required = true)
        private List<Long> planexecutiontorId;

        /**
         * Start and end are separate Date values. This class does not check that the start comes
         * before the end.
         */
        @ApiParam(value = "计划开始时间", required = true)
        private Date starttime;

        @ApiParam(value = "计划结束时间", required = true)
        private Date endtime;

        /**
         * Prerequisites are wrapped in PreTask objects rather than sent as bare ids, so each one
         * arrives as an object holding a taskId.
         */
        @ApiParam(value = "前置任务列表", required = true)
        private List<PreTask> preTasks;

        /**
         * Because this is a Long, a missing value arrives as null, which is distinct from the 0
         * that marks a top-level task.
         */
        @ApiParam(value = "父级任务内码，顶级任务传0", required = true)
        private Long parentTaskId;

        /**
         * The level is sent explicitly and not derived from parentTaskId. A child of a top-level
         * task would normally be sent as one level deeper.
         */
        @ApiParam(value = "任务级次", required = true)
        private Integer level;

        public Long getTaskId() {
            return taskId;
        }

        public void setTaskId(Long taskId) {
            this.taskId = taskId;
        }

        public Long getEorgId() {
            return eorgId;
        }

        public void setEorgId(Long eorgId) {
            this.eorgId = eorgId;
        }

        public Long getEbizorgId() {
            return ebizorgId;
        }

        public void setEbizorgId(Long ebizorgId) {
            this.ebizorgId = ebizorgId;
        }

        public Long getBizbooktypeId() {
            return bizbooktypeId;
        }

        public void setBizbooktypeId(Long bizbooktypeId) {
            this.bizbooktypeId = bizbooktypeId;
        }

        public List<Long> getPlanexecutiontorId() {
            return planexecutiontorId;
        }

        public void setPlanexecutiontorId(List<Long> planexecutiontorId) {
            this.planexecutiontorId = planexecutiontorId;
        }

        public Date getStarttime() {
            return starttime;
        }

        public void setStarttime(Date starttime) {
            this.starttime = starttime;
        }

        public Date getEndtime() {
            return endtime;
        }

        public void setEndtime(Date endtime) {
            this.endtime = endtime;
        }

        public List<PreTask> getPreTasks() {
            return preTasks;
        }

        public void setPreTasks(List<PreTask> preTasks) {
            this.preTasks = preTasks;
        }

        public Long getParentTaskId() {
            return parentTaskId;
        }

        public void setParentTaskId(Long parentTaskId) {
            this.parentTaskId = parentTaskId;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }
    }

    /**
     * 前置任务
     */
    @ApiModel
    public static class PreTask implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Refers to another task by its id. This class does not check that the task exists in the
         * same request.
         */
        @ApiParam(value = "前置结账任务内码", required = true)
        private Long taskId;

        public Long getTaskId() {
            return taskId;
        }

        public void setTaskId(Long taskId) {
            this.taskId = taskId;
        }
    }
}
