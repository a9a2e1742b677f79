/*
 * Shows a fixed recommendation screen whose title and content come from string resources; logo and
 * title turn white when the verde_04 colour is dark. The left button's background gets a 3-pixel
 * border in that colour.
 */
package br.com.bradafen.gui;

import android.graphics.drawable.GradientDrawable;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_recomendar)
public class RecommendActivity extends BaseActivity {

    @ViewById(R.id.img_logo)
    public TextViewPlus logoText;

    @ViewById(R.id.pg_title)
    public TextViewPlus titleText;

    @ViewById(R.id.pg_conteudo)
    public TextViewPlus contentText;

    @ViewById(R.id.bt_direito)
    public ButtonPlus rightButton;

    @ViewById(R.id.bt_esquerdo)
    public ButtonPlus leftButton;

    @Override
    public void showLoading(boolean mostrar) {

    }

    @AfterViews
    public final void init() {
        if (Utils.isColorDark(getResources().getColor(R.color.verde_04))) {
            logoText.setTextColor(getResources().getColor(R.color.white));
            titleText.setTextColor(getResources().getColor(R.color.white));
        }

        try {
            ((GradientDrawable)leftButton.getBackground()).setStroke(3, getResources().getColor(R.color.verde_04));

            String recomendar = getResources().getString(R.string.title_recomendar_bradafen);
            contentText.setText(getString(R.string.msg_recomendar_bradafen));
            titleText.setText(recomendar);
        }
        catch (Exception ex) {

        }
    }
}
