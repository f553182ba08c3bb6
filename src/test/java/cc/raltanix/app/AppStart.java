package cc.raltanix.app;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start command (README "Start"): starts the stub server, points the app's host setting at it,
 * runs the app from its launcher through its Application as a phone would, to the main tabs, and
 * opens each tab. Prints each screen and writes target/screens/*.png. Its name keeps it out of the
 * normal test run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start(0);
        System.out.println("[start] server " + server.url());
        try {
            AppStartSteps steps = new AppStartSteps();
            steps.pointHostAt(server.url());
            steps.grantPermissions();

            Activity splash = steps.launch();
            steps.settle(300);
            AppStartSteps.printScreen("splash", splash);
            AppStartSteps.screenshot("0-splash", splash);

            Activity main = steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000);
            if (main == null) {
                throw new AssertionError("the main tabs did not open");
            }
            steps.settle(1000);
            AppStartSteps.printScreen("main tabs", main);
            AppStartSteps.screenshot("1-main", main);
            // An upgrade offered on start is put off, as a user would, to see the tabs.
            if (steps.clickInPopup(main, R.id.checkversion_cancel)) {
                System.out.println("[start] upgrade offer: cancel");
                steps.settle(300);
            }

            RadioGroup tabs = main.findViewById(R.id.community_main_tab_radiogroup);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                RadioButton tab = (RadioButton) tabs.getChildAt(i);
                tab.performClick();
                steps.settle(2500);
                String name = (i + 2) + "-tab-" + main.getResources().getResourceEntryName(tab.getId())
                        .replace("community_main_tab_rdoBtn_", "");
                AppStartSteps.printScreen("tab " + i + " " + tab.getText(), main);
                AppStartSteps.screenshot(name, main);
            }
        } finally {
            server.stop();
        }
    }
}
