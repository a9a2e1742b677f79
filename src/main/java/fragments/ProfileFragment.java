/*
 * Builds a profile header in code, a round image above a name line, and loads the user's profile
 * through ActivityInjector with this fragment as its ConnectionHandler. The load is wrapped in the
 * Runnable kept in request, built from the user id and profile hash in the encrypted prefs, and a
 * DelayedTask for this fragment is posted on the root view. Replies arrive on the main thread. A
 * success stores the result in FrameworkApp.userProfile and shows name and surname, while an error
 * or no connection shows a fixed failure message.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.DelayedTask;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import de.hdodenhof.circleimageview.CircleImageView;
import services.ActivityInjector;

public class ProfileFragment extends Fragment implements ConnectionHandler {

    /**
     * Static, and each onCreateView overwrites it, so it refers to the image of the most recently
     * created view.
     */
    public static CircleImageView profileImage;
    public Object request;
    public TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        profileImage = new CircleImageView(getContext());
        nameView = new TextView(getContext());
        root.addView(profileImage, 160, 160);
        root.addView(nameView);
        final ActivityInjector webService = new ActivityInjector(getContext(), null);
        webService.setHandler(this);
        final AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(getContext(), null);
        request = new Runnable() {
            @Override
            public void run() {
                webService.loadProfile(prefs.getUserId(), prefs.getHashProfile());
            }
        };
        root.post(new DelayedTask(this, 4));
        return root;
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        // A success with an empty body keeps whatever profile was stored before and shows that
        // one.
        if (result != null) FrameworkApp.userProfile = ((ProfileUsuarioResponseDTO) result).getResult();
        nameView.setText(FrameworkApp.userProfile.name + " " + FrameworkApp.userProfile.surname);
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        nameView.setText("Não foi possível carregar o perfil");
    }

    @Override
    public void onNoConnection() {
        onConnectionError(0, 0, null);
    }

    @Override
    public void onDialogCanceled() {
    }
}
