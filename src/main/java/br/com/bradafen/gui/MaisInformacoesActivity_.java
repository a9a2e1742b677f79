/*
 * Implements the "more information" screen on top of MaisInformacoesActivity. onCreate injects
 * shared services and reads the optional companyName extra, then inflating the layout fires
 * onViewChanged. That callback binds the header and subtitle, makes the header's left icon close
 * the screen, and then runs baseInit and init.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.TextViewPlus;

import views.HeaderView;
import services.ActivityInjector;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaisInformacoesActivity_ extends MaisInformacoesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap();

    @Override
    public final void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        // Registers on this activity's notifier, which is current until it is restored after
        // super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        activityInjector = new ActivityInjector(this, null);
        // companyName is set before super.onCreate so the base class can read it.
        injectExtras_();
        if (bundle != null)
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating fires onViewChanged, so the header fields are bound and init has run before
        // onCreate returns.
        setContentView(br.com.mtmtecnologia.mobilex.marista.paciente.R.layout.actv_mais_informacoes);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        header = (HeaderView)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.header);
        headerSubtitle = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.header_subtitle);
        // The left header icon is not stored in a field; it only gets the close listener, and only
        // when the layout contains it.
        View view = hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.header_left_icon);
        if (view != null)
            view.setOnClickListener(new CloseClickListener());
        // Runs after the header fields are bound, so init can use them.
        baseInit();
        init();
    }

    @Override
    public final <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    @Override
    public final void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // A new intent updates companyName only when it carries that key.
        injectExtras_();
    }

    public final void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("companyName"))
                companyName = bundle.getString("companyName");
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public final <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    private class CloseClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Closing finishes the activity, removing it from the back stack.
            finish();
        }
    }

}
