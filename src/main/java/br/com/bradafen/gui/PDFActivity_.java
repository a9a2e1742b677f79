/*
 * Downloads the PDF at url into one cache file on a background thread, then on the UI thread
 * renders each page to a bitmap and stacks the pages as image views. onCreate reads the three
 * extras before super.onCreate, binds the header and the page container, sets the title and color,
 * and starts load. The nested builder starts this screen, and only an Activity context can receive
 * a result.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import views.HeaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Shows a PDF (extras url, title, company): downloads it and renders its pages.
 */
public final class PDFActivity_ extends BaseActivity {

    public String url;
    public String title;
    public CompanyInfo company;
    public HeaderView header;
    public LinearLayout pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        company = (CompanyInfo) getIntent().getSerializableExtra("company");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_pdf);
        header = findViewById(R.id.header);
        pages = findViewById(R.id.ll_paginas);
        header.leftImage.setOnClickListener(view -> finish());
        baseInit();
        header.titleText.setText(title);
        // Uses the company color when present, otherwise the fixed default, so callers may pass no
        // company.
        header.setBackgroundColor(company != null && company.getColor() != null ? company.getColor() : "#A10006");
        load();
    }

    public void load() {
        // The same file name is used every time, so each download overwrites the previous
        // document.
        final File file = new File(getCacheDir(), "documento.pdf");
        BackgroundExecutor.execute(() -> {
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                // A failed download deletes the partial file, so show then fails to open it and
                // reports the error.
                file.delete();
            }
            // show always runs, success or not, and on the UI thread because it adds views.
            runOnUiThread(() -> show(file));
        });
    }

    public void show(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Pages render at twice their size in points. For example, a 612×792 page becomes
                // a 1224×1584 ARGB bitmap of about 7.8 million bytes.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // Filled white first so transparent areas of the page show white rather than
                // whatever lies behind the image.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Each page is closed before the next is opened, since PdfRenderer allows only one
                // open page at a time.
                page.close();
                ImageView image = new ImageView(this);
                // Keeps each page's aspect ratio when the image is scaled to the container's
                // width.
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (IOException | RuntimeException e) {
            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_carregar_pdf),
                    getString(R.string.bt_ok), "", false);
        }
    }

    @Override
    public void showLoading(boolean show) {
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, PDFActivity_.class);
        }

        public IntentBuilder url(String url) {
            return super.extra("url", url);
        }

        public IntentBuilder title(String title) {
            return super.extra("title", title);
        }

        public IntentBuilder company(CompanyInfo company) {
            return super.extra("company", company);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-activity context starts the screen without a result, so the request code
                // is dropped.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
