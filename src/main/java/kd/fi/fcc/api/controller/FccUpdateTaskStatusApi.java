/*
 * Exposes a POST endpoint that updates a closing task's status. It first checks that the current
 * user holds a fixed permission item on the personal workbench entity in at least one
 * accounting-view organization. It then passes the request body to the updateStatus method of the
 * fcc business service. The service's code, data and message map is translated into a
 * CustomApiResult, so the controller itself holds no state between calls.
 */
package kd.fi.fcc.api.controller;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 集团智慧月结 - 结账任务状态标记
 */
@ApiController(value = "fcc", desc = "集团智慧月结-结账任务状态标记")
public class FccUpdateTaskStatusApi implements IBillWebApiPlugin {

    //云
    private static final String CLOUD_FCC = "fi";
    //业务应用
    private static final String APP_FCC = "fcc";
    //业务服务类
    private static final String SERVICE_NAME = "FccUpdateTaskStatusService";
    //调用服务方法
    private static final String SERVICE_METHOD = "updateStatus";


    /**
     * The request body goes to the service as the only element of the argument array, so any field
     * checks happen in the service, not here.
     */
    @ApiPostMapping(value = "/updateTaskStatus")
    public CustomApiResult<Map<String, Object>> updateTaskStatus(@ApiRequestBody Map<String, Object> params) {
        try {
            //获取当前登陆用户内码
            long userId = UserServiceHelper.getCurrentUserId();
            //获取业务应用内码
            String appId = AppMetadataCache.getAppInfo(APP_FCC).getId();
            //获取组织视图
            String orgViewType = OrgViewTypeEnum.IS_ACCOUNTING.getViewType();
            // 权限项内码
            String permItemId = "1/P0Y01FZ=FH";
            // 业务对象:个人工作台
            String entityNumber = "fcc_workbench_person";
            // The lookup combines the user, the accounting organization view, the fcc app id and
            // the workbench entity, so permissions held only under another view or entity do not
            // count.
            HasPermOrgResult allOrg = PermissionServiceHelper.getAllPermOrgs(userId, orgViewType, appId, entityNumber, permItemId);
            // Access is refused only when the user has neither all-organization permission nor any
            // single permitted organization. One permitted organization is enough to proceed.
            if (!allOrg.hasAllOrgPerm() && allOrg.getHasPermOrgs().isEmpty()) {
                return CustomApiResult.fail("403", ResManager.loadKDString("当前用户没有个人工作台执行程序任务权限。", "FccUpdateTaskStatusApi_1", "fi-fcc-webapi"));
            }
            //调用服务执行业务
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(CLOUD_FCC, APP_FCC, SERVICE_NAME, SERVICE_METHOD, new Object[]{params});
            // Success is signalled by a "200" code. The value is compared after toString, so both
            // a numeric 200 and a string "200" count as success.
            if ("200".equals(result.get("code").toString())) {
                // Only the service's data part reaches the caller on success. The code and message
                // are dropped.
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                return CustomApiResult.success(data);
            }
            // Any non-200 result passes the service's own code and message through unchanged.
            return CustomApiResult.fail(result.get("code").toString(), result.get("message").toString());
        } catch (KDBizException e) {
            // Business exceptions become a "500" failure carrying their message. Other exception
            // types are not caught here and propagate to the framework.
            return CustomApiResult.fail("500", e.getMessage());
        }
    }
}
