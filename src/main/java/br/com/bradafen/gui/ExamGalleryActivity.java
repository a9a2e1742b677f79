/*
 * Deprecated screen that reads an exam from the "exame" extra and fills an image gallery view.
 * Back navigation is routed through onBackClicked, which either leaves the screen or, while
 * resultsShown is set, restores the results header and reloads the images.
 */
package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.model.ExameDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import views.HeaderView;
import views.LaudoImageView;

@Deprecated
@EActivity(R.layout.actv_galeria_imagens)
public class ExamGalleryActivity extends BaseActivity
{

	@ViewById
    public LaudoImageView imageGallery;

	@ViewById
    public HeaderView headerView;

    public ExameDTO exameDto;
    public boolean resultsShown = false;

    @AfterViews
    public final void init() {
        exameDto = (ExameDTO) getIntent().getSerializableExtra("exame");

        imageGallery.loadImages();
    }

    @Click(R.id.md_arrow_left)
    public final void onBackClicked() {

        if (!resultsShown) {
            // Calls the superclass directly, since this.onBackPressed would loop back into this
            // method.
            super.onBackPressed();
            return;
        }

        // Cleared first so the next back press leaves the screen.
        resultsShown = false;
        headerView.actionText.setVisibility(View.VISIBLE);
        headerView.titleText.setText(getString(R.string.title_resultado_exames));

        imageGallery.loadImages();
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    public void showLoading(boolean show) {

    }
}
