/*
 * Shows a fixed-layout notice with an optional icon, a description and two buttons, and passes
 * button taps to a listener supplied by the caller. The constructor inflates the layout, binds the
 * views and sets default localized button labels. After that, the setters only change those views.
 * Taps do not close the dialog and it cannot be cancelled, so closing it is left to the listener
 * through the Dialog it receives.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

public class LinkNoticeDialog extends Dialog {

  private Context context;
  
  private ImageView iconView;
  
  private TextView descView;

  private Button confirmButton;

  private Button cancelButton;
  
  public NoticeClickListener listener;
  
  private View contentView;
  
  /**
   * The setters need a non-null context here, because with null the constructor returns before any
   * view is bound.
   */
  public LinkNoticeDialog(Context context) {
    super(context, R.style.ActionSheetDialogStyle);
    final Window window = getWindow();
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setBackgroundDrawable(new ColorDrawable());
    setCancelable(false);
    if (context == null) {
      return;
    }
    this.context = context;
    contentView = LayoutInflater.from(context).inflate(R.layout.dlg_link_notice, null);
    setContentView(contentView);
    bindViews();
    initHook();
    
    cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(View v) {
        if(listener != null) {
          listener.onCancel(LinkNoticeDialog.this);
        }
      }
    });
    confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

      public void onClick(View v) {        
        if(listener != null) {
          listener.onConfirm(LinkNoticeDialog.this);
        }
      }
    });
  }
  
  public void setListener(NoticeClickListener listener) {
    this.listener = listener;
  }
  
  /**
   * The icon's starting visibility comes from the layout, so this makes it visible before setting
   * the image.
   */
  public void setIcon(int resId){
    iconView.setVisibility(View.VISIBLE);
    iconView.setImageResource(resId);
  }
  
  public void setDescription(String content){
    descView.setText(content);
  }
  
  public void setButtonTexts(String cancelText, String confirmText){
    cancelButton.setText(cancelText);
    confirmButton.setText(confirmText); 
  }
  
  public interface NoticeClickListener {
    void onCancel(Dialog dlg);
    void onConfirm(Dialog dlg);
  }

  /**
   * The labels set here are defaults taken from the skin strings; setButtonTexts can replace them
   * later.
   */
  private void bindViews() {
    iconView = (ImageView) contentView.findViewById(R.id.iv_notice_icon);
    descView = (TextView) contentView.findViewById(R.id.tv_notice_desc);
    confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
    cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

    confirmButton.setText(SkinUtils.getString("Yes"));
    cancelButton.setText(SkinUtils.getString("content_Cancel"));
  }
  
  private void initHook() {
  }

}
