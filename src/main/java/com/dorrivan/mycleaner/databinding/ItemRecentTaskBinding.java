/*
 * Holds typed references to the six views of one item_recent_task row, which sit under a
 * LinearLayout root. The inflate overloads inflate that row, optionally add it to a parent, and
 * hand the root to bind. bind looks up each id in order and only builds the binding when all six
 * are present; otherwise it throws NullPointerException naming the first missing id.
 */
package com.dorrivan.mycleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrivan.mycleaner.R;

/**
 * 最近任务列表项视图绑定类
 *
 * 功能：用于绑定和管理最近任务列表项的UI组件
 *
 * 主要UI组件：
 * - 复选框：cbSelect(选择复选框)
 * - 图标：ivIcon(应用图标)
 * - 缩略图：ivThumbnail(任务缩略图)
 * - 文本信息：tvAppName(应用名称), tvPackage(包名), tvTaskId(任务ID)
 */
public final class ItemRecentTaskBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the row layout's top-level element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * ivIcon and ivThumbnail share the ImageView type, and lookup is by id alone. If the two ids
   * were swapped in the layout, each field would silently bind to the other image.
   */
  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvPackage;

  @NonNull
  public final TextView tvTaskId;

  private ItemRecentTaskBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull ImageView ivIcon, @NonNull ImageView ivThumbnail, @NonNull TextView tvAppName,
      @NonNull TextView tvPackage, @NonNull TextView tvTaskId) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivIcon = ivIcon;
    this.ivThumbnail = ivThumbnail;
    this.tvAppName = tvAppName;
    this.tvPackage = tvPackage;
    this.tvTaskId = tvTaskId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout parameters for the row without attaching it; when attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_recent_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The six lookups run from cb_select to tv_task_id. With both iv_thumbnail and tv_task_id
      // absent, the third lookup breaks and the message names iv_thumbnail.
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      // iv_icon, tv_app_name and tv_package are also looked up by ItemAppSelectableBinding. Each
      // binding searches only under its own root, so the shared ids do not interfere.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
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

      id = R.id.tv_task_id;
      TextView tvTaskId = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskId == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the row
      // root is not a LinearLayout.
      return new ItemRecentTaskBinding((LinearLayout) rootView, cbSelect, ivIcon, ivThumbnail,
          tvAppName, tvPackage, tvTaskId);
    }
    // Turns the id that was being searched at the break into its resource name for the exception
    // message, so the missing view is named rather than given as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
