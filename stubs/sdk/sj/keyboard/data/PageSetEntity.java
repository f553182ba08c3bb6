// Replaces PageSetEntity of XhsEmoticonsKeyboard (sj.keyboard.data): a set of pages of the
// emoticons keyboard with its tool bar icon; each set has its own uuid.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.UUID;

public class PageSetEntity<T extends PageEntity> {
    protected final String uuid = UUID.randomUUID().toString();
    protected final String iconUri;
    protected final boolean isShowIndicator;
    protected final ArrayList<T> pageEntityList;

    public PageSetEntity(Builder<?, T> builder) {
        this.iconUri = builder.iconUri;
        this.isShowIndicator = builder.isShowIndicator;
        this.pageEntityList = builder.pageEntityList;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public ArrayList<T> getPageEntityList() {
        return pageEntityList;
    }

    public int getPageCount() {
        return pageEntityList == null ? 0 : pageEntityList.size();
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, T>, T extends PageEntity> {
        protected String iconUri;
        protected boolean isShowIndicator = true;
        protected ArrayList<T> pageEntityList = new ArrayList<T>();

        public B setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return (B) this;
        }

        public B setShowIndicator(boolean showIndicator) {
            this.isShowIndicator = showIndicator;
            return (B) this;
        }

        public B addPageEntity(T pageEntity) {
            pageEntityList.add(pageEntity);
            return (B) this;
        }

        public PageSetEntity<T> build() {
            return new PageSetEntity<T>(this);
        }
    }
}
