// Stand-in for a merged androidx.browser holder (internal, no public counterpart) as
// it.evroza.xpay.WebApi.Classes.FrontOffice uses it while building the Custom Tabs intent:
// mode 3 = the colour-scheme builder, whose i_2 holds the toolbar colour (none at first);
// mode 4 = the built CustomTabsIntent, whose i_2 holds the intent it was made with.
package n0;

public final class v_2 {
    public Object i_2;

    public v_2(int mode, Object value) {
        this.i_2 = mode == 4 ? value : null;
    }
}
