/*
 * Shows a themed screen that asks the user to allow storage access, then runs the runtime
 * permission request from its button. onCreateView looks up the views, fills in texts from
 * SkinUtils, applies fonts and colors through updateTheme and then applyPageTheme, and wires the
 * two click handlers. Tapping the button either asks for WRITE_EXTERNAL_STORAGE or, when it is
 * already held, finishes the host activity, and the permission result finishes it too.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;

import config.ThemeColors;

public class StorageFragment extends BasePermissionFragment {
    private ImageView iconView;
    private TextView cancelView;
    private Button nextButton;
    private TextView titleView;
    private TextView detailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.fragment_storage, null);
        iconView = view.findViewById(R.id.img_storage);
        titleView = view.findViewById(R.id.tv_storage);
        detailView = view.findViewById(R.id.tv_storage_detail);
        nextButton = view.findViewById(R.id.btn_next);
        cancelView = view.findViewById(R.id.tv_cancel);
        // The cancel link stays hidden on this screen, yet it still gets text, theming and a click
        // handler below.
        cancelView.setVisibility(View.GONE);

        if (titleView != null) {
            titleView.setText(SkinUtils.getString("newAdddevice_Allow_storage_access"));
        }
        if (detailView != null) {
            detailView.setText(SkinUtils.getString("newadddevice_Storage__This_is_to_playback_music_files_stored_in_your_smartphone__"));
        }
        if (nextButton != null) {
            nextButton.setText(SkinUtils.getString("devicelist_OK"));
        }
        if (cancelView != null) {
            cancelView.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        // updateTheme runs before applyPageTheme from the base class, so the page-level step is
        // applied last.
        updateTheme();
        applyPageTheme(view);
        nextButton.setOnClickListener(this::onNextClicked);
        cancelView.setOnClickListener(this::onCancelClicked);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onNextClicked(View view) {
        requestStoragePermission();
    }

    private void onCancelClicked(View view) {
        closeHostActivity();
    }

    /**
     * Returns early when the fragment is not attached to an activity. When hasPermission reports
     * storage missing, the fragment's own requestPermissions is used so the answer arrives in this
     * fragment's onRequestPermissionsResult; otherwise there is nothing left to ask and the host
     * activity is closed.
     */
    public void requestStoragePermission() {
        if (getActivity() == null) {
            return;
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 2 is not compared in the result handler, which matches on the
            // permission name instead.
            requestPermissions(perms, 2);
        } else {
            getActivity().finish();
        }
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getActivity() == null) {
            return;
        }

        // grantResults is read at the same index as permissions, relying on the framework
        // delivering both arrays with matching lengths. The activity finishes as soon as the
        // storage permission appears in the results, whether it was granted or denied.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                getActivity().finish();
            }
        }
    }

    /**
     * Fonts come from the LPFontUtils singleton by text role, and colors are read from the static
     * ThemeColors fields at call time, so a theme change shows only when this runs again.
     */
    private void updateTheme() {
        // 字体设置
        LPFontUtils.getInstance().setTextFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().setTextFont(detailView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextFont(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().setTextFont(cancelView, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        //主题颜色设置
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (detailView != null) {
            detailView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (iconView != null) {
            // The storage icon is fetched from the skin tinted with buttonColor; if none is found,
            // the layout's own image stays.
            Drawable iconDrawable = SkinUtils.getSkinDrawable("setup_icon_storage", ThemeColors.buttonColor);
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            }
        }
        // The button background wraps btn_background and tints it with a color state list built
        // from progressColor and borderColor; when that list is null, the wrapped drawable is used
        // untinted.
        ColorStateList btnColor = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable btnDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (btnColor != null) {
            btnDrawable = SkinUtils.tintDrawable(btnDrawable, btnColor);
        }
        if (btnDrawable != null && nextButton != null) {
            // Bounds are set to the drawable's minimum size before it becomes the background, and
            // the button text takes titleColor.
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            nextButton.setBackground(btnDrawable);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (cancelView != null) {
            cancelView.setTextColor(ThemeColors.buttonColor);
        }
    }
}
