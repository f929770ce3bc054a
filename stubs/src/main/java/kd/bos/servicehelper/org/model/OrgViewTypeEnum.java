/*
 * Stand-in for the host platform: the organisation views.
 */
package kd.bos.servicehelper.org.model;

public enum OrgViewTypeEnum {

    IS_ACCOUNTING("10");

    private final String viewType;

    OrgViewTypeEnum(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return viewType;
    }
}
