/*
 * Holds typed references to the thirteen views of the fragment_recent_tasks layout, which sit
 * under a LinearLayout root. The inflate overloads inflate that layout and pass its root to bind.
 * bind looks up each id in turn and builds the binding through the private constructor only when
 * every view is present. The first absent id stops the search and is reported by resource name in
 * a NullPointerException.
 */
package com.dorrivan.mycleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorrivan.mycleaner.R;
import com.dorrivan.mycleaner.view.CircularProgressBar;
import com.dorrivan.mycleaner.view.MemoryPercentRingView;

/**
 * 最近任务（内存清理）界面视图绑定类
 *
 * 功能：用于绑定和管理 fragment_recent_tasks 布局中的所有UI组件
 *
 * 主要UI组件：
 * - 操作按钮：btnRefresh(刷新), btnToggleSelectAll(切换全选), btnCleanSelected(清理已选), btnCleanAll(清理全部)
 * - 列表展示：recyclerView(最近任务列表)
 * - 其他按钮：btnRecentShow(显示最近任务按钮)
 */
public final class FragmentRecentTasksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClean;

  @NonNull
  public final MaterialButton btnCleanAll;

  @NonNull
  public final MaterialButton btnCleanSelected;

  /**
   * The only field typed as a plain Button; the view with this id must be a Button or a subclass
   * of it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button btnRecentShow;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final MaterialButton btnToggleSelectAll;

  @NonNull
  public final CircularProgressBar circularMemoryCleaning;

  @NonNull
  public final FrameLayout layoutMemoryCleaningOverlay;

  @NonNull
  public final MemoryPercentRingView memoryPercentRing;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvMemoryCleaningStatus;

  @NonNull
  public final TextView tvMemoryStatus;

  /**
   * Private, so a binding exists only after bind has found all thirteen views non-null.
   */
  private FragmentRecentTasksBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClean, @NonNull MaterialButton btnCleanAll,
      @NonNull MaterialButton btnCleanSelected, @NonNull Button btnRecentShow,
      @NonNull MaterialButton btnRefresh, @NonNull MaterialButton btnSelectAll,
      @NonNull MaterialButton btnToggleSelectAll,
      @NonNull CircularProgressBar circularMemoryCleaning,
      @NonNull FrameLayout layoutMemoryCleaningOverlay,
      @NonNull MemoryPercentRingView memoryPercentRing, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvMemoryCleaningStatus, @NonNull TextView tvMemoryStatus) {
    this.rootView = rootView;
    this.btnClean = btnClean;
    this.btnCleanAll = btnCleanAll;
    this.btnCleanSelected = btnCleanSelected;
    this.btnRecentShow = btnRecentShow;
    this.btnRefresh = btnRefresh;
    this.btnSelectAll = btnSelectAll;
    this.btnToggleSelectAll = btnToggleSelectAll;
    this.circularMemoryCleaning = circularMemoryCleaning;
    this.layoutMemoryCleaningOverlay = layoutMemoryCleaningOverlay;
    this.memoryPercentRing = memoryPercentRing;
    this.recyclerView = recyclerView;
    this.tvMemoryCleaningStatus = tvMemoryCleaningStatus;
    this.tvMemoryStatus = tvMemoryStatus;
  }

  /**
   * Returns the root narrowed to LinearLayout instead of the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can give the root matching layout parameters;
    // attachToRoot stays false and attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_recent_tasks, parent, false);
    // parent must be non-null when attachToParent is true. The root is added before bind runs, so
    // it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the thirteen required views beneath rootView, which must be a LinearLayout, or throws
   * NullPointerException naming the first missing id.
   */
  @NonNull
  public static FragmentRecentTasksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // btn_clean, btn_clean_all, btn_select_all and recyclerView are also looked up by
      // FragmentDirectCacheCleanBinding, which types btn_clean_all as a plain Button. Each binding
      // searches only its own root, so shared names resolve to different views there.
      id = R.id.btn_clean;
      MaterialButton btnClean = ViewBindings.findChildViewById(rootView, id);
      if (btnClean == null) {
        break missingId;
      }

      id = R.id.btn_clean_all;
      MaterialButton btnCleanAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanAll == null) {
        break missingId;
      }

      id = R.id.btn_clean_selected;
      MaterialButton btnCleanSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanSelected == null) {
        break missingId;
      }

      // Example of the fixed order: if both btn_recentShow and tv_memory_status are missing, the
      // fourth lookup breaks first, id still holds R.id.btn_recentShow, and the message names that
      // view; the last lookup never runs.
      id = R.id.btn_recentShow;
      Button btnRecentShow = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentShow == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btn_toggle_select_all;
      MaterialButton btnToggleSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSelectAll == null) {
        break missingId;
      }

      id = R.id.circular_memory_cleaning;
      CircularProgressBar circularMemoryCleaning = ViewBindings.findChildViewById(rootView, id);
      if (circularMemoryCleaning == null) {
        break missingId;
      }

      id = R.id.layout_memory_cleaning_overlay;
      FrameLayout layoutMemoryCleaningOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoryCleaningOverlay == null) {
        break missingId;
      }

      id = R.id.memory_percent_ring;
      MemoryPercentRingView memoryPercentRing = ViewBindings.findChildViewById(rootView, id);
      if (memoryPercentRing == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_memory_cleaning_status;
      TextView tvMemoryCleaningStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryCleaningStatus == null) {
        break missingId;
      }

      id = R.id.tv_memory_status;
      TextView tvMemoryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryStatus == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentRecentTasksBinding((LinearLayout) rootView, btnClean, btnCleanAll,
          btnCleanSelected, btnRecentShow, btnRefresh, btnSelectAll, btnToggleSelectAll,
          circularMemoryCleaning, layoutMemoryCleaningOverlay, memoryPercentRing, recyclerView,
          tvMemoryCleaningStatus, tvMemoryStatus);
    }
    // getResourceName gives the resource's full name for the id that broke out of the block, so
    // the exception message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
