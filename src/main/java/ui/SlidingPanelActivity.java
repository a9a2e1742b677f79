/*
 * Lays out a full-screen frame with a white text panel pinned to the bottom, filled from the
 * "texto" extra. Every touch on the frame goes to a FormTouchListener built with this activity and
 * kind 2.
 */
package ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bradafen.forms.FormTouchListener;

// A bottom panel (extra "texto") that each touch slides out of view or back in
public class SlidingPanelActivity extends AppCompatActivity {

    public View panel;
    /**
     * Starts false; onCreate never changes it.
     */
    public boolean panelHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("texto"));
        text.setBackgroundColor(Color.WHITE);
        panel = text;
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnTouchListener(new FormTouchListener(this, 2));
        setContentView(root);
    }
}
