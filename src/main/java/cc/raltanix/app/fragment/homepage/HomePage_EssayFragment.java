package cc.raltanix.app.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.homepage.db.HomePageArticleDataDao;
import cc.raltanix.app.models.HomePageArticleDataReturn;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.widget.LoadingImageView;

import com.google.gson.reflect.TypeToken;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article. Title, author, counts and image come from the "homePageArticleData" argument.
 * The HTML body comes from the local database, or from the network when it is not cached.
 */
public class HomePage_EssayFragment extends BaseHomePageFragment implements
		View.OnClickListener {
	private LinearLayout liContentLayout;
	private MyScrollView mScrollView;
	private TextView date;
	private TextView title;
	private TextView author;
	private TextView tvContent;
	private ImageView reLoad;
	private TextView heart;
	private TextView share;

	private LinearLayout shareLayout;
	private ImageView imgShare;
	private LinearLayout zanLayout;

	private ImageView imgLine;
	private ImageView heartImg;

	private int scrollPosition = 0;

	private UpdateCollectionReceiver updateCollectionReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// args must not be null here. isCanScroll defaults to true, so the bottom bar stays
		// visible unless the host passes false.
		itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable("homePageArticleData");
		showThumbnail = args.getBoolean("isCanScroll", true);
		position = args.getInt("position");

		// Registered in onCreate and unregistered in onDestroy, so broadcasts keep arriving while
		// the view is gone or the fragment is stopped.
		IntentFilter collectionFilter = new IntentFilter();
		collectionFilter.addAction("update_collection");
		updateCollectionReceiver = new UpdateCollectionReceiver();
		getActivity().registerReceiver(updateCollectionReceiver, collectionFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.homepage_essay_activity_layout,
				container, false);
		mScrollView = (MyScrollView) mView
				.findViewById(R.id.homepage_essay_scrollview);
		liContentLayout = (LinearLayout) mView
				.findViewById(R.id.homepage_essay_layout);
		date = (TextView) mView.findViewById(R.id.essayDate);
		date.setText(itemInfo.getDate() + "的 文");
		title = (TextView) mView.findViewById(R.id.title);
		title.setText(itemInfo.getTitle());
		author = (TextView) mView.findViewById(R.id.essayAuthor);
		author.setText(itemInfo.getAuthor());
		tvContent = (TextView) mView.findViewById(R.id.content);
		reLoad = (ImageView) mView.findViewById(R.id.homepage_essay_reload);
		heart = (TextView) mView.findViewById(R.id.heart);
		heart.setText(itemInfo.getHeart());
		share = (TextView) mView.findViewById(R.id.share);
		share.setText(itemInfo.getForward());

		imgShare = (ImageView) mView.findViewById(R.id.share_img);
		shareLayout = (LinearLayout) mView
				.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		imgLine = (ImageView) mView.findViewById(R.id.bottom_line);
		loadingImageView = (LoadingImageView) mView
				.findViewById(R.id.essayImage);
		loadingImageView.init(200, StringUtil.parseInt(itemInfo.getWidth()),
				StringUtil.parseInt(itemInfo.getHeight()));
		loadingImageView.imageView
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						callback.onSavePhoto(itemInfo.getThumb(),
								itemInfo.getTitle());
						return false;
					}
				});

		zanLayout = (LinearLayout) mView.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);
		LinearLayout bottomLayout = (LinearLayout) mView
				.findViewById(R.id.bottom_layout);
		if (!showThumbnail) {
			bottomLayout.setVisibility(View.GONE);
		}
		heartImg = (ImageView) mView.findViewById(R.id.heartImg);
		setHeartImgBackground(itemInfo.getIs_zan());

		// These restyle views found above, so they must run after every findViewById call.
		updateTextSize();
		updateReadMode();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 0);

		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt("position");
		}

		// A cached body is set synchronously, before onCreateView returns. A network body is set
		// later, in getArticleListener.
		getContent();
		loadImage(20);

		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back into scrollPosition in onCreateView under the same "position" key.
		outState.putInt("position", mScrollView.getScrollY());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isTextSizeChanged()) {
			updateTextSize();
		}

		if (isReadModeChanged()) {
			updateReadMode();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests queued under this fragment so their listeners do not run after it is
		// destroyed.
		RequestManager.getInstance().cancelAll(this);

		// Pairs with registerReceiver in onCreate. Android throws IllegalArgumentException for a
		// receiver that is not registered.
		getActivity().unregisterReceiver(updateCollectionReceiver);
	}

	/**
	 * A null or empty cached body counts as a miss and triggers a network fetch.
	 */
	private void getContent() {
		String content = getContentFromDataBase(itemInfo.getId());
		if (StringUtil.isNullOrEmpty(content)) {
			getContentFromNetWork();
		} else {
			setArticleContent(content);
		}
	}

	private Response.Listener<String> getArticleListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			// Retry is hidden first, and every failure path below shows it again. An empty
			// response does neither: no content and no retry.
			reLoad.setVisibility(View.GONE);
			try {
				if (!StringUtil.isNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("error_code");
					if (code == 0) {
						// data is keyed by the article id, e.g.
						// {"error_code":0,"data":{"42":{...}}} is read with key "42".
						String result = jsonObject.getJSONObject("data")
								.getString("" + itemInfo.getId());
						if (!StringUtil.isNullOrEmpty(result)) {
							HomePageArticleDataReturn.HomePageArticleListData data = MJsonUtil.gson
									.fromJson(
											result,
											new TypeToken<HomePageArticleDataReturn.HomePageArticleListData>() {
											}.getType());
							if (data != null && data.getInfos() != null) {
								// Stored before display, so the next open of this article skips
								// the network.
								setContentToDataBase(data.getInfos());
								setArticleContent(data.getInfos().getContent());
							} else {
								appearReLoadView();
							}
						} else {
							appearReLoadView();
						}
					} else {
						appearReLoadView();
					}
				}
			} catch (JSONException e) {
				appearReLoadView();
			}
		}
	};

	private Response.ErrorListener getArticleErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			appearReLoadView();
		}
	};

	private void getContentFromNetWork() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "getHomeDataByIds");
		// Requests one id, and the response is looked up under that same id.
		params.put("ids", itemInfo.getId());
		postStringRequest(params, getArticleListener, getArticleErrorListener);
	}

	private void appearReLoadView() {
		reLoad.setVisibility(View.VISIBLE);
		// Each failure sets a new listener. Retry goes through getContent, so the cache is checked
		// again before the network.
		reLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContent();
				reLoad.setVisibility(View.GONE);
			}
		});
	}

	private void setArticleContent(String html) {
		if (!StringUtil.isNullOrEmpty(html)) {
			tvContent.setText(Html.fromHtml(html));
			// Posted so the scroll runs after the new text is laid out. Scrolling at once could be
			// clamped to the old content height.
			if (scrollPosition != 0) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						mScrollView.scrollTo(0, scrollPosition);
					}
				});
			}
		}
	}

	private String getContentFromDataBase(String id) {
		String content = null;
		HomePageArticleDataDao dao = new HomePageArticleDataDao(getContext());
		HomePageArticleDataReturn.HomePageArticleData data = dao.findArticleById(id);
		if (data != null) {
			content = data.getContent();
		}

		dao.close();

		return content;
	}

	private void setContentToDataBase(HomePageArticleDataReturn.HomePageArticleData data) {
		if (data != null) {
			HomePageArticleDataDao dao = new HomePageArticleDataDao(
					getContext());
			dao.saveArticle(data);
			dao.close();
		}
	}

	@Override
	protected void updateTextSize() {
		super.updateTextSize();
		// 103: large text, 101: normal text
		if (savedTextSize == 103) {
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.homepage_text_big));
		} else if (savedTextSize == 101) {
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.homepage_text));
		}
	}

	@Override
	protected void updateReadMode() {
		super.updateReadMode();
		Resources res = getResources();
		// Only 201 and 202 restyle. Any other mode leaves the colours as they were.
		switch (savedReadMode) {
		case 201: // day
			mScrollView.setBackgroundColor(res.getColor(R.color.app_bg_day));
			liContentLayout
					.setBackgroundColor(res.getColor(R.color.app_bg_day));
			date.setTextColor(res.getColor(R.color.gray_day));
			title.setTextColor(res.getColor(R.color.gray_day));
			author.setTextColor(res.getColor(R.color.gray_day));
			tvContent.setTextColor(res.getColor(R.color.gray_day));
			heart.setTextColor(res.getColor(R.color.topic_text_color_time));
			share.setTextColor(res.getColor(R.color.topic_text_color_time));
			imgShare.setImageResource(R.drawable.action_share);
			imgLine.setBackgroundColor(res.getColor(R.color.gray_line_day));
			loadingImageView.setAlphaImgVisible(View.GONE);
			// The heart icon is picked again because the unliked image differs between day and
			// night.
			setHeartImgBackground(itemInfo.getIs_zan());
			break;
		case 202: // night
			mScrollView.setBackgroundColor(res.getColor(R.color.app_bg_night));
			liContentLayout.setBackgroundColor(res
					.getColor(R.color.app_bg_night));
			date.setTextColor(res.getColor(R.color.gray_night));
			title.setTextColor(res.getColor(R.color.gray_night));
			author.setTextColor(res.getColor(R.color.gray_night));
			tvContent.setTextColor(res.getColor(R.color.gray_night));
			heart.setTextColor(res.getColor(R.color.gray_night));
			share.setTextColor(res.getColor(R.color.gray_night));
			imgShare.setImageResource(R.drawable.music_share_night);
			imgLine.setBackgroundColor(res.getColor(R.color.gray_line_night));
			loadingImageView.setAlphaImgVisible(View.VISIBLE);
			setHeartImgBackground(itemInfo.getIs_zan());
			break;
		}
	}

	private void setHeartImgBackground(int zan) {
		// Liked uses one icon in both modes, while unliked has day and night versions. Other zan
		// values leave the icon unchanged.
		switch (zan) {
		case 0:
			if(savedReadMode == 201){
				heartImg.setImageResource(R.drawable.action_heart_unlike);
			}else if(savedReadMode == 202){
				heartImg.setImageResource(R.drawable.action_heart_unlike_night);
			}
			break;
		case 1:
			heartImg.setImageResource(R.drawable.action_heart_like);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homePageZanLayout:
			// updateZanFinish() makes it clickable again.
			zanLayout.setClickable(false);
			toggleLike(position, "article", itemInfo.getId(), itemInfo.getIs_zan());
			break;
		case R.id.homePageShareLayout:
			callback.onHomePageResult(position, "article");
			break;
		}
	}

	@Override
	protected void updateZan(int position, String id, int add) {
		// Changes the shown count by one instead of fetching it again, e.g. "12" becomes "13".
		// is_zan is set before the icon is redrawn from it.
		if (add == 1) {
			heart.setText(StringUtil.parseInt(heart.getText().toString()) + 1
					+ "");

			itemInfo.setIs_zan(1);
			setHeartImgBackground(itemInfo.getIs_zan());
		} else if (add == -1) {
			heart.setText(StringUtil.parseInt(heart.getText().toString()) - 1
					+ "");

			itemInfo.setIs_zan(0);
			setHeartImgBackground(itemInfo.getIs_zan());
		}
		// The base class is called only after the local views are updated.
		super.updateZan(position, id, add);
	}

	@Override
	protected void updateZanFinish() {
		zanLayout.setClickable(true);
	}

	/**
	 * Handles "update_collection" broadcasts carrying "id" and "add". Only this article's id
	 * changes the share counter: add 1 or 0 raises it and -1 lowers it. 1 and -1 also set is_fav.
	 */
	public class UpdateCollectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int add = intent.getIntExtra("add", 0);
			String id = intent.getStringExtra("id");

			// id is checked first, so a broadcast without an id is ignored before equals is
			// called.
			if (!StringUtil.isNullOrEmpty(id) && id.equals(itemInfo.getId())
					&& action.equals("update_collection")) {
				if (add == 1) {
					itemInfo.setIs_fav(1);
					share.setText(StringUtil.parseInt(share.getText().toString()) + 1
							+ "");
				} else if (add == -1) {
					itemInfo.setIs_fav(0);
					share.setText(StringUtil.parseInt(share.getText().toString()) - 1
							+ "");
				} else if (add == 0) {// 转发
					share.setText(StringUtil.parseInt(share.getText().toString()) + 1
							+ "");
				}
			}
		}

	}

}
