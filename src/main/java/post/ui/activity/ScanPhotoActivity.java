/*
 * Full-screen pager for browsing a list of photos and marking which ones to send. The photo list,
 * the paths already selected, the start page and the selection limit arrive as intent extras. The
 * pager adapter shows one zoomable image per photo, and page changes update currentPage, which the
 * counter text, the select icon and toggleSelection all read. Selections are kept as path strings
 * in selectedPaths, and the back key, the left text, send and the count badge all finish with that
 * list in the 'extra_string_array_list' extra, using RESULT_OK only when confirming.
 */
package post.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.HackyViewPager;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;

import me.crosswall.photo.pick.model.Photo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScanPhotoActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener,View.OnTouchListener{
    /**
     * These view fields are package-private and unset here because the view injector assigns them
     * during ButterKnife.inject in onCreate.
     */
    HackyViewPager viewPager;
    TextView leftText;
    ImageView selectImage;
    RelativeLayout headerLayout;
    TextView sendText;
    RelativeLayout footerLayout;
    TextView countText;
    TextView selectCountText;


    /**
     * Null when the extra is absent; the adapter and the counter text allow for null, while the
     * select icon and toggleSelection index into it directly.
     */
    private ArrayList<Photo> photos;
    private ArrayList<String> selectedPaths;
    private int currentPage;
    /**
     * Upper bound on selectedPaths.size(); it stays 0 when the extra is absent, and then
     * toggleSelection can add nothing and only shows the limit toast.
     */
    private int maxSelectCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pick_scan);

        // Injection has to follow setContentView so the ids resolve, and precede initViews, which
        // uses the injected views.
        ButterKnife.inject(this);

        // Extras are read before initViews because the adapter and the first select icon depend on
        // photos and currentPage.
        readIntentExtras();

        initViews();
    }

    private void readIntentExtras() {
        photos = getIntent().getParcelableArrayListExtra("EXTRA_DATA");
        selectedPaths = getIntent().getStringArrayListExtra("EXTRA_DATA_SELECT");
        // A missing selection extra becomes an empty list, so contains, size and add in the rest
        // of the class never see null.
        if(selectedPaths==null){
            selectedPaths=new ArrayList<>();
        }
        currentPage = getIntent().getIntExtra("EXTRA_PAGE", 0);
        maxSelectCount = getIntent().getIntExtra("EXTRA_MAXSELECTCOUNT", 0);
    }

    private void initViews() {

        viewPager.setAdapter(new ImagePagerAdapter(photos));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPage);

        headerLayout.setOnTouchListener(this);
        footerLayout.setOnTouchListener(this);

        // These bring the badge, the icon and the counter in line with the start page and the
        // selection passed in.
        updateSelectedCount();
        updateSelectIcon();
        updateCountText();
    }


    private void updateCountText() {
        // Page numbers shown are 1-based: with currentPage 2 and 10 photos, the format string
        // receives 3 and 10.
        countText.setText(String.format(getString(R.string.photo_pick_count), currentPage + 1, photos != null ? photos.size() : 0));
    }

    private void updateSelectedCount(){
        // The badge appears only when at least one path is selected; with none it is GONE rather
        // than INVISIBLE, so it takes no layout space.
        if(selectedPaths!=null&&selectedPaths.size()>0){
            selectCountText.setVisibility(View.VISIBLE);
            selectCountText.setText(""+selectedPaths.size());
        }else{
            selectCountText.setVisibility(View.GONE);
        }
    }
    private void updateSelectIcon(){
        // Selection is keyed by the photo's getPath() string. This needs photos to be non-empty and
        // currentPage to be in range.
        if(selectedPaths.contains(photos.get(currentPage).getPath())){
            selectImage.setImageResource(R.drawable.photo_selected);
        }else{
            selectImage.setImageResource(R.drawable.photo_unselected);
        }

        updateSelectedCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // After startup, currentPage changes only here, so the select icon, toggle and confirm act
        // on the photo that has just become visible.
        currentPage = position;
        updateCountText();
        updateSelectIcon();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inflates one item layout per page and loads that photo's path into its PhotoView. The object
     * returned by instantiateItem is the inflated layout itself, which isViewFromObject compares
     * by equality and destroyItem removes from the container.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Photo> photos;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<Photo> photos) {
            this.photos = photos;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pick_scan, container, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);
            // An out-of-range position still adds the item layout, only without an image.
            if (photos != null && photos.size() > position)
                ImageLoaderUtils.displayImageWithThumbnail(ScanPhotoActivity.this, imageView, photos.get(position).getPath(), null);

            container.addView(imageLayout, 0);

            // Tapping the photo toggles fullscreen and the header/footer bars
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Header visibility is the only state for this toggle: a visible header means
                    // go fullscreen by setting FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and
                    // hiding both bars; otherwise clear both flags and show the bars again.
                    if (headerLayout.getVisibility() == View.VISIBLE) {
                        WindowManager.LayoutParams attr = getWindow().getAttributes();
                        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attr);
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        headerLayout.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                    } else {
                        WindowManager.LayoutParams attr = getWindow().getAttributes();
                        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attr);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        headerLayout.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Nothing is saved or restored, so a recreated activity starts again from the page given
         * in the intent.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * The current selection is still attached here, but with RESULT_CANCELED so the caller can
     * tell a cancel from a confirm.
     */
    public void cancelAndFinish(){
        Intent intent=new Intent();
        intent.putStringArrayListExtra("extra_string_array_list",selectedPaths);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void confirmAndFinish(){
        // Confirming with nothing selected sends the photo being viewed. For example, confirming
        // on page 3 with no picks returns only photos[3].getPath().
        if(selectedPaths.size()==0){
            selectedPaths.add(photos.get(currentPage).getPath());
        }
        Intent intent=new Intent();
        intent.putStringArrayListExtra("extra_string_array_list",selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removing a path is always allowed, while adding is capped by maxSelectCount. With a limit of
     * 3 and three paths chosen, a tap on a fourth photo shows the limit toast and changes nothing.
     * With a limit of 1, a tap on another photo replaces the old pick, so the single selection
     * follows the photo being viewed.
     */
    public void toggleSelection(){
        if (selectedPaths.contains(photos.get(currentPage).getPath())) {
            selectedPaths.remove(photos.get(currentPage).getPath());
            selectImage.setImageResource(R.drawable.photo_unselected);
        } else {
            if (selectedPaths.size() < maxSelectCount) {
                selectedPaths.add(photos.get(currentPage).getPath());
                selectImage.setImageResource(R.drawable.photo_selected);

            } else {
                if(maxSelectCount==1){
                    selectedPaths.clear();
                    selectedPaths.add(photos.get(currentPage).getPath());
                    selectImage.setImageResource(R.drawable.photo_selected);
                }else{
                    ToastUtil.show(ScanPhotoActivity.this, String.format(getString(R.string.photo_pick_count_limit), maxSelectCount));
                }
            }
        }
        // Only the badge is refreshed here because each branch above already set the icon or left
        // it unchanged.
        updateSelectedCount();
    }

    // Consume touches on the header and footer bars
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event cancels; repeats from holding the key go to the superclass.
        if(keyCode== KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
