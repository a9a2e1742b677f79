package br.com.bradafen.gui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Base of every screen. The generated `_` subclasses fill app, prefs and util before onCreate and call baseInit()
 * once the views are bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static UserPrefs_ prefsdeprecated;

    public FrameworkApp app;
    public AppPrefsCripto_ prefs;
    public Utils util;
    public boolean fromScreenOrientationChange;

    public abstract void showLoading(boolean show);

    /**
     * Paints the status bar in the current theme colour.
     */
    public void baseInit() {
        String color = FrameworkApp.themeColors != null ? FrameworkApp.themeColors[0] : "#A10006";
        getWindow().setStatusBarColor(Utils.parseColor(color));
    }

    /**
     * Asks whether to answer an incoming video call and opens it.
     */
    public void showCallReceivedMessage(final String sessionId, final String sessionToken) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.lb_chamada_recebida)
                .setMessage(R.string.msg_chamada_recebida)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseActivity.this, ConferenciaActivity_.class);
                        intent.putExtra("sessionId", sessionId);
                        intent.putExtra("token", sessionToken);
                        intent.putExtra("companyInfo", MainMenuActivity.companyInfo);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
