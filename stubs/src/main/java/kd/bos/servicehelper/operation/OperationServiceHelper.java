/*
 * Stand-in for the host platform: runs an operation; the save operation stores the objects in the
 * in-memory database.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.HostDatabase;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityName, DynamicObject[] objects,
                                                 OperateOption option) {
        if (!"save".equals(operationKey)) {
            throw new UnsupportedOperationException(operationKey);
        }
        return HostDatabase.save(entityName, objects);
    }
}
