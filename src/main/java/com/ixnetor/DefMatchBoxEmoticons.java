/*
 * Builds and caches an ordered map from bracketed emoticon text codes to mipmap drawable ids. The
 * map lives in a public static field that getEmoticons fills on first use, or again after it has
 * been emptied. Every caller then receives that same instance.
 */
package com.ixnetor;

import java.util.LinkedHashMap;

import cc.raltanix.app.R;

/**
 * 默认的黄脸表情
 */
public class DefMatchBoxEmoticons {
    /**
     * Public and shared by all callers, so a caller that clears it forces a rebuild on the next
     * getEmoticons call. A caller that adds or removes entries changes what every later caller
     * sees.
     */
    public static LinkedHashMap<String, Integer> emoticons;

    public static LinkedHashMap<String, Integer> getEmoticons() {

        // Rebuilds only when the map is null or empty. A map that was edited but still holds
        // entries is returned unchanged.
        if (emoticons == null || emoticons.size() == 0) {
            // LinkedHashMap keeps insertion order, so iterating the map yields the codes in the
            // order of the puts below.
            emoticons = new LinkedHashMap<String, Integer>();
            emoticons.put("[白眼]", R.mipmap.icon_yellowface_baiyan);
            emoticons.put("[哭笑]", R.mipmap.icon_yellowface_kuxiao);
            emoticons.put("[挖鼻]", R.mipmap.icon_yellowface_wabi);
            emoticons.put("[得意]", R.mipmap.icon_yellowface_deyi);
            emoticons.put("[无语]", R.mipmap.icon_yellowface_wuyu);
            emoticons.put("[委屈]", R.mipmap.icon_yellowface_weiqu);
            emoticons.put("[惊悚]", R.mipmap.icon_yellowface_jingsong);
            emoticons.put("[呆滞]", R.mipmap.icon_yellowface_daizhi);
            emoticons.put("[吐舌]", R.mipmap.icon_yellowface_tushe);
            emoticons.put("[喷饭]", R.mipmap.icon_yellowface_penfan);
            emoticons.put("[\u561a\u745f]", R.mipmap.icon_yellowface_dese);
            emoticons.put("[感动]", R.mipmap.icon_yellowface_gandong);
            emoticons.put("[不悦]", R.mipmap.icon_yellowface_buyue);
            emoticons.put("[惊讶]", R.mipmap.icon_yellowface_jingya);
            emoticons.put("[么么]", R.mipmap.icon_yellowface_meme);
            emoticons.put("[阴险]", R.mipmap.icon_yellowface_yinxian);
            emoticons.put("[哭泣]", R.mipmap.icon_yellowface_kuqi);
            emoticons.put("[爱心]", R.mipmap.icon_yellowface_aixin);
            emoticons.put("[犯困]", R.mipmap.icon_yellowface_fankun);

            emoticons.put("[生气]", R.mipmap.icon_yellowface_shengqi);
            emoticons.put("[疑惑]", R.mipmap.icon_yellowface_yihuo);
            emoticons.put("[嘻嘻]", R.mipmap.icon_yellowface_xixi);
            emoticons.put("[尴尬]", R.mipmap.icon_yellowface_ganga);
            emoticons.put("[无奈]", R.mipmap.icon_yellowface_wunai);
            emoticons.put("[憨笑]", R.mipmap.icon_yellowface_hanxiao);
            emoticons.put("[忧愁]", R.mipmap.icon_yellowface_youchou);
            emoticons.put("[嘿嘿]", R.mipmap.icon_yellowface_heihei);
            emoticons.put("[泪崩]", R.mipmap.icon_yellowface_leibeng);
            emoticons.put("[口水]", R.mipmap.icon_yellowface_koushui);
            emoticons.put("[愤怒]", R.mipmap.icon_yellowface_fennu);

            emoticons.put("[摊手]", R.mipmap.icon_yellowface_tanshou);
            emoticons.put("[不满]", R.mipmap.icon_yellowface_buman);
            emoticons.put("[魔鬼]", R.mipmap.icon_yellowface_mogui);
            emoticons.put("[天使]", R.mipmap.icon_yellowface_tianshi);
            emoticons.put("[呵呵]", R.mipmap.icon_yellowface_hehe);
            emoticons.put("[摇头]", R.mipmap.icon_yellowface_yaotou);
            emoticons.put("[哈哈]", R.mipmap.icon_yellowface_haha);
            emoticons.put("[大笑]", R.mipmap.icon_yellowface_daxiao);
            emoticons.put("[满意]", R.mipmap.icon_yellowface_manyi);
            emoticons.put("[怨恨]", R.mipmap.icon_yellowface_yuanhen);
        }
        // Returns the cached instance itself rather than a copy.
        return emoticons;
    }
}
