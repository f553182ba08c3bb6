/*
 * Chat row holder for location messages. It supplies no bubble view and no attributes, since both
 * overrides return null, and takes everything else from ChatItemHolder.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import im.ui.adapter.ChattingAdapter;

import java.util.Map;

public class ChatItemLocationHolder extends ChatItemHolder {

    public ChatItemLocationHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean isLeft) {
        super(context, adapter, root, isLeft);
    }

    @Override
    protected View getBubbleView() {
        return null;
    }

    @Override
    protected Map<String, Object> getAttrs(AVIMTypedMessage msg) {
        return null;
    }
}
