/*
 * Binds the views of the item_about_device_silenceupgrade_setting layout to typed fields. It has
 * the same children as the other about-device items, plus one extra text view checked between
 * onOff and vContent. inflate builds the tree and hands its root to bind, which runs seven lookups
 * in order and throws on the first miss. A returned binding therefore has every field set.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAboutDeviceSilenceupgradeSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View groupLine;

  @NonNull
  public final LinearLayout lineContent;

  @NonNull
  public final Switch onOff;

  /**
   * Refers to the same object as rootView, because bind casts the root rather than searching.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * The one field this binding has beyond the other about-device item bindings, and it is just as
   * mandatory: a layout without txt_hint_autoupgrade makes bind throw.
   */
  @NonNull
  public final TextView txtHintAutoupgrade;

  @NonNull
  public final TextView vContent;

  @NonNull
  public final ImageView vMore;

  @NonNull
  public final TextView vName;

  /**
   * Private, so construction happens only in bind after every view has been found.
   */
  private ItemAboutDeviceSilenceupgradeSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull View groupLine, @NonNull LinearLayout lineContent, @NonNull Switch onOff,
      @NonNull RelativeLayout rlContainer, @NonNull TextView txtHintAutoupgrade,
      @NonNull TextView vContent, @NonNull ImageView vMore, @NonNull TextView vName) {
    this.rootView = rootView;
    this.groupLine = groupLine;
    this.lineContent = lineContent;
    this.onOff = onOff;
    this.rlContainer = rlContainer;
    this.txtHintAutoupgrade = txtHintAutoupgrade;
    this.vContent = vContent;
    this.vMore = vMore;
    this.vName = vName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAboutDeviceSilenceupgradeSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Returns a detached root, because there is no parent to add it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutDeviceSilenceupgradeSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the new root and not the parent, so bind searches the
    // right tree. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_about_device_silenceupgrade_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAboutDeviceSilenceupgradeSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id holding the failing id. For example, if only
    // txt_hint_autoupgrade is absent, the first three lookups pass and the fourth breaks, so that
    // id is the one reported.
    missingId: {
      id = R.id.group_line;
      View groupLine = rootView.findViewById(id);
      if (groupLine == null) {
        break missingId;
      }

      id = R.id.line_content;
      LinearLayout lineContent = rootView.findViewById(id);
      if (lineContent == null) {
        break missingId;
      }

      id = R.id.onOff;
      Switch onOff = rootView.findViewById(id);
      if (onOff == null) {
        break missingId;
      }

      // Cast rather than looked up, so it throws ClassCastException if the layout root is not a
      // RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.txt_hint_autoupgrade;
      TextView txtHintAutoupgrade = rootView.findViewById(id);
      if (txtHintAutoupgrade == null) {
        break missingId;
      }

      id = R.id.vContent;
      TextView vContent = rootView.findViewById(id);
      if (vContent == null) {
        break missingId;
      }

      id = R.id.vMore;
      ImageView vMore = rootView.findViewById(id);
      if (vMore == null) {
        break missingId;
      }

      id = R.id.vName;
      TextView vName = rootView.findViewById(id);
      if (vName == null) {
        break missingId;
      }

      return new ItemAboutDeviceSilenceupgradeSettingBinding((RelativeLayout) rootView, groupLine,
          lineContent, onOff, rlContainer, txtHintAutoupgrade, vContent, vMore, vName);
    }
    // Resolves the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
