/*
 * Holds typed references to the views of the fragment_direct_cache_clean layout, so callers reach
 * them as fields instead of looking each one up. Either inflate overload inflates that layout and
 * hands its root to bind. bind searches the root for twenty-six ids in a fixed order and passes
 * every view it finds to the private constructor. A binding is therefore only built when all
 * twenty-six views are present; the first missing one ends the search with an exception that names
 * its resource. All fields are final and are set once, in the constructor.
 */
package com.dorrivan.mycleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.dorrivan.mycleaner.R;
import com.dorrivan.mycleaner.view.CircularProgressBar;
import com.dorrivan.mycleaner.view.MemoryDistributionRingView;

/**
 * 直接缓存清理界面视图绑定类
 *
 * 功能：用于绑定和管理 fragment_direct_cache_clean 布局中的所有UI组件
 *
 * 主要UI组件：
 * - 操作按钮：btnManageStorage(管理存储空间), btnSelectAll(全选), btnClean(清理)
 * - 应用筛选：chipGroupFilter, chipAllApps(全部应用), chipUserApps(用户应用), chipSystemApps(系统应用)
 * - 列表展示：recyclerView(应用列表)
 * - 统计信息：tvSelected(已选择数量)
 */
public final class FragmentDirectCacheCleanBinding implements ViewBinding {
  /**
   * The inflated layout's top-level view. bind casts the view it receives to LinearLayout, so the
   * layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClean;

  /**
   * Declared as a plain Button, while its neighbours are MaterialButton. Each field type must
   * match the class of the view with that id, or be a supertype of it; otherwise the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final Button btnCleanAll;

  @NonNull
  public final MaterialButton btnDebugRefreshList;

  @NonNull
  public final MaterialButton btnDebugWriteTestCache;

  @NonNull
  public final MaterialButton btnManageStorage;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final Chip chipAllApps;

  @NonNull
  public final ChipGroup chipGroupFilter;

  @NonNull
  public final Chip chipSystemApps;

  @NonNull
  public final Chip chipUserApps;

  /**
   * CircularProgressBar here and MemoryDistributionRingView below are this app's own view classes.
   * bind resolves them by id like any other view, so the layout must declare those exact classes
   * or subclasses of them.
   */
  @NonNull
  public final CircularProgressBar circularProgressClean;

  @NonNull
  public final NestedScrollView directCacheScroll;

  @NonNull
  public final HorizontalScrollView layoutChipScroll;

  @NonNull
  public final FrameLayout layoutCleanProgress;

  @NonNull
  public final LinearLayout layoutCleanResult;

  @NonNull
  public final LinearLayout layoutManageStorageTip;

  @NonNull
  public final LinearLayout layoutMemoryRingRow;

  @NonNull
  public final LinearLayout layoutSilentInfo;

  @NonNull
  public final MemoryDistributionRingView memoryDistributionRing;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCleanProgressStatus;

  @NonNull
  public final TextView tvCleanResult;

  @NonNull
  public final TextView tvRamLegendFree;

  @NonNull
  public final TextView tvRamLegendSystem;

  @NonNull
  public final TextView tvRamLegendUser;

  @NonNull
  public final TextView tvSelected;

