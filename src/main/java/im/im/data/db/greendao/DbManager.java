/*
 * Opens and holds one greenDAO database per signed-in user as a lazily created static instance.
 * getInstance resolves the user id from global state or shared preferences, opens the database and
 * its DAO session, then seeds a room row; the table helpers reach the session through it. The open
 * helper replays schema changes one version at a time on upgrade. closeDatabase tears down the
 * session, the database and the helper and drops the instance, so the next getInstance reopens for
 * whichever user is then signed in.
 */
package im.im.data.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.greendao.im.DaoMaster;
import cc.raltanix.app.greendao.im.DaoSession;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import im.im.data.db.greendao.utils.UpgradeToUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import login.utils.LoginUtils;

public class DbManager implements AsyncOperationListener {
    // the application instance
    private static DbManager instance;
    // the application context
    private Context context;
    // the database object for the current application
    private SQLiteDatabase database;
    // the session for the current application
    private DaoSession daoSession;
    // the dao master responsible for creating a session
    private DaoMaster daoMaster;
    // the SQLite open helper responsible for database creation/upgrade
    private MBIMOpenHelper openHelper;
    // asynchronous sessions
    private AsyncSession asyncSession;
    // completed asynchronous operations
    private List<AsyncOperation> pendingOperations;

    /**
     * The file name embeds the user id, so user 42 gets chat_42.db3 and each account keeps its own
     * database.
     */
    private DbManager(Context context, String userId) {
        this.context = context;
        openHelper = new MBIMOpenHelper(this.context,
                String.format("chat_%s.db3", userId), null);
        // A CopyOnWriteArrayList allows adds from completion callbacks while another thread
        // iterates, without ConcurrentModificationException.
        pendingOperations = new CopyOnWriteArrayList<>();
        openDatabase();
    }

    /**
     * Returns null, after clearing login data and reporting a caught exception, when no user id
     * can be found; callers must handle a null result as well as the declared Exception.
     */
    public static DbManager getInstance(Context rootContext) throws Exception {
        // create an application instance if it does not exist
        if (instance == null) {
            String uid;
            // The global user id wins; shared preferences are only the fallback when it is null.
            if (GlobalVariable.getInstance().getUserId() == null) {
                SharePreferencePersonUtil sharePreferencePersonUtil = new SharePreferencePersonUtil(
                        rootContext);
                uid = sharePreferencePersonUtil.getUserId();
            } else {
                uid = GlobalVariable.getInstance().getUserId();
            }

            // An empty or null uid leaves no account to scope the database to, so login state is
            // cleared and nothing is opened.
            if (TextUtils.isEmpty(uid)) {
                LoginUtils.clearLoginData(rootContext);
                CrashReport.postCatchedException(new NullPointerException("uid is null when open db"));
                return null;
            }
            MBLog.d("new DBHelper   getUserId:" + uid);
            // Assigned before the room seed below, so any getInstance call made during seeding
            // returns this instance instead of building another.
            instance = new DbManager(rootContext, uid);
            // Runs on every first creation of the instance, including after closeDatabase has
            // reset it.
            TRoomsTable.createRoomWithType("-1", null, null, "-1",
                    1);

        }

        return instance;
    }

    /**
     * open the database
     *
     * @throws SQLiteException database cannot be created
     */
    public void openDatabase() throws SQLiteException {
        // open the database
        database = openHelper.getReadableDatabase();

        // create a dao master object
        daoMaster = new DaoMaster(database);

        // create a session based on the dao master
        daoSession = daoMaster.newSession();

        // create asynchronous session
        asyncSession = daoSession.startAsyncSession();
        // Makes every completed async operation land in pendingOperations through
        // onAsyncOperationCompleted.
        asyncSession.setListener(this);
    }

    /**
     * @return the session
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // add the completed operation
        pendingOperations.add(operation);
    }

    /**
     * close the database
     */
    public void closeDatabase() {
        // Order matters: clear the session's entity cache, close the raw database, close the
        // helper, then drop the static instance so getInstance builds a fresh one.
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    public static void closeInstance() {
        // getInstance is reached only when an instance already exists, so closing never opens a
        // database just to shut it.
        if (instance != null) {
            try {
                getInstance(MatchBoxActivityManager.getContext()).closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class MBIMOpenHelper extends DaoMaster.OpenHelper {

        public MBIMOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Applies each step in order, so an upgrade from 1 to 3 runs the version 2 change and
            // then the version 3 change.
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                upgradeSchema(this, db, version);
            }
        }

        /**
         * Empty override: a downgrade leaves the tables as they are instead of the platform
         * default, which throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * upgrade the schema to the given version
     */
    private void upgradeSchema(MBIMOpenHelper helper, SQLiteDatabase db, int version) {
        // Each case holds only the change for reaching that version; versions without a case
        // change nothing.
        switch (version) {
            case 2:
                // Version 2 adds a type column to msgs, then runs the data upgrade step.
                db.execSQL("ALTER TABLE 'msgs' ADD 'type' INTEGER");
                UpgradeToUtils.startUpgrade();
                break;
            case 3:
                // Version 3 creates the emoticon set table, with md5 unique so a set is stored
                // once, and the emoticon table, which points at its set through setmd5.
                db.execSQL("CREATE TABLE 'emoticonset' ('id' INTEGER PRIMARY KEY ," +
                        "'name' TEXT ," + "'md5'  TEXT NOT NULL UNIQUE," +
                        "'line' INTEGER NOT NULL ," + "'row'  INTEGER NOT NULL ," +
                        "'icon' TEXT ," + "'type' TEXT ," + "'downloadurl' TEXT ," + "'downloadprogress' INTEGER);");
                db.execSQL("CREATE TABLE 'emoticon' ('id' INTEGER PRIMARY KEY ," + "'setname' TEXT ," +
                        "'setmd5'  TEXT NOT NULL ," + "'name' TEXT ," + "'md5'  TEXT ," +
                        "'content' TEXT ," + "'type'  TEXT ," +
                        "'image' TEXT ," + "'image_md5' TEXT ," + "'image_cover' TEXT ," + "'image_cover_md5' TEXT);");
                break;

            default:

                break;
        }

    }
}
