/*
 * Holds typed references to the five views of one item_app_selectable row, which sit under a
 * ConstraintLayout root. The inflate overloads inflate the row layout, optionally add it to a
 * parent, and pass its root to bind. bind finds each view by id and throws NullPointerException
 * naming the first one that is missing.
 */
package com.dorrivan.mycleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrivan.mycleaner.R;

/**
 * 应用可选单项 视图绑定类
 *
 * 功能：视图绑定类，用于访问item_app_selectable.xml布局文件中的UI组件
 *
 * 主要UI组件：
 * - checkbox: 复选框
 * - ivIcon: 应用图标
 * - tvAppName: 应用名称
 * - tvPackage: 包名
 * - tvSize: 应用大小
 */
public final class ItemAppSelectableBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the row layout's top-level element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvPackage;

  @NonNull
  public final TextView tvSize;

  private ItemAppSelectableBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView ivIcon, @NonNull TextView tvAppName, @NonNull TextView tvPackage,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ivIcon = ivIcon;
    this.tvAppName = tvAppName;
    this.tvPackage = tvPackage;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the row's layout parameters even when it is not attached; if attachToParent
    // is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_app_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppSelectableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, if checkbox is missing, the first lookup
      // breaks with id set to R.id.checkbox, and the other four are never searched.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_package;
      TextView tvPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemAppSelectableBinding((ConstraintLayout) rootView, checkbox, ivIcon, tvAppName,
          tvPackage, tvSize);
    }
    // Converts the id that was being searched into its resource name, so the message names the
    // missing view, for example one ending in id/tv_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
