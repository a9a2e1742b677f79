/*
 * Shows a single padded text with the fixed no-messages string; nothing is loaded, so the page
 * looks the same whatever messages the user has.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Messages page of a logged-in user.
 */
public class MessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextViewPlus text = new TextViewPlus(getActivity());
        text.setText(R.string.msg_nenhuma_mensagem);
        text.setPadding(32, 32, 32, 32);
        return text;
    }
}
