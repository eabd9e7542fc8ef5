package com.zentalia.lpmsradioparadiseui.page;

import com.skin.SkinUtils;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.radio.res.LayoutIds;

/**
 * Stand-in for the Radio Paradise UI module, which is not in the tree: Radio Paradise's channels
 * come from its own service, which nothing in the code calls, so the page shows the radio header
 * and its no-content tip. (A chosen channel would play through RadioParadiseAction.)
 */
public class FragRadioParadiseIndex extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return LayoutIds.headerLayout;
    }

    @Override
    protected void loadData() {
        showTip(true, SkinUtils.getString("msr_no_content"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }
}
