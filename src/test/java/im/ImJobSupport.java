package im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.android.volley.Response;

import im.im.manage.ChatManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import login.net.UserCom;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * What the IM, contacts and notification tests share: the stub server with the app pointed at it,
 * a user logged in through the app's login call (stored as the login screen stores it), and the
 * main looper run along the clock until a condition holds.
 */
public final class ImJobSupport {

    private ImJobSupport() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer().start(0);
        HostUtils.setEnvironmentType(HostUtils.ENVIRONMENT_USERDEFINE);
        HostUtils.setCustomHost(server.url());
        return server;
    }

    /** Logs in with the seed password; returns the user's id. */
    public static LoginInfoReturn.LoginInfo login(String mobile) {
        // The app's statics outlive a test under Robolectric: an earlier test's chat client is
        // closed, as a logout does, so this user's connection opens afresh (and takes the
        // service's time again).
        ChatManager.getInstance().closeClient(null);
        AtomicReference<LoginInfoReturn> reply = new AtomicReference<>();
        UserCom.login(null, "86", mobile, "123456",
                (Response.Listener<LoginInfoReturn>) reply::set, error -> { throw new AssertionError(error); });
        runUntil(() -> reply.get() != null, 10000);
        LoginInfoReturn.LoginInfo info = reply.get().getData();
        GlobalVariable.getInstance().setLoginInfo(info);
        SharePreferencePersonUtil person = new SharePreferencePersonUtil(RuntimeEnvironment.getApplication());
        person.setUserId(info.getUser_id());
        person.setNickname(info.getUsername());
        return info;
    }

    /** Runs the main looper along the clock until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
