package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.network.HostUtils;

import com.karumi.dexter.Dexter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The steps of a start as a phone takes them, shared by the start command (AppStart) and its test:
 * the Application of the manifest is already created by Robolectric; the host setting points at
 * the stub server; the manifest's permissions are granted; the launcher activity opens, and every
 * activity the app starts after it is opened in turn while the main looper runs along the clock
 * (Volley answers on its own threads).
 */
public final class AppStartSteps {

    public static final String MAIN_ACTIVITY = "cc.raltanix.app.ui.community.CommunityMainActivity";

    private static final long STEP_MS = 20;

    final Application app = RuntimeEnvironment.getApplication();
    private final List<Opened> opened = new ArrayList<>();

    /** Points the app's user-defined host at the server, as SettingDebugActivity does. */
    public void pointHostAt(String url) {
        HostUtils.setEnvironmentType(HostUtils.ENVIRONMENT_USERDEFINE);
        HostUtils.setCustomHost(url);
    }

    /** Grants every permission the manifest asks for, as the user would on the permission dialog. */
    public void grantPermissions() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        pointDexterAtThisApp();
    }

    /** Opens the manifest's launcher activity. */
    public Activity launch() {
        pointDexterAtThisApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * Dexter keeps the context it was first initialized with in a static field, so in a JVM that
     * runs several tests it would start its permission activity on an earlier test's Application
     * and its answer would never come.
     */
    private void pointDexterAtThisApp() {
        try {
            Field instance = Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Dexter.initialize(app);
    }

    /**
     * Runs the app (main looper along the clock) and opens each activity it starts, until one of
     * the given class is open; returns it, or null after timeoutMs.
     */
    public Activity runUntil(String activityClass, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity opened = open(next);
                if (opened != null && opened.getClass().getName().equals(activityClass)) {
                    return opened;
                }
            }
        }
        return null;
    }

    /** Runs the app for ms milliseconds (requests answered, images loaded, timers run). */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        closeFinishedTop();
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Opens the activity the intent names (or the one it resolves to) on top of the current one:
     * the current one pauses, the new one is created and shown, then the old one stops, or is
     * destroyed if it finished. An open instance that the manifest's launch mode (or the intent's
     * flags) reuses takes the intent instead (see reusable).
     */
    private Activity open(Intent intent) {
        String className = null;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved != null && resolved.activityInfo != null) {
                className = resolved.activityInfo.name;
            }
        }
        if (className == null) {
            System.out.println("[start] not opened (no activity for it): " + intent);
            return null;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] not opened (class missing): " + className);
            return null;
        }
        Opened top = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        Opened reused = reusable(cls, intent);
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        if (reused != null) {
            System.out.println("[start] new intent to " + className);
            return deliver(reused, intent);
        }
        System.out.println("[start] opening " + className);
        Opened next = new Opened(Robolectric.buildActivity(cls, intent).setup());
        if (top != null && !top.stopped) {
            top.controller.stop();
            top.stopped = true;
        }
        // Activities that finished themselves are destroyed once the next one shows.
        for (Iterator<Opened> it = opened.iterator(); it.hasNext(); ) {
            Opened o = it.next();
            if (o.controller.get().isFinishing()) {
                if (o.resumed) {
                    o.controller.pause();
                }
                if (!o.stopped) {
                    o.controller.stop();
                }
                o.controller.destroy();
                it.remove();
            }
        }
        opened.add(next);
        return next.controller.get();
    }

    /**
     * An activity that finished on top (the permission screen, say) is destroyed and the one
     * beneath it starts and shows again, as the system does.
     */
    private void closeFinishedTop() {
        Opened top = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (top == null || opened.size() < 2 || !top.controller.get().isFinishing()) {
            return;
        }
        Opened below = opened.get(opened.size() - 2);
        if (top.resumed) {
            top.controller.pause();
        }
        if (below.stopped) {
            below.controller.restart();
            below.stopped = false;
        }
        if (!below.resumed) {
            below.controller.resume();
            below.resumed = true;
        }
        if (!top.stopped) {
            top.controller.stop();
        }
        top.controller.destroy();
        opened.remove(top);
    }

    /**
     * The open instance that the manifest's launch mode hands a new intent to, as the system does:
     * singleTask and singleInstance reuse one anywhere in the stack, singleTop only the one on top;
     * an intent flagged CLEAR_TOP and SINGLE_TOP reuses one anywhere too.
     */
    private Opened reusable(Class<? extends Activity> cls, Intent intent) {
        int clearTopSingleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            Opened o = opened.get(i);
            if (o.controller.get().getClass() == cls && !o.controller.get().isFinishing()) {
                boolean reuse = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        || (intent.getFlags() & clearTopSingleTop) == clearTopSingleTop
                        || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == opened.size() - 1);
                return reuse ? o : null;
            }
        }
        return null;
    }

    /** Shows the reused instance again with the intent (onNewIntent); the activities above it close. */
    private Activity deliver(Opened o, Intent intent) {
        if (o.stopped) {
            o.controller.restart();
            o.stopped = false;
        }
        o.controller.newIntent(intent);
        if (!o.resumed) {
            o.controller.resume();
            o.resumed = true;
        }
        while (opened.get(opened.size() - 1) != o) {
            Opened above = opened.remove(opened.size() - 1);
            if (!above.stopped) {
                above.controller.stop();
            }
            above.controller.destroy();
        }
        return o.controller.get();
    }

    /** An activity opened by the steps, with where it is in its lifecycle. */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped = false;

        Opened(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    /**
     * Prints what the screen shows: each visible view with its class, id name and text, then the
     * popup window or dialog shown over it.
     */
    static void printScreen(String title, Activity activity) {
        System.out.println("===== " + title + " (" + activity.getClass().getName() + ")");
        printView(activity.getWindow().getDecorView(), "  ");
        View popup = shownPopup(activity);
        if (popup != null) {
            System.out.println("  [popup window]");
            printView(popup, "    ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printView(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /** Clicks the view of that id in the popup shown over the activity; false if none shows it. */
    boolean clickInPopup(Activity activity, int id) {
        View popup = shownPopup(activity);
        View button = popup == null ? null : popup.findViewById(id);
        if (button == null) {
            return false;
        }
        button.performClick();
        return true;
    }

    /** The window of the popup the app shows last, while it shows (e.g. the upgrade offer). */
    private static View shownPopup(Activity activity) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            return popup.getContentView().getRootView();
        }
        return null;
    }

    private static void printView(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the window's views into target/screens/name.png. */
    static File screenshot(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View popup = shownPopup(activity);
        if (popup != null && popup.getWidth() > 0) {
            popup.draw(canvas);
        }
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] screenshot " + out.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return out;
    }
}
