/*
 * Wires SplashActivity's dependencies and views around its lifecycle. onCreate fills app, prefs
 * and util before the superclass runs, then sets the actv_splash layout. Every setContentView
 * overload tells onViewChangedNotifier_, which calls onViewChanged back to look up the three views
 * and then run baseInit and init. The notifier is current only while this activity registers
 * itself and super.onCreate runs.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass that runs SplashActivity, the launcher screen.
 */
public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners, this activity among them, that each setContentView overload notifies.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the next line registers this activity on it; the old one
        // is kept to put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // Runs with app, prefs and util already set, so SplashActivity's onCreate can use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged and so the view lookup and
        // init.
        setContentView(R.layout.actv_splash);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // A missing id leaves the field null, and an id on a view of another type throws
        // ClassCastException here.
        backgroundImage = ((ImageView) hasViews.internalFindViewById(R.id.backgroundImage));
        titleView = ((TextViewPlus) hasViews.internalFindViewById(R.id.titleView));
        logoImage = ((ImageView) hasViews.internalFindViewById(R.id.logoImage));
        // baseInit runs before init, and both run only after all three fields are set.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked: the caller's cast decides the type.
        return ((T) findViewById(id));
    }
}
