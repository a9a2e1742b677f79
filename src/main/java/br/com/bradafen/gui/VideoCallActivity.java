/*
 * Runs an OpenTok video call with a text-chat panel. init registers the socket "callEnded"
 * listener, connects the socket and adds the video fragment. Once internet, camera and audio
 * permissions are granted, connectSession connects a Session using the sessionId and token extras.
 * onConnected publishes the local camera and arms the participant timeout, and onStreamReceived
 * subscribes to a single remote stream. The end-of-call dialog comes from a dropped stream, the
 * socket event or the timeout, each of which sets callEnded. Teardown goes through
 * disconnectSession, called from onPause when finishing and from onDestroy, which also removes the
 * socket listener.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import services.ActivityInjector;
import beans.BackgroundSessionTask;
import common.ChatMessage;
import fragments.VideoFragmentBase;
import views.HeaderView;
import views.LoadingView;

/**
 * Responsável por efetuar a chamada de video conferencia
 */
@EActivity(R.layout.actv_conferencia)
public class VideoCallActivity extends BaseActivity implements Session.SessionListener, PublisherKit.PublisherListener, Session.SignalListener, ConnectionHandler {

    /**
     * Both values arrive as intent extras; connectSession finishes the activity if either is null.
     */
    @Extra
    public String sessionId, token;

    //Indica que o encerramento da chamada já foi notificado pelo servidor
    public boolean remoteHungUp;
    //Variavel para controlar o tempo de conexão com a sessão
    public Handler handler;
    //Variavel que informa que a chamada foi encerrada
    public boolean callEnded;
    //Variavel que controla o timeout da chamada
    public ParticipantTimeoutTask timeoutTask;

    /**
     * True while a remote stream is subscribed; ParticipantTimeoutTask reads it to decide whether
     * to end the call.
     */
    public boolean subscriberConnected;

    @ViewById
    public LinearLayout loadingLayout;
    @ViewById
    public LoadingView loadingView;
    @ViewById
    public TextViewPlus loadingText;
    @Extra
    public CompanyInfo companyInfo;
    @ViewById
    public HeaderView headerLayout;

    @Bean
    public ActivityInjector connector;
    @App
    public FrameworkApp app;

    /** Fragmento de video */
    public VideoViewFragment videoFragment = new VideoViewFragment.FragmentBuilder_().build();
    /** Chat da conferencia de video */
    public ChatFragment chatFragment = new ChatFragment.FragmentBuilder_().build();

    /** Sessão de video conferencia */
    public Session session;
    /**
     * At most one remote subscriber is held; while it is set, onStreamReceived ignores new
     * streams.
     */
    public Subscriber subscriber;
    /**
     * Local publisher, created in onConnected and released in disconnectSession.
     */
    public Publisher publisher;
    /**
     * Kept so that onDestroy can unregister the same listener instance from the socket.
     */
    public CallEndedListener callListener;

    /**
     * Alterna a exibição entre o fragmento de video e o chat
     */
    public void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The argument only selects the direction. A VideoFragmentBase argument brings the chat
        // forward and shows the header; anything else returns to the video and hides the header.
        if (fragment instanceof VideoFragmentBase) {
            transaction.hide(videoFragment);
            transaction.show(chatFragment);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            transaction.hide(chatFragment);
            transaction.show(videoFragment);
            headerLayout.setVisibility(View.GONE);
        }

