/*
 * Builds the account page in code as a vertical list of text rows and reacts to taps on them.
 * profileReceiver is registered when the view is created and unregistered when it is destroyed, so
 * the name row follows profile changes only while the view exists. Taps are matched by row
 * identity: the stored name and delete rows, and the last child for logout.
 */
package fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.CadastroActivity_;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Account page: the user's name (opens the profile), delete account (confirmed on the message screen, request 9832) and logout.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    public LinearLayout list;
    /**
     * profileRow stays null when no profile was loaded as the view was built, and is not added
     * later.
     */
    public TextViewPlus profileRow, deleteRow;

    /** "com.update.profile" (the menu loaded the profile, or it was saved): the name row shows the current profile. */
    public final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing when the name row was never created or no profile is loaded.
            if (profileRow != null && FrameworkApp.userProfile != null) profileRow.setText(FrameworkApp.userProfile.name + " " + FrameworkApp.userProfile.surname);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        if (FrameworkApp.userProfile != null) profileRow = row(FrameworkApp.userProfile.name + " " + FrameworkApp.userProfile.surname);
        deleteRow = row(getString(R.string.lb_excluir_conta));
        row(getString(R.string.lb_sair));
        IntentFilter filter = new IntentFilter("com.update.profile");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out;
        // earlier versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireActivity().registerReceiver(profileReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else
        requireActivity().registerReceiver(profileReceiver, filter);
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it, each new view would add another
        // registration.
        requireActivity().unregisterReceiver(profileReceiver);
    }

    /**
     * Needs list to exist, so rows are added only in onCreateView after it is built; padding is in
     * pixels, text size in sp.
     */
    public TextViewPlus row(String text) {
        TextViewPlus row = new TextViewPlus(getActivity());
        row.setText(text);
        row.setTextSize(18);
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(this);
        list.addView(row);
        return row;
    }

    @Override
    public void onClick(View view) {
        if (view == profileRow) {
            startActivity(new Intent(getActivity(), CadastroActivity_.class).putExtra("editMode", "P"));
        } else if (view == deleteRow) {
            Utils.confimationMessage(getActivity(), "confirm_del_account", getString(R.string.lb_excluir_conta),
                    getString(R.string.msg_confirma_excluir_conta), getString(R.string.lb_excluir), "",
                    getString(R.string.no), true, false, null, "info", "e956");
        } else if (view == list.getChildAt(list.getChildCount() - 1)) {
            FrameworkApp_.instance.logout();
        }
    }
}
