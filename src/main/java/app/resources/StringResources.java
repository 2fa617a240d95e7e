/*
 * Groups string resource ids as int constants under readable names. Code refers to a string
 * through these names. The private constructor means the class is never instantiated.
 */
package app.resources;

public final class StringResources {
    /**
     * Each field is a static final int set from a constant, so Java copies the value into the code
     * that uses it; changing a value takes effect there only after that code is recompiled.
     */
    public static final int status_bar_notification_info_overflow = 2131951928;

    public final static int abc_shareactionprovider_share_with_application = 2131951700;
    public final static int abc_toolbar_collapse_description = 2131951701;

    public final static int abc_action_bar_home_description = 2131951675;
    public final static int abc_action_bar_up_description = 2131951676;

    public final static int abc_action_menu_overflow_description = 2131951677;

    public final static int abc_capital_off = 2131951681;

    public final static int abc_capital_on = 2131951682;

    public final static int abc_menu_ctrl_shortcut_label = 2131951684;

    public final static int abc_menu_delete_shortcut_label = 2131951685;

    public final static int abc_menu_enter_shortcut_label = 2131951686;

    public final static int abc_menu_function_shortcut_label = 2131951687;

    public final static int abc_menu_meta_shortcut_label = 2131951688;

    public final static int abc_menu_shift_shortcut_label = 2131951689;

    public final static int abc_menu_space_shortcut_label = 2131951690;

    public final static int abc_menu_sym_shortcut_label = 2131951691;
    public final static int abc_prepend_shortcut_label = 2131951692;
    public final static int abc_search_hint = 2131951693;

    public final static int abc_searchview_description_clear = 2131951694;

    public final static int abc_searchview_description_search = 2131951696;

    public final static int abc_searchview_description_submit = 2131951697;

    public final static int abc_searchview_description_voice = 2131951698;

    public final static int abc_shareactionprovider_share_with = 2131951699;

    /**
     * The three permission_not_available ids are consecutive values, declared in the same order as
     * those values.
     */
    public final static int permission_not_available_message = 2131951917;

    public final static int permission_not_available_open_settings_option = 2131951918;

    public final static int permission_not_available_title = 2131951919;
    public final static int search_menu_title = 2131951921;
    public final static int abc_activitychooserview_choose_application = 2131951680;
    public final static int abc_activity_chooser_view_see_all = 2131951679;

    public final static int abc_menu_alt_shortcut_label = 2131951683;

    public final static int abc_action_mode_done = 2131951678;

    /**
     * Declared last although its value falls between those of abc_searchview_description_clear and
     * abc_searchview_description_search; only the value counts, not the order of declaration.
     */
    public final static int abc_searchview_description_query = 2131951695;

    /**
     * Prevents instances; the class is only a holder for constants.
     */
    private StringResources() {
    }
}
