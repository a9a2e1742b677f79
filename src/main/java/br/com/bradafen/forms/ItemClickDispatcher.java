/*
 * Item click listener for the option lists of the audio, file upload and image form views. Kinds 0
 * and 1 select audio and file upload, and any other value goes to the image view; if the stored
 * form view is of another type, the cast fails at click time. Position and id pass through
 * unchanged.
 */
package br.com.bradafen.forms;

import android.view.View;
import android.widget.AdapterView;

// Routes list item clicks to the form view chosen by kind
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    public final FormView formView;
    public final int kind;

    public ItemClickDispatcher(FormView formView, int kind) {
        this.kind = kind;
        this.formView = formView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                AudioFormViewV2.onOptionItemClick((AudioFormViewV2) this.formView, adapterView, view, position, id);
                return;
            case 1:
                FileUploadFormView.onOptionItemClick((FileUploadFormView) this.formView, adapterView, view, position, id);
                return;
            default:
                ImageFormViewV2.onOptionItemClick((ImageFormViewV2) this.formView, adapterView, view, position, id);
                return;
        }
    }
}
