/*
 * Stand-in for the host platform: the OpenAPI plug-in interface that the gateway loads the
 * controllers through.
 */
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IBillWebApiPlugin {

    default ApiResult doCustomService(Map<String, Object> params) {
        return ApiResult.success(null);
    }
}
