package app.search;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.executor.UiExecutor;

/**
 * A search of the open document: the view searched (held weakly), the query, the listener of the
 * hits, the executor that runs the search and the main-thread executor that ends it.
 */
public final class SearchJob {
    /**
     * Held weakly, so a pending search does not keep the view alive; get() can answer null once it
     * is gone.
     */
    public final WeakReference<View> viewRef;
    public final Executor backgroundExecutor;
    public final UiExecutor executor;
    /**
     * The callback and the query are set after construction, not by the constructor.
     */
    public Object callback;
    public String query;

    public SearchJob(View view, Executor backgroundExecutor, UiExecutor executor) {
        this.viewRef = new WeakReference<>(view);
        this.backgroundExecutor = backgroundExecutor;
        this.executor = executor;
    }
}
