package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start ad that the server holds: one start keeps it, the next shows it full screen until its skip is tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAdJobTest {

    private StubServer server;
    private final AppStartSteps steps = new AppStartSteps();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        steps.pointHostAt(server.url());
        steps.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startAdShowsOnTheNextStartAndIsSkipped() {
        Store.StartAd ad = new Store.StartAd();
        ad.thumbKey = "start-ad.png";
        ad.endTime = "2099-01-01 00:00:00";
        server.store.files.put(ad.thumbKey, Store.png(360, 480, 0xBF3F7F));
        server.store.startAd = ad;
        steps.launch();
        assertNotNull(steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000));

        Activity splash = steps.launch();
        steps.runUntil("com.karumi.dexter.DexterActivity", 10000);   // its permission check
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(splash, "3 跳过广告"), 10000));
        assertEquals(splash.findViewById(R.id.welcome_rootview).getHeight(),
                splash.findViewById(R.id.welcome_viewstub_img_ad).getHeight());
        UiJobSteps.touch(splash.findViewById(R.id.welcome_viewstub_text_time));
        assertNotNull(steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 1000));   // before its three seconds are up
    }
}
