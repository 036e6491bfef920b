package com.ixbetro.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * Base of the screens that are only opened from here, and of the hosts of one fragment: a toolbar
 * with the screen's label as its title and Up, which closes the screen, above a container.
 */
public class SimpleScreenActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
