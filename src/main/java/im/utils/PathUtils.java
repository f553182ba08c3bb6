package im.utils;

import android.os.Environment;

import java.io.File;

public class PathUtils {
    private static String externalPath(String path) {
        return Environment.getExternalStorageDirectory().getPath() + '/' + path;
    }

    /**
     * The mkdirs result is ignored, so the path is returned whether or not the directory exists.
     */
    public static String ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取崩溃日志文件路径，若目录不存在则创建
     * @return path
     */
    public static String crashLogPath() {
        return ensureDir(externalPath("MatchBox")) + "/crash.log";
    }


    /**
     * Files sit under external storage at MatchBox/imX/<kind>, with url used as the file name. For
     * example, imagePath("a.jpg") gives ".../MatchBox/imX/image/a.jpg".
     */
    public static String imagePath(String url) {
        return ensureDir(externalPath("MatchBox/imX/image")) + '/' + url;
    }

    public static String emoticonPath(String url) {
        return ensureDir(externalPath("MatchBox/imX/emoticon")) + '/' + url;
    }

    public static String emoticonDir() {
        return ensureDir(externalPath("MatchBox/imX/emoticon"));
    }

    public static String audioPath(String url) {
        return ensureDir(externalPath("MatchBox/imX/audio")) + '/' + url;
    }


    public static String tempAudioPath() {
        // The random token gives each call a new temporary audio file name.
        return ensureDir(externalPath("MatchBox/imX/temp")) + "/audio_" + Utils.generateRandomToken();
    }

    /** A file of the chat (sent or received image or audio) under the given name. */
    public static String getFilePath(String name) {
        return ensureDir(externalPath("MatchBox/imX/file")) + '/' + name;
    }

    /** The directory voice recordings are written to. */
    public static String getRecordDir() {
        return ensureDir(externalPath("MatchBox/imX/record"));
    }

    /** A new file for a voice recording. */
    public static String getRecordFilePath() {
        return getRecordDir() + "/audio_" + Utils.generateRandomToken();
    }

    /** The directory of the downloaded emoticon sets. */
    public static String getEmoticonPath() {
        return emoticonDir();
    }

    /** The directory of one emoticon set. */
    public static String getEmoticonDir(String setName) {
        return ensureDir(emoticonDir() + '/' + setName);
    }

}
