/*
 * Multiple-choice field shown as a list of the configured options; its value is not stored but
 * rebuilt from the list's checked rows each time it is read.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import br.com.bradafen.model.CompanyInfo;

public class SimpleSelectListFormView extends FormView {

    public ListView list;

    public SimpleSelectListFormView(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    @Override
    public void bind() {
        super.bind();
        list = list(android.R.layout.simple_list_item_multiple_choice, campo.options);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnTouchListener(new FormTouchListener(this, 1));
    }

    @Override
    public String getValue() {
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < campo.options.length; i++) {
            // Checked options are joined with ";" in option order, with no separator before the
            // first; e.g. options A, B, C with A and C checked give "A;C", and none checked gives
            // an empty string.
            if (list.isItemChecked(i)) checked.append(checked.length() > 0 ? ";" : "").append(campo.options[i]);
        }
        return checked.toString();
    }

    // The form does not scroll while the list is touched
    public static boolean onListTouch(SimpleSelectListFormView view, View touched, MotionEvent event) {
        touched.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    }
}
