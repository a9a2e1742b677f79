/*
 * Reads every text, type and action extra before super.onCreate, then fills the layout and sets
 * the labels and visibility of both buttons. Both buttons call answer, which packs the action
 * string and that button's own action number into the result and finishes.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * The app's message screen: icon, title, message and one or two buttons. The right button answers RESULT_OK, the
 * left one RESULT_CANCELED (and opens the app settings for the "settings" action); the result carries the action.
 */
public final class MensagemActivity_ extends BaseActivity {

    public String titulo, mensagem, textoDireito, textoEsquerdo, typeMessage, icon, action;
    public int actionDireito, actionEsquerdo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        Intent intent = getIntent();
        titulo = intent.getStringExtra("titulo");
        mensagem = intent.getStringExtra("mensagem");
        textoDireito = intent.getStringExtra("textoDireito");
        textoEsquerdo = intent.getStringExtra("textoEsquerdo");
        typeMessage = intent.getStringExtra("typeMessage");
        icon = intent.getStringExtra("icon");
        action = intent.getStringExtra("action");
        // Missing button actions default to 0.
        actionDireito = intent.getIntExtra("action_direito", 0);
        actionEsquerdo = intent.getIntExtra("action_esquerdo", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_mensagem);
        ((TextViewPlus) findViewById(R.id.tvp_icone)).setText("error".equals(typeMessage) ? "✖" : "success".equals(typeMessage) ? "✔" : "ℹ");
        ((TextViewPlus) findViewById(R.id.tvp_titulo)).setText(titulo);
        ((TextViewPlus) findViewById(R.id.tvp_mensagem)).setText(mensagem);
        ButtonPlus right = findViewById(R.id.bt_direito);
        ButtonPlus left = findViewById(R.id.bt_esquerdo);
        // An empty or missing right label falls back to the OK string, so the right button always
        // has text. The left button is hidden in that same case for its own label.
        right.setText(textoDireito == null || textoDireito.isEmpty() ? getString(R.string.bt_ok) : textoDireito);
        left.setText(textoEsquerdo);
        left.setVisibility(textoEsquerdo == null || textoEsquerdo.isEmpty() ? View.GONE : View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(RESULT_OK, actionDireito);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action extra is the same for both buttons, but only the left one checks it.
                // Settings are started before answer finishes this screen.
                if ("settings".equals(action)) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                }
                answer(RESULT_CANCELED, actionEsquerdo);
            }
        });
        baseInit();
    }

    /**
     * For example, a left tap with action_esquerdo 3 returns RESULT_CANCELED with buttonAction 3
     * and the original action string.
     */
    public void answer(int result, int buttonAction) {
        Intent data = new Intent();
        data.putExtra("action", action);
        data.putExtra("buttonAction", buttonAction);
        setResult(result, data);
        finish();
    }

    @Override
    public void showLoading(boolean show) {
    }
}
