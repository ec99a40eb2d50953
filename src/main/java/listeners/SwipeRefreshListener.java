/*
 * Handles a swipe-refresh pull by reloading MainActivity's web view, but only when built with id
 * 23. Any other id does nothing.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsato.pathlabs.MainActivity;

/** MainActivity's refresh handler; id 23 reloads the web view. */
public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final int id;
    private final MainActivity activity;

    public SwipeRefreshListener(int id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (id == 23) {
            activity.myWebView.reload();
        }
    }
}
