/*
 * A password step of the YZ link setup flow, holding the input field, hint, show-password toggle,
 * terms and help text views and the entered password.
 */
package com.galsaza.view.pagesmsccontent.easylink.yz_easylink;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FragEasyYZLinkPwd extends FragEasyYZLinkBackBase {
   private View rootView = null;
   private EditText passwordInput = null;
   private TextView hintView = null;
   private ToggleButton showPasswordToggle = null;
   private String password = null;
   private TextView termsView = null;
   private TextView helpView = null;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return null;
   }

   /**
    * Overrides updateDrawState without calling the UnderlineSpan version, so text covered by this
    * span is drawn without an underline.
    */
   class NoUnderlineSpan extends UnderlineSpan {
      public void updateDrawState(TextPaint weakTextPaint) {
      }
   }
}
