/*
 * Lets the user choose or type a new name for an audio input source and send it to the device. The
 * list is filled from DeviceSourceHelper.getSourceNames and marks the name held by the adapter.
 * Tapping a row copies that name into the text field and moves the mark. The title bar's right
 * action hides the keyboard and passes the field's text to saveName. saveName rejects blank text,
 * starts the rename request and closes the screen at once, so the result toast comes after
 * closing.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.ui;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.app.XFragment;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.zentalia.wiimu.common.utils.WidgetFactory;
import com.zentalia.wiimu.common.widget.titlebar.TitleBar;
import com.zentalia.wiimu.common.widget.titlebar.action.TextAction;
import com.skin.SkinUtils;
import com.galsaza.databinding.FragRecommendNameBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import config.ThemeColors;

@Route(path = "/fragment/audio/input/device/recommend/name")
public class RecommendNameFragment extends XFragment<FragRecommendNameBinding> {


    @Autowired
    MenuItem mMenuItem;

    @Autowired
    DeviceItem mDeviceItem;

    private RecommendNameAdapter mAdapter;


    private void bindRv(FragRecommendNameBinding viewBinding) {
        setRVBackground(viewBinding);

        // The field is assigned inside the call so later code can reach the adapter, and the
        // adapter must exist before addData fills it.
        WidgetFactory.createAdapterHelper(viewBinding.rv, mAdapter = createAdapter(viewBinding));
        mAdapter.addData(DeviceSourceHelper.getSourceNames());
    }


    private RecommendNameAdapter createAdapter(FragRecommendNameBinding viewBinding) {
        // This local shadows the field but is the same object that bindRv stores, so the click
        // listener and the field refer to one adapter.
        RecommendNameAdapter mAdapter = new RecommendNameAdapter(mMenuItem.getRecommendName());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item = mAdapter.getItem(position);

            viewBinding.customNameInput.setText(item);

            // The whole list is redrawn because the mark leaves one row and appears on another,
            // and convert reads the current name on each bind.
            mAdapter.setCurrentName(item);
            mAdapter.notifyDataSetChanged();
        });
        return mAdapter;
    }

    private void bindNavigation(FragRecommendNameBinding viewBinding) {
        TextAction saveAction = initTitleBar(DeviceSourceHelper.SourceStrings.sourceNameLabel)
                .setTitleColor(Color.WHITE)
                .setBackListener(view -> doBackClick())
                .newAction(DeviceSourceHelper.SourceStrings.sourceNameDefault, TitleBar.APosition.RIGHT);
        saveAction.getView().setTextColor(Color.parseColor("#50E0C0"));
        saveAction.textSize(16)
                .setListener(view -> {
                    KeyboardUtils.hideSoftInput(viewBinding.customNameInput);
                    saveName(viewBinding.customNameInput.getText().toString());
                })
                .show();
    }

    private void doBackClick() {
        // The keyboard is hidden only when it is showing, and then the fragment is closed through
        // its container activity.
        if (KeyboardUtils.isSoftInputVisible(requireActivity()))
            KeyboardUtils.hideSoftInput(getViewBinding().customNameInput);
        ContainerActivity.closeFragment(RecommendNameFragment.this);
    }

    private void saveName(String name) {
        // Blank input shows a toast and keeps the screen open without sending anything.
        if (StringUtils2.isBlank(name)) {
            showToast("Name is empty, Please input name");
            return;
        }
        DeviceSourceHelper.setRenameModel(mDeviceItem, mMenuItem.getType(), name, new HttpCallback<String>(getContext()) {
            @Override
            public void onFailure(Throwable t) {
                showToast(t.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                showToast("success");
            }
        });
        // Runs right after the request starts, not from its callbacks, so the screen closes
        // whether or not the rename succeeds.
        doBackClick();
    }

    private void setRVBackground(FragRecommendNameBinding viewBinding) {
        viewBinding.rv.setBackground(SkinUtils.createBackground("bg_ticket_item", SkinUtils.withAlpha(0.08f, ThemeColors.sectionColor)));
    }


    @Override
    public void onInitListener(FragRecommendNameBinding viewBinding) {
        // Clears the field, then focuses it and opens the keyboard so the user can type at once.
        viewBinding.customDelete.setOnClickListener(view -> {
            viewBinding.customNameInput.setText("");
            viewBinding.customNameInput.requestFocus();
            KeyboardUtils.showSoftInput();
        });
    }

    @Override
    public void onInitView(FragRecommendNameBinding viewBinding) {
        fullscreen();
        bindNavigation(viewBinding);
        bindRv(viewBinding);

        viewBinding.customNameTitle.setAlpha(0.55f);
        viewBinding.recommendedNamesTitle.setAlpha(0.55f);
        viewBinding.customNameTitle.setText(DeviceSourceHelper.SourceStrings.customNameLabel);
        viewBinding.recommendedNamesTitle.setText(DeviceSourceHelper.SourceStrings.recommendedNameLabel);
        // The field starts with the menu item's recommended name, the same value the adapter marks
        // at first.
        viewBinding.customNameInput.setText(mMenuItem.getRecommendName());
        viewBinding.customNameInput.setHint(DeviceSourceHelper.SourceStrings.enterNameHint);
    }

    /**
     * recommendName holds the marked entry. It starts from the menu item and changes through
     * setCurrentName.
     */
    static class RecommendNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private String recommendName;

        public RecommendNameAdapter(String recommendName) {
            super(com.vifa.home.R.layout.item_recommended_name);
            this.recommendName = recommendName;
        }

        private boolean isCurrentName(String data) {
            // TextUtils.equals treats two nulls as equal and treats null against any text as
            // unequal.
            return TextUtils.equals(recommendName, data);
        }

        private boolean isLastItem(String data) {
            // The position comes from the first equal entry, so this assumes the names in the list
            // are distinct.
            return getItemPosition(data) == getItemCount() - 1;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Every row shows its name and a divider except the last row, and only the marked name
            // shows the check.
            helper.setText(com.vifa.home.R.id.recommendedName, item)
                    .setVisible(com.vifa.home.R.id.recommendedChoose, isCurrentName(item))
                    .setVisible(com.vifa.home.R.id.divider, !isLastItem(item));
        }

        public void setCurrentName(String recommendName) {
            this.recommendName = recommendName;
        }
    }
}
