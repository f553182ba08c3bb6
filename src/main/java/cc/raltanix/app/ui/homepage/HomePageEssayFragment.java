/*
 * Displays one home-page article. The header fields come from the item passed in the arguments.
 * The body is read from a local database cache, or, if it is not cached, requested from the server
 * by id, saved to the cache and rendered as HTML. A failed load shows a reload image that retries
 * the same cache-then-network path. Like and share results arrive as EventBus events that adjust
 * the counters, the heart icon and the item's flags, so the fragment registers in onCreate and
 * unregisters in onDestroy. The scroll offset is saved with the instance state and applied again
 * after the content is shown.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos.DeviceInfomation;
import cc.raltanix.app.models.HomePageArticleDataReturn.HomePageArticleData;
import cc.raltanix.app.models.HomePageArticleDataReturn.HomePageArticleListData;
import cc.raltanix.app.models.HomePageDataReturn.ItemData.Info;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.db.HomePageArticleDataDao;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageEssayFragment extends BaseHomePageFragment implements OnClickListener {
    /**
     * Margin in dp taken off the screen width to size the header image.
     */
    private static int margin = 30;
    private MyScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView dateView;
    private TextView titleView;
    private TextView authorView;
    private TextView contentView;
    private TextView shareCountView;
    private TextView heartCountView;
    private ImageView shareImage;
    private ImageView heartImage;
    private ImageView bottomLine;
    private ImageView reloadView;
    private LinearLayout zanLayout;
    private LinearLayout shareLayout;
    
    /**
     * Scroll offset restored from saved state; while it is 0, showContent does not scroll.
     */
    private int scrollPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The arguments must be present and must hold the item, the optional scroll flag and the
        // list position.
        itemInfo = (Info) bundle.getSerializable("homePageArticleData");
        // Defaults to true; when it is false, the like and share bar is hidden in onCreateView.
        canScroll = bundle.getBoolean("isCanScroll", true);
        position = bundle.getInt("position");
        // This registration pairs with the unregister in onDestroy and lets the two onEvent
        // methods receive like and share results.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LayoutInflater themedInflater = NightModeUtils.getInstance().getThemedInflater(getContext());
        View view = themedInflater.inflate(R.layout.homepage_essay_activity_layout, container, false);
        
        defaultImageWidth = DeviceInfomation.getScreenWidth(getContext()) - dpToPx(margin);
        imageView = (HchImageView) view.findViewById(R.id.homepage_essay_hchimageview);
        
        scrollView = (MyScrollView) view.findViewById(R.id.homepage_essay_scrollview);
        contentLayout = (LinearLayout) view.findViewById(R.id.homepage_essay_layout);
        
        dateView = (TextView) view.findViewById(R.id.essayDate);
        dateView.setText(itemInfo.getDate() + "的 文");
        
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(itemInfo.getTitle());
        
        authorView = (TextView) view.findViewById(R.id.essayAuthor);
        authorView.setText(itemInfo.getAuthor());
        
        contentView = (TextView) view.findViewById(R.id.content);
        
        reloadView = (ImageView) view.findViewById(R.id.homepage_essay_reload);
        
        heartCountView = (TextView) view.findViewById(R.id.heart);
        // The counts are shown as the strings the item holds; onEvent later parses this text back
        // to integers to adjust it.
        heartCountView.setText(itemInfo.getHeart());
        
        shareCountView = (TextView) view.findViewById(R.id.share);
        shareCountView.setText(itemInfo.getForward());
        shareImage = (ImageView) view.findViewById(R.id.share_img);
        
        shareLayout = (LinearLayout) view.findViewById(R.id.homePageShareLayout);
        shareLayout.setOnClickListener(this);
        
        bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
        
        zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
        zanLayout.setOnClickListener(this);
        
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        if(!canScroll) {
            bottomLayout.setVisibility(View.GONE);
        }
        
        heartImage = (ImageView) view.findViewById(R.id.heartImg);
        // The icon is chosen from is_zan together with the saved read mode.
        updateHeartIcon(itemInfo.getIs_zan());
        
        // updateTextSize changes contentView's text size, so it must run after contentView is found.
        updateTextSize();
        
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                
            }
            
        }, 0);
        
        // 恢复activity时，恢复滚动位置
        if (savedInstanceState != null) {
            // This "position" key holds the scroll offset written in onSaveInstanceState, not the
            // list position from the arguments.
            scrollPosition = savedInstanceState.getInt("position");
        }
        
        // Either shows the cached content at once or starts a request; in both cases showContent
        // applies the restored scroll offset.
        loadArticle();
        loadThumbnail();
        
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The scroll offset is stored under "position" and read back in onCreateView.
        outState.putInt("position", scrollView.getScrollY());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text size is re-applied on resume only if it changed while paused.
        if (isTextSizeChanged()) {
            updateTextSize();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleImageView(heartImage);
        CommonUtils.recycleImageView(shareImage);
        CommonUtils.recycleImageView(bottomLine);
        imageView.getImageHolder().release();
        // Unregisters only when the registration from onCreate is still active.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    
    /**
     * Expects JSON with error_code and a data object keyed by the article id, for example
     * {"error_code":0,"data":{"42":"..."}}. The value under the id is parsed with Gson into the
     * list data.
     */
    private Listener<String> articleListener = new Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The reload image is hidden for any response and shown again if any step below fails.
            reloadView.setVisibility(View.GONE);
            try {
                // An empty response leaves the body blank and does not show the reload image.
                if (!StringUtil.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData != null) {
                            String key = itemInfo.getId();
                            // getString throws JSONException when the id key is missing, and the
                            // catch below turns that into the reload image.
                            String data = jsonData.getString(key + "");
                            if (!StringUtil.isEmpty(data)) {
                                Type type = new TypeToken<HomePageArticleListData>(){}.getType();
                                final HomePageArticleListData listData = (HomePageArticleListData) MJsonUtil.gson.fromJson(data, type);
                                if (listData != null && listData.getInfos() != null) {
                                    // 数据缓存
                                    cacheArticle(listData.getInfos());
                                    // 页面展示
                                    showContent(listData.getInfos().getContent());
                                } else {
                                    showReloadButton();
                                }
                            } else {
                                showReloadButton();     // 数据解析失败
                            }
                        } else {
                            showReloadButton();
                        }
                    } else {
                        showReloadButton();
                    }
                }
            } catch (JSONException e) {
                showReloadButton();
            }
        }
    };
    
    private ErrorListener articleErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error, whether network or server, shows the reload image.
            showReloadButton();
        }
    };
    
    /**============================= 网络访问 ========================*/
    /**
     * 优先使用本地缓存的数据加载网络
     */
    private void loadArticle() {
        // A cache hit shows the stored HTML at once and sends no request.
        String content = getCachedContent(itemInfo.getId());
        if (StringUtil.isEmpty(content)) {
            fetchArticle();
        } else {
            showContent(content);
        }
    }
    
    /**
     * 网络请求数据
     */
    private void fetchArticle() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "getHomeDataByIds");  // 接口类型
        // Only this article's id is sent, and the response data is looked up under that same id.
        params.put("ids", itemInfo.getId());
        // The inherited request helper delivers the result to articleListener or
        // articleErrorListener.
        postStringRequest(params, articleListener, articleErrorListener);
    }
    
    /**
     * 显示重新加载按钮()
     */
    private void showReloadButton() {
        reloadView.setVisibility(View.VISIBLE);
        // Each failure installs a new listener; a tap retries through loadArticle, so an article
        // cached in the meantime is used instead of another request.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
                reloadView.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * 在页面上展示文章内容
     */
    private void showContent(String content) {
        if (!StringUtil.isEmpty(content)) {
            try {
                // A rendering exception is printed, and the scroll restore below still runs.
                contentView.setText(Html.fromHtml(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scrollPosition != 0) {
                // Posted to run after the current message, which gives the new text a chance to be
                // laid out before the scroll is applied.
                new Handler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollPosition);
                    }
                });
            }
        }
    }
    
    /**
     * 获取本地数据库缓存文章
     */
    private String getCachedContent(String homepageId) {
        // A DAO is opened for each lookup and closed before returning; the result is null when no
        // article matches the id.
        HomePageArticleDataDao articleDao = new HomePageArticleDataDao(getContext());
        HomePageArticleData articleData = articleDao.findArticleById(homepageId);
        String content = null;
        if (articleData != null) {
            content = articleData.getContent();
        }
        articleDao.close();
        return content;
    }
    
    /**
     * 缓存文章到本地
     */
    private void cacheArticle(HomePageArticleData article) {
        // Null articles are not saved.
        if (article != null) {
            HomePageArticleDataDao articleDao = new HomePageArticleDataDao(getContext());
            articleDao.saveArticle(article);
            articleDao.close();
        }
    }
    
    /**
     * 更新主题
     */
    @Override
    protected void updateTextSize() {
        // The branches below read savedTextSize after the super call. Only the big and small
        // settings change the size; any other value keeps the current size.
        super.updateTextSize();
        
        if (savedTextSize == SettingControl.SETTING_TEXTSIZE_BIG) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_text_big));
        } else if (savedTextSize == SettingControl.SETTING_TEXTSIZE_SMALL) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_text));
        }
    }

    /**
     * 更新爱心图标
     */
	private void updateHeartIcon(int isZan) {
	    switch (isZan) {
        case 0:       // 还未赞过
            // For an article not yet liked, the icon follows the read mode; a read mode other than
            // day or night leaves the icon unchanged.
            if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
                heartImage.setImageResource(R.drawable.action_heart_unlike);
            } else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT) {
                heartImage.setImageResource(R.drawable.action_heart_unlike_night);
            }
            break;

        case 1:      // 已赞过
            // A liked article gets the same icon in every read mode; is_zan values other than 0
            // and 1 change nothing.
            heartImage.setImageResource(R.drawable.action_heart_like);
            break;
        }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.homePageZanLayout:
            // The like button stays unclickable until a like event or updateZanFinish enables it
            // again, so a second request cannot start while one is pending.
            zanLayout.setClickable(false);
            toggleLike(position, "article", itemInfo.getId(), itemInfo.getIs_zan());
            break;
            
        case R.id.homePageShareLayout:
            // The share popup is reached through the host callback with this fragment's list
            // position.
            callback.onShareItem(position, "article");
            break;

        default:
            break;
        }
        
    }

    /**
     * 页面点赞状态同步
     */
    public void onEvent(HomePageLikeEvent event) {
        if (event != null) {
            int type = event.getState();       // 点赞为1,取消点赞为0
            String id = event.getId();
            // Events for other article ids leave the counter and icon alone, but the like button
            // is still enabled again below.
            if (itemInfo.getId().equalsIgnoreCase(id)) {
                if (type == 1) {
                    // The count is parsed from the displayed text: "12" becomes "13" on a like and
                    // "11" on an unlike.
                    int likeCount = StringUtil.toInteger(heartCountView.getText().toString());
                    heartCountView.setText((likeCount + 1) + "");
                    itemInfo.setIs_zan(1);
                    updateHeartIcon(1);
                } else if (type == 0) {
                    int likeCount = StringUtil.toInteger(heartCountView.getText().toString());
                    heartCountView.setText((likeCount - 1) + "");
                    itemInfo.setIs_zan(0);
                    updateHeartIcon(0);
                }
            }
        }
        // Runs for every like event, including a null event or one for another article.
        zanLayout.setClickable(true);
    }

    @Override
    protected void updateZanFinish() {
        // Enables the like button that onClick disabled.
        zanLayout.setClickable(true);
    }
    
    public void onEvent(ShareEvent event) {
        int type = event.getType();
        String id = event.getItemId();
        // The event carries the article id. Types 1 and 0 add one to the share count and
        // -1 subtracts one. Parse errors are ignored.
        if (!StringUtil.isEmpty(id) && id.equals(itemInfo.getId())) {
            try {
                // Type 1 also sets is_fav to 1 and type -1 sets it to 0, while type 0 leaves the
                // flag unchanged. For example, a count of "5" becomes "4" for type -1.
                if (type == 1) {
                    itemInfo.setIs_fav(1);
                    shareCountView.setText(StringUtil.toInteger(shareCountView.getText().toString()) + 1 + "");
                } else if (type == -1) {
                    itemInfo.setIs_fav(0);
                    shareCountView.setText(StringUtil.toInteger(shareCountView.getText().toString()) - 1 + "");
                } else if (type == 0) {
                    shareCountView.setText(StringUtil.toInteger(shareCountView.getText().toString()) + 1 + "");
                }
            } catch (Exception e) {
                
            }
        }
    }
    
}
