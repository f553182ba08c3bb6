/*
 * Lets the signed-in user search their friends by keyword and shows the matches in two sections,
 * people they follow and their fans, with the keyword highlighted. onSearchClick reads the edit
 * box and calls search. Its network callback passes a non-empty list to showResults and otherwise
 * falls back to showEmptyState. Each result row carries a copy of its user as its view tag, and
 * row and icon clicks read the relation from that tag to open a profile or a chat, to follow, or
 * to offer to unfollow. Follow and unfollow outcomes return through onFollowResult and
 * onUnfollowResult, which rewrite the tag and icon of every row with that user id.
 */
package im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.im.data.bean.ImUserBean;
import im.net.com.ImCom;
import im.net.http.bean.ImFriendsBean;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import login.utils.UserUtils;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Passing this activity as the IRelationCallBack to UserRelationUtils routes follow and unfollow
 * outcomes back into the row update methods below.
 */
public class SearchFriendActivity extends BaseAppCompatActivity implements IRelationCallBack{

	/**
	 * These fields are assigned by the view injector, so they are null before ButterKnife.inject
	 * runs in onCreate.
	 */
	ClearEditText searchEdit;
	ImageView backIcon;
	Button searchButton;
	TextView followsTitle;
	TextView fansTitle;
	TextView spitText;
	TextView emptyView;
	LinearLayout followsLayout;
	LinearLayout fansLayout;
	ScrollView contentScroll;
	
