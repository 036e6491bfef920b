/*
 * Wires BusTrackingActivity's bus-number label and toolbar to the views with ids txt_bus_number
 * and toolbar, looking each one up in the source view and checking its type. unbind nulls both
 * fields and forgets the target.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetro.R;

public class BusTrackingActivity_ViewBinding implements Unbinder {
  private BusTrackingActivity target;

  public BusTrackingActivity_ViewBinding(BusTrackingActivity target, View source) {
    this.target = target;

    target.mTxtBusNumber = Utils.findRequiredViewAsType(source, R.id.txt_bus_number, "field 'mTxtBusNumber'", TextView.class);
    target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BusTrackingActivity target = this.target;
    // A second unbind is rejected, because the target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtBusNumber = null;
    target.mActionBarToolbar = null;
  }
}