  /**
   * Private, so instances come only from bind, after every view has been found non-null; the
   * NonNull annotations record that guarantee for callers reading the public fields.
   */
  private FragmentDirectCacheCleanBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClean, @NonNull Button btnCleanAll,
      @NonNull MaterialButton btnDebugRefreshList, @NonNull MaterialButton btnDebugWriteTestCache,
      @NonNull MaterialButton btnManageStorage, @NonNull MaterialButton btnSelectAll,
      @NonNull Chip chipAllApps, @NonNull ChipGroup chipGroupFilter, @NonNull Chip chipSystemApps,
      @NonNull Chip chipUserApps, @NonNull CircularProgressBar circularProgressClean,
      @NonNull NestedScrollView directCacheScroll,
      @NonNull HorizontalScrollView layoutChipScroll,
      @NonNull FrameLayout layoutCleanProgress, @NonNull LinearLayout layoutCleanResult,
      @NonNull LinearLayout layoutManageStorageTip, @NonNull LinearLayout layoutMemoryRingRow,
      @NonNull LinearLayout layoutSilentInfo,
      @NonNull MemoryDistributionRingView memoryDistributionRing,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvCleanProgressStatus,
      @NonNull TextView tvCleanResult, @NonNull TextView tvRamLegendFree,
      @NonNull TextView tvRamLegendSystem, @NonNull TextView tvRamLegendUser,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.btnClean = btnClean;
    this.btnCleanAll = btnCleanAll;
    this.btnDebugRefreshList = btnDebugRefreshList;
    this.btnDebugWriteTestCache = btnDebugWriteTestCache;
    this.btnManageStorage = btnManageStorage;
    this.btnSelectAll = btnSelectAll;
    this.chipAllApps = chipAllApps;
    this.chipGroupFilter = chipGroupFilter;
    this.chipSystemApps = chipSystemApps;
    this.chipUserApps = chipUserApps;
    this.circularProgressClean = circularProgressClean;
    this.directCacheScroll = directCacheScroll;
    this.layoutChipScroll = layoutChipScroll;
    this.layoutCleanProgress = layoutCleanProgress;
    this.layoutCleanResult = layoutCleanResult;
    this.layoutManageStorageTip = layoutManageStorageTip;
    this.layoutMemoryRingRow = layoutMemoryRingRow;
    this.layoutSilentInfo = layoutSilentInfo;
    this.memoryDistributionRing = memoryDistributionRing;
    this.recyclerView = recyclerView;
    this.tvCleanProgressStatus = tvCleanProgressStatus;
    this.tvCleanResult = tvCleanResult;
    this.tvRamLegendFree = tvRamLegendFree;
    this.tvRamLegendSystem = tvRamLegendSystem;
    this.tvRamLegendUser = tvRamLegendUser;
    this.tvSelected = tvSelected;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers that need
   * LinearLayout methods on the root need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root then gets no layout parameters from a container and is not
   * attached anywhere; the caller places it.
   */
  @NonNull
  public static FragmentDirectCacheCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_direct_cache_clean and binds it, optionally adding the root to parent as its
   * last child.
   */
  @NonNull
  public static FragmentDirectCacheCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so that LayoutInflater builds the
    // root's layout parameters from the parent's type and the layout's own width and height are
    // kept; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_direct_cache_clean, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView and builds the binding, or throws
   * NullPointerException naming the first id it could not find. It also works on a view inflated
   * elsewhere, provided that view is a LinearLayout containing all twenty-six ids.
   */
  @NonNull
  public static FragmentDirectCacheCleanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A labeled block replaces a chain of nested ifs. Each successful lookup falls through to the
    // next, and any null lookup breaks out, which skips the return at the end of the block.
    missingId: {
      // Lookups run in alphabetical order of field name, and id is updated before each one so it
      // holds the id being searched when a break happens. Example: if both btn_clean_all and
      // tv_selected are absent, the search stops at btn_clean_all, the second lookup, and the
      // exception names it; tv_selected is never searched.
      id = R.id.btn_clean;
      // ViewBindings.findChildViewById searches the children of rootView and does not match
      // rootView itself, so none of these ids may sit on the root element.
      MaterialButton btnClean = ViewBindings.findChildViewById(rootView, id);
      if (btnClean == null) {
        break missingId;
      }

      id = R.id.btn_clean_all;
      Button btnCleanAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanAll == null) {
        break missingId;
      }

