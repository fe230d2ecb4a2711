/*
 * Gathers the route strings for each screen in one place; a brace-wrapped segment such as {id} in
 * VIEWER or WRITER marks a placeholder, and related screens share a path prefix such as settings/.
 */
package com.calterix.app.ui;

/** 路由常量：各屏路由名集中在此。 */
final class Routes {
    public static final Routes INSTANCE = new Routes();

    public static final String MAIN = "main";
    public static final String VIEWER = "viewer/{id}/{index}";
    public static final String WRITER = "tools/writer/{id}";
    public static final String SETTINGS = "settings";
    public static final String AUTOMATION = "settings/automation";
    public static final String LINK_PARSE = "tools/linkparse";
    public static final String MY_SHARES = "inspiration/mine";
    public static final String USAGE = "settings/usage";

    private Routes() {
    }
}
