/*
 * Prepares and starts the video call screen. onCreate fills the shared fields and the call's
 * session id, token and company from the extras, then hands over to VideoCallActivity.onCreate.
 * View binding runs through an OnViewChangedNotifier: this activity's notifier is installed for
 * the duration of super.onCreate, and the previous one is restored afterwards. Each setContentView
 * then notifies it, and onViewChanged binds the loading and header views before running baseInit
 * and init.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import services.ActivityInjector;
import views.HeaderView;
import views.LoadingView;

/**
 * Generated-style subclass that runs VideoCallActivity (the video call); extras sessionId, token, companyInfo.
 */
public final class ConferenciaActivity_
    extends VideoCallActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so replacing it
        // first ties this listener to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // VideoCallActivity declares its own app field, hiding BaseActivity's: both are set.
        app = FrameworkApp_.instance;
        ((BaseActivity) this).app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        connector = new ActivityInjector(this, null);
        Bundle extras = getIntent().getExtras();
        // Without extras, sessionId, token and companyInfo are left as they were.
        if (extras != null) {
            sessionId = extras.getString("sessionId");
            token = extras.getString("token");
            companyInfo = (CompanyInfo) extras.getSerializable("companyInfo");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_conferencia);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so onViewChanged, and init with it, runs again each time
        // content is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingLayout));
        loadingView = ((LoadingView) hasViews.internalFindViewById(R.id.loadingView));
        loadingText = ((TextViewPlus) hasViews.internalFindViewById(R.id.loadingText));
        headerLayout = ((HeaderView) hasViews.internalFindViewById(R.id.headerLayout));
        // The views are bound first so baseInit and init can use them.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails only where the result is used, with
        // a ClassCastException.
        return ((T) findViewById(id));
    }
}
