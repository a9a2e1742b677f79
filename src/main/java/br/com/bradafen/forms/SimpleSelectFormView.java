/*
 * Builds a hidden vertical panel under the field with one row per configured option, followed by
 * "Limpar" and "Fechar" rows; each row's tag is the value it stands for. The static handlers share
 * the view's value field: a pick copies the row's tag into it, a clear empties it, and both post a
 * DelayedTask to the view instead of updating at once. updateSelection pushes value into the
 * field, marks only the row whose tag equals it as selected, hides the panel and hides the error
 * once a value is present.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.model.CompanyInfo;

// Single choice: a tap on the value opens the options, a pick or "Limpar" sets the value and closes them
public class SimpleSelectFormView extends FormView {

    /**
     * Holds the option rows in the order bind adds them; it is created in bind, so the static
     * handlers rely on bind having run.
     */
    public LinearLayout panel;

    public SimpleSelectFormView(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    @Override
    public void bind() {
        super.bind();
        tvValue.setHint("Selecione");
        tvValue.setOnTouchListener(new FormTouchListener(this, 0));
        tvValue.setOnClickListener(new SimpleSelectAltClickListener(this, 0));
        panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        panel.setVisibility(GONE);
        addView(panel);
        // Each option's text is also its tag, so the tag is what a pick stores as the value.
        for (String option : campo.options) option(option, option, new SimpleSelectClickListener(this, 0));
        // Limpar and Fechar carry a null tag, and value.equals(null) is false, so updateSelection
        // never marks either of them selected.
        option("Limpar", null, new SimpleSelectClickListener(this, 1));
        option("Fechar", null, new SimpleSelectAltClickListener(this, 1));
    }

    public void option(String text, String tag, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTag(tag);
        view.setOnClickListener(listener);
        // Rows fill the panel's width and are 96 pixels tall.
        panel.addView(view, LayoutParams.MATCH_PARENT, 96);
    }

    public static void onOpenClick(SimpleSelectFormView view, View clicked) {
        view.panel.setVisibility(VISIBLE);
    }

    public static void onCloseClick(SimpleSelectFormView view, View clicked) {
        view.panel.setVisibility(GONE);
    }

    public static void onSelectClick(SimpleSelectFormView view, View clicked) {
        view.value = (String) clicked.getTag();
        view.post(new DelayedTask(view, 0));
    }

    public static void onClearClick(SimpleSelectFormView view, View clicked) {
        view.value = "";
        view.post(new DelayedTask(view, 0));
    }

    // A read-only form takes the touch, so the options never open
    public static boolean onFieldTouch(SimpleSelectFormView view, View touched, MotionEvent event) {
        return !view.enabled;
    }

    public static void updateSelection(SimpleSelectFormView view) {
        view.setValue(view.value);
        for (int i = 0; i < view.panel.getChildCount(); i++) {
            view.panel.getChildAt(i).setSelected(view.value.equals(view.panel.getChildAt(i).getTag()));
        }
        view.panel.setVisibility(GONE);
        if (!view.value.isEmpty()) view.tvError.setVisibility(GONE);
    }
}
