// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMTypedMessage: a message whose content is a JSON object carrying its type number
// ("_lctype", from the class's @AVIMMessageType) and the fields of its kind (text, file, attrs).
// It is Parcelable, so a message can be stored and read back as bytes; the kinds the SDK defines
// (text, image, audio) are rebuilt from their type number.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage implements Parcelable {

    public AVIMTypedMessage() {
    }

    public int getMessageType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            AVIMMessageType type = c.getAnnotation(AVIMMessageType.class);
            if (type != null) {
                return type.type();
            }
        }
        return 0;
    }

    /** Puts the fields of this kind of message into its JSON content. */
    protected void writeContent(JSONObject json) throws JSONException {
    }

    /** Reads the fields of this kind of message from its JSON content. */
    protected void readContent(JSONObject json) throws JSONException {
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("_lctype", getMessageType());
            writeContent(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public void setContent(String content) {
        try {
            readContent(new JSONObject(content));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a typed message content: " + content, e);
        }
    }

    /** A new message of the kind that the content's type number names, holding that content. */
    static AVIMTypedMessage fromContent(String content) {
        int type = 0;
        try {
            type = new JSONObject(content).optInt("_lctype");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a typed message content: " + content, e);
        }
        AVIMTypedMessage message;
        switch (AVIMReservedMessageType.getAVIMReservedMessageType(type)) {
            case TextMessageType:
                message = new AVIMTextMessage();
                break;
            case ImageMessageType:
                message = new AVIMImageMessage();
                break;
            case AudioMessageType:
                message = new AVIMAudioMessage();
                break;
            default:
                message = new AVIMTypedMessage();
                break;
        }
        message.setContent(content);
        return message;
    }

    /** A copy of a message with the same content and header, seen in the given direction. */
    static AVIMTypedMessage copy(AVIMTypedMessage source, AVIMMessageIOType ioType) {
        AVIMTypedMessage copy = fromContent(source.getContent());
        copy.conversationId = source.conversationId;
        copy.from = source.from;
        copy.messageId = source.messageId;
        copy.timestamp = source.timestamp;
        copy.status = source.status;
        copy.ioType = ioType;
        return copy;
    }

    protected static JSONObject toJson(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return json;
    }

    protected static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getContent());
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
        dest.writeString(status.name());
        dest.writeString(ioType.name());
    }

    public static final Parcelable.Creator<AVIMTypedMessage> CREATOR = new Parcelable.Creator<AVIMTypedMessage>() {
        @Override
        public AVIMTypedMessage createFromParcel(Parcel source) {
            AVIMTypedMessage message = fromContent(source.readString());
            message.conversationId = source.readString();
            message.from = source.readString();
            message.messageId = source.readString();
            message.timestamp = source.readLong();
            message.status = AVIMMessageStatus.valueOf(source.readString());
            message.ioType = AVIMMessageIOType.valueOf(source.readString());
            return message;
        }

        @Override
        public AVIMTypedMessage[] newArray(int size) {
            return new AVIMTypedMessage[size];
        }
    };
}
