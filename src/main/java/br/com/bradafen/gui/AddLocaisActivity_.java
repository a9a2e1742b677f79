/*
 * Lets the user type a locale code and submit it: onClick checks the field, disables the button
 * and sends the code through an ActivityInjector with this activity as handler. The reply arrives
 * in one of the ConnectionHandler callbacks. On success the returned company id is stored as the
 * last locale and the menu restarts in a fresh task; on an error or a missing connection the
 * button is re-enabled and a dialog is shown.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;

/**
 * Adds a locale to the user by its code (request 987); on success the main menu opens again on the new locale.
 */
public final class AddLocaisActivity_ extends BaseActivity implements ConnectionHandler, View.OnClickListener {

    public EditText codeField;
    public View addButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        CompanyInfo companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_adicionar_local);
        codeField = findViewById(R.id.et_codigo_local);
        addButton = findViewById(R.id.bt_adicionar_local);
        // The button keeps its layout colour unless the intent carried a companyInfo that has a
        // colour.
        if (companyInfo != null && companyInfo.getColor() != null) addButton.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
        addButton.setOnClickListener(this);
        baseInit();
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only input counts as empty: the field shows an error and no request is sent.
        if (codeField.getText().toString().trim().isEmpty()) {
            codeField.setError(getString(R.string.msg_informe_codigo));
            return;
        }
        showLoading(true);
        ActivityInjector webService = new ActivityInjector(this, null);
        webService.setHandler(this);
        webService.setRequestCode(987);
        webService.addLocal(codeField.getText().toString().trim());
    }

    @Override
    public void showLoading(boolean show) {
        // The button stays disabled while a request runs, so further taps send nothing until a
        // callback re-enables it.
        addButton.setEnabled(!show);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        // The reply is read as a map, and its appCompanyId, whatever its type, is stored as text
        // through String.valueOf.
        prefs.setIdLastLocale(String.valueOf(((java.util.Map<?, ?>) result).get("appCompanyId")));
        // NEW_TASK combined with CLEAR_TASK drops the current back stack, so the menu starts alone
        // with isRestart set.
        startActivity(new Intent(this, NewMenuPrincipalActivity_.class).putExtra("isRestart", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        showLoading(false);
        // The message is the DTO's text, else a plain string result such as the one onNoConnection
        // passes, else the generic error.
        String message = result instanceof ErrorMessageDTO ? ((ErrorMessageDTO) result).getErrorMessage()
                : result instanceof String ? (String) result : getString(R.string.msg_erro_generico);
        Utils.errorMessage(this, "", getString(R.string.msg_erro), message, getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onNoConnection() {
        onConnectionError(987, 0, getString(R.string.msg_aparelho_sem_conexao));
    }

    @Override
    public void onDialogCanceled() {
    }
}
