/*
 * Binds the RecommendActivity screen to the recommend layout. init_ sets app, prefs and util
 * before super.onCreate. setContentView then fires onViewChanged, which finds the logo, title,
 * content text and both buttons, attaches their click handlers, and calls baseInit and init. The
 * fromScreenOrientationChange flag is carried across recreation in the saved-instance Bundle.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Screen built on RecommendActivity with two buttons. The right one opens an email compose with a
 * fixed message; the left one closes the screen.
 */
public final class HabilitarPushActivity_
    extends RecommendActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while the superclass creates itself; the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Static field shared by all activities, replaced on every creation.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so the superclass sees app, prefs and util already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Ids that this layout lacks leave their fields null, and their listeners are skipped.
        setContentView(R.layout.actv_recomendar);
    }

    private void init_(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        if (savedInstanceState != null) {
            // Only restored when a saved Bundle exists.
            fromScreenOrientationChange = ((savedInstanceState.getBoolean("fromScreenOrientationChange")));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification after inflation is what runs onViewChanged.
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
        // Same key as the one read in init_.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Bound as a TextViewPlus despite the id; a view of another type under img_logo throws
        // ClassCastException here.
        logoText = ((TextViewPlus) hasViews.internalFindViewById(R.id.img_logo));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_title));
        contentText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        rightButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        leftButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        // A listener is attached only if the button was found.
        if (rightButton!= null) {
            rightButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes this activity, two empty strings and a constant text, so nothing
                    // shown on screen changes what is handed to Utils.enviarEmail.
                    Utils.enviarEmail(HabilitarPushActivity_.this, "", "",
                            "Conhe\u00e7a o SaudeApp!\\n\n\" +\n                \"Uma solu\u00e7\u00e3o inovadora de mobilidade que deixar\u00e1 a sua institui\u00e7\u00e3o a um passo dos seus clientes!\\\\n\\n\" +\n                \"http://www.saudeapp.example");
                }

            }
            );
        }
        if (leftButton!= null) {
            leftButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HabilitarPushActivity_.this.finish();
                }

            }
            );
        }
        // Called after binding, so baseInit and init may use the five view fields.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; null when the id is not in the layout.
        return ((T) findViewById(id));
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        // Stores by class, replacing any earlier bean of that class.
        beans_.put(clazz, bean);
    }

}
