/*
 * Barcode form field. bind registers a launcher for the scanner's ScanContract with the activity's
 * result registry and adds a tappable text that starts a scan. A non-null scan result becomes the
 * field value.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import br.com.bradafen.model.CompanyInfo;

public class BarcodeFormView extends FormView {

    public ActivityResultLauncher<ScanOptions> scanner;

    public BarcodeFormView(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    @Override
    public void bind() {
        super.bind();
        // getContext must be a ComponentActivity. The key barcode_ plus the field id keeps the
        // launchers of several barcode fields apart.
        scanner = ((ComponentActivity) getContext()).getActivityResultRegistry()
                .register("barcode_" + campo.id, new ScanContract(), new ResultCallbackDispatcher(this, 0));
        text("Ler código").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled field ignores taps; the prompt shows the field's label.
                if (enabled) scanner.launch(new ScanOptions().setPrompt(campo.label));
            }
        });
    }

    public static void onScanResult(BarcodeFormView view, ScanIntentResult result) {
        // A cancelled scan returns null contents and leaves the current value unchanged.
        if (result.getContents() != null) view.setValue(result.getContents());
    }
}
