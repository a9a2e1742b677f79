/*
 * Runs the gov.br OpenID Connect authorization-code login inside a WebView and hands the code back
 * to the caller. init styles the header, configures the WebView and may clear cookies, then
 * loadAuthUrl builds the authorize URL with a fresh nonce and loads it. GovBrWebViewClient watches
 * navigation: a redirect to the configured redirect URI host either returns the code through
 * setResult under the key "code" and finishes, or restarts authorization. Page start and finish
 * toggle the loading overlay through showLoading.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import listeners.GovBrHeaderIconClickListener;
import listeners.GovBrHeaderImageClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import views.HeaderView;
import views.LoadingView;

@EActivity(R.layout.activ_govbr_auth)
public class GovBrAuthActivity extends BaseActivity {

    @ViewById
    public WebView webView;

    @ViewById
    public HeaderView headerView;

    @ViewById
    public TextViewPlus loadingText;

    @ViewById
    public LinearLayout loadingLayout;

    @ViewById
    public LoadingView loadingView;

    /**
     * Authorization code cut out of the redirect URL; the same value goes into the result intent.
     */
    public String authCode;

    /**
     * loadAuthUrl puts the query parameters after its '?', anew on every load.
     */
    @SuppressLint("NewApi")
    public String authUrl = "https://sso.staging.acesso.gov.br/authorize?";

    /**
     * Random value sent with each authorize request, regenerated on every loadAuthUrl call.
     */
    public String nonce;

    @Extra
    public CompanyInfo companyInfo;

    @Extra
    public boolean lockOrientation;

    @AfterViews
    public final void init() {

        // Orientation is left alone on API 26 and 27 (Android 8.0 and 8.1) even when locking is
        // requested.
        if (lockOrientation && android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        try {

            headerView.leftImage.setImageResource(R.drawable.ic_chevron_left);
            // Casts to the generated subclass; if this instance is not one, the ClassCastException
            // is caught below and the WebView setup still runs.
            headerView.leftImage.setOnClickListener(new GovBrHeaderImageClickListener((GovBrAuthActivity_) this));

            // Uses the company colour when the company info has a base font colour set, otherwise
            // a fixed fallback colour.
            String cor = companyInfo != null && companyInfo.getColorBaseFont() != null ? companyInfo.getColor() : "#A10006";

            headerView.setBackgroundColor(cor);
            headerView.leftIcon.setText(getResources().getString(R.string.icon_arrow_left));
            headerView.leftIcon.setVisibility(View.VISIBLE);
            headerView.leftIcon.setOnClickListener(new GovBrHeaderIconClickListener((GovBrAuthActivity_) this));


        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new GovBrWebViewClient());

        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Remote WebView debugging is switched on only for debuggable builds.
        boolean isDevMode = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDevMode) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Without an active gov.br authorization in prefs, all cookies are wiped so the login page
        // starts with no earlier gov.br session.
        if (!prefs.isAuthGovbrActive()) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        }

        loadAuthUrl();

    }

    public void loadAuthUrl() {

        // A non-negative value from 0 to Integer.MAX_VALUE - 1, kept as a decimal string.
        nonce = "" + new SecureRandom().nextInt(Integer.MAX_VALUE);

        try {
            // Cutting at the first '?' drops the earlier query, so repeated calls never stack
            // parameters: "...authorize?response_type=code&...&nonce=42" goes back to
            // "...authorize?" before the new ones are added. The redirect URI is percent-encoded,
            // and the '+' signs in scope separate the four scopes.
            authUrl = authUrl.substring(0, authUrl.indexOf('?') + 1) + "response_type=code&client_id=" + getString(R.string.govbr_client_id) + "&scope=openid+email+phone+profile" +
                    "&redirect_uri=" + URLEncoder.encode(getString(R.string.govbr_redirect_uri), StandardCharsets.UTF_8.toString()) + "&nonce=" + nonce;
        } catch (UnsupportedEncodingException e) {
            // On failure authUrl keeps its previous value, and that URL is loaded.
            e.printStackTrace();
        }


        webView.loadUrl(authUrl);
    }

    @Override
    public void showLoading(boolean mostrar) {

        if (mostrar) {

            // A light base font color is applied to the loading text and view. A dark one
            // falls back to white loading text.
            String cor = companyInfo != null && companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFFFFF";

            if (!Utils.isColorDark(Utils.parseColor(cor))) {

                loadingText.setTextColor(Utils.parseColor(cor));

                Utils.loadingBackgroundColor(this, loadingView, cor);

            } else {
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }

            loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));

            loadingView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);

        } else {

            // Hiding clears both views; showing also sets the layout background and text colours.
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

        }
    }

    public class GovBrWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {



            // Only hosts are compared, so any path on the redirect host counts as the redirect.
            // WebView calls this overload from API 24 on.
            if (request.getUrl().getHost().equals(URI.create(getString(R.string.govbr_redirect_uri)).getHost())) {

                if (request.getUrl().toString().contains("code=")) {

                    showLoading(true);

                    // Extrai o codigo de autorizacao da URL de retorno
                    String url = request.getUrl().toString();
                    // Takes everything after the first "code" plus five characters (the "code="
                    // part), then strips "/#/", "#", "/login" and "login"; e.g.
                    // ".../callback?code=abc123/#/" gives "abc123".
                    authCode = url.substring(url.indexOf("code") + 5).replace("/#/", "").replace("#", "")
                            .replace("/login", "").replace("login", "");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("code", authCode);
                    setResult(RESULT_OK, returnIntent);
                    // RESULT_OK with the code goes to the activity that started this one for a
                    // result.
                    finish();

                } else {
                    // A redirect without a code restarts authorization with a new nonce.
                    loadAuthUrl();
                    showLoading(false);
                }

                // Returning false lets the WebView carry on with its own load of the redirect URL.
                return false;
            }

            // Other hosts load inside this WebView, not in an external browser. Returning true
            // keeps the WebView from loading the same URL a second time.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Every finished page, error pages included, hides the overlay.
            showLoading(false);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading(true);
        }
    }
}
