/*
 * Butter Knife view binder for ClassifyFragment. bind returns a ClassifyBinding whose constructor
 * finds the swipe-refresh layout and the recycler view in source by id and stores them in the
 * fragment's fields. unbind clears both fields and drops the target, so calling it a second time
 * throws IllegalStateException.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class ClassifyFragment$$ViewBinder<T extends ClassifyFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ClassifyBinding<>(target, finder, source);
  }

  protected static class ClassifyBinding<T extends ClassifyFragment> implements Unbinder {
    protected T target;

    protected ClassifyBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is absent or the view has another type, and the
      // quoted text names the field in that error.
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.srlOuter = null;
      target.rvContent = null;

      this.target = null;
    }
  }
}
