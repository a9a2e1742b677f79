/*
 * Shows the strings passed as the "contents" argument in a list, with a text view above that
 * starts with the no-content message.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import br.com.bradafen.forms.DelayedTask;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

public class ContentListFragment extends Fragment {

    public TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(getContext());
        messageView.setText(R.string.msg_nenhum_conteudo);
        ListView list = new ListView(getContext());
        root.addView(messageView);
        root.addView(list);
        // No arguments, or no "contents" key, give null, handled like an empty list.
        ArrayList<String> contents = getArguments() == null ? null : getArguments().getStringArrayList("contents");
        // Null or empty contents leave the list without an adapter and skip the DelayedTask.
        if (contents != null && !contents.isEmpty()) {
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, contents));
            // Posted to the message view, so it runs on the UI thread once the view is attached.
            messageView.post(new DelayedTask(this, 3));
        }
        return root;
    }
}