	/**
	 * Created on the first showResults call and reused by later searches.
	 */
	private LayoutInflater inflater;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout is inflated with it.
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_common_search);
		
		// Must follow setContentView, because the injector looks the views up in the content just
		// set, and must precede initViews, which uses those fields.
		ButterKnife.inject(this);
		
		initViews();
	}

	private void initViews()
	{
		searchEdit.setHint(getString(R.string.searchfriend_search_hint));
		searchEdit.setFocusable(true);     
		searchEdit.setFocusableInTouchMode(true);
		// Focus is requested before openSoftKeyboard so the keyboard targets the search box.
		searchEdit.requestFocus();
		
		backIcon.setImageResource(NightModeUtils.getInstance().getBackIconResId());
		
		EmoticonsKeyboardUtils.openSoftKeyboard(searchEdit);
	}
	
	
		
	private void search(final String keyword)
	{
		// With no current user, no request is made and the screen stays as it was.
		if(GlobalVariable.getInstance().getCurrentUser() != null )
		{
			ImCom.search(this, "friends",keyword, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// The listener receives an Object, and the cast assumes ImCom.search delivers
					// an ImFriendsBean.ReturnData for the "friends" type.
					handleResponse((ImFriendsBean.ReturnData) response);
				}

				public void handleResponse(ImFriendsBean.ReturnData result) {
					boolean hasdata = false;
					// A null result, null data, or a null or empty list all end in the empty
					// state, the same as a network error.
					if (result != null  ) {
						ImFriendsBean data = result.getData();
						if(data != null){
							if(data.getList() != null && data.getList().size() > 0)
							{
								hasdata = true;
								showResults(data.getList(),keyword);
							}
						}
					}
					if(!hasdata)
					{
						  showEmptyState(true,keyword);
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors are shown as an empty result for the keyword rather than as an error
					// message.
					showEmptyState(true,keyword);
				}
			});
		}
	}
	
	
	private void showEmptyState(boolean show,String keyword)
	{
		if(show)
		{
			String message = String.format(getString(R.string.searchfriend_search_empty_result),keyword);
			// indexOf gives -1 when the formatted message lacks the keyword, and start is then
			// clamped to 0 so the span covers the first keyword.length() characters; for example,
			// keyword "bob" found at index 8 colours characters 8 to 11.
			int start = message.indexOf(keyword);
			int length = keyword.length();
			if(start <= 0)
			{
				start = 0;
			}
			SpannableString spannableString = new SpannableString(message);
			// The highlight colour depends on day mode, and SPAN_EXCLUSIVE_INCLUSIVE extends the
			// colour to any text inserted at the span's end.
			spannableString.setSpan(new ForegroundColorSpan(NightModeUtils.getInstance().isDayMode(this) ? getResources().getColor(R.color.gray_day) : getResources().getColor(R.color.app_color_text_bluegrey)), 
					start, start + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			emptyView.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
			emptyView.setText(spannableString);
		}else {
			// Hides both the results and the message; showResults calls this first and then makes
			// contentScroll visible itself.
			contentScroll.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			emptyView.setText("");
		}
	}
	
	
	private void showResults(ArrayList<ImUserBean> list,String keyword)
	{
		// A null keyword is fine here because the false branch never reads it.
		showEmptyState(false,null);
		
		if(list != null)
		{
			// Rows from an earlier search are removed so that repeated searches do not stack up.
			followsLayout.removeAllViews();
			fansLayout.removeAllViews();
			
			if(inflater == null)
			{
				inflater = LayoutInflater.from(this);
			}
			
			boolean firstFollowRow = true;
			boolean firstFansRow = true;
			// Two passes run over the same list. Pass 0 fills the follows section with follow and
			// followfans users, and pass 1 fills the fans section with fans and followfans users.
			// A followfans user therefore gets two separate rows, one per section, each with its
			// own tag copy. Each pass inflates a fresh row per user, since a view can have only
			// one parent.
			for(int pass = 0;pass<2;pass++)
			{
				for(final ImUserBean user : list)
				{
					final View itemView = inflater.inflate(R.layout.ic_common_user_listitem, null);
					ImageView spitIcon = (ImageView) itemView.findViewById(R.id.iv_spit);
					AvatarView avatarImg = (AvatarView) itemView.findViewById(R.id.iv_avatar);
					TextView nameTxt = (TextView) itemView.findViewById(R.id.tv_name);
					TextView idTxt = (TextView) itemView.findViewById(R.id.tv_detail);
					final ImageView relationImg = (ImageView) itemView.findViewById(R.id.iv_relation);
					
					String name = user.getUsername();
					// The match ignores case by upper-casing both sides, and the span length is
					// the keyword's length; for example, name "MaryAnn" with keyword "ann" gives
					// start 4 and colours characters 4 to 7.
					int start = name.toUpperCase().indexOf(keyword.toUpperCase());
					int length = keyword.length();
					if(start >= 0)
					{
						SpannableString spannableString = new SpannableString(name);
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_blue_light)), start, start + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						nameTxt.setText(spannableString);
					}else {
						nameTxt.setText(name);
					}
					
					// The id is shown through a formatted resource string, so the keyword can
					// match the template's text as well as the id itself.
					String id = String.format(getString(R.string.chatting_setting_user_id),
							user.getUser_id());
					start = id.toUpperCase().indexOf(keyword.toUpperCase());
					length = keyword.length();
					if(start >= 0)
					{
						SpannableString spannableString = new SpannableString(id);
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_blue_light)), start, start + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						idTxt.setText(spannableString);
					}else {
						idTxt.setText(id);
					}
					// Captured once from the bound user and used only to choose the section;
					// clicks read the tag's relation instead, which later follow results can
					// change.
					final String relation = user.getRelation();
					UserRelationUtils.setRelationIcon(relationImg, user.getRelation());
					
					// The tag is a new object, so the result callbacks can change this row's
					// relation without touching the list's user or the other section's row.
					ImUserBean tagUser = new ImUserBean();
					tagUser.copy(user);
					itemView.setTag(tagUser);
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImUserBean currentUser = (ImUserBean) itemView.getTag();
							String relation = currentUser.getRelation();
							if(!TextUtils.isEmpty(relation))
							{
								// fans and nodo open the profile screen, follow and followfans
								// open a chat, and an empty or other relation does nothing.
								if(relation.equals("fans") || relation.equals("nodo")){
									Intent intent = new Intent(SearchFriendActivity.this,PersonMainActivity.class);
									intent.putExtra("username", currentUser.getUsername());
									intent.putExtra("userid", currentUser.getUser_id());
									intent.putExtra("avatar", currentUser.getAvatar());
									startActivity(intent);
								}else if(relation.equals("follow") || relation.equals("followfans")) {
									ChattingActivity.openByUser(SearchFriendActivity.this, currentUser);
								}
							}
						}
					});
					
					relationImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final HashMap<String, Object> bundle = new HashMap<>();
							// Carries the user id so onFollowResult and onUnfollowResult can find every row
							// for this user.
							bundle.put(UserRelationUtils.otherIdKey, user.getUser_id());
							// Reads the tag rather than the captured user, so a row that was just
							// followed offers unfollow on the next tap.
							final ImUserBean currentUser = (ImUserBean) itemView.getTag();
							String relation = currentUser.getRelation();
							if(!TextUtils.isEmpty(relation))
							{
								// Not yet followed means follow at once; already followed means
								// ask first through a popup.
								if(relation.equals("fans") || relation.equals("nodo")){
									UserRelationUtils.followCurrentUser(SearchFriendActivity.this,
										currentUser.getUser_id(),bundle,SearchFriendActivity.this);
								}else if(relation.equals("follow") || relation.equals("followfans")) {
									final HchCommonPopwin commonPopwin = new HchCommonPopwin(getAppContext());
	
									// Item 1 is a title showing the quoted user name, and only
									// item 2 triggers an action.
									HchCommonPopwinItem titleItem = new HchCommonPopwinItem(1,
											"\"" + currentUser.getUsername() + "\"",1);
									commonPopwin.addItem(titleItem);
	
									HchCommonPopwinItem itemUnfollow = new HchCommonPopwinItem(2, 
									"\u53d6\u6d88\u5173\u6ce8",1);
									commonPopwin.addItem(itemUnfollow);
	
									commonPopwin.setListener(new HchCommonPopwinListener() {
										
										@Override
										public void onItemClick(int id) {
											switch (id) {
											case 2:
												// Passes the same bundle so that onUnfollowResult
												// can match rows by user id.
												UserRelationUtils.unfollowCurrentUser(SearchFriendActivity.this, currentUser.getUser_id(),bundle,SearchFriendActivity.this);
												break;
											default:
												break;
											}
										}
									});
	
									// Anchored to contentScroll, which is visible whenever rows
									// exist.
									commonPopwin.show(contentScroll);
								}
							}
						}
					});
					
					ImageLoaderUtils.displayDefaultAvatar(avatarImg.getContext(), avatarImg, user.getAvatar());
					UserUtils.updateAvatarBadge(avatarImg,null,user.getVip_type());
					
					// Rows with an empty relation, or with a relation matching neither of the
					// current pass's two values, are inflated but never added to a layout.
					if(!TextUtils.isEmpty(relation))
					{
						if(pass == 0)
						{
							if(relation.equals("follow"))
							{
								// Only the first row added to a section hides iv_spit; every later
								// row in that section shows it.
								if(firstFollowRow)
								{
									firstFollowRow = false;
									spitIcon.setVisibility(View.GONE);
								}else {
									spitIcon.setVisibility(View.VISIBLE);
								}
								followsLayout.addView(itemView);
							}else if(relation.equals("followfans"))
							{
								if(firstFollowRow)
								{
									firstFollowRow = false;
									spitIcon.setVisibility(View.GONE);
								}else {
									spitIcon.setVisibility(View.VISIBLE);
								}
								followsLayout.addView(itemView);
							}
						}
						if(pass == 1)
						{
							if(relation.equals("fans"))
							{
								if(firstFansRow)
								{
									firstFansRow = false;
									spitIcon.setVisibility(View.GONE);
								}else {
									spitIcon.setVisibility(View.VISIBLE);
								}
								fansLayout.addView(itemView);
							}else if(relation.equals("followfans"))
							{
								if(firstFansRow)
								{
									firstFansRow = false;
									spitIcon.setVisibility(View.GONE);
								}else {
									spitIcon.setVisibility(View.VISIBLE);
								}
								fansLayout.addView(itemView);
							}
						}
					}
				}
			}
			
			// spitText is shown only when both sections have rows, and each title follows its own
			// section's row count.
			spitText.setVisibility(View.GONE);
			if(followsLayout.getChildCount() > 0)
			{
				followsTitle.setVisibility(View.VISIBLE);//我的关注
			}else {
				followsTitle.setVisibility(View.GONE);
			}
			if(fansLayout.getChildCount() > 0)
			{
				fansTitle.setVisibility(View.VISIBLE);//我的粉丝
				if(followsLayout.getChildCount() > 0)
				{
					spitText.setVisibility(View.VISIBLE);
				}
			}else {
				fansTitle.setVisibility(View.GONE);
			}
			contentScroll.setVisibility(View.VISIBLE);
			
		}
	}
	
	
	public void onBackClick()
	{
		finish();
	}
	
	
	public void onSearchClick()
	{
		String keyword = searchEdit.getText().toString();
		// An empty box does nothing, and the keyboard is closed before the request starts.
		if(!TextUtils.isEmpty(keyword))
		{
			EmoticonsKeyboardUtils.closeSoftKeyboard(this);
			
			search(keyword);
		}
	}
	
	
	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> bundle, String msg) {
		// Set once any row with the returned user id has been updated.
		boolean changerOver = false;
		if(succeeded)
		{
			try {
				// The id comes from the row's icon click; any exception while matching, such as a
				// failed cast, is swallowed and leads to the plain toast below.
				String userid = (String) bundle.get(UserRelationUtils.otherIdKey);
				if(!TextUtils.isEmpty(userid))
				{
					// Scans every row rather than stopping at the first match, since a followfans
					// user has a row in both sections. Rows stay in their section, and only the
					// tag relation and icon change, mapped by relationForAction with action 11.
					for(int i =0;i<followsLayout.getChildCount();i++)
					{
						ImUserBean user = (ImUserBean) followsLayout.getChildAt(i).getTag();
						if(user.getUser_id().toString().equals(userid))
						{
							String relation = user.getRelation();
							relation = UserRelationUtils.relationForAction(relation,11);
							ImageView relationImg = (ImageView) followsLayout.getChildAt(i).findViewById(R.id.iv_relation);
							UserRelationUtils.setRelationIcon(relationImg,relation);
							// user1 is the same tag object as user, read again, so setRelation
							// changes what later clicks on this row will read.
							ImUserBean user1 = (ImUserBean) followsLayout.getChildAt(i).getTag();
							user1.setRelation(relation);
							changerOver = true;
						}
					}
					for(int i =0;i<fansLayout.getChildCount();i++)
					{
						ImUserBean user = (ImUserBean) fansLayout.getChildAt(i).getTag();
						if(user.getUser_id().toString().equals(userid))
						{
							String relation = user.getRelation();
							relation = UserRelationUtils.relationForAction(relation,11);
							ImageView relationImg = (ImageView) fansLayout.getChildAt(i).findViewById(R.id.iv_relation);
							UserRelationUtils.setRelationIcon(relationImg,relation);
							ImUserBean user1 = (ImUserBean) fansLayout.getChildAt(i).getTag();
							user1.setRelation(relation);
							changerOver = true;
						}
					}
					if(changerOver)
					{
						// The message is shown on both the matched and the unmatched path, so
						// every call produces exactly one toast.
						Utils.showToastOnCurrent(msg);
						return ;
					}
				}
			} catch (Exception e) {}
		}
		
		Utils.showToastOnCurrent(msg);
		return ;
	}

	@Override
	public void onUnfollowResult(boolean succeeded, HashMap<String, Object> bundle, String message) {
		// Same row update as onFollowResult, but with 12 and with fans checked first. If any row
		// changed, no toast is shown. Otherwise the third argument is shown as the toast text.
		boolean changerOver = false;
		if(succeeded)
		{
			try {
				String userid = (String) bundle.get(UserRelationUtils.otherIdKey);
				if(!TextUtils.isEmpty(userid))
				{
					for(int i =0;i<fansLayout.getChildCount();i++)
					{
						ImUserBean user = (ImUserBean) fansLayout.getChildAt(i).getTag();
						if(user.getUser_id().toString().equals(userid))
						{
							String relation = user.getRelation();
							relation = UserRelationUtils.relationForAction(relation,12);
							ImageView relationImg = (ImageView) fansLayout.getChildAt(i).findViewById(R.id.iv_relation);
							UserRelationUtils.setRelationIcon(relationImg,relation);
							ImUserBean user1 = (ImUserBean) fansLayout.getChildAt(i).getTag();
							user1.setRelation(relation);
							changerOver = true;
						}
					}
					for(int i =0;i<followsLayout.getChildCount();i++)
					{
						ImUserBean user = (ImUserBean) followsLayout.getChildAt(i).getTag();
						if(user.getUser_id().toString().equals(userid))
						{
							String relation = user.getRelation();
							relation = UserRelationUtils.relationForAction(relation,12);
							ImageView relationImg = (ImageView) followsLayout.getChildAt(i).findViewById(R.id.iv_relation);
							UserRelationUtils.setRelationIcon(relationImg,relation);
							ImUserBean user1 = (ImUserBean) followsLayout.getChildAt(i).getTag();
							user1.setRelation(relation);
							changerOver = true;
						}
					}
					if(changerOver)
					{
						return ;
					}
				}
			} catch (Exception e) {}
		}
		// Reached on failure, on an empty id, on any caught exception, or when no row matched.
		Utils.showToastOnCurrent(message);
		return ;
	}
}
