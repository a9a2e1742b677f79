package fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the call's fragments shown with the header (the chat); the video itself is not one.
 */
public abstract class VideoFragmentBase extends Fragment {
}
