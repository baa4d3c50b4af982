/*
 * Loads a page at most once, on whichever of two events comes last. A pager can report the page
 * visible before its view exists, or create the view while the page is off screen; both paths run
 * the same check. The load fires only when the view exists and the page is visible. For a second
 * pager page, onViewCreated runs while it is hidden, and only swiping to it (hint true) starts the
 * load.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * A pager page that loads once, when it is first both shown to the user and has its view.
 */
public class LazyLoadFragment extends BaseFragment {

    /**
     * Neither flag is ever reset, so a view rebuilt later does not load a second time.
     */
    private boolean viewCreated, loaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            // The flag is set before lazyLoad runs, so a visibility change during the load cannot
            // start a second one.
            loaded = true;
            lazyLoad();
        }
    }

    /**
     * Empty here; subclasses put their first fetch in it.
     */
    protected void lazyLoad() {
    }

    /**
     * Stands where the other pages hide their loading indicator: hides it, harmless with nothing shown.
     */
    public void emptyText() {
        hideLoading();
    }
}
