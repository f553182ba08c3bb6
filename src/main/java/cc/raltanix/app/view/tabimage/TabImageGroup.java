/*
 * Keeps one TabImageView child shown as selected, like a radio group. Children are registered as
 * they are added. A click, onCheckById and onCheckByIndex all go through checkImgIndex, which
 * unpresses every tab, presses the chosen one, stores its index and notifies the listener.
 */
package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * for TabImageView
 */
public class TabImageGroup extends LinearLayout implements ITabImage
{
    /**
     * imgList and imgIds are parallel, so one position holds a tab and its view id. Positions
     * follow the order of addView calls, not the index argument.
     */
    private List<TabImageView> imgList = new ArrayList<TabImageView>();
    private List<Integer> imgIds = new ArrayList<Integer>();
    private int checkedIndex = 0;
    private onCheckedTabListener checkedTabListener = null;
    public onCheckedTabListener getCheckedTabListener()
    {
        return checkedTabListener;
    }

    public void setCheckedTabListener(onCheckedTabListener checkedTabListener)
    {
        this.checkedTabListener = checkedTabListener;
    }

    public int getCheckedIndex()
    {
        return checkedIndex;
    }

    /**
     * Only stores the number: no tab's image changes and the listener is not called.
     */
    public void setCheckedIndex(int checkedIndex)
    {
        this.checkedIndex = checkedIndex;
    }

    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // indexOf returns the first match, so tabs that share an id all select the first of
            // them.
            int index = imgIds.indexOf(v.getId());
            if (index != -1)
            {
                checkImgIndex(index);
            }
        }
    };

    public TabImageGroup(Context context)
    {
        super(context);
    }

    public TabImageGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params)
    {
        if (child instanceof TabImageView)
        {
            imgList.add((TabImageView) child);
            imgIds.add(child.getId());
            child.setOnClickListener(clickListener);
        }
        super.addView(child, index, params);
    }

    private void checkImgIndex(int index)
    {
        for (TabImageView img : imgList)
            img.setUnpressed();
        // With no tabs, nothing is selected and no callback runs. Otherwise index must be between
        // 0 and size - 1, or get throws IndexOutOfBoundsException. The listener fires even when
        // the index is already checked.
        if (imgList.size() != 0 )
        {
            checkedIndex = index;
            imgList.get(index).setPressed();
            if (checkedTabListener != null)
                checkedTabListener.onCheckedChanged(index);
        }
        
    }

    @Override
    public void onCheckById(int imageId)
    {
        int index = imgIds.indexOf(imageId);
        if (index != -1)
        {
            checkImgIndex(index);
        }
    }

    @Override
    public void onCheckByIndex(int index)
    {
        // Passes the index on unchecked, whereas onCheckById only passes indices it found in
        // imgIds.
        checkImgIndex(index);
    }

    public interface onCheckedTabListener
    {
        void onCheckedChanged(int index);
    }
}