      id = R.id.btn_debug_refresh_list;
      MaterialButton btnDebugRefreshList = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugRefreshList == null) {
        break missingId;
      }

      id = R.id.btn_debug_write_test_cache;
      MaterialButton btnDebugWriteTestCache = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugWriteTestCache == null) {
        break missingId;
      }

      id = R.id.btn_manage_storage;
      MaterialButton btnManageStorage = ViewBindings.findChildViewById(rootView, id);
      if (btnManageStorage == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.chip_all_apps;
      Chip chipAllApps = ViewBindings.findChildViewById(rootView, id);
      if (chipAllApps == null) {
        break missingId;
      }

      id = R.id.chip_group_filter;
      ChipGroup chipGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilter == null) {
        break missingId;
      }

      id = R.id.chip_system_apps;
      Chip chipSystemApps = ViewBindings.findChildViewById(rootView, id);
      if (chipSystemApps == null) {
        break missingId;
      }

      id = R.id.chip_user_apps;
      Chip chipUserApps = ViewBindings.findChildViewById(rootView, id);
      if (chipUserApps == null) {
        break missingId;
      }

      id = R.id.circular_progress_clean;
      CircularProgressBar circularProgressClean = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressClean == null) {
        break missingId;
      }

      id = R.id.direct_cache_scroll;
      NestedScrollView directCacheScroll = ViewBindings.findChildViewById(rootView, id);
      if (directCacheScroll == null) {
        break missingId;
      }

      id = R.id.layout_chip_scroll;
      HorizontalScrollView layoutChipScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutChipScroll == null) {
        break missingId;
      }

      id = R.id.layout_clean_progress;
      FrameLayout layoutCleanProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutCleanProgress == null) {
        break missingId;
      }

      id = R.id.layout_clean_result;
      LinearLayout layoutCleanResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutCleanResult == null) {
        break missingId;
      }

      id = R.id.layout_manage_storage_tip;
      LinearLayout layoutManageStorageTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageStorageTip == null) {
        break missingId;
      }

      id = R.id.layout_memory_ring_row;
      LinearLayout layoutMemoryRingRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoryRingRow == null) {
        break missingId;
      }

      id = R.id.layout_silent_info;
      LinearLayout layoutSilentInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSilentInfo == null) {
        break missingId;
      }

      id = R.id.memory_distribution_ring;
      MemoryDistributionRingView memoryDistributionRing = ViewBindings.findChildViewById(rootView, id);
      if (memoryDistributionRing == null) {
        break missingId;
      }

      // This id is camelCase, unlike the snake_case ids around it. FragmentRecentTasksBinding
      // looks up the same id, but each binding searches only under its own root, so the two do not
      // collide.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_clean_progress_status;
      TextView tvCleanProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanProgressStatus == null) {
        break missingId;
      }

      id = R.id.tv_clean_result;
      TextView tvCleanResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanResult == null) {
        break missingId;
      }

      id = R.id.tv_ram_legend_free;
      TextView tvRamLegendFree = ViewBindings.findChildViewById(rootView, id);
      if (tvRamLegendFree == null) {
        break missingId;
      }

      id = R.id.tv_ram_legend_system;
      TextView tvRamLegendSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvRamLegendSystem == null) {
        break missingId;
      }

      id = R.id.tv_ram_legend_user;
      TextView tvRamLegendUser = ViewBindings.findChildViewById(rootView, id);
      if (tvRamLegendUser == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups have succeeded. The cast throws
      // ClassCastException if the root is not a LinearLayout, and no id check guards against that.
      return new FragmentDirectCacheCleanBinding((LinearLayout) rootView, btnClean, btnCleanAll,
          btnDebugRefreshList, btnDebugWriteTestCache, btnManageStorage, btnSelectAll, chipAllApps,
          chipGroupFilter, chipSystemApps, chipUserApps, circularProgressClean, directCacheScroll,
          layoutChipScroll, layoutCleanProgress, layoutCleanResult, layoutManageStorageTip,
          layoutMemoryRingRow, layoutSilentInfo, memoryDistributionRing, recyclerView,
          tvCleanProgressStatus, tvCleanResult, tvRamLegendFree, tvRamLegendSystem,
          tvRamLegendUser, tvSelected);
    }
    // getResourceName turns the numeric id into its full resource name, ending in for example
    // id/btn_clean_all, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent views.
    // The exception is unchecked, so the signature does not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
