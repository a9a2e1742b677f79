/*
 * Inflates the call's video layout and keeps its three views in public fields for the host
 * activity to fill. Once the view exists, it places the host VideoCallActivity's chatFragment in
 * the R.id.frame container, hidden, and only if it is not already added. FragmentBuilder_ creates
 * instances that carry the builder's arguments.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The call's video: the remote participant full screen, the local camera in a corner, the waiting notice.
 */
public class VideoViewFragment extends Fragment {

    /**
     * All three are null until onCreateView runs.
     */
    public ViewGroup publisherContainer;
    public ViewGroup subscriberContainer;
    public View waitingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_view, container, false);
        publisherContainer = view.findViewById(R.id.publisherContainer);
        subscriberContainer = view.findViewById(R.id.subscriberContainer);
        waitingView = view.findViewById(R.id.waitingView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The chat shares the frame, hidden until the header's button shows it.
        ChatFragment chat = ((VideoCallActivity) requireActivity()).chatFragment;
        // Adding a fragment that is already added throws IllegalStateException, so a second view
        // creation skips this.
        if (!chat.isAdded()) {
            // The host must be a VideoCallActivity, or the cast above throws ClassCastException;
            // commit applies the change asynchronously.
            getParentFragmentManager().beginTransaction().add(R.id.frame, chat).hide(chat).commit();
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VideoViewFragment> {

        @Override
        public VideoViewFragment build() {
            VideoViewFragment fragment = new VideoViewFragment();
            // Hands the builder's collected arguments to the new fragment.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
