/*
 * Wires BusTripActivity's toolbar, tab layout and pager to the views with ids toolbar, tab_layout
 * and pager in the source view, each looked up as a required view of the matching type. unbind
 * nulls all three fields and drops the target, so the views are no longer held through these
 * fields.
 */
package com.ixbetro.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixbetro.R;

public class BusTripActivity_ViewBinding implements Unbinder {
  private BusTripActivity target;

  public BusTripActivity_ViewBinding(BusTripActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BusTripActivity target = this.target;
    // A second unbind is rejected, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
