// Replaces PageEntity of XhsEmoticonsKeyboard (sj.keyboard.data): one page of a page set in the
// emoticons keyboard; it gives the view shown for the page.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

public class PageEntity {
    protected View mRootView;

    public PageEntity() {
    }

    public PageEntity(View view) {
        this.mRootView = view;
    }

    /** The view of this page at position of the keyboard's pager; by default the root view. */
    public View instantiateItem(ViewGroup container, int position, PageEntity pageEntity) {
        return mRootView;
    }
}
