/*
 * Splash screen that waits three seconds and then opens the login screen, animating the logo as a
 * shared element. Each ConnectionHandler callback, whether success, error, no connection or a
 * cancelled dialog, makes the same openNextScreen call as init. A back press cancels a pending
 * launch.
 */
package br.com.bradafen.gui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_splash)
public class SplashActivity extends BaseActivity implements ConnectionHandler {

	@ViewById
    public ImageView backgroundImage;

	@ViewById
    public TextViewPlus titleView;

    @ViewById
    public ImageView logoImage;

    /**
     * Holds the Handler from the latest openNextScreen call, as each call replaces it; null until
     * init runs.
     */
    public Handler handler;

    @Override
	public void onNoConnection() {
		openNextScreen();
	}

	@Override
	public void onDialogCanceled() {
		openNextScreen();		
	}

	@Override
	public void onConnectionError(int serviceId, int resultCode, Object connectionResult) {
        openNextScreen();
    }

	@Override
	public void onConnectionSuccess(int serviceId, int resultCode, Object connectionResult) {
		openNextScreen();		
	}

    @Override
    public void showLoading(boolean mostrar) {

    }

	@AfterViews
    public final void init() {
		if (backgroundImage != null && titleView != null) {

            backgroundImage.setVisibility(View.VISIBLE);

		}

        openNextScreen();
	}

	public void openNextScreen() {
		try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent;

                    intent = new Intent(SplashActivity.this, LoginActivity_.class);

                    try {
                        // Shares logoImage under the transition name "logo"; if building the
                        // options throws, the login screen starts without animation.
                        Bundle bundle = ActivityOptions
                                .makeSceneTransitionAnimation(SplashActivity.this,
                                        logoImage, "logo").toBundle();
                        startActivity(intent, bundle);

                    } catch (Exception e) {
                        startActivity(intent);
                    }

                }
            }, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		if (handler != null) {
			// Removing every pending callback stops the delayed launch, so login does not open
			// after the user has left; only callbacks on the handler held now are removed.
			handler.removeCallbacksAndMessages(null);
		}

		super.onBackPressed();

	}
}
