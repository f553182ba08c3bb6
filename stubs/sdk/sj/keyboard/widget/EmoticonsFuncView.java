// Replaces EmoticonsFuncView of XhsEmoticonsKeyboard (sj.keyboard.widget): the pager of the
// emoticons panel; it shows the pages of a PageSetAdapter and tells its listener which page set
// and which page of it is on show, so the tool bar and the page dots can follow.
package sj.keyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;

public class EmoticonsFuncView extends ViewPager {

    public interface OnEmoticonsPageViewListener {
        /** Another page set came on show. */
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /** The page set was entered at its page position. */
        void playTo(int position, PageSetEntity pageSetEntity);

        /** Moved within the page set from oldPosition to newPosition. */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    protected PageSetAdapter mPageSetAdapter;
    protected int mCurrentPagePosition;
    private OnEmoticonsPageViewListener mOnEmoticonsPageViewListener;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                mCurrentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.mPageSetAdapter = adapter;
        mCurrentPagePosition = 0;
        if (adapter != null && adapter.getPageSetEntityList().size() > 0) {
            PageSetEntity first = adapter.getPageSetEntityList().get(0);
            if (mOnEmoticonsPageViewListener != null) {
                mOnEmoticonsPageViewListener.emoticonSetChanged(first);
                mOnEmoticonsPageViewListener.playTo(0, first);
            }
        }
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (mPageSetAdapter == null || mPageSetAdapter.getCount() <= 0) {
            return;
        }
        setCurrentItem(mPageSetAdapter.getPageSetStartPosition(pageSetEntity));
    }

    /** Tells the listener whether position entered another page set or moved within the same one. */
    public void checkPageChange(int position) {
        if (mPageSetAdapter == null) {
            return;
        }
        int end = 0;
        for (PageSetEntity pageSetEntity : mPageSetAdapter.getPageSetEntityList()) {
            int start = end;
            end += pageSetEntity.getPageCount();
            if (position < end) {
                boolean sameSet = mCurrentPagePosition >= start && mCurrentPagePosition < end;
                if (mOnEmoticonsPageViewListener != null) {
                    if (sameSet) {
                        mOnEmoticonsPageViewListener.playBy(mCurrentPagePosition - start, position - start, pageSetEntity);
                    } else {
                        mOnEmoticonsPageViewListener.emoticonSetChanged(pageSetEntity);
                        mOnEmoticonsPageViewListener.playTo(position - start, pageSetEntity);
                    }
                }
                return;
            }
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        mOnEmoticonsPageViewListener = listener;
    }
}
