package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.CheckRNBean;
import cc.raltanix.app.ui.UiJobSteps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rn.update.JSUpdater;

/**
 * The start ad that the server holds: one start keeps it, the next shows it full screen until its skip is tapped.
 * A newer JS bundle that the start's check finds is kept in the app's own files.
 */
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

    @Test
    public void newerJsBundleIsKeptInTheAppsOwnFiles() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("var app;".getBytes());
        }
        server.store.files.put("rn-bundle.zip", zip.toByteArray());
        CheckRNBean.CheckRNData data = new CheckRNBean.CheckRNData();
        data.setUrl(server.url() + "/files/rn-bundle.zip");
        new JSUpdater(data).downloadBundle();
        // The paths are fixed when the class loads, in the files of the test that loaded it first.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(JSUpdater.getBundlePath().endsWith(
                files.getParentFile().getName() + "/files/MatchBox/hot/main/assets/index.android.bundle"));
    }
}
