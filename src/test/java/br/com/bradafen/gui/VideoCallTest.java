/*
 * Exercises the video call screen, using Session and Publisher from the com.opentok.android API
 * and events sent over the back-end server's socket. call() builds the screen with a session id
 * and token. join() connects a second session in the same process as the remote party. message()
 * finds the message screen the call opened. Because sessionIds come from a static counter,
 * sessions never share an id across tests. setUp clears the static inCall and companyInfo fields
 * that earlier tests may have set.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.USER;
import static testsupport.TestSupport.post;
import static testsupport.TestSupport.ring;
import static testsupport.TestSupport.signInFromLogin;
import static testsupport.TestSupport.started;
import static testsupport.TestSupport.startBackend;
import static testsupport.TestSupport.stopBackend;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import java.time.Duration;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The video call on the OpenTok stand-in, with the call events of the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * Internet, camera and microphone are granted together. Code 124 is the request code used when
     * the screen asks for them.
     */
    private static final String[] PERMISSIONS = {"android.permission.INTERNET", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    /**
     * Static, so the counter keeps rising across tests in the same JVM.
     */
    private static int calls;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        MainMenuActivity.inCall = false;
        MainMenuActivity.companyInfo = null;
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Without a grant, the screen must ask for permissions before it connects. idle() runs the
     * main-looper tasks that setup posted, such as the connection callbacks.
     */
    private ActivityController<ConferenciaActivity_> call(String sessionId, String token, boolean granted) {
        if (granted) shadowOf(FrameworkApp_.instance).grantPermissions(PERMISSIONS);
        Intent intent = new Intent(FrameworkApp_.instance, ConferenciaActivity_.class).putExtra("sessionId", sessionId).putExtra("token", token);
        ActivityController<ConferenciaActivity_> controller = Robolectric.buildActivity(ConferenciaActivity_.class, intent).setup();
        idle();
        return controller;
    }

    private static String newSession() {
        // The counter is incremented first, so the first id is "sessao-teste-1".
        return "sessao-teste-" + ++calls;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Session join(String sessionId, boolean publish) {
        // Connects with its own token, and publishes a stream only when publish is true. The final
        // idle delivers the connect and stream events to the call screen.
        Session remote = new Session.Builder(FrameworkApp_.instance, null, sessionId).build();
        remote.connect("token-remoto");
        if (publish) remote.publish(new Publisher.Builder(FrameworkApp_.instance).build());
        idle();
        return remote;
    }

    /** The message screen the call opened for result 7832 (null when none); the screens the menu opened are skipped. */
    private static String message(Activity activity) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null && next.requestCode == -1) ;
        if (next == null) return null;
        assertEquals(MensagemActivity_.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(7832, next.requestCode);
        return next.intent.getStringExtra("mensagem");
    }

    private static TextView chatLine(ChatFragment chat, int position) {
        // Builds the row view for one chat position directly from the adapter, without scrolling
        // the list.
        return (TextView) chat.adapter.getView(position, null, chat.chatList);
    }

    private static int side(TextView line) {
        // Resolves START and END to LEFT and RIGHT for a left-to-right layout, then keeps only the
        // horizontal bits. For example, START | CENTER_VERTICAL gives LEFT.
        return Gravity.getAbsoluteGravity(line.getGravity(), View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private void sendCallEnded(VideoCallActivity activity) throws Exception {
        // The event is sent only after a socket client has connected, because a broadcast sent
        // with no clients would reach nobody.
        waitUntil(() -> !server.events.getAllClients().isEmpty());
        server.events.getBroadcastOperations().sendEvent("callEnded");
        waitUntil(() -> activity.remoteHungUp);
    }

    @Test
    public void callConnectsShowsTheRemoteChatsAndEndsWhenTheRemoteHangsUp() throws Exception {
        shadowOf(FrameworkApp_.instance).grantPermissions(PERMISSIONS);
        signInFromLogin();
        String sessionId = ring(server).get("sessionId").getAsString();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ActivityController<ConferenciaActivity_> controller = Robolectric.buildActivity(ConferenciaActivity_.class, started(ConferenciaActivity_.class)).setup();
        ConferenciaActivity_ activity = controller.get();
        assertEquals("white on the dark colour of the locale", 0xFFFFFFFF, activity.loadingText.getCurrentTextColor());
        assertTrue(MainMenuActivity.inCall);
        idle();

        VideoViewFragment video = activity.videoFragment;
        // With permissions granted, connecting has finished by now. The loading layout is hidden
        // and the local camera view sits in the publisher container.
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(activity.publisher.getView(), video.publisherContainer.getChildAt(0));
        // The waiting view stays until a remote stream arrives.
        assertEquals(View.VISIBLE, video.waitingView.getVisibility());

        Session remote = join(sessionId, true);
        assertEquals(View.GONE, video.waitingView.getVisibility());
        assertEquals(activity.subscriber.getView(), video.subscriberContainer.getChildAt(0));

        // The header left icon switches from the video to the chat. Back returns to the video.
        activity.headerLayout.leftIcon.performClick();
        idle();
        ChatFragment chat = activity.chatFragment;
        assertTrue(chat.isVisible());
        assertFalse(video.isVisible());
        remote.sendSignal("text-signal", "Bom dia, doutora");
        chat.chatInput.setText("Bom dia");
        chat.getView().findViewById(R.id.chatSend).performClick();
        idle();
        // The remote message is drawn on the left and the user's own on the right.
        assertEquals(2, chat.adapter.getCount());
        assertEquals("Bom dia, doutora", chatLine(chat, 0).getText().toString());
        assertEquals(Gravity.LEFT, side(chatLine(chat, 0)));
        assertEquals("Bom dia", chatLine(chat, 1).getText().toString());
        assertEquals(Gravity.RIGHT, side(chatLine(chat, 1)));
        activity.onBackPressed();
        idle();
        assertTrue(video.isVisible());

        // Ending the call on the server reaches the screen over the socket and sets remoteHungUp.
        post(server, "videochamadas/" + sessionId + "/encerrar", "{}");
        waitUntil(() -> activity.remoteHungUp);
        assertEquals(activity.getString(R.string.msg_chamada_foi_encerrada), message(activity));
        remote.disconnect();
        idle();
        assertNull(activity.subscriber);
        // The stream dropping after the hang-up opens no second message.
        assertNull("no second message after the drop", message(activity));

        // Answering the message with action "end__video_call" closes the screen. The server
        // session then shows inactive, with USER as updatedBy.
        shadowOf(activity).receiveResult(new Intent(activity, MensagemActivity_.class), Activity.RESULT_OK, new Intent().putExtra("action", "end__video_call"));
        assertTrue(activity.isFinishing());
        JsonObject session = server.data.getAsJsonObject("video").getAsJsonArray("sessions").get(0).getAsJsonObject();
        assertFalse(session.get("active").getAsBoolean());
        waitUntil(() -> session.has("updatedBy"));
        assertEquals(USER, session.get("updatedBy").getAsString());
        // Destroying the screen releases the publisher and the connection, clears inCall and
        // removes the socket's callEnded listener.
        controller.pause().stop().destroy();
        assertTrue(activity.publisher == null && activity.session.getConnection() == null);
        assertFalse(MainMenuActivity.inCall);
        assertFalse(FrameworkApp_.instance.getSocket().hasListeners("callEnded"));
    }

    @Test
    public void permissionsAndCredentialsDecideWhetherTheSessionConnects() {
        // Without granted permissions no session is created until the permission answer comes. Any
        // denied entry, even with the first one granted, closes the screen with no session.
        ConferenciaActivity_ denied = call(newSession(), "t", false).get();
        assertNull(denied.session);
        denied.onRequestPermissionsResult(124, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        ConferenciaActivity_ noMicrophone = call(newSession(), "t", false).get();
        noMicrophone.onRequestPermissionsResult(124, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(noMicrophone.isFinishing() && noMicrophone.session == null);

        ConferenciaActivity_ granted = call(newSession(), "t", false).get();
        granted.onRequestPermissionsResult(124, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(granted.publisher != null && granted.session.getConnection() != null);

        // A null or empty token shows the video-call error message and closes the screen.
        ConferenciaActivity_ noToken = call(newSession(), null, true).get();
        assertNull(noToken.session);
        Intent error = shadowOf(noToken).getNextStartedActivity();
        assertEquals(noToken.getString(R.string.msg_erro_video_call), error.getStringExtra("mensagem"));
        assertTrue(noToken.isFinishing());

        ConferenciaActivity_ badToken = call(newSession(), "", true).get();
        assertEquals(badToken.getString(R.string.msg_erro_video_call), shadowOf(badToken).getNextStartedActivity().getStringExtra("mensagem"));
        assertTrue(badToken.isFinishing());
    }

    @Test
    public void participantTimeoutEndsTheCallOnlyWhenNobodyJoined() {
        ConferenciaActivity_ alone = call(newSession(), "t", true).get();
        // The check is at ten seconds: after 9 s there is no message, and after one more second
        // the no-participants message appears and callEnded is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(message(alone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(alone.getString(R.string.msg_chamada_encerrada_falta_de_participantes), message(alone));
        assertTrue(alone.callEnded);
        shadowOf(alone).receiveResult(new Intent(alone, MensagemActivity_.class), Activity.RESULT_CANCELED, null);
        // Once callEnded is set, even a cancelled answer to the message closes the screen.
        assertTrue("a cancelled answer still closes an ended call", alone.isFinishing());

        String sessionId = newSession();
        ConferenciaActivity_ joined = call(sessionId, "t", true).get();
        // A participant who joined before the ten seconds ran out keeps the call open.
        join(sessionId, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(message(joined));
        assertFalse(joined.callEnded);
    }

    @Test
    public void remoteHangUpAndStreamDropShowTheEndedMessage() throws Exception {
        String sessionId = newSession();
        ActivityController<ConferenciaActivity_> first = call(sessionId, "t", true);
        ConferenciaActivity_ dropFirst = first.get();
        Session remote = join(sessionId, true);
        // The subscribed stream dropping ends the call with the ended message. A later socket
        // event shows the same message again.
        remote.disconnect();
        idle();
        assertEquals(dropFirst.getString(R.string.msg_chamada_foi_encerrada), message(dropFirst));
        assertTrue(dropFirst.callEnded);
        sendCallEnded(dropFirst);
        assertEquals("the socket event still tells it", dropFirst.getString(R.string.msg_chamada_foi_encerrada), message(dropFirst));
        first.pause().stop().destroy();

        sessionId = newSession();
        ActivityController<ConferenciaActivity_> controller = call(sessionId, "t", true);
        ConferenciaActivity_ socketFirst = controller.get();
        Session other = join(sessionId, true);
        Session third = join(sessionId, true);
        // Only one subscriber is attached even though two remote streams are published.
        assertEquals("one subscriber only", 1, socketFirst.videoFragment.subscriberContainer.getChildCount());
        // The third party's stream is not the subscribed one, so its drop opens no message.
        third.disconnect();
        idle();
        assertEquals("drop of another stream ignored", null, message(socketFirst));
        sendCallEnded(socketFirst);
        assertEquals(socketFirst.getString(R.string.msg_chamada_foi_encerrada), message(socketFirst));
        // After the socket event has ended the call, the subscribed stream dropping adds no
        // message.
        other.disconnect();
        idle();
        assertNull(message(socketFirst));
        assertTrue(socketFirst.callEnded);
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyTextSignalsReachTheChatAndBackAsksBeforeEnding() {
        String sessionId = newSession();
        ConferenciaActivity_ activity = call(sessionId, "t", true).get();
        Session remote = join(sessionId, false);
        // Only signals of type "text-signal" reach the chat. The "typing" signal and the untyped
        // one are ignored, and the user's own signal is listed with fromRemote false.
        remote.sendSignal("text-signal", "Olá");
        remote.sendSignal("typing", "...");
        remote.sendSignal(null, "sem tipo");
        activity.session.sendSignal("text-signal", "Oi");
        idle();
        assertEquals(2, activity.chatFragment.messages.size());
        assertTrue(activity.chatFragment.messages.get(0).fromRemote);
        assertFalse(activity.chatFragment.messages.get(1).fromRemote);

        // Back asks for confirmation through request 7832, with "no" as the left button. A
        // cancelled answer keeps the call open.
        activity.onBackPressed();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7832, confirm.requestCode);
        assertEquals(activity.getString(R.string.msg_cancelar_chamada), confirm.intent.getStringExtra("mensagem"));
        assertEquals(activity.getString(R.string.no), confirm.intent.getStringExtra("textoEsquerdo"));
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
        assertFalse("No keeps the call", activity.isFinishing());
    }
}
