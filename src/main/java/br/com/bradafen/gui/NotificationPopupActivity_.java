/*
 * Wires NotificationPopupActivity's layout to its answer flow through the AndroidAnnotations
 * view-change notifier. onCreate makes this activity's notifier the current one while the beans
 * are assigned and the parent's onCreate runs. It then restores the previous notifier and sets the
 * layout. Each setContentView overload notifies, which calls onViewChanged to bind both buttons
 * and run baseInit and init. A tap stores the choice, shows a progress dialog, fetches the
 * Firebase instance id and sends a device registration through connector.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass that runs NotificationPopupActivity: accept or decline sends the answer with the
 * device's message token as its push registration.
 */
public final class NotificationPopupActivity_
    extends NotificationPopupActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the register call attach this activity to its own notifier; the
        // previous one is put back after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        connector = new ActivityInjector(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier is restored first, but onViewChangedNotifier_ is a field, so this call
        // still reaches onViewChanged.
        setContentView(R.layout.actv_notificacao_popup);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so however the content is set, the buttons are rebound and
        // baseInit and init run again.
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
        hasViews.internalFindViewById(R.id.bt_aceitar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(true);
            }
        });
        hasViews.internalFindViewById(R.id.bt_recusar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(false);
            }
        });
        baseInit();
        init();
    }

    /**
     * Registers the answer; a device without a message token gets the popup error (code 0).
     */
    public void answer(final boolean accepted) {
        // Kept on the activity before the asynchronous token request, so the choice is available
        // when the reply arrives.
        pushAccepted = accepted;
        util.showDialog(getString(R.string.msg_registrando_notificacoes));
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    onConnectionSuccess(0, 0, null);
                    return;
                }
                // The token is saved before the request is sent, whatever the server later
                // answers.
                prefs.setFirebaseMessageToken(task.getResult().getToken());
                RegisterUserRequestDTO request = new RegisterUserRequestDTO();
                request.setHandle(task.getResult().getToken());
                // Platform, tag list and version are fixed here; only the handle and the accept
                // flag vary between requests.
                request.setPlatformId(4);
                request.setTags(new String[]{"marista"});
                request.setVersion("5.0.8.6");
                request.setEnablePushNotification(accepted);
                connector.registerDevice(request, encodedAppName);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch fails with
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }
}
