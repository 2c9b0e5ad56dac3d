/*
 * Wraps the inflated sumup_select_view layout, whose root view is itself an AppCompatTextView, so
 * callers reach the text view through getRoot. Both inflate overloads end in bind, which only
 * casts the root and looks up no child views.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.designlib.circuitui.R;

import java.util.Objects;

public final class SumupSelectViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private SumupSelectViewBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards makes the returned view
    // the inflated root rather than the parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.sumup_select_view, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupSelectViewBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // The cast throws ClassCastException if the given view is not an AppCompatTextView.
    return new SumupSelectViewBinding((AppCompatTextView) rootView);
  }
}
