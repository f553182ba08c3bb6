/*
 * Helpers for external-storage paths, file copying, recursive deletion and zip extraction. Both
 * unzip methods walk every entry of a ZipFile and pass each entry name through resolveEntryFile,
 * so the resulting path must canonically lie inside the destination directory. They create parent
 * folders for names containing either a backslash or a forward slash, then stream each entry out
 * through a 1024-byte buffer. Any IOException during extraction is rethrown with a 解压失败 prefix
 * after the streams and the ZipFile are closed, and entries already written stay on disk.
 */
package im.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * Resolves the chat-image cache folder through createExternalDir, so the result is null when
     * external storage is not mounted.
     */
    public static String getImgChatDir() {
        return createExternalDir("/xhs/cache/Img_chat/");
    }

    /**
     * Appends path to the external storage root by plain string concatenation, so path should
     * start with a separator. The folder is created if missing, and the same string is returned
     * whether or not mkdirs succeeds.
     */
    public static String createExternalDir(String path){
        // Any state other than MEDIA_MOUNTED, including a read-only mount, yields null and nothing
        // is created.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return null;
        }
        final File gpxDir = new File(Environment.getExternalStorageDirectory() + path);
        String filePath = Environment.getExternalStorageDirectory() + path;
        if(!gpxDir.exists()){
            gpxDir.mkdirs();
        }
        return filePath;
    }

    /**
     * Copies oldPath byte for byte to newPath, overwriting it, and reports the outcome as a
     * boolean instead of throwing: false for an empty argument, a missing source, or any exception
     * while opening, reading or writing.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        boolean bool = false;
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            // 传入参数不正确
            return bool;
        }
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                // 文件存在时
                InputStream inStream = new FileInputStream(oldPath);
                // The nested finally blocks close the output before the input, and each one runs
                // even if the copy loop throws; that exception then reaches the outer catch and
                // the result is false.
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            // 写入到新的目录下的文件
                            fs.write(buffer, 0, length);
                        }
                        fs.flush();
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
                // Reached only when the whole loop, the flush and both closes completed.
                bool =  true;
            }
            else{
                bool = false;
            }
        } catch (Exception e) {
            bool =  false;
        }
        return bool;
    }

    public static void deleteFile(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }


    /**
     * Deletes a file or a directory recursively.
     *
     * @param path  Path to delete
     */
    public static void deletePath(String path) {
        // Null or empty paths are ignored rather than being resolved against the current
        // directory.
        if(TextUtils.isEmpty(path)){
            return;
        }
        File fPath = new File(path);
        deleteDirectory(fPath);
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory, such as one that does
     * not exist, is left alone, and delete results are not checked.
     */
    public static void deleteDirectory(File path) {

        if ( path.isFile() ){
            path.delete();
        } else if(path.isDirectory()){
            File[] childPaths = path.listFiles();
            // listFiles returns null on an I/O error; both that case and an empty folder end with
            // a single attempt to delete the folder itself.
            if (childPaths == null || childPaths.length == 0) {
                path.delete();
                return;
            }

            for (int i = 0; i < childPaths.length; i++) {
                deleteDirectory(childPaths[i]);
            }
            path.delete();
        }
    }


    /**
     * Maps an entry name to a File under descDir and throws IOException if the canonical target is
     * neither descDir itself nor inside it. Example: descDir /data/x with entry ../y gives
     * canonical /data/y, which lacks the prefix /data/x/ and is rejected; entry a/../b gives
     * /data/x/b and is accepted.
     */
    private static File resolveEntryFile(String descDir, String entryName) throws IOException {
        String basePath = new File(descDir + File.separator).getCanonicalPath();
        File target = new File(descDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/xy from passing a prefix test
        // against /data/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("非法的压缩文件条目：" + entryName);
        }
        return target;
    }

    /**
     * Extracts zipFilePath into descDir, creating descDir first. Entries are handled in ZipFile
     * order, and the first failing entry aborts the rest.
     */
    public static void unzipToDir(String zipFilePath, String descDir) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            File file = new File(descDir);
            file.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String zipEntryName = zipEntry.getName();
                in = null;
                out = null;
                try {
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Directory entry names end with a separator, so the last character is
                        // dropped before resolving; for example img/ becomes img.
                        name = name.substring(0, name.length() - 1);
                        File entryDir = resolveEntryFile(descDir, name);
                        entryDir.mkdirs();
                    } else {
                        File entryFile = resolveEntryFile(descDir, zipEntry.getName());

                        // Parent folders are made for both separator styles. For img/a/b.png the
                        // last / is at index 5, so img/a is created. Each prefix also goes through
                        // resolveEntryFile, so an escaping parent aborts extraction too.
                        final int indexOfSeparator = zipEntryName.lastIndexOf( "\\");
                        if (indexOfSeparator != -1)
                            resolveEntryFile(descDir, zipEntryName.substring(0, indexOfSeparator)).mkdirs();

                        final int indexOfU2Separator = zipEntryName.lastIndexOf( "/");
                        if (indexOfU2Separator != -1)
                            resolveEntryFile(descDir, zipEntryName.substring(0, indexOfU2Separator)).mkdirs();

                        in = zipFile.getInputStream(zipEntry);
                        // FileOutputStream truncates an existing file of the same name.
                        out = new FileOutputStream(entryFile);
                        int c;
                        byte[] by = new byte[1024];
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                        out.flush();
                    }
                    // Runs after every entry and targets the parent of descDir, not descDir
                    // itself. createNewFile simply returns false once the file exists, but it
                    // throws if that parent is missing or unwritable, which aborts extraction.
                    new File(file.getParent(),".nomedia").createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // The outer catch catches this wrapper again, so the final message carries the
                    // prefix twice, as in 解压失败：java.io.IOException: 解压失败：…
                    throw new IOException("解压失败：" + e.toString());
                }
                finally {
                    // Close failures are swallowed so they never replace the extraction exception.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        }
        finally {
            if(zipFile!=null){
                try {
                    zipFile.close();
                }
                catch (IOException e) {

                }
            }
        }
    }



    /**
     * Same extraction as unzipToDir, but it opens the archive from a File and creates no .nomedia
     * file.
     */
    public static void unzipFile(File file, String descDir)
            throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            File destDir = new File(descDir);
            destDir.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String zipEntryName = zipEntry.getName();
                in = null;
                out = null;
                try {

                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        name = name.substring(0, name.length() - 1);
                        File entryDir = resolveEntryFile(descDir, name);
                        // mkdirs also returns false when the folder already exists, and either way
                        // the loop moves on. A folder that could not be created is only noticed
                        // when a file inside it fails to open.
                        if (!entryDir.mkdirs()) {
                            continue;
                        }
                    } else {

                        File entryFile = resolveEntryFile(descDir, zipEntry.getName());

                        final int indexOfSeparator = zipEntryName.lastIndexOf( "\\");
                        if (indexOfSeparator != -1)
                            resolveEntryFile(descDir, zipEntryName.substring(0, indexOfSeparator)).mkdirs();

                        final int indexOfU2Separator = zipEntryName.lastIndexOf("/");
                        if (indexOfU2Separator != -1)
                            resolveEntryFile(descDir, zipEntryName.substring(0, indexOfU2Separator)).mkdirs();

                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(entryFile);
                        int c;
                        byte[] by = new byte[1024];
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                        out.flush();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("解压失败：" + e.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
