/*
 * A text view built from layout attributes that sets its own label, "+ Repetir", in the
 * constructor, replacing any text the attributes gave.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RepeatButtonView extends AppCompatTextView {

    public RepeatButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+ Repetir");
    }
}
