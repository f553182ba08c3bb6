/*
 * Builds the emoticon keyboard and turns emoticon names in text into images. The default set comes
 * from DefMatchBoxEmoticons, a map from a bracketed name to a drawable id. Names in typed or
 * displayed text are found with EMOTICON_PATTERN and covered by EmoticonSpan images. Downloaded
 * sets are read through TEmoticonSet and shown as large images whose clicks carry
 * EMOTICON_CLICK_BIGIMAGE. createAdapter clears emoticonsChanged, which other code can set to ask
 * for a rebuild.
 */
package cc.raltanix.app.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetor.DefMatchBoxEmoticons;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cc.raltanix.app.greendao.im.Emoticon;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import im.im.data.db.greendao.TEmoticonSet;
import im.utils.PathUtils;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonSpan;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 聊天的表情：默认的黄脸表情以 [名字] 的文字出现在消息里，显示时换成图片；
 * 下载的表情套是大图，点击后作为图片发送。
 */
public class MatchBoxEmoticonUtils {

    /** 点击的是文字表情 */
    public static final int EMOTICON_CLICK_TEXT = 1;

    /** 点击的是大图表情 */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;

    /** 表情套有变化（下载了新的），表情键盘需要重建 */
    public static boolean emoticonsChanged = false;

    /**
     * Matches a bracket pair holding at least one character and no bracket inside. In "[[smile]"
     * only "[smile]" matches, and "[a][b]" gives two matches.
     */
    private static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 表情键盘的内容：默认表情一套，下载的表情套各一套
     */
    @SuppressWarnings("unchecked")
    public static PageSetAdapter createAdapter(Context context, EmoticonClickListener listener) {
        PageSetAdapter adapter = new PageSetAdapter();

        ArrayList<EmoticonEntity> defaults = new ArrayList<EmoticonEntity>();
        // The map key becomes the entity's content text, and an id with no resource behind it is
        // skipped rather than failing the whole set.
        for (Map.Entry<String, Integer> entry : DefMatchBoxEmoticons.getEmoticons().entrySet()) {
            String name;
            try {
                name = context.getResources().getResourceEntryName(entry.getValue());
            } catch (Resources.NotFoundException e) {
                continue;
            }
            defaults.add(new EmoticonEntity(ImageBase.Scheme.DRAWABLE.toUri(name), entry.getKey()));
        }
        // The default set is a 3 by 7 grid with a delete button. Its tab icon is the first
        // emoticon's, or null if none loaded. The listener is cast unchecked to each set's entity
        // type.
        PageSetEntity defaultSet = new EmoticonPageSetEntity.Builder<EmoticonEntity>()
                .setLine(3)
                .setRow(7)
                .setShowDelBtn(true)
                .setActionType(EMOTICON_CLICK_TEXT)
                .setEmoticonList(defaults)
                .setEmoticonClickListener((EmoticonClickListener<EmoticonEntity>) listener)
                .setIconUri(defaults.isEmpty() ? null : defaults.get(0).getIconUri())
                .build();
        adapter.add(defaultSet);

        ArrayList<EmoticonSetBean> sets = TEmoticonSet.getEmoticonSets(false);
        if (sets != null) {
            for (EmoticonSetBean set : sets) {
                List<Emoticon> emoticons = set.getEmoticonBeanList();
                // Skipping empty sets also keeps entities.get(0) below from failing.
                if (emoticons == null || emoticons.isEmpty()) {
                    continue;
                }
                ArrayList<MBEmoticonEntity> entities = new ArrayList<MBEmoticonEntity>();
                for (Emoticon emoticon : emoticons) {
                    // Falls back to the cover image when the emoticon has no image name. The
                    // resulting emoticonDir/setname/image path serves both the displayed file URI
                    // and the entity's path.
                    String image = TextUtils.isEmpty(emoticon.getImage()) ? emoticon.getImageCover() : emoticon.getImage();
                    String path = PathUtils.emoticonDir() + "/" + emoticon.getSetname() + "/" + image;
                    entities.add(new MBEmoticonEntity(ImageBase.Scheme.FILE.toUri(path), emoticon.getName(), path));
                }
                PageSetEntity pageSet = new EmoticonPageSetEntity.Builder<MBEmoticonEntity>()
                        .setLine(2)
                        .setRow(4)
                        .setShowDelBtn(false)
                        .setActionType(EMOTICON_CLICK_BIGIMAGE)
                        .setEmoticonList(entities)
                        .setEmoticonClickListener((EmoticonClickListener<MBEmoticonEntity>) listener)
                        .setIconUri(entities.get(0).getIconUri())
                        .build();
                adapter.add(pageSet);
            }
        }
        // Cleared only after a full rebuild, so the returned adapter reflects the current sets.
        emoticonsChanged = false;
        return adapter;
    }

    /**
     * 输入框里的 [名字] 随输入显示成表情图片
     */
    public static void initEmoticonsEditText(final EmoticonsEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only spans change here, not the characters, so applying them does not run this
                // watcher again.
                applySpans(editText.getContext(), s);
            }
        });
    }

    /**
     * 表情键盘的删除键：光标前是表情时整个删掉，否则删一个字
     */
    public static void delClick(EditText editText) {
        Editable text = editText.getText();
        // getSelectionStart returns -1 when there is no cursor, and 0 at the start of the text.
        // The check below turns both into a no-op.
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        // A ']' before the cursor may close an emoticon, so the nearest '[' is found and the whole
        // bracketed text is removed if it is a known name. For "hi[smile]" with the cursor at 9,
        // '[' is at 2 and 2 to 9 is deleted. An unknown name loses only its ']'.
        if (text.charAt(end - 1) == ']') {
            int open = text.toString().lastIndexOf('[', end - 1);
            if (open >= 0 && DefMatchBoxEmoticons.getEmoticons().containsKey(text.subSequence(open, end).toString())) {
                start = open;
            }
        }
        text.delete(start, end);
    }

    /**
     * 显示含表情的文字
     */
    public static void setEmoticonText(TextView textView, String text) {
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        applySpans(textView.getContext(), spannable);
        textView.setText(spannable);
    }

    private static void applySpans(Context context, Spannable text) {
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        Map<String, Integer> emoticons = DefMatchBoxEmoticons.getEmoticons();
        // All old spans are cleared first, so a name broken by an edit loses its image and every
        // name is matched afresh.
        for (EmoticonSpan stale : text.getSpans(0, text.length(), EmoticonSpan.class)) {
            text.removeSpan(stale);
        }
        while (matcher.find()) {
            Integer resId = emoticons.get(matcher.group());
            // Bracketed names not in the map stay as plain text.
            if (resId == null) {
                continue;
            }
            EmoticonSpan[] existingSpans = text.getSpans(matcher.start(), matcher.end(), EmoticonSpan.class);
            if (existingSpans.length == 0) {
                text.setSpan(new EmoticonSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
