/*
 * Shows a call's text messages in a list and sends typed text as a signal over the hosting
 * activity's session. The messages list backs the adapter, so anything added to it appears once
 * the view exists. Messages added before that are kept and shown when the adapter is built.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import common.ChatMessage;
import fragments.VideoFragmentBase;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The call's text chat: the messages exchanged as "text-signal" signals (own on the right) and a field to send one.
 */
public class ChatFragment extends VideoFragmentBase {

    public ArrayAdapter<ChatMessage> adapter;
    public ListView chatList;
    public EditTextPlus chatInput;

    /**
     * Only add(ChatMessage) is overridden, so other mutators such as addAll or remove change the
     * list without notifying the adapter.
     */
    public final List<ChatMessage> messages = new ArrayList<ChatMessage>() {
        @Override
        public boolean add(ChatMessage message) {
            super.add(message);
            // adapter is null before onCreateView, so adds made earlier only store the message.
            if (adapter != null) adapter.notifyDataSetChanged();
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        chatList = view.findViewById(R.id.chatList);
        chatInput = view.findViewById(R.id.chatInput);
        adapter = new ArrayAdapter<ChatMessage>(inflater.getContext(), android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The root of simple_list_item_1 is a TextView, which makes this cast hold.
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setGravity(getItem(position).fromRemote ? Gravity.START : Gravity.END);
                return text;
            }
        };
        chatList.setAdapter(adapter);
        ButtonPlus send = view.findViewById(R.id.chatSend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a VideoCallActivity, or this cast throws.
                VideoCallActivity activity = (VideoCallActivity) requireActivity();
                String text = chatInput.getText().toString().trim();
                // Blank text or a missing session sends nothing and leaves the input as typed.
                if (!text.isEmpty() && activity.session != null) {
                    activity.session.sendSignal("text-signal", text);
                    chatInput.setText("");
                }
            }
        });
        return view;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatFragment> {

        @Override
        public ChatFragment build() {
            // Arguments collected by the builder are attached to the new fragment.
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
