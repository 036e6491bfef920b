package core.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixbetro.R;

/**
 * Base of every screen: sets the content view from the subclass's layout before the subclass
 * binds its views, and finds the screen's toolbar (the view with id toolbar) for it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
    }

    protected abstract int getLayoutResource();

    protected Toolbar getToolbar() {
        View view = findViewById(R.id.toolbar);
        return view instanceof Toolbar ? (Toolbar) view : null;
    }

    protected boolean hasToolbar() {
        return getToolbar() != null;
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
