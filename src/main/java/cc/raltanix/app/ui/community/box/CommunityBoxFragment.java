/*
 * Shows a box of four arrow entries and sends each tap to another screen. onCreateView inflates
 * the layout, injects the entry views and only then configures them. The hot-post and hot-voice
 * entries open a details screen with a fixed key, and the match-gift entry opens the home page.
 * The shop entry depends on the goods info, read afresh from the GlobalVariable singleton on each
 * check. That info decides whether the shop row shows, its title, a highlighted extra and where a
 * tap leads.
 */
package cc.raltanix.app.ui.community.box;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;
import cc.raltanix.app.utils.JumpUtil;
import cc.raltanix.app.view.MBItemArrowView;

public class CommunityBoxFragment extends BaseTitleBarFragment {

    /**
     * These four fields are set by ButterKnife.inject in onCreateView and cleared by
     * ButterKnife.reset in onDestroyView.
     */
    MBItemArrowView mbPostHot;
	
	MBItemArrowView mbVoiceHot;
	
	MBItemArrowView mbMatchGift;
	
	MBItemArrowView mbMatchShop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	    View view = inflater.inflate(R.layout.fragment_community_box, container, false);
	    
	    bindViews(view);
        setTitleText(getResources().getString(R.string.box_title));
        
        // The four item fields stay null until this injection, so setupBoxEntries must run after
        // it.
        ButterKnife.inject(this, view);
        
        setupBoxEntries();
        
        return view;
	}
	
	/**
	 * Sets icons and click handlers on the entries. The shop entry is handled separately because
	 * its visibility and content depend on the goods info.
	 */
	private void setupBoxEntries() {
		
		mbPostHot.setIcon(R.drawable.icon_box_post);
		mbPostHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPostHotClick(v);
			}
		});
		
		mbVoiceHot.setIcon(R.drawable.icon_box_voice);
		mbVoiceHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVoiceHotClick(v);
			}
		});
		
		mbMatchGift.setIcon(R.drawable.icon_box_matchgift);
		mbMatchGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMatchGiftClick(v);
			}
		});
		
		bindShopEntry();
	}
	
    /**
     * Both this handler and onVoiceHotClick pass a localized title and a literal key to
     * CommunityBoxDetailsActivity: "1" here and "2" for voice.
     */
    final void onPostHotClick(View view) {
    	CommunityBoxDetailsActivity.start(getActivity(), getString(R.string.box_post_hot), "1");
    }
    
    final void onVoiceHotClick(View view) {
    	CommunityBoxDetailsActivity.start(getActivity(), getString(R.string.box_voice_hot), "2");
    }
    
    private void onMatchGiftClick(View view) {
        Intent intent = new Intent(getActivity(), HomePageFragmentActivity.class);
        startActivity(intent);
    }
    
    private void bindShopEntry() {
        mbMatchShop.setIcon(R.drawable.icon_box_shop);
        // The row is shown only when goods info exists and its shop_visible flag equals "1",
        // ignoring case. Otherwise the row is GONE and gets no click listener.
        if (isShopVisible()) {
            mbMatchShop.setVisibility(View.VISIBLE);
            mbMatchShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShopClick(v);
                }
            });
            
            if (!TextUtils.isEmpty(getShopName())) {
                mbMatchShop.setTitle(getShopName());
            }
            
            // isGoodsUnclicked has already required non-null info with a goods id and an
            // is_clicked of "0". The info read on the next line is therefore used without a null
            // check.
            if (isGoodsUnclicked()) {
                ApplicationInitReturn.GoodsInfo info = GlobalVariable.getInstance().getGoodsInfo();
                mbMatchShop.setExtra(info.getGoods_name(), info.getGoods_icon(), true);
            }
        } else {
            mbMatchShop.setVisibility(View.GONE);
        }
    }
    
    private void onShopClick(View view) {
        openShop();
    }
    
    /**
     * Returns an empty string when there is no goods info, so the caller leaves the row's existing
     * title in place.
     */
    private String getShopName() {
        ApplicationInitReturn.GoodsInfo info = GlobalVariable.getInstance().getGoodsInfo();
        return info == null ? "" : info.getShop_name();
    }
    
    private boolean isShopVisible() {
        ApplicationInitReturn.GoodsInfo info = GlobalVariable.getInstance().getGoodsInfo();
        return info != null && "1".equalsIgnoreCase(info.getShop_visible());
    }
    
    private boolean isGoodsUnclicked() {
        ApplicationInitReturn.GoodsInfo info = GlobalVariable.getInstance().getGoodsInfo();
        return info != null && !TextUtils.isEmpty(info.getGoods_id()) && "0".equalsIgnoreCase(info.getIs_clicked());
    }
    
    private void openWebPage(String title, String link, String icon) {
        MBLog.d(link);
        CommonWebView.startShareable(getActivity(), link, title, icon);
    }
    
    /**
     * If the info has both a jump URL and a goods id, the URL is opened through JumpUtil when it
     * can be, and as a web page titled with the goods name otherwise. If either is missing, the
     * shop URL is opened under the localized shop title. Afterwards the extra is hidden, and the
     * goods id, possibly empty, is passed to UserCom.viewGoods.
     */
    private void openShop() {
        ApplicationInitReturn.GoodsInfo info = GlobalVariable.getInstance().getGoodsInfo();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getJump_url()) && !TextUtils.isEmpty(info.getGoods_id())) {
                if (JumpUtil.canOpenApp(getActivity())) {
                    JumpUtil.openApp(getActivity(), info.getJump_url());
                } else {
                    // 无法跳转时以网页打开
                    openWebPage(info.getGoods_name(), info.getJump_url(), info.getGoods_icon());
                }
                
            } else {
                openWebPage(getResources().getString(R.string.box_match_shop), info.getShop_url(), "");
            }
            
            if (isGoodsUnclicked()) {
                mbMatchShop.hideExtra();
            }
            
            UserCom.viewGoods(this, info.getGoods_id());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four entry fields bound in onCreateView.
        ButterKnife.reset(this);
    }
    
}
