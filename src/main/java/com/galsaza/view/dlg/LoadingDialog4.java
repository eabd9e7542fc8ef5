/*
 * Shows a modal spinner with an optional label. In onCreate the views are found and the tinted
 * spinner image and the font are applied. On every show the label text and colour are applied and
 * the rotation is started. Because setLabel only stores its values, a label set while the dialog
 * is showing appears on the next show. Dismissing clears the animation, and the back key is
 * swallowed so the user cannot close it.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

public class LoadingDialog4 extends Dialog{
	Context context;
	ImageView loadingIcon;
	TextView labelView;
	private int baseColor = ThemeColors.accentColor;
	Resources resources = WAApplication.instance.getResources();
	private String label = "";
	private int textColor = ThemeColors.secondaryTextColor;
	
	public LoadingDialog4(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**初始化UI*/
	private void findViews(){
		
		loadingIcon = (ImageView)findViewById(R.id.iv_loading);
		labelView = (TextView)findViewById(R.id.tv_label1);
	}
	
	/**
	 * setLabel
	 * 设置lable
	 * @param label2 String, 要设置的lable文本内容
	 */
	public void setLabel(String label2, int textColor) {
		// Stored only; applyLabelStyle pushes it to the view during show().
		label = label2;
		this.textColor = textColor;
	}

	/**
	 * One full turn about the icon centre every 2500 ms at constant speed, repeated until the
	 * dialog closes.
	 */
	private void startRotation(){
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(2500);
		rotateAnimation.setInterpolator(new LinearInterpolator());	
		loadingIcon.startAnimation(rotateAnimation);
	}
	
	/**
	 * Guards against a dismiss that comes before onCreate has found the icon, and against an icon
	 * with no animation running.
	 */
	private void stopLoadingAnimation(){
		if (loadingIcon != null && loadingIcon.getAnimation() != null) {
			loadingIcon.clearAnimation();
		}
	}
	
	/**
	 * The skin drawable is tinted with the highlight colour. If the result is null, nothing is set
	 * and the layout's own image stays.
	 */
	private void loadSpinnerDrawable() {
		Drawable d = SkinUtils.loadDrawable(WAApplication.instance, 0, "setup_loading");
	    d = SkinUtils.tintDrawable(WAApplication.instance, d, ThemeColors.highlightColor);
		if (d != null && loadingIcon != null) {
			loadingIcon.setImageDrawable(d);
		}
	}

  private void applyLoadingUi() {
    applyFont();
    loadSpinnerDrawable();
  }

  private void applyFont() {
    if (FeatureFlags.customFontEnabled) {
      FontApplier fontApplier = FontApplier.getInstance();
      FontConfig fontConfig = FontConfig.getInstance();
      fontApplier.applyFont(labelView, fontConfig.getFont());
    }
  }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_waiting_new_window);
		setCanceledOnTouchOutside(false);
		
		findViews();
    initHook();
    applyLoadingUi();
	}

	private void applyLabelStyle() {
		if (labelView != null) {
			SkinViewHelper.setText(labelView, label, 0);
		   	labelView.setTextColor(textColor);
		}
	}
	
	@Override
	public void show() {
		// super.show() runs onCreate the first time, so labelView exists when the label is applied
		// right after it. The rotation restarts on each show.
		super.show();
		applyLabelStyle();
		startRotation();
	}
	
	@Override
	public void dismiss() {
		// A null context makes dismiss do nothing at all.
		if(context == null)
			return;
		
		super.dismiss();
		stopLoadingAnimation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming BACK keeps the dialog up until code calls dismiss; other keys get the default
		// handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			return true;
		    default:
			return super.onKeyDown(keyCode, event);
	    }
	}

	private void initHook() {
	}
	
	
}
