/*
 * Binds the views of the item_about_device_top_or_normal layout to typed fields, with the same
 * children as the other about-device item bindings. inflate creates the tree and passes its root
 * to bind, or a caller can call bind on a root it already has. bind checks six child ids in a
 * fixed order and throws on the first missing one. A binding it returns therefore never holds a
 * null view.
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

public final class ItemAboutDeviceTopOrNormalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View groupLine;

  @NonNull
  public final LinearLayout lineContent;

  @NonNull
  public final Switch onOff;

  /**
   * Refers to the same object as rootView, since bind takes it from the root by a cast.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView vContent;

  @NonNull
  public final ImageView vMore;

  @NonNull
  public final TextView vName;

  /**
   * Private, so every instance comes from bind and has passed its null checks.
   */
  private ItemAboutDeviceTopOrNormalBinding(@NonNull RelativeLayout rootView,
      @NonNull View groupLine, @NonNull LinearLayout lineContent, @NonNull Switch onOff,
      @NonNull RelativeLayout rlContainer, @NonNull TextView vContent, @NonNull ImageView vMore,
      @NonNull TextView vName) {
    this.rootView = rootView;
    this.groupLine = groupLine;
    this.lineContent = lineContent;
    this.onOff = onOff;
    this.rlContainer = rlContainer;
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
  public static ItemAboutDeviceTopOrNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller gets a detached root and must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutDeviceTopOrNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the inflated root rather than the parent, and bind
    // then searches that root. A non-null parent still supplies layout params. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_about_device_top_or_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAboutDeviceTopOrNormalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking this label skips the constructor call and reaches the error path with id set to the
    // failing id. Only when all six lookups return views does the method return a binding.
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

      // The root is reused, not found by id, and the cast throws ClassCastException if the layout
      // root is not a RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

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

      return new ItemAboutDeviceTopOrNormalBinding((RelativeLayout) rootView, groupLine, lineContent,
          onOff, rlContainer, vContent, vMore, vName);
    }
    // Turns the failing numeric id into its resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
