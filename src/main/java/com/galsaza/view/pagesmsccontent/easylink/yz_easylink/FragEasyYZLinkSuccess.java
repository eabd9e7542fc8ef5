/*
 * A fragment of the YZ link setup flow that extends the flow's shared base class and holds one
 * TextView for its message.
 */
package com.galsaza.view.pagesmsccontent.easylink.yz_easylink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragEasyYZLinkSuccess extends FragEasyYZLinkBackBase {
   private TextView messageView = null;

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return null;
   }
}
