// Replaces PageSetAdapter of XhsEmoticonsKeyboard (sj.keyboard.adpater): the pager adapter of the
// emoticons keyboard; it holds the page sets and shows all their pages one after the other.
package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import sj.keyboard.data.PageEntity;
import sj.keyboard.data.PageSetEntity;

public class PageSetAdapter extends PagerAdapter {
    private final ArrayList<PageSetEntity> mPageSetEntityList = new ArrayList<PageSetEntity>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return mPageSetEntityList;
    }

    public void add(PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            mPageSetEntityList.add(pageSetEntity);
        }
    }

    /** The pager position of the first page of pageSetEntity. */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int count = 0;
        for (PageSetEntity entity : mPageSetEntityList) {
            if (entity.getUuid().equals(pageSetEntity.getUuid())) {
                return count;
            }
            count += entity.getPageCount();
        }
        return 0;
    }

    public PageEntity getPageEntity(int position) {
        for (PageSetEntity entity : mPageSetEntityList) {
            if (position < entity.getPageCount()) {
                return (PageEntity) entity.getPageEntityList().get(position);
            }
            position -= entity.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity entity : mPageSetEntityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageEntity pageEntity = getPageEntity(position);
        View view = pageEntity.instantiateItem(container, position, pageEntity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
