// Replaces EmoticonPageSetEntity of XhsEmoticonsKeyboard (sj.keyboard.data): a page set made from a
// list of emoticons, cut into pages of line x row cells (one cell less when the pages end with a
// delete cell).
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity<T>> {

    public EmoticonPageSetEntity(Builder<T> builder) {
        super(builder);
    }

    public static class Builder<T> extends PageSetEntity.Builder<Builder<T>, EmoticonPageEntity<T>> {
        private int line = 3;
        private int row = 7;
        private boolean showDelBtn;
        private int actionType;
        private List<T> emoticonList;
        private EmoticonClickListener<T> emoticonClickListener;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setShowDelBtn(boolean showDelBtn) {
            this.showDelBtn = showDelBtn;
            return this;
        }

        /** Passed back with each click, so one listener can tell the sets apart. */
        public Builder<T> setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setEmoticonClickListener(EmoticonClickListener<T> emoticonClickListener) {
            this.emoticonClickListener = emoticonClickListener;
            return this;
        }

        @Override
        public EmoticonPageSetEntity<T> build() {
            if (emoticonList != null) {
                int perPage = Math.max(1, line * row - (showDelBtn ? 1 : 0));
                for (int start = 0; start < emoticonList.size(); start += perPage) {
                    List<T> page = new ArrayList<T>(emoticonList.subList(start, Math.min(start + perPage, emoticonList.size())));
                    addPageEntity(new EmoticonPageEntity<T>(page, line, row, showDelBtn, actionType, emoticonClickListener));
                }
            }
            return new EmoticonPageSetEntity<T>(this);
        }
    }
}
