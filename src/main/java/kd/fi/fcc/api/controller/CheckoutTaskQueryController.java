/*
 * Exposes a POST endpoint that pages through the checkout tasks available to one business
 * organisation. queryTaskByOrg first checks that the organisation exists and normalises offset and
 * limit. It then builds filters from the platform's base-data control filter for that organisation
 * plus an optional enable-state list, and through ORM it optionally counts the matches and reads
 * one page ordered by task number. convertToVo maps each row using the column aliases declared in
 * SELECT_FIELDS, and the page metadata reports whether more rows may follow. Invalid input returns
 * 400, and any query exception returns 500.
 */
package kd.fi.fcc.api.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.fcc.api.dto.CheckoutTaskPageResult;
import kd.fi.fcc.api.dto.CheckoutTaskQueryDto;
import kd.fi.fcc.api.dto.CheckoutTaskVo;
import kd.fi.fcc.api.dto.Pagination;

/**
 * 月结驾驶舱-任务管理查询
 *
 * <p>根据传入的业务组织，分页查询结账任务中受该业务组织控制的任务，返回任务编码、任务名称、任务分类、任务层级、
 * 来源系统、业务系统、默认管理组织、上级虚拟任务、是否启用、执行说明等信息。</p>
 */
@ApiController(value = "fcc", desc = "月结驾驶舱-任务管理查询")
public class CheckoutTaskQueryController implements IBillWebApiPlugin {

    private static final Log log = LogFactory.getLog(CheckoutTaskQueryController.class);

    /** Algo查询键 */
    private static final String ALGO_KEY = CheckoutTaskQueryController.class.getName();

    /**
     * Fallbacks for missing or out-of-range paging input, e.g. offset -3 with limit 0 becomes
     * offset 0 with limit 5000.
     */
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 5000;

    /** 总数未统计时的哨兵值（未传withTotal时返回 total = -1） */
    private static final long TOTAL_NOT_COUNTED = -1L;

    /** 组织实体 */
    private static final String ORG_ENTITY = "bos_org";
    /** 查询字段（含id） */
    private static final String SELECT_FIELDS =
            "number,name,tasktype,level,"
                    + "virtualtask.id virtualtask_id,"
                    + "group.id group_id,group.number group_number,group.name group_name,"
                    + "bizsystem.id bizsystem_id,bizsystem.number bizsystem_number,bizsystem.name bizsystem_name,"
                    + "createorg.id createorg_id,createorg.number createorg_number,createorg.name createorg_name,"
                    + "enable,explain,ctrlstrategy,id,"
                    + "checkout_execu_group.id checkout_execu_group_id";