        transaction.commit();
    }

    /**
     * Metodo invocado para inicializar a view
     */
    @AfterViews
    public final void init() {
        // Marks that a call is in progress; onDestroy clears the flag.
        MainMenuActivity.inCall = true;
        // The cast throws ClassCastException unless this instance is a ConferenciaActivity_, which
        // is the type the helper classes' constructors require.
        ConferenciaActivity_ activity = (ConferenciaActivity_) this;
        callListener = new CallEndedListener(activity);
        // The listener is registered before the socket connects, so a "callEnded" event sent right
        // after connecting is not missed.
        app.getSocket().on("callEnded", callListener);
        // conecta o socket de eventos
        io.socket.client.Socket socket = app.getSocket();
        socket.connect();


        // The no-argument Handler binds to the UI thread running init, so the timeout task posted
        // to it also runs there.
        handler = new Handler();
        timeoutTask = new ParticipantTimeoutTask(activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The video fragment is the first content shown inside R.id.frame.
        transaction.add(R.id.frame, videoFragment, VideoFragmentBase.class.getSimpleName());
        transaction.show(videoFragment);
        transaction.commit();

        headerLayout.titleText.setText(getString(R.string.lable_chat));
        headerLayout.leftIcon.setVisibility(View.VISIBLE);
        headerLayout.leftIcon.setText(R.string.icon_arrow_left);
        // The header's left arrow opens the chat through ChatButtonListener.
        headerLayout.leftIcon.setOnClickListener(new ChatButtonListener(activity));

        // When checkPermissions returns false, connecting waits for onRequestPermissionsResult
        // with request code 124.
        if (Utils.checkPermissions(this, new String[]{"android.permission.INTERNET", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 124))
            connectSession();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 7832, RESULT_OK hands the session id to BackgroundSessionTask and then
        // finishes. Any other result finishes only if the call has already ended.
        if (requestCode == 7832) {
            if (resultCode == Activity.RESULT_OK) {
                if (connector != null) {
                    connector.setHandler(this);
                    BackgroundExecutor.execute(new BackgroundSessionTask(connector, sessionId, false));
                }
            } else if (!callEnded){
                return;
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the video asks whether to cancel the call through the shared end-of-call dialog;
        // back on the chat returns to the video instead.
        if (videoFragment.isVisible()) {
            Utils.confimationMessage(this, "end__video_call", "", getString(R.string.msg_cancelar_chamada),getString(R.string.yes), null, getString(R.string.no), true,false, null,"warning", "EA22");
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.hide(chatFragment);
            transaction.show(videoFragment);
            headerLayout.setVisibility(View.GONE);

            transaction.commit();
        }
    }

    @Override
    public void onConnected(Session session) {

        // The publisher is built only after the session connects, because publishing needs a
        // connected session.
        publisher = new Publisher.Builder(this).build();
        publisher.setPublisherListener(this);

        // The fit style keeps the whole camera frame visible in the local preview.
        publisher.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FIT);

        videoFragment.publisherContainer.addView(publisher.getView());
        // Putting the GL surface on top keeps the local preview drawn above the remote video
        // surface.
        if (publisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
        }

        showLoading(false);
        videoFragment.waitingView.setVisibility(View.VISIBLE);
        session.publish(publisher);

        // Arms the 10-second participant timeout; finish removes it if it has not run yet.
        handler.postDelayed(timeoutTask, 10000);
    }

    @Override
    public void onDisconnected(Session session) {
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {

        // Only the first remote stream is subscribed; streams that arrive later are ignored.
        if (subscriber != null) {
            return;
        }

        if (subscriber == null) {
            subscriber = new Subscriber.Builder(this, stream).build();
            session.subscribe(subscriber);
            videoFragment.waitingView.setVisibility(View.GONE);
            videoFragment.subscriberContainer.addView(subscriber.getView());
            // Clearing remoteHungUp lets a later drop of this stream show its own end dialog.
            remoteHungUp = false;
            subscriberConnected = true;
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

        // Drops of streams other than the subscribed one are ignored.
        if (subscriber == null) {
            return;
        }

        if (subscriber.getStream().equals(stream)) {
            videoFragment.subscriberContainer.removeView(subscriber.getView());
            subscriber.destroy();
            subscriber = null;
            subscriberConnected = false;
            // The dialog is skipped when the socket event has already shown it, so the user sees a
            // single end-of-call message.
            if (!remoteHungUp){
                Utils.confimationMessage(this, "end__video_call","",getString(R.string.msg_chamada_foi_encerrada), getString(R.string.bt_fechar),null, null,true, false, null,"warning", "EA22");
            }
            callEnded = true;
        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void showLoading(boolean exibir) {
        if (exibir) {
            // Styling applies only when loadingView exists; the layout is shown either way.
            if (loadingView != null) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                loadingView.setVisibility(View.VISIBLE);
                // A company color that is not dark tints the loading text and spinner; with no
                // color, or a dark one, the text is white.
                if (companyInfo != null && companyInfo.getColor() != null && !Utils.isColorDark(Utils.parseColor(companyInfo.getColor()))) {
                    loadingText.setTextColor(Utils.parseColor(companyInfo.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, companyInfo.getColor());
                } else {
                    loadingText.setTextColor(getResources().getColor(R.color.white));
                }
            }
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The subscriber and publisher fields are nulled after release. A second call, such as onPause
     * while finishing followed by onDestroy, skips them and only repeats session.disconnect().
     */
    public void disconnectSession() {
        if (session == null) {
            return;
        }
        if (subscriber != null) {
            videoFragment.subscriberContainer.removeView(subscriber.getView());
            session.unsubscribe(subscriber);
            subscriber.destroy();
            subscriber = null;
        }
        if (publisher != null) {
            videoFragment.publisherContainer.removeView(publisher.getView());
            session.unpublish(publisher);
            publisher.destroy();
            publisher = null;
        }
        session.disconnect();
    }

    public void connectSession() {
        showLoading(true);
        // With a missing sessionId or token, the error is shown and the activity finishes before
        // any Session is built. session stays null, so the lifecycle methods skip it.
        if (sessionId == null || token == null) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro),
                    getString(R.string.msg_erro_video_call), getString(R.string.bt_fechar), "",false, new ActionDTO[0]);
            finish();
            return;
        }
        session = new Session.Builder(this, null, sessionId).build();
        session.setSessionListener(this);
        // Incoming signals feed the chat through onSignalReceived.
        session.setSignalListener(this);
        session.connect(token);
    }

    @Override
    public void finish() {
        // Cancels a pending participant timeout so it cannot show its dialog after the activity
        // closes.
        handler.removeCallbacks(timeoutTask);
        super.finish();
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Utils.errorMessage(this, "", getString(R.string.msg_erro),
                getString(R.string.msg_erro_video_call), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
        finish();
    }

    @Override
    public void onError(Session session, OpentokError error) {
        showLoading(false);
        // No error dialog is shown if the activity is already finishing.
        if (!isFinishing()) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro),
                    getString(R.string.msg_erro_video_call), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // session stays null until connectSession builds it, so lifecycle forwarding is skipped
        // before then.
        if (session == null) {
            return;
        }
        session.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session == null) {
            return;
        }
        session.onPause();
        // The call is disconnected only when the activity is finishing, so a temporary pause keeps
        // it alive.
        if (isFinishing()) {
            disconnectSession();
        }
    }

    @Override
    public void onDestroy() {
        disconnectSession();
        // Unregisters the exact listener instance added in init.
        app.getSocket().off("callEnded", callListener);
        MainMenuActivity.inCall = false;
        super.onDestroy();
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        // A signal whose connection equals this session's own connection was sent locally, and its
        // chat message records fromRemote as false.
        boolean fromRemote = !connection.equals(session.getConnection());

        // Only "text-signal" signals become chat messages; other types are ignored.
        if (type != null && type.equals("text-signal")) {
            final ChatMessage msg = new ChatMessage(data, fromRemote);
            chatFragment.messages.add(msg);
        }
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object data) {}

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object data) {}

    @Override
    public void onNoConnection() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 124) {
            // Every requested permission must be granted. An empty result finishes the activity.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults)
                granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted)
                connectSession();
            else
                finish();
        }
    }
}
