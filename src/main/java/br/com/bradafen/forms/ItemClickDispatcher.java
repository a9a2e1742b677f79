package br.com.bradafen.forms;

import android.view.View;
import android.widget.AdapterView;

// Routes list item clicks to the form view chosen by kind
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    public final FormView f;
    public final int kind;

    public ItemClickDispatcher(FormView formView, int kind) {
        this.kind = kind;
        this.f = formView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                AudioFormViewV2.onOptionItemClick((AudioFormViewV2) this.f, adapterView, view, position, id);
                return;
            case 1:
                FileUploadFormView.onOptionItemClick((FileUploadFormView) this.f, adapterView, view, position, id);
                return;
            default:
                ImageFormViewV2.onOptionItemClick((ImageFormViewV2) this.f, adapterView, view, position, id);
                return;
        }
    }
}
