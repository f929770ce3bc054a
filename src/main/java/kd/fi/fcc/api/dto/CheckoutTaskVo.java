/*
 * Describes one closing task as returned by the API. Each related record is carried as an id, code
 * and name triple: source system, business application and creating organization. Ids and
 * status-like values are all strings, and only the level is numeric. There is no logic, so
 * consumers must cope with any field being null.
 */
package kd.fi.fcc.api.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class CheckoutTaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The task id is a string here, even where other request types carry ids as Long, so callers
     * must convert when matching against those.
     */
    @ApiParam("任务ID")
    private String id;

    @ApiParam("任务编码")
    private String number;

    @ApiParam("任务名称")
    private String name;

    /**
     * The task type is a raw string code. This class does not restrict it to any set of values.
     */
    @ApiParam("任务类型")
    private String taskType;

    /**
     * An Integer rather than an int, so a missing level stays null instead of defaulting to zero.
     */
    @ApiParam("级次")
    private Integer level;

    /**
     * Together with level, this id lets a client rebuild the task tree by linking each task to the
     * task set above it.
     */
    @ApiParam("父级任务集ID")
    private String parentId;

    /**
     * The three source-system fields are set independently. Nothing here keeps id, code and name
     * consistent with each other.
     */
    @ApiParam("来源系统ID")
    private String sourceSystemId;

    @ApiParam("来源系统编码")
    private String sourceSystemNumber;

    @ApiParam("来源系统名称")
    private String sourceSystemName;

    /**
     * The business-application triple follows the same id, code and name pattern as the source
     * system.
     */
    @ApiParam("业务应用ID")
    private String bizSystemId;

    @ApiParam("业务应用编码")
    private String bizSystemNumber;

    @ApiParam("业务应用名称")
    private String bizSystemName;

    /**
     * Identifies the organization that created the task, again as an id, code and name kept
     * separately.
     */
    @ApiParam("创建组织ID")
    private String createOrgId;

    @ApiParam("创建组织编码")
    private String createOrgNumber;

    @ApiParam("创建组织名称")
    private String createOrgName;

    /**
     * The usage status is kept as a string code, not a boolean, so callers must compare its text.
     */
    @ApiParam("使用状态")
    private String enable;

    @ApiParam("备注")
    private String explain;

    /**
     * The control strategy is a string code passed through as is. No meaning is applied to it in
     * this class.
     */
    @ApiParam("管控策略")
    private String ctrlStrategy;

    /**
     * This is the only link to an execution group, and it carries just the id with no code or
     * name.
     */
    @ApiParam("结账执行组ID")
    private String checkoutExecuGroupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSourceSystemId() {
        return sourceSystemId;
    }

    public void setSourceSystemId(String sourceSystemId) {
        this.sourceSystemId = sourceSystemId;
    }

    public String getSourceSystemNumber() {
        return sourceSystemNumber;
    }

    public void setSourceSystemNumber(String sourceSystemNumber) {
        this.sourceSystemNumber = sourceSystemNumber;
    }

    public String getSourceSystemName() {
        return sourceSystemName;
    }

    public void setSourceSystemName(String sourceSystemName) {
        this.sourceSystemName = sourceSystemName;
    }

    public String getBizSystemId() {
        return bizSystemId;
    }

    public void setBizSystemId(String bizSystemId) {
        this.bizSystemId = bizSystemId;
    }

    public String getBizSystemNumber() {
        return bizSystemNumber;
    }

    public void setBizSystemNumber(String bizSystemNumber) {
        this.bizSystemNumber = bizSystemNumber;
    }

    public String getBizSystemName() {
        return bizSystemName;
    }

    public void setBizSystemName(String bizSystemName) {
        this.bizSystemName = bizSystemName;
    }

    public String getCreateOrgId() {
        return createOrgId;
    }

    public void setCreateOrgId(String createOrgId) {
        this.createOrgId = createOrgId;
    }

    public String getCreateOrgNumber() {
        return createOrgNumber;
    }

    public void setCreateOrgNumber(String createOrgNumber) {
        this.createOrgNumber = createOrgNumber;
    }

    public String getCreateOrgName() {
        return createOrgName;
    }

    public void setCreateOrgName(String createOrgName) {
        this.createOrgName = createOrgName;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getCtrlStrategy() {
        return ctrlStrategy;
    }

    public void setCtrlStrategy(String ctrlStrategy) {
        this.ctrlStrategy = ctrlStrategy;
    }

    public String getCheckoutExecuGroupId() {
        return checkoutExecuGroupId;
    }

    public void setCheckoutExecuGroupId(String checkoutExecuGroupId) {
        this.checkoutExecuGroupId = checkoutExecuGroupId;
    }
}
