/*
 * File form field with a two-row option list tagged kind 1. Row 0 opens the system document picker
 * for openable files of any type, and every other row clears the value.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import br.com.bradafen.model.CompanyInfo;

public class FileUploadFormView extends FormView {

    public FileUploadFormView(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    @Override
    public void bind() {
        super.bind();
        options(1, "Escolher arquivo", "Remover");
    }

    public static void onOptionItemClick(FileUploadFormView view, AdapterView<?> parent, View item, int position, long id) {
        // The chosen document's URI becomes the value through FormView.onResult.
        if (position == 0) view.pick(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"));
        else view.setValue("");
    }
}
