package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.HostUtils;

import java.time.Duration;

import login.ui.activity.LoginActivity;
import login.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        HostUtils.setEnvironmentType(HostUtils.ENVIRONMENT_USERDEFINE);
        HostUtils.setCustomHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.cet_phone)).setText("138 0000 0001");
        ((android.widget.EditText) login.findViewById(R.id.cet_psw)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();

        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("cc.raltanix.app.ui.community.CommunityMainActivity", next.getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("Alice", GlobalVariable.getInstance().getLoginInfo().getUsername());
    }
}
