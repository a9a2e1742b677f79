/*
 * Shows terms of use in a WebView loaded from termsUrl, under a fixed-colour toolbar whose back
 * icon closes the screen. When a termsVersion extra is given an accept button appears, and
 * acceptTerms stores that version and finishes. Downloads started from the page go through
 * DownloadManager: the listener keeps the URL, user agent, content disposition and MIME type in
 * fields and checks storage permissions below Android 10. startDownload then runs either at once
 * or from onRequestPermissionsResult once access is granted.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import views.HeaderView;

@EActivity(R.layout.actv_termo_de_uso)
public class TermsOfUseActivity extends BaseActivity {

    @ViewById
    public WebView webView;

    @Extra
    public String termsUrl;

    /** The version of a locale's terms to accept (FrameworkApp.showTermsOfUse) and the locale's button colour. */
    @Extra
    public String termsVersion, buttonColor;

    @ViewById
    public ButtonPlus acceptButton;

    /**
     * Filled by the download listener and read by startDownload, which may run later from the
     * permission callback; a second download before then overwrites them.
     */
    public String downloadUrl;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
    /**
     * Requested only below Android 10.
     */
    public String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @ViewById
    public HeaderView toolbarView;

    @ViewById
    public TextViewPlus titleText;

    @AfterViews
    public final void init() {

        app.trackScreen(R.string.TermosDeUso);
        toolbarView.titleText.setText(getString(R.string.termo_de_uso));
        titleText.setVisibility(View.GONE);
        toolbarView.leftImage.setVisibility(View.GONE);
        toolbarView.leftIcon.setVisibility(View.VISIBLE);
        toolbarView.leftIcon.setText(getString(R.string.icon_chevron_thin_left));
        toolbarView.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String backgroundColor = "#A10006";
        toolbarView.setBackgroundColor(backgroundColor);
        toolbarView.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbarView.subtitleText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbarView.actionText.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbarView.leftIcon.setTextColor(Utils.parseColor("#FFFFFF"));
        toolbarView.leftImage.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Applies to every WebView in the process, not only this one, since the setting is static.
        WebView.setWebContentsDebuggingEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                downloadUrl = url;
                TermsOfUseActivity.this.userAgent = userAgent;
                TermsOfUseActivity.this.contentDisposition = contentDisposition;
                TermsOfUseActivity.this.mimeType = mimeType;

                boolean permission = true;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // When this returns false the download is not started here; it starts only if
                    // onRequestPermissionsResult later sees request code 644 granted.
                    permission = Utils.checkPermissions(TermsOfUseActivity.this, storagePermissions, 644);
                }

                if (permission) {
                    startDownload();
                }
            }
        });
        webView.loadUrl(termsUrl);

        // Only a locale's terms are accepted here; the others are just read.
        acceptButton.setVisibility(termsVersion == null ? View.GONE : View.VISIBLE);
        if (buttonColor != null) {
            // Without a buttonColor the button keeps its layout background.
            acceptButton.setBackgroundColor(Utils.parseColor(buttonColor));
        }
    }

    /**
     * Stores the accepted version under itself, where MainMenuActivity.hasAcceptedTerms looks for it, and closes.
     */
    @Click(R.id.acceptButton)
    public void acceptTerms() {
        EndPointPrefsCripto_.getInstance_(this, null).save(termsVersion, termsVersion);
        finish();
    }

    public void startDownload() {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setMimeType(mimeType);
        // Sends the WebView's cookies and user agent for the URL so the server sees the same
        // session as the page.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadUrl));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Baixando arquivo...");
        // The file name is guessed from URL, content disposition and MIME type, and the same name
        // is used for the saved file in the public Downloads folder.
        request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
        // enqueue returns at once; the system download service fetches the file and shows a
        // notification while running and after completion.
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dm.enqueue(request);
        Toast.makeText(getApplicationContext(), "Baixando arquivo", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(boolean mostrar) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked; on denial the stored download is dropped without
        // a message.
        if (requestCode == 644 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            startDownload();

        }
    }

}
