package cc.raltanix.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import server.StubServer;

/**
 * Steps the job tests of the topic, box, search and person screens share: the app pointed at the
 * stub server with a seed user signed in, and the main looper run along the clock until a
 * screen shows what it loaded (Volley answers on its own threads).
 */
public final class UiJobSteps {

    private UiJobSteps() {
    }

    /** Points the app at the server and stores the seed user's session as a sign-in does; returns its id. */
    public static String signIn(StubServer server, String mobile) throws Exception {
        HostUtils.setEnvironmentType(HostUtils.ENVIRONMENT_USERDEFINE);
        HostUtils.setCustomHost(server.url());
        JsonObject data = JsonParser.parseString(post(server, "/v1/user/login",
                "{\"areacode\":\"86\",\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}"))
                .getAsJsonObject().getAsJsonObject("data");
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(RuntimeEnvironment.getApplication());
        sp.setUserId(data.get("user_id").getAsString());
        sp.setToken(data.get("token_key").getAsString());
        GlobalVariable.getInstance().loadLoginInfo();
        // Host quirk, not the app's: AppCompat 23's TintResources is built with the Resources
        // constructor that takes no class loader, so under Robolectric the framework drawable
        // classes it inflates come from the wrong loader (a ProgressBar's spinner fails). A
        // spinner drawn once through the application's own Resources is cached for the rest.
        new ProgressBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                NightModeUtils.getInstance().getThemeRes()));
        return data.get("user_id").getAsString();
    }

    /** The id of a seed user (the server's login reply names it). */
    public static String userIdOf(StubServer server, String mobile) throws Exception {
        return JsonParser.parseString(post(server, "/v1/user/login",
                "{\"areacode\":\"86\",\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("user_id").getAsString();
    }

    /** Signs a new user up on the server as a QQ sign-in does (target_id, nickname); returns its id. */
    public static String newUser(StubServer server, String targetId, String nickname) throws Exception {
        return JsonParser.parseString(post(server, "/v1/user/thirdregister", "{\"target\":\"qq\",\"target_id\":\""
                + targetId + "\",\"nickname\":\"" + nickname + "\"}")).getAsJsonObject().getAsJsonObject("data").get("user_id").getAsString();
    }

    /** The id of the first topic the server lists among those the user created (/v1/topic/user, type add). */
    public static String topicIdOf(StubServer server, String userId) throws Exception {
        return JsonParser.parseString(post(server, "/v1/topic/user", "{\"user_id\":\"" + userId + "\",\"type\":\"add\"}"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("topic_id").getAsString();
    }

    /** A request to the server as the app sends it (JSON body POST); returns the reply text. */
    public static String post(StubServer server, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = connection.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            return bos.toString("UTF-8");
        }
    }

    /** Whether a shown text view (not a field being typed in) of the activity's window contains the text. */
    public static boolean shows(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text, false) != null;
    }

    /** Whether a shown text view under root (a dialog's window, say) contains the text. */
    public static boolean shows(View root, String text) {
        return shownText(root, text, false) != null;
    }

    /** Taps the shown text (the whole of a view's text) as a user would: a click on the nearest view around it that takes clicks. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text under root (a popup's view, say). */
    public static void tap(View root, String text) {
        View v = shownText(root, text, true);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        v.performClick();
    }

    /** A finger's tap at the middle of the shown text (the whole of a view's text), sent to its window as the screen sends it. */
    public static void touch(Activity activity, String text) {
        View v = shownText(activity.getWindow().getDecorView(), text, true);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        touch(v);
    }

    /** A finger's tap at the middle of the view, sent to its window (a list row takes it as an item click). */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // a list takes the click after its pressed state
    }

    private static View shownText(View v, String text, boolean whole) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText)) {
            String shown = ((TextView) v).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownText(((ViewGroup) v).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the shown views of the activity's window (class, id, text), for a failing test's log. */
    public static void print(Activity activity) {
        print(activity.getWindow().getDecorView(), "");
    }

    public static void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + Integer.toHexString(v.getId());
        try {
            id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // an id made in code
        }
        System.out.println(indent + v.getClass().getSimpleName() + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The first view of that class in the tree under v (v itself included), or null. */
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the app has done what it started: every request it sent is answered (none left in
     * its Volley queue, which a request leaves once its answer is handed to the screen), every
     * picture Glide loads is handed to its view (Glide's engine keeps a load's job until then), no
     * AsyncTask is waiting or running, and nothing is due on the main looper.
     */
    public static boolean settled() {
        try {
            Field manager = RequestManager.class.getDeclaredField("instance");   // made on the first request
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            manager.setAccessible(true);
            current.setAccessible(true);
            if (manager.get(null) != null) {
                Set<?> requests = (Set<?>) current.get(((RequestManager) manager.get(null)).getRequestQueue());
                synchronized (requests) {
                    if (!requests.isEmpty()) {
                        return false;
                    }
                }
            }
            Field glide = Glide.class.getDeclaredField("glide");
            Field engine = Glide.class.getDeclaredField("engine");
            Field jobs = Engine.class.getDeclaredField("jobs");
            glide.setAccessible(true);
            engine.setAccessible(true);
            jobs.setAccessible(true);
            if (glide.get(null) != null && !((Map<?, ?>) jobs.get(engine.get(glide.get(null)))).isEmpty()) {
                return false;
            }
            // The serial executor of AsyncTask.execute holds the task it runs until it is done.
            Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
            active.setAccessible(true);
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                if (active.get(AsyncTask.SERIAL_EXECUTOR) != null) {
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper along the clock until the condition holds, at most timeoutMs; returns it. */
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
                return false;
            }
        }
        return true;
    }

    /**
     * A photo on the phone (a small PNG written at that path) that its media store lists: id 1, the
     * path, folder Camera (bucket 1), type PNG, in the columns a query names (id and path if none).
     */
    public static void photoInGallery(File photo) throws Exception {
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor photos = new MatrixCursor(projection != null ? projection
                        : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
                photos.newRow().add(MediaStore.Images.Media._ID, 1L).add(MediaStore.Images.Media.DATA, photo.getPath())
                        .add(MediaStore.Images.Media.BUCKET_ID, "1").add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
                        .add(MediaStore.Images.Media.MIME_TYPE, "image/png");
                return photos;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
