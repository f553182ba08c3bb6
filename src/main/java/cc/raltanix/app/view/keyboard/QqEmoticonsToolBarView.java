/*
 * Customizes the emoticon toolbar: each tool button is inflated from an app layout, its icon is
 * sized to mBtnWidth, tagged with its PageSetEntity and loaded through ImageLoader, and a click
 * reports the page set to the item click listener. clearToolItemViews empties both the button list
 * and the container. setToolBtnSelect compares the uuid of each listed button's page-set tag with
 * the selected one, colors the matches and scrolls to the last match.
 */
package cc.raltanix.app.view.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

import java.io.IOException;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.EmoticonsToolBarView;

public class QqEmoticonsToolBarView extends EmoticonsToolBarView {
    public QqEmoticonsToolBarView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the button width to 50 dp; the single-argument constructor keeps
     * the parent's width.
     */
    public QqEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBtnWidth(DisplayUtil.dip2px(context, 50));
    }

    @Override
    protected View getCommonItemToolBtn() {
        // Returns null when mInflater has not been set.
        return mInflater != null ? mInflater.inflate(R.layout.item_matchboxtoolbtn, null) : null;
    }

    @Override
    protected void initItemView(View btn, int toolbtnBg, final PageSetEntity pageSetEntity, OnClickListener onClickListener) {
        ImageView iv = (ImageView) btn.findViewById(R.id.iv_icon);
        // A background id of zero or less is skipped, so the icon keeps the background from its
        // layout.
        if (toolbtnBg > 0)
            iv.setBackgroundResource(toolbtnBg);
        iv.setLayoutParams(new LinearLayout.LayoutParams(mBtnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        if (pageSetEntity != null) {
            iv.setTag(R.id.id_tag_pageset, pageSetEntity);
            // A failed icon load is only printed, and the button is left without an image.
            try {
                ImageLoader.getInstance(mContext).displayImage(pageSetEntity.getIconUri(), iv);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A listener passed by the caller replaces the default one. The default forwards to mItemClickListeners.onToolBarItemClick
        // only when both mItemClickListeners and the page set are non-null.
        if (onClickListener == null) {
            onClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPageSetClicked(pageSetEntity, view);
                }
            };
        }
        btn.setOnClickListener(onClickListener);
    }

    private void onPageSetClicked(final PageSetEntity entity, View v) {
        if(mItemClickListeners !=null && entity != null){
            mItemClickListeners.onToolBarItemClick(entity);
        }
    }

    @Override
    public void clearToolItemViews(){
        mToolBtnList.clear();
        ly_tool.removeAllViews();
    }

    @Override
    public void setToolBtnSelect(String uuid) {
        // A null or empty uuid leaves every highlight and the scroll position unchanged.
        if (!TextUtils.isEmpty(uuid)) {
            // If nothing matches, every button loses its highlight and scrollToBtnPosition(0) is still called. With
            // duplicate uuids, each match is highlighted and the last match's index is used.
            int selectedIndex = 0;
            for (int i = 0; i < mToolBtnList.size(); i++) {
                Object tag = mToolBtnList.get(i).getTag(R.id.id_tag_pageset);
                if (tag != null && tag instanceof PageSetEntity && uuid.equals(((PageSetEntity) tag).getUuid())) {
                    // The highlight color is chosen from the night mode setting at the time of the
                    // call.
                    mToolBtnList.get(i).setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.base_black_light :R.color.color_light_grey));
                    selectedIndex = i;
                } else {
                    // Resource 0 removes the background from buttons that do not match.
                    mToolBtnList.get(i).setBackgroundResource(0);
                }
            }
            scrollToBtnPosition(selectedIndex);
        }

    }
}
