/*
 * Shows a small focusable popup of radio buttons for choosing which page to go to, with the button
 * for the current page pre-checked. A click on any button calls the matching method of the
 * registered PageSelectListener and then closes the popup. The listener is set after construction
 * through setListener, and each click handler reads it only when the click happens.
 */
package com.zentalia.lpmstuneinui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentalia.lpmstuneinui.FavoriteResultCallback;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.lpmstuneinui.PairingTypes;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.lpmstuneinui.settings.Flags;
import com.lib.app.AppContext;

public class PageTypePopup extends PopupWindow {
	private RadioButton homeRadio;
	private RadioButton browseRadio;
	private RadioButton favoriteRadio;
	private RadioButton settingRadio;
	private RadioButton customRadio;

	/**
	 * A null pageType is allowed: nothing is pre-checked then.
	 */
	public PageTypePopup(Context context, PageType pageType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(PairingTypes.PAGE_TYPE, null);
		setContentView(view);
		setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
		setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take input focus from the window beneath it while shown.
		setFocusable(true);

		homeRadio = (RadioButton) view.findViewById(ViewIds.homeRadio);
		browseRadio = (RadioButton) view.findViewById(ViewIds.browseRadio);
		favoriteRadio = (RadioButton) view.findViewById(ViewIds.favoriteRadio);
		settingRadio = (RadioButton) view.findViewById(ViewIds.settingRadio);
		customRadio = (RadioButton) view.findViewById(ViewIds.customRadio);

		// The custom button gets no text here, so its label is whatever the layout gives it.
		homeRadio.setText(AppContext.getString(FavoriteResultCallback.homeLabel));
		browseRadio.setText(AppContext.getString(FavoriteResultCallback.browseLabel));
		favoriteRadio.setText(AppContext.getString(FavoriteResultCallback.favoriteLabel));
		settingRadio.setText(AppContext.getString(FavoriteResultCallback.settingLabel));

		// The custom button is only made visible when the flag is set; otherwise it keeps the
		// visibility the layout gives it.
		if (Flags.customEnabled) {
			customRadio.setVisibility(View.VISIBLE);
		}

		if (pageType != null) {
			switch (pageType) {
				case HOME:
					homeRadio.setChecked(true);
					break;
				case BROWSE:
					browseRadio.setChecked(true);
					break;
				case FAVORITE:
					favoriteRadio.setChecked(true);
					break;
				case SETTING:
					settingRadio.setChecked(true);
					break;
				case CUSTOM:
					customRadio.setChecked(true);
					break;
			}
		}

		// With no listener set, a click neither notifies anyone nor dismisses, so the popup stays
		// open. Dismissing only after the callback lets the listener act while the popup is still
		// showing.
		homeRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHome();
					dismiss();
				}
			}
		});

		browseRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBrowse();
					dismiss();
				}
			}
		});

		favoriteRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFavorite();
					dismiss();
				}
			}
		});

		settingRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSetting();
					dismiss();
				}
			}
		});

		customRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustom();
					dismiss();
				}
			}
		});
	}

	/**
	 * The handlers built in the constructor read this field only when a click happens, so a
	 * listener set after construction is still used.
	 */
	private PageSelectListener listener;

	public void setListener(PageSelectListener listener) {
		this.listener = listener;
	}

	public interface PageSelectListener {
		void onHome();

		void onCustom();

		void onSetting();

		void onFavorite();

		void onBrowse();
	}
}
