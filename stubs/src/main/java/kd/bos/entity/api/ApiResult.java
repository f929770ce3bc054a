/*
 * Stand-in for the host platform: the result of the generic plug-in entry doCustomService.
 */
package kd.bos.entity.api;

public class ApiResult {

    private boolean success;
    private Object data;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.data = data;
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
