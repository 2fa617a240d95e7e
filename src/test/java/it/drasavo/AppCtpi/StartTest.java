package it.drasavo.AppCtpi;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeShowsTheNoticesOfTheStandIn() {
        app = App.start();
        assertTrue(app.texts().toString(), app.shows("Sciopero del trasporto locale"));
    }

    @Test
    public void bottomNavigationOpensEachScreen() {
        app = App.start();
        app.nav(App.ALERTS);
        assertTrue(app.shows("Extraurbani"));
        app.nav(App.RESERVED);
        assertTrue(app.shows("I tuoi biglietti"));
        app.nav(App.PLANNER);
        assertTrue(app.shows("Cerca"));
        app.nav(App.BUY);
        assertTrue(app.shows("Biglietti extraurbani"));
        app.nav(App.HOME);
        assertTrue(app.shows("Calcola percorso"));
    }
}
