/*
 * Stand-in for the host platform: the metadata of the apps, read from the seed rows of bos_app.
 */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppMetadataCache {

    /** The app of that number, or null. */
    public static AppInfo getAppInfo(String number) {
        DynamicObject app = BusinessDataServiceHelper.loadSingle("bos_app", new QFilter[]{new QFilter("number", "=", number)});
        return app == null ? null : new AppInfo(app.getString("id"));
    }

    /** The app's metadata, of which the project reads the id. */
    public static class AppInfo {

        private final String id;

        AppInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
