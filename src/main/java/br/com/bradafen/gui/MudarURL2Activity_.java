/*
 * Shows the current base URL in an editable field and, on save, validates and normalizes the typed
 * address before storing it and answering RESULT_OK.
 */
package br.com.bradafen.gui;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import views.HeaderView;

/**
 * Changes the server address (the endpoint setting every request reads); answers RESULT_OK once saved.
 */
public final class MudarURL2Activity_ extends BaseActivity {

    public EndPointPrefsCripto_ endPointPrefs;
    public HeaderView header;
    public EditTextPlus urlField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_mudar_url);
        header = findViewById(R.id.header);
        urlField = findViewById(R.id.et_url);
        header.leftImage.setOnClickListener(view -> finish());
        findViewById(R.id.bt_salvar).setOnClickListener(view -> save());
        baseInit();
        header.titleText.setText(R.string.title_mudar_url);
        urlField.setText(endPointPrefs.getUrlBase());
    }

    public void save() {
        String url = urlField.getText().toString().trim();
        if (!URLUtil.isNetworkUrl(url) || Uri.parse(url).getHost() == null) {
            urlField.setError(getString(R.string.msg_erro_url_invalida));
            urlField.requestFocus();
            return;
        }
        endPointPrefs.setUrlBase(url.endsWith("/") ? url : url + "/");
        // RESULT_OK is set only here; the header arrow or Back finishes without it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLoading(boolean show) {
    }
}
