/*
 * Stand-in for the host platform: permissions, read from the seed rows of perm_grant (user, org
 * view, app, entity, permission item, and one org, or none for all orgs).
 */
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostDatabase;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
                                                  String permItemId) {
        QFilter filter = new QFilter("user", "=", userId).and("orgview", "=", viewType).and("app", "=", appId)
                .and("entity", "=", entityNum).and("permitem", "=", permItemId);
        List<DynamicObject> grants = HostDatabase.query("perm_grant", new QFilter[]{filter});
        return new HasPermOrgResult(grants.stream().anyMatch(grant -> grant.get("org") == null),
                grants.stream().filter(grant -> grant.get("org") != null)
                        .map(grant -> (Long) grant.get("org")).collect(Collectors.toList()));
    }
}
