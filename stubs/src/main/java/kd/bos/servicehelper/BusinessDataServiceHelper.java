/*
 * Stand-in for the host platform: creates and loads data rows.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject();
    }

    /** The first row that meets the filters, or null. */
    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = HostDatabase.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
