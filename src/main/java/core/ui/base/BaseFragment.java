package core.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the list fragments: binds the fragment's views to its inflated root and unbinds them
 * when the view is destroyed.
 */
public class BaseFragment extends Fragment {
    private Unbinder unbinder;

    protected void bindViews(View root) {
        unbinder = ButterKnife.bind(this, root);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
