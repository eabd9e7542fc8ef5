/*
 * Shows a four-page onboarding pager with a row of dot indicators, and the highlighted dot follows
 * the current page. onCreateView inflates the layout once and reuses it on later calls. initView
 * then builds GuidePager pages numbered 1 to 4, attaches them through GuidePagerAdapter and marks
 * the first dot, and bindSlots connects page changes to updateIndicators. pageCount must match the
 * four dot views stored in points, because updateIndicators indexes that array for every page.
 */
package com.galsaza.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.GuidePagerAdapter;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragGuide extends Fragment {
    private ImageView[] points;
    private GuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ImageView point4;
    private View rootView = null;
    private int pageCount = 4;
    private LinearLayout pointList;

    /**
     * Both drawables are fetched again on each call. The checked dot is tinted with the current
     * slider theme colour and all others get the plain hint drawable, so position 2 highlights the
     * third dot and resets the other three.
     */
    private void updateIndicators(int position) {
        Drawable checkedDrawable = SkinUtils.getTintedDrawable("guide_hints_checked", ThemeColors.sliderColor);
        Drawable normalDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "guide_hint_normal");
        for (int i = 0; i < pageCount; i++) {
            if (i == position) {
                points[i].setImageDrawable(checkedDrawable);
            } else {
                points[i].setImageDrawable(normalDrawable);
            }
        }
    }

    private List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            GuidePager p = new GuidePager();
            // Pages are numbered from 1 because GuidePager picks its content by page value, so
            // index 3 becomes page 4, the page that shows the start button.
            p.setPage(i + 1);
            pages.add(p);
        }
        return pages;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused if the fragment's view is created again, but initView and
        // bindSlots still run every time, which rebuilds the adapter and the listener.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.act_guide, null);
        }
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initUtils() {
    }

    public void initView() {
        this.point1 = (ImageView) this.rootView.findViewById(R.id.point_1);
        this.point2 = (ImageView) this.rootView.findViewById(R.id.point_2);
        this.point3 = (ImageView) this.rootView.findViewById(R.id.point_3);
        this.point4 = (ImageView) this.rootView.findViewById(R.id.point_4);
        this.pointList = (LinearLayout) this.rootView.findViewById(R.id.list_point);
        this.points = new ImageView[]{this.point1, this.point2, this.point3, this.point4};
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.viewpager_img);
        // The adapter uses the host activity's fragment manager, so getActivity() must be non-null
        // here.
        this.pagerAdapter = new GuidePagerAdapter(getActivity().getSupportFragmentManager(), createPages());
        this.viewPager.setAdapter(this.pagerAdapter);
        // The first dot is marked right away because onPageSelected is not called for the page
        // shown initially.
        updateIndicators(0);
    }

    public void bindSlots() {
        // Only onPageSelected acts, so the dot switches once a new page becomes selected and not
        // while a page is being dragged.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                FragGuide.this.updateIndicators(arg0);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
