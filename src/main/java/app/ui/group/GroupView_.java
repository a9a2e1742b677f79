/*
 * Builds a GroupView with its layout already bound. build constructs the view and then calls
 * onFinishInflate itself, so the child views exist before GroupView's own onFinishInflate runs.
 * The three overridden GroupView methods run their parent versions inline when on the main thread
 * and queue them to it otherwise. On detach, the pending auto-scroll callback is removed from the
 * handler.
 */
package app.ui.group;

import android.content.Context;
import android.os.Looper;

import app.adapters.GroupAdapter;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import io.realm.RealmResults;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated-style subclass of GroupView: inflates fragment_conteudo_group, binds the views, runs the @UiThread
 * methods on the main thread.
 */
public final class GroupView_ extends GroupView {

    /**
     * A second onFinishInflate call skips inflation and view lookup and goes straight to the
     * parent's version.
     */
    private boolean alreadyInflated_ = false;

    public GroupView_(Context context, Group group, boolean hasHeader, CompanyInfo companyInfo, List sections,
                      boolean favoritesEnabled, RealmResults<Item> items, String objectType, PageContentDTO pageContent,
                      GroupAdapter.GroupListener groupListener) {
        super(context, group, hasHeader, companyInfo, sections, favoritesEnabled, items, objectType, pageContent, groupListener);
        // utils is set only after super returns, so it is still null while GroupView's constructor
        // runs.
        utils = Utils_.getInstance_(getContext(), null);
    }

    public static GroupView_ build(Context context, Group group, boolean hasHeader, CompanyInfo companyInfo,
                                   List sections, boolean favoritesEnabled, RealmResults<Item> items, String objectType,
                                   PageContentDTO pageContent, GroupAdapter.GroupListener groupListener) {
        GroupView_ instance = new GroupView_(context, group, hasHeader, companyInfo, sections, favoritesEnabled, items,
                objectType, pageContent, groupListener);
        // The view is created in code, not from XML, so onFinishInflate is called here to inflate
        // the layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root adds the layout's views as children of this view, so the
            // findViewById calls below find them.
            inflate(getContext(), R.layout.fragment_conteudo_group, this);
            recyclerView = findViewById(R.id.recyclerView);
            headerContainer = findViewById(R.id.headerContainer);
            titleText = findViewById(R.id.titleText);
            subtitleText = findViewById(R.id.subtitleText);
            headerLayout = findViewById(R.id.headerLayout);
        }
        // super runs after the fields are bound, so GroupView's version can use recyclerView and
        // the header views.
        super.onFinishInflate();
    }

    /**
     * Runs the task at once on the main thread; from any other thread, it is posted through
     * UiThreadExecutor with an empty id and no delay.
     */
    private void onUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UiThreadExecutor.runTask("", task, 0L);
        }
    }

    @Override
    public void applyAdapter() {
        // GroupView_.super refers to GroupView's applyAdapter, so the lambda does not loop back
        // into this override.
        onUiThread(() -> GroupView_.super.applyAdapter());
    }

    @Override
    public void requestHeaderLayout() {
        onUiThread(() -> GroupView_.super.requestHeaderLayout());
    }

    @Override
    public void registerRealmListener() {
        onUiThread(() -> GroupView_.super.registerRealmListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        // handler can be null, in which case the removal is skipped; otherwise scrollRunnable is
        // unscheduled so it no longer runs after the view leaves the window.
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onDetachedFromWindow();
    }
}
