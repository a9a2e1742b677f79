/*
 * Runs TermsOfUseActivity with its dependencies, launch extras and views filled in. onCreate reads
 * termsUrl, termsVersion and buttonColor from the intent extras and sets app, prefs and util
 * before the superclass's onCreate, then sets the actv_termo_de_uso layout. Each setContentView
 * overload notifies onViewChangedNotifier_, which calls onViewChanged to find the four views, wire
 * the accept button to acceptTerms, and run baseInit then init. IntentBuilder is the launching
 * side: it writes the same three extra keys and starts the activity for a result when it can.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import views.HeaderView;

/**
 * Generated-style subclass that runs TermsOfUseActivity (the terms of use page).
 */
public final class TermoDeUsoActivity_
    extends TermsOfUseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView overload; this activity is registered on it during onCreate.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Made current so the next line registers this activity on this notifier; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields keep their initial values, and an extra that is absent
        // reads as null.
        if (extras != null) {
            termsUrl = extras.getString("termsUrl");
            termsVersion = extras.getString("termsVersion");
            // IntentBuilder writes this key only in acceptance, together with termsVersion.
            buttonColor = extras.getString("buttonColor");
        }
        // The extras are read first, so TermsOfUseActivity's onCreate already sees them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which triggers onViewChanged.
        setContentView(R.layout.actv_termo_de_uso);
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
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        toolbarView = ((HeaderView) hasViews.internalFindViewById(R.id.toolbarView));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.titleText));
        acceptButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.acceptButton));
        // acceptButton must exist in the layout: a missing id leaves it null and this line throws
        // NullPointerException.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTerms();
            }
        });
        // Runs after every view field is set and the button is wired.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked: the cast in onViewChanged decides the type, and a mismatch throws
        // ClassCastException there.
        return ((T) findViewById(id));
    }

    /**
     * Builds the launch intent for TermoDeUsoActivity_; the extras written by its methods are the
     * keys onCreate reads.
     */
    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, TermoDeUsoActivity_.class);
        }

        /**
         * The page to show; TermsOfUseActivity reads it as termsUrl.
         */
        public IntentBuilder url(String url) {
            return super.extra("termsUrl", url);
        }

        /**
         * A locale's terms: their version, accepted with a button in the locale's colour.
         */
        public IntentBuilder acceptance(String termsVersion, String buttonColor) {
            // Both extras go into the same intent, and calling it twice keeps the last pair
            // because putting an extra overwrites the key.
            return super.extra("termsVersion", termsVersion).extra("buttonColor", buttonColor);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An Activity can receive the result under requestCode, so the intent and the
            // builder's last options go to startActivityForResult.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // Any other Context cannot deliver a result, so requestCode is dropped and the
                // intent is simply started.
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain further calls on the same context after the start.
            return new PostActivityStarter(context);
        }
    }
}
