/*
 * Asks for READ_EXTERNAL_STORAGE when first created and hands the permission answer to
 * ResultCallbackDispatcher with tag 1. When a result with request code 3 later comes back, it is
 * passed unchanged to this activity's caller and the activity closes.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.forms.ResultCallbackDispatcher;

public class PhotoPickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering and launching happen only on a fresh start, not when the activity is rebuilt
        // from saved state, so the prompt is not shown again after a rotation.
        if (savedInstanceState == null) {
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ResultCallbackDispatcher(this, 1))
                    .launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored here and leave the activity open.
        if (requestCode == 3) {
            setResult(resultCode, data);
            finish();
        }
    }
}
