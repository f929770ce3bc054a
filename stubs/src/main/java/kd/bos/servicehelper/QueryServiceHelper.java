/*
 * Stand-in for the host platform: queries on the in-memory database.
 */
package kd.bos.servicehelper;

import kd.bos.host.HostDatabase;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static boolean exists(String entityName, QFilter[] filters) {
        return !HostDatabase.query(entityName, filters).isEmpty();
    }
}
