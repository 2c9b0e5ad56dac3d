/*
 * View binding for the pagination loading layout, whose root view is itself a ProgressBar, so the
 * binding holds only that root. inflate always inflates without attaching the view, adds it to the
 * parent by hand when asked, and passes the result to bind, which casts the root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class PaginationLoadingViewHolderBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private PaginationLoadingViewHolderBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProgressBar fails here with a ClassCastException.
    return new PaginationLoadingViewHolderBinding((ProgressBar) rootView);
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pagination_loading_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }
}
