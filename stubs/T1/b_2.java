// Stand-in for Material's BottomNavigationMenuView as app.alerts.ViewClickListener (variant 4)
// reads it: a navigation menu view (i2.e_2) of the bottom navigation.
package T1;

public class b_2 extends i2.e_2 {
}
