/*
 * Sets up GovBrAuthActivity. init_ assigns app and prefs, runs ActivityInjector.inject on the
 * activity, and copies companyInfo and lockOrientation from the launching Intent's extras. After
 * the layout is inflated, onViewChanged binds the header, the WebView and the loading widgets,
 * then calls baseInit and init. A later setIntent reads the extras again. The
 * fromScreenOrientationChange flag crosses recreation in the saved-instance Bundle.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import services.ActivityInjector;
import views.HeaderView;
import views.LoadingView;

public final class GovBrAuthActivity_
    extends GovBrAuthActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current during the superclass's creation and restores the
        // previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Static shared field; every creation replaces it with prefs bound to this activity.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields and extras are in place before super.onCreate, so the superclass and init both
        // see companyInfo and lockOrientation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activ_govbr_auth);
    }

    private void init_(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        ActivityInjector.inject(this);
        // Runs after ActivityInjector.inject, so extras are applied last.
        injectExtras_();
        if (savedInstanceState != null) {
            // Only on recreation; on a first launch the flag is untouched.
            fromScreenOrientationChange = ((savedInstanceState.getBoolean("fromScreenOrientationChange")));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what triggers onViewChanged.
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
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in init_ under this same key.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        headerView = ((HeaderView) hasViews.internalFindViewById(R.id.header));
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        loadingText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        loadingView = ((LoadingView) hasViews.internalFindViewById(R.id.viewloading));
        // All five view fields are assigned first, so baseInit and init can use the WebView and
        // loading views.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type throws ClassCastException at the assignment in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so the fields follow the new Intent; keys the new Intent lacks
        // leave the old values in place.
        injectExtras_();
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public final void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An Intent with no extras leaves both fields unchanged.
        if (extras_!= null) {
            if (extras_.containsKey("companyInfo")) {
                // An extra of another Serializable type under this key throws ClassCastException.
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
            if (extras_.containsKey("screenRotation")) {
                // The key and the field name differ; callers must pass the boolean as
                // screenRotation for it to reach lockOrientation.
                lockOrientation = (extras_.getBoolean("screenRotation"));
            }
        }
    }

}
