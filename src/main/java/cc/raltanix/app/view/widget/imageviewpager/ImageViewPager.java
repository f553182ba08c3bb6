package cc.raltanix.app.view.widget.imageviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组View的翻页，底部居中画圆点指示当前页；点击页面通知 ITouchPagerListener
 */
public class ImageViewPager extends FrameLayout {

    private ViewPager viewPager;

    private final List<View> pageViews = new ArrayList<View>();

    private ViewPager.OnPageChangeListener pageChangeListener;

    private ITouchPagerListener pagerClickListener;

    /** 最后一页不画圆点 */
    private boolean hideLastDots = false;

    /** 圆点的可见性，View.VISIBLE 以外都不画 */
    private int dotsVisibility = View.VISIBLE;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float dotRadius;

    public ImageViewPager(Context context) {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        setWillNotDraw(false);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPagerChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPagerClickListener(ITouchPagerListener listener) {
        this.pagerClickListener = listener;
    }

    public void setIsHideLastDots(boolean hideLastDots) {
        this.hideLastDots = hideLastDots;
        invalidate();
    }

    public void setViewDotsVisibility(int visibility) {
        this.dotsVisibility = visibility;
        invalidate();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setViewPagerViews(List<View> views) {
        pageViews.clear();
        if (views != null) {
            pageViews.addAll(views);
        }
        for (int i = 0; i < pageViews.size(); i++) {
            final int position = i;
            pageViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pagerClickListener != null) {
                        pagerClickListener.onTouchPage(position);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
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
        });
        invalidate();
    }

    /**
     * 不再使用时释放页面
     */
    public void release() {
        pageViews.clear();
        viewPager.setAdapter(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pageViews.size();
        int current = viewPager.getCurrentItem();
        if (dotsVisibility != View.VISIBLE || count <= 1 || (hideLastDots && current == count - 1)) {
            return;
        }
        float gap = dotRadius * 4;
        float startX = getWidth() / 2f - gap * (count - 1) / 2f;
        float y = getHeight() - dotRadius * 4;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + gap * i, y, dotRadius, dotPaint);
        }
    }
}
