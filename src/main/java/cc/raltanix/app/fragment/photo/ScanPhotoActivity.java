/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, with a
 * "current/total" counter and a button that saves the image on screen. The ViewPager's adapter and
 * the save button read the same URL array, so the pager's current item is also the index of the
 * URL to save. Save results come back as messages to the activity's handler, which turns codes
 * 2000, 2002 and 2003 into toasts. Tapping any image closes the activity, and onDestroy passes
 * this instance's tag to RequestManager.cancelAll.
 */
package cc.raltanix.app.fragment.photo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ScanPhotoActivity extends FragmentActivity implements OnPageChangeListener {

    /**
     * Per-instance tag taken from Object.toString(); it is passed to cancelAll in onDestroy.
     */
    private String TAG = toString();

    private static final String STATE_POSITION = "STATE_POSITION";
    private TextView tvDesc;
    private TextView tvGuide;
    private Context context;
    private ImageView imgSave;
    private ViewPager mViewPager;
    private int count;

    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to every page's image in instantiateItem, so any image tap closes the
            // gallery.
            finish();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its toasts are shown from
     * there. Codes other than the three listed are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    ToastUtil.showToast(context, "保存图片成功");
                    break;

                case 2002:
                    ToastUtil.showToast(context, "保存图片失败,请重试");
                    break;

                case 2003:
                    ToastUtil.showToast(context, "图片已存在");
                    break;
            }
        }

    };// end of Handler' handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_scan);

        context = this.getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        // The intent must carry a String array under "urlList"; "position" is optional and
        // defaults to the first page.
        final String[] imageUrls = bundle.getStringArray("urlList");

        this.count = imageUrls.length;
        int pagerPosition = bundle.getInt("position", 0);

        // When the activity is recreated, a position found in the saved state replaces the one
        // from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        imgSave = (ImageView) findViewById(R.id.image_big_save);

        // Saves the URL of the page now on screen, using the same array the adapter shows; the
        // outcome arrives as a message to the handler above.
        imgSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 保存当前图片
                ImageLoader.getInstance().saveImageToPhoto(
                        imageUrls[mViewPager.getCurrentItem()], "",
                        MatchBoxInfos.ImageLoaderOptions.getTopicThumbOptions(),
                        handler, context);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.image_big_pager);
        // The adapter is set before setCurrentItem so the pager knows how many pages exist. The
        // listener is added only after the jump, and tvGuide is looked up after that, so the first
        // counter text comes from the explicit setText call below.
        mViewPager.setAdapter(new ImagePagerAdapter(imageUrls));
        mViewPager.setCurrentItem(pagerPosition);
        mViewPager.setOnPageChangeListener(this);
        tvDesc = (TextView) findViewById(R.id.image_big_desc);
        tvGuide = (TextView) findViewById(R.id.image_big_guide);

        setText(pagerPosition);

    }

    private void setText(int pagerPosition) {

        // Positions are zero-based: with 5 URLs, position 2 shows "3/5".
        tvGuide.setText((pagerPosition + 1) + "/" + count);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setText(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消所有请求
        RequestManager.getInstance().cancelAll(TAG);
    }

    /**
     * Each page is the inflated item layout itself: instantiateItem adds and returns the view,
     * isViewFromObject matches it by equals, and destroyItem removes it again. saveState returns
     * null, so the adapter keeps no state across recreation.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null array yields no pages.
            return images != null ? images.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.activity_image_big_pager_item, view, false);
            assert imageLayout != null;
            ImageView imgBig = (ImageView) imageLayout.findViewById(R.id.image_big);

            imgBig.setOnClickListener(imageClickListener);

            // A null or empty URL leaves the image view as inflated, with no placeholder and no
            // load.
            if (!StringUtil.isNullOrEmpty(images[position])) {
                // The default picture shows until the loader replaces it with the downloaded
                // image.
                imgBig.setImageResource(R.drawable.person_avatar_default);

                ImageLoader.getInstance().displayImage(images[position], imgBig,
                        MatchBoxInfos.ImageLoaderOptions.getTopicThumbOptions());

            }

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Holds a context and a URL; its handler maps the same result codes to the same toasts as the
     * activity's handler, but shows them with the context given here.
     */
    private class SaveBitmapRunnable implements Runnable {
        private Context context;
        private String url;

        private SaveBitmapRunnable(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        private Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2000:
                        ToastUtil.showToast(context, "保存图片成功");
                        break;

                    case 2002:
                        ToastUtil.showToast(context, "保存图片失败,请重试");
                        break;

                    case 2003:
                        ToastUtil.showToast(context, "图片已存在");
                        break;
                }
            }

        };// end of SaveBitmapRunnable' handler

        @Override
        public void run() {
        }// end of run()

        // 缓存键格式: #W<宽>#H<高><url>
        private String getCacheKey(String url, int maxWidth, int maxHeight) {
            // Capacity is the URL length plus 12 extra characters for the markers and sizes; the
            // builder grows if more is needed. For url "a.jpg", width 100 and height 200, the key
            // is "#W100#H200a.jpg".
            return new StringBuilder(url.length() + 12).append("#W")
                    .append(maxWidth).append("#H").append(maxHeight)
                    .append(url).toString();
        }

    }// end of SaveBitmapRunnable

}
