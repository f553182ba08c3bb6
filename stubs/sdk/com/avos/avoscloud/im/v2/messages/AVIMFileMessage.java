// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMFileMessage: a message carrying a file ("_lcfile": url and metadata) and optional
// attributes ("_lcattrs"). Made from a local file, it keeps that path; the file's URL is the
// local file's (see AVFile). A received one has the URL only.
package com.avos.avoscloud.im.v2.messages;

import android.net.Uri;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The real SDK uploads a file message's file to LeanCloud storage before the message is sent, so
 * the URL it carries is a remote one; this stub never uploads, and the URL stays the local file's
 * URI.
 */
public class AVIMFileMessage extends AVIMTypedMessage {

    private String localFilePath;
    private AVFile file;
    private Map<String, Object> fileMetaData;
    private Map<String, Object> attrs;

    public AVIMFileMessage() {
    }

    public AVIMFileMessage(String localPath) throws IOException {
        File local = new File(localPath);
        if (!local.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        localFilePath = local.getAbsolutePath();
        file = new AVFile(Uri.fromFile(local).toString());
        fileMetaData = new HashMap<String, Object>();
        fileMetaData.put("size", local.length());
        String name = local.getName();
        int dot = name.lastIndexOf('.');
        fileMetaData.put("format", dot < 0 ? "" : name.substring(dot + 1));
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public AVFile getAVFile() {
        return file;
    }

    public String getFileUrl() {
        return file == null ? null : file.getUrl();
    }

    public Map<String, Object> getFileMetaData() {
        return fileMetaData;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    protected void writeContent(JSONObject json) throws JSONException {
        if (file != null) {
            JSONObject lcfile = new JSONObject();
            lcfile.put("url", file.getUrl());
            if (fileMetaData != null) {
                lcfile.put("metaData", toJson(fileMetaData));
            }
            json.put("_lcfile", lcfile);
        }
        if (attrs != null) {
            json.put("_lcattrs", toJson(attrs));
        }
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        file = null;
        fileMetaData = null;
        if (json.has("_lcfile")) {
            JSONObject lcfile = json.getJSONObject("_lcfile");
            file = new AVFile(lcfile.getString("url"));
            if (lcfile.has("metaData")) {
                fileMetaData = toMap(lcfile.getJSONObject("metaData"));
            }
        }
        attrs = json.has("_lcattrs") ? toMap(json.getJSONObject("_lcattrs")) : null;
    }
}
