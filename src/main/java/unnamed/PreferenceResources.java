/*
 * Holds thirteen integer identifiers for keyboard and preference resources, one public constant
 * per name.
 */
package unnamed;

public final class PreferenceResources {
    /**
     * Values rise by one in declaration order, so each id equals keyboard plus its position; for
     * example, keyboard_not_back is keyboard + 1.
     */
    public static final int keyboard = 2131755008;
    public static final int keyboard_not_back = 2131755009;
    public static final int preference_activity_access_active_category = 2131755010;
    public static final int preference_activity_access_active_frefs_custom = 2131755011;
    public static final int preference_activity_access_active_preference = 2131755012;
    public static final int preference_activity_access_active_prefs = 2131755013;
    public static final int preference_activity_access_active_switch = 2131755014;
    public static final int preference_activity_main_checkbox = 2131755015;
    public static final int preference_activity_main_switch = 2131755016;
    public static final int preference_activity_notify_active_checkbox = 2131755017;
    public static final int preference_activity_notify_active_switch = 2131755018;
    public static final int preference_activity_usage_access_active_preference = 2131755019;
    public static final int preference_activity_usage_access_active_switch = 2131755020;
}
