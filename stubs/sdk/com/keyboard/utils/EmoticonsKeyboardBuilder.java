// Replaces EmoticonsKeyboardBuilder of the emoticons keyboard 1.x (com.keyboard.utils): what an
// emoticons keyboard is built from, the list of emoticon sets.
package com.keyboard.utils;

import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;

public class EmoticonsKeyboardBuilder {
    public final Builder builder;

    public EmoticonsKeyboardBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private ArrayList<EmoticonSetBean> emoticonSetBeanList;

        public Builder() {
        }

        public ArrayList<EmoticonSetBean> getEmoticonSetBeanList() {
            return emoticonSetBeanList;
        }

        public Builder setEmoticonSetBeanList(ArrayList<EmoticonSetBean> emoticonSetBeanList) {
            this.emoticonSetBeanList = emoticonSetBeanList;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(this);
        }
    }
}
