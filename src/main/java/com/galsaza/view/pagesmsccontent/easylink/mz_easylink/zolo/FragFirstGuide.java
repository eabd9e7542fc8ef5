/*
 * Shows a three-page introduction in a ViewPager, with three dot images as a page indicator.
 * initView builds the pages and selects the first dot, and bindSlots then keeps the dots in step
 * with the pager as the user swipes. The page count 3 is written in both createPages and selectDot
 * and must match the three dot views.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import java.util.ArrayList;
import java.util.List;

public class FragFirstGuide extends Fragment {
    private View rootView = null;
    private GuidePagerAdapter pagerAdapter;
    private ViewPager pager;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;

    private ImageView dots[];

    /**
     * Pages are numbered from 1 for FragFirstGuidePager, while pager positions and dots count from
     * 0, so position 2 shows page 3.
     */
    private List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();

        for (int i=0; i<3; i++) {
            FragFirstGuidePager pager = new FragFirstGuidePager();
            pager.setPage(i+1);
            pages.add(pager);
        }

        return pages;
    }

    /**
     * Both drawables are looked up on each call; position pos gets the selected image and the
     * other two dots get the normal one, so pos 1 lights only the middle dot.
     */
    private void selectDot(int pos) {
        Drawable slectedDot = SkinUtils.getDrawable(WAApplication.instance, 0, "lunch_hints_004");
        Drawable normalDot = SkinUtils.getDrawable(WAApplication.instance, 0, "lunch_hints_005");

        for (int i=0; i<3; i++) {
            if (i == pos) {
                dots[i].setImageDrawable(slectedDot);
            } else {
                dots[i].setImageDrawable(normalDot);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.frag_first_guide_zolo, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initView(){
        dot1 = rootView.findViewById(R.id.point_1);
        dot2 = rootView.findViewById(R.id.point_2);
        dot3 = rootView.findViewById(R.id.point_3);
        dots = new ImageView[]{dot1, dot2, dot3};

        pager = rootView.findViewById(R.id.viewpager_img);
        // The pages are nested in this fragment, so they use its child fragment manager.
        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), createPages());
        pager.setAdapter(pagerAdapter);

        selectDot(0);
    }


    public void initUtils(){

    }

    public void bindSlots(){

        // Only onPageSelected acts: it moves the highlighted dot to the newly selected page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
}