    /**
     * This generic plugin entry point does no work and always returns success with no data;
     * queries go through the annotated method.
     */
    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        return ApiResult.success(null);
    }

    /**
     * 根据业务组织查询任务（含分页）
     *
     * @param param 查询参数，orgId 为必填项
     * @return 分页结果
     */
    @ApiPostMapping("/queryTaskByOrg")
    public CustomApiResult<CheckoutTaskPageResult> queryTaskByOrg(@ApiRequestBody CheckoutTaskQueryDto param) {
        // Only orgId is required; the paging and enable fields all have fallbacks.
        if (param == null || param.getOrgId() == null) {
            return CustomApiResult.fail("400", ResManager.loadKDString("业务组织不能为空。", "CheckoutTaskQueryController_1", "fi-fcc-webapi", new Object[0]));
        }
        Long orgId = param.getOrgId();

        // 校验业务组织是否存在
        if (!QueryServiceHelper.exists(ORG_ENTITY, new QFilter[]{new QFilter("id", "=", orgId)})) {
            return CustomApiResult.fail("400", ResManager.loadKDString("业务组织无效。", "CheckoutTaskQueryController_2", "fi-fcc-webapi", new Object[0]));
        }

        int offset = (param.getOffset() == null || param.getOffset() < 0) ? DEFAULT_OFFSET : param.getOffset();
        int limit = (param.getLimit() == null || param.getLimit() < 1) ? DEFAULT_LIMIT : param.getLimit();
        // Only an explicit TRUE turns counting on; null and false both skip the COUNT.
        boolean withTotal = Boolean.TRUE.equals(param.getWithTotal());

        try {
            // 过滤条件：按基础数据控制策略取该业务组织可用的任务
            List<QFilter> filterList = new ArrayList<>(2);
            // If the platform returns no control filter, no organisation filter is added and tasks
            // are matched by the remaining filters only.
            QFilter ctrlFilter = BaseDataServiceHelper.getBaseDataFilter("fcc_checkout_task", orgId);
            if (ctrlFilter != null) {
                filterList.add(ctrlFilter);
            }
            // 启用状态
            List<String> enables = param.getEnables();
            // A null or empty list means no enable filter at all, not an empty result.
            if (!CollectionUtils.isEmpty(enables)) {
                filterList.add(new QFilter("enable", "in", enables));
            }
            // With neither filter present the array is empty and the query runs unfiltered.
            QFilter[] filters = filterList.toArray(new QFilter[0]);

            ORM orm = ORM.create();

            // 总数按需统计：未传 withTotal 时不做COUNT，返回哨兵值 -1
            long total = withTotal ? orm.count(ALGO_KEY, "fcc_checkout_task", "id", filters) : TOTAL_NOT_COUNTED;

            // When the count shows the offset is at or past the end, the detail query is skipped
            // and an empty page comes back, e.g. total 10 with offset 10 yields no rows.
            List<CheckoutTaskVo> rows = new ArrayList<>();
            // 仅当不统计总数，或偏移量小于总数时才取明细
            if (!withTotal || offset < total) {
                // 用 Algo/DataSet 分页查询，按任务编码升序保证分页稳定
                try (DataSet dataSet = orm.queryDataSet(ALGO_KEY, "fcc_checkout_task", SELECT_FIELDS,
                        filters, "number", offset, limit)) {
                    // The enclosing try-with-resources closes the DataSet even if convertToVo
                    // throws partway through.
                    while (dataSet.hasNext()) {
                        rows.add(convertToVo(dataSet.next()));
                    }
                }
            }

            // count is the number of rows on this page, while total is the COUNT result or -1.
            Pagination pagination = new Pagination();
            pagination.setOffset(offset);
            pagination.setLimit(limit);
            pagination.setCount(rows.size());
            pagination.setTotal(total);
            // 统计总数时：偏移量加上本页记录数小于总数，则还有更多
            // 不统计时（哨兵值-1）：本页已取满，则可能有更多
            if (withTotal) {
                // The cast makes the sum a long before it is compared with total. For example,
                // offset 0 with 20 rows and a total of 45 gives hasMore true, and offset 40 with 5
                // rows reaches 45 and gives false.
                pagination.setHasMore((long) offset + rows.size() < total);
            } else {
                // Without a count, a full page can only suggest more rows; if exactly limit rows
                // remained, the next call returns an empty page with hasMore false.
                pagination.setHasMore(rows.size() == limit);
            }

            return CustomApiResult.success(new CheckoutTaskPageResult(pagination, rows));
        } catch (Exception e) {
            // orgId is logged along with the exception, and the response carries only the
            // exception message.
            log.error("查询任务管理数据失败，orgId=" + orgId, e);
            return CustomApiResult.fail("500", e.getMessage());
        }
    }

    /**
     * 将查询获取的 Row 转换为 VO。
     *
     * @param row 当前记录
     */
    private CheckoutTaskVo convertToVo(Row row) {
        // Every key read here is an alias or plain field named in SELECT_FIELDS, so renaming a
        // column means changing both places together.
        CheckoutTaskVo vo = new CheckoutTaskVo();
        vo.setId(row.getString("id"));
        vo.setNumber(row.getString("number"));
        vo.setName(row.getString("name"));
        vo.setTaskType(row.getString("tasktype"));
        vo.setLevel(row.getInteger("level"));
        // 上级虚拟任务
        vo.setParentId(row.getString("virtualtask_id"));
        // 来源系统
        vo.setSourceSystemId(row.getString("group_id"));
        vo.setSourceSystemNumber(row.getString("group_number"));
        vo.setSourceSystemName(row.getString("group_name"));
        // 业务系统
        vo.setBizSystemId(row.getString("bizsystem_id"));
        vo.setBizSystemNumber(row.getString("bizsystem_number"));
        vo.setBizSystemName(row.getString("bizsystem_name"));
        // 默认管理组织
        vo.setCreateOrgId(row.getString("createorg_id"));
        vo.setCreateOrgNumber(row.getString("createorg_number"));
        vo.setCreateOrgName(row.getString("createorg_name"));
        vo.setEnable(row.getString("enable"));
        vo.setExplain(row.getString("explain"));
        vo.setCtrlStrategy(row.getString("ctrlstrategy"));
        vo.setCheckoutExecuGroupId(row.getString("checkout_execu_group_id"));

        return vo;
    }
}
