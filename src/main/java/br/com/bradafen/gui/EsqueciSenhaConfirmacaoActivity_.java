/*
 * Adds AndroidAnnotations wiring to EsqueciSenhaConfirmacaoActivity. onCreate sets app, prefs and
 * util through init_ before the superclass runs, then inflates the confirmation layout.
 * setContentView fires the notifier, whose onViewChanged binds the header and check text, makes
 * the OK button close the screen, and only then calls baseInit and init. The
 * fromScreenOrientationChange flag is carried across recreation in the saved-instance Bundle.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import views.HeaderView;

public final class EsqueciSenhaConfirmacaoActivity_
    extends EsqueciSenhaConfirmacaoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while the superclass runs, so anything
        // built in super.onCreate reports view changes here; the old notifier is put back right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Static field shared by every activity; each creation overwrites it with prefs bound to
        // the newest activity.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so the superclass already sees app, prefs and util set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override below still notifies this activity's
        // own notifier, which triggers onViewChanged.
        setContentView(R.layout.actv_esqueci_senha_confirmacao);
    }

    private void init_(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // Only on recreation; on a first launch the flag keeps its current value.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = ((savedInstanceState.getBoolean("fromScreenOrientationChange")));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the views exist, so onViewChanged can find
        // them.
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
        // init_ reads this back under the same key; renaming only one side loses the flag.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        headerView = ((HeaderView) hasViews.internalFindViewById(R.id.header));
        checkText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_check));
        View view_bt_ok = hasViews.internalFindViewById(R.id.bt_ok);
        // The listener is attached only if the layout has the button; a missing id leaves it
        // unbound instead of failing.
        if (view_bt_ok!= null) {
            view_bt_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EsqueciSenhaConfirmacaoActivity_.this.finish();
                }

            }
            );
        }
        // Called after the view fields are bound, so baseInit and init may use headerView and
        // checkText.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type throws ClassCastException where the result is
        // assigned, and a missing id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        // Keyed by class, so a second bean of the same class replaces the first.
        beans_.put(clazz, bean);
    }

}
