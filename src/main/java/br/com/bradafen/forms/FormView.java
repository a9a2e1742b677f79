/*
 * Base view of one form field and factory for the field types. create picks the subclass from the
 * field type, sets campo and only then calls bind, so bind and everything after it can rely on
 * campo. The base bind stacks a label (with " *" when required), a value text and a hidden
 * required-field error. Subclasses add option lists whose taps go through ItemClickDispatcher
 * tagged with a kind number. They start pickers through the hosting FormDinamicoActivity, whose
 * result comes back to onResult.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;

public class FormView extends LinearLayout {

    public Utils util;
    public CompanyInfo companyInfo;
    public boolean enabled;
    public FormDinamicoDTO.Campo campo;
    public String value = "";
    public TextView tvValue, tvError;

    public FormView(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context);
        setOrientation(VERTICAL);
        this.companyInfo = companyInfo;
        this.enabled = enabled;
        util = Utils_.getInstance_(context, null);
    }

    public static FormView create(Context context, CompanyInfo info, FormDinamicoDTO.Campo campo, boolean enabled) {
        FormView view;
        // Any unmatched type gets the plain text field; a null type throws in the String switch.
        switch (campo.type) {
            case "select": view = new SimpleSelectFormView(context, info, enabled); break;
            case "selectList": view = new SimpleSelectListFormView(context, info, enabled); break;
            case "audio": view = new AudioFormViewV2(context, info, enabled); break;
            case "file": view = new FileUploadFormView(context, info, enabled); break;
            case "image": view = new ImageFormViewV2(context, info, enabled); break;
            case "barcode": view = new BarcodeFormView(context, info, enabled); break;
            case "location": view = ViewMapsForm_.build(context, info, enabled); break;
            default: view = new FormView(context, info, enabled);
        }
        // campo is set before bind because bind reads its label and required flag.
        view.campo = campo;
        view.bind();
        return view;
    }

    public void bind() {
        text(campo.label + (campo.required ? " *" : ""));
        tvValue = text("");
        tvError = text("Campo obrigatório");
        tvError.setTextColor(Color.RED);
        tvError.setVisibility(GONE);
    }

    public TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
        return view;
    }

    public void setValue(String value) {
        this.value = value;
        tvValue.setText(value);
    }

    public String getValue() {
        return value;
    }

    public boolean validate() {
        // Optional fields always pass; a required field fails only on an empty value.
        boolean valid = !campo.required || !getValue().isEmpty();
        tvError.setVisibility(valid ? GONE : VISIBLE);
        return valid;
    }

    public ListView list(int row, String... items) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), row, items));
        list.setEnabled(enabled);
        // Height is 48dp per row converted to pixels, so every row shows without scrolling; e.g. 3
        // rows at density 2 give 288 pixels.
        addView(list, LayoutParams.MATCH_PARENT, (int) (48 * items.length * getResources().getDisplayMetrics().density));
        return list;
    }

    public void options(int kind, String... items) {
        list(android.R.layout.simple_list_item_1, items).setOnItemClickListener(new ItemClickDispatcher(this, kind));
    }

    /**
     * The context must be a FormDinamicoActivity, which records this field and starts the intent.
     */
    public void pick(Intent intent) {
        ((FormDinamicoActivity) getContext()).pick(this, intent);
    }

    public void onResult(Intent data) {
        // The returned URI becomes the value as text; a result without a URI yields the text
        // "null".
        setValue(String.valueOf(data.getData()));
    }
}
