/*
 * Binds the act_change_color_content layout: two buttons, a title text and a RadioGroup with three
 * RadioButton options, all under a RelativeLayout root. Both inflate overloads end in bind, which
 * requires every one of the seven children to be present. Otherwise it throws a
 * NullPointerException naming the first missing ID. The root itself is kept only privately and is
 * returned by getRoot.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActChangeColorContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button vbtnBack;

  @NonNull
  public final Button vbtnFinish;

  @NonNull
  public final RadioButton vradiobtnBlack;

  /**
   * Held alongside its three buttons; bind looks each of them up from the root independently, so
   * binding succeeds however deeply the buttons sit below this group.
   */
  @NonNull
  public final RadioGroup vradiobtnGroup;

  @NonNull
  public final RadioButton vradiobtnViolet;

  @NonNull
  public final RadioButton vradiobtnWrite;

  @NonNull
  public final TextView vtxtTitle;

  private ActChangeColorContentBinding(@NonNull RelativeLayout rootView, @NonNull Button vbtnBack,
      @NonNull Button vbtnFinish, @NonNull RadioButton vradiobtnBlack,
      @NonNull RadioGroup vradiobtnGroup, @NonNull RadioButton vradiobtnViolet,
      @NonNull RadioButton vradiobtnWrite, @NonNull TextView vtxtTitle) {
    this.rootView = rootView;
    this.vbtnBack = vbtnBack;
    this.vbtnFinish = vbtnFinish;
    this.vradiobtnBlack = vradiobtnBlack;
    this.vradiobtnGroup = vradiobtnGroup;
    this.vradiobtnViolet = vradiobtnViolet;
    this.vradiobtnWrite = vradiobtnWrite;
    this.vtxtTitle = vtxtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChangeColorContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached; the caller must add it to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChangeColorContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand when requested; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.act_change_color_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChangeColorContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: with both vbtn_back and vtxt_title absent, the
      // message names vbtn_back.
      id = R.id.vbtn_back;
      Button vbtnBack = rootView.findViewById(id);
      if (vbtnBack == null) {
        break missingId;
      }

      id = R.id.vbtn_finish;
      Button vbtnFinish = rootView.findViewById(id);
      if (vbtnFinish == null) {
        break missingId;
      }

      id = R.id.vradiobtn_black;
      RadioButton vradiobtnBlack = rootView.findViewById(id);
      if (vradiobtnBlack == null) {
        break missingId;
      }

      id = R.id.vradiobtn_group;
      RadioGroup vradiobtnGroup = rootView.findViewById(id);
      if (vradiobtnGroup == null) {
        break missingId;
      }

      id = R.id.vradiobtn_violet;
      RadioButton vradiobtnViolet = rootView.findViewById(id);
      if (vradiobtnViolet == null) {
        break missingId;
      }

      id = R.id.vradiobtn_write;
      RadioButton vradiobtnWrite = rootView.findViewById(id);
      if (vradiobtnWrite == null) {
        break missingId;
      }

      id = R.id.vtxt_title;
      TextView vtxtTitle = rootView.findViewById(id);
      if (vtxtTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a missing child is reported before a
      // wrong root type would be.
      return new ActChangeColorContentBinding((RelativeLayout) rootView, vbtnBack, vbtnFinish,
          vradiobtnBlack, vradiobtnGroup, vradiobtnViolet, vradiobtnWrite, vtxtTitle);
    }
    // Only the break path reaches here, and id still holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
