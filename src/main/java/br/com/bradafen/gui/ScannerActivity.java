/*
 * Launches the scanner once with default ScanOptions, and its answer goes to
 * ResultCallbackDispatcher with tag 2. handleScanResult puts the text in the TextView that fills
 * the screen and sets it as the result without finishing.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import br.com.bradafen.forms.ResultCallbackDispatcher;

// Scans a code with the camera; shows it and returns it as extra "contents"
public class ScannerActivity extends AppCompatActivity {

    public TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultText = new TextView(this);
        setContentView(resultText);
        if (savedInstanceState == null) {
            // Only on a fresh start, so a rebuilt activity does not open the camera again.
            registerForActivityResult(new ScanContract(), new ResultCallbackDispatcher(this, 2)).launch(new ScanOptions());
        }
    }

    public void handleScanResult(String contents) {
        resultText.setText(contents);
        // The caller receives this only once the activity finishes, and a later call replaces it.
        setResult(RESULT_OK, new Intent().putExtra("contents", contents));
    }
}
