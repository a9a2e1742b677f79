/*
 * Adds nothing to AppCompatButton; its two constructors let it be created in code or inflated from
 * layout XML.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonPlus extends AppCompatButton {

    public ButtonPlus(Context context) {
        super(context);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
