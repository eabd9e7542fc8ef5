package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the tab-style main screen: one cell (icon over name) per TabInfo, the
 * selected one highlighted, and a bar under the cells that follows the pager while it scrolls.
 */
public class RUDY_TitleIndicator extends LinearLayout {

    /**
     * Taps on the tab that is already selected. It starts at 0 on every switch; a second tap on
     * the selected tab takes its page back to the tab's first page.
     */
    public int mMenuSelectedCount = 0;

    private final List<TextView> cells = new ArrayList<TextView>();
    private List<RUDY_IndicatorFragmentActivity.TabInfo> tabs = new ArrayList<RUDY_IndicatorFragmentActivity.TabInfo>();
    private ViewPager viewPager;
    private int selectedIndex = 0;
    private int scrollX = 0;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RUDY_TitleIndicator(Context context) {
        this(context, null);
    }

    public RUDY_TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * Builds one cell per tab and selects the tab whose id is currentId.
     */
    public void init(int currentId, List<RUDY_IndicatorFragmentActivity.TabInfo> tabList, ViewPager pager) {
        this.viewPager = pager;
        this.tabs = tabList == null ? new ArrayList<RUDY_IndicatorFragmentActivity.TabInfo>() : tabList;
        removeAllViews();
        cells.clear();
        selectedIndex = 0;
        for (int i = 0; i < tabs.size(); i++) {
            RUDY_IndicatorFragmentActivity.TabInfo tab = tabs.get(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            cell.setText(tab.getName());
            if (tab.getIcon() != 0) {
                cell.setCompoundDrawablesWithIntrinsicBounds(0, tab.getIcon(), 0, 0);
            }
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            cells.add(cell);
            if (tab.getID() == currentId) {
                selectedIndex = i;
            }
        }
        onSwitched(selectedIndex);
    }

    private void onTabClicked(int position) {
        if (position == selectedIndex) {
            mMenuSelectedCount++;
            if (mMenuSelectedCount > 1 && getContext() instanceof MusicContentPagersActivity) {
                FragmentUtils.popBackToType(((MusicContentPagersActivity) getContext()).getHostActivity());
            }
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * The pager scrolled to x (in pixels over all its pages).
     */
    public void onScrolled(int x) {
        scrollX = x;
        invalidate();
    }

    /**
     * The page at position became the selected one.
     */
    public void onSwitched(int position) {
        if (position != selectedIndex) {
            mMenuSelectedCount = 0;
        }
        selectedIndex = position;
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            boolean selected = i == position;
            cell.setSelected(selected);
            // the tab colours: the checked one, the others in the title colour that reads on the bar
            cell.setTextColor(selected ? ThemeColors.tabTextCheckedColor : ThemeColors.titleColor);
        }
        if (viewPager != null && viewPager.getWidth() > 0) {
            scrollX = position * (viewPager.getWidth() + viewPager.getPageMargin());
        }
        invalidate();
    }

    /**
     * Reads each tab's name again from its key, after the language changed.
     */
    public void updateTabName() {
        for (int i = 0; i < cells.size() && i < tabs.size(); i++) {
            RUDY_IndicatorFragmentActivity.TabInfo tab = tabs.get(i);
            if (!TextUtils.isEmpty(tab.getName_key())) {
                tab.setName(SkinUtils.getString(tab.getName_key()));
            }
            cells.get(i).setText(tab.getName());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = cells.size();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float cellWidth = getWidth() / (float) count;
        float left = selectedIndex * cellWidth;
        if (viewPager != null && viewPager.getWidth() > 0) {
            left = scrollX * cellWidth / (viewPager.getWidth() + viewPager.getPageMargin());
        }
        float barHeight = getResources().getDisplayMetrics().density * 2;
        barPaint.setColor(ThemeColors.tabIndicatorColor);
        canvas.drawRect(left, 0, left + cellWidth, barHeight, barPaint);
    }
}
