/*
 * Butter Knife view binder for RankFragment. bind returns a RankBinding that finds srlOuter and
 * rvContent in source by id and assigns them to the fragment. unbind nulls both fields and the
 * target, so a repeated unbind throws IllegalStateException.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

public class RankFragment$$ViewBinder<T extends RankFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new RankBinding<>(target, finder, source);
  }

  protected static class RankBinding<T extends RankFragment> implements Unbinder {
    protected T target;

    protected RankBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing or the view is of another type, and the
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
