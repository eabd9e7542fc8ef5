/*
 * Builds a non-cancelable dialog with a title, an alias line, a content text and cancel and
 * confirm text buttons. All of these views are looked up once in the constructor, after the shared
 * style is applied to the inflated tree. Button taps only call the listener with this dialog, so
 * closing it is left to the listener. The setters act directly on those views, and the ones
 * returning this can be chained, e.g. setConfirmText("OK").setCancelVisible(false) for a
 * single-button prompt.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.ViewUtils3;

public class LinkOkDialog extends Dialog {

	public TextView aliasView;
  public TextView titleView;

	TextView confirmButton;

  TextView cancelButton;

  TextView contentView;
  
  View rootView;
  
	public OkDialogListener listener;
	
	/**
	 * The window feature and background are set before setContentView, since a window feature must
	 * be requested before content is added. With a null context the method returns before any view
	 * field is assigned, so the setters need a non-null context.
	 */
	public LinkOkDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		setCancelable(false);
		if (context == null) {
			return;
		}
    		
    		rootView = LayoutInflater.from(context).inflate(R.layout.dlg_link_ok, null);
    		setContentView(rootView);
    		
    		ViewUtils3.applyStyle((ViewGroup) rootView);
    		
    		titleView  =(TextView)rootView. findViewById(R.id.vtitle);
    		
    		aliasView = (TextView) rootView.findViewById(R.id.valias);
        cancelButton =(TextView)rootView. findViewById(R.id.vcancel);
        confirmButton = (TextView)rootView. findViewById(R.id.vconfirm);
        
        contentView = (TextView)rootView. findViewById(R.id.content);
        
        aliasView.setText(SkinUtils.getString("adddevice_Please_enter_name"));
        cancelButton.setText(SkinUtils.getString("devicelist_Cancel"));
        confirmButton.setText(SkinUtils.getString("devicelist_Confirm"));
        
        
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
			  if(listener != null) {
          listener.onCancel(LinkOkDialog.this);
        }
      }
    });
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(View v) {
        if(listener != null) {
          listener.onConfirm(LinkOkDialog.this);
        }
      }
    });
	}
	
  public void setButtonTexts(String cancelText, String confirmText){
    cancelButton.setText(cancelText);
    confirmButton.setText(confirmText);
  }

	public LinkOkDialog setConfirmText(String content) {
	    confirmButton.setText(content);
	    return this;
	}

	public void setAlias(String value) {
		aliasView.setText(value);
	}

	public void setAliasColor(int color) {
		aliasView.setTextColor(color);
	}

	/**
	 * A non-empty title is centred and made visible. An empty or null one still replaces the text
	 * but leaves the view's visibility as it was, so a hidden title stays hidden.
	 */
	public void setTitleText(String content) {
		if (!TextUtils.isEmpty(content)) {
			this.titleView.setGravity(17);
			this.titleView.setVisibility(View.VISIBLE);
		}
		this.titleView.setText(content);
	}

	public void setListener(OkDialogListener listener) {
		this.listener = listener;
	}

	public interface OkDialogListener {
		void onCancel(Dialog dlg);

		void onConfirm(Dialog dlg);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
	 */
	public LinkOkDialog setCancelVisible(boolean visible) {
		if (visible) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			this.cancelButton.setVisibility(View.GONE);
		}
	    return this;
	}

	public LinkOkDialog setConfirmVisible(boolean visible) {
		if (visible) {
			this.confirmButton.setVisibility(View.VISIBLE);
		} else {
			this.confirmButton.setVisibility(View.GONE);
		}
	    return this;
	}
}
