/*
 * Fills ActionListActivity's fields before its own onCreate runs, then sets the layout, which
 * through the view-changed notifier finds the action list and calls baseInit and then init.
 * onCreate installs this activity's notifier only while super.onCreate runs and puts the previous
 * one back afterwards. The later setContentView still reaches onViewChanged, because it notifies
 * through this activity's own notifier.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass that runs ActionListActivity (extras "actions" and "action").
 */
public final class ActionListActivity_
    extends ActionListActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // Without extras, actions and action keep whatever value they already had.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actions = (ArrayList<ActionDTO>) extras.getSerializable("actions");
            action = (ActionDTO) extras.getSerializable("action");
        }
        // The fields are set before super.onCreate so that the parent's onCreate can read them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_simple_list_action_popup);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call, including one made by the parent, runs onViewChanged again,
        // and with it baseInit and init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        actionList = ((RecyclerView) hasViews.internalFindViewById(R.id.actionList));
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
