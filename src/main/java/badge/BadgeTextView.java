/*
 * Creates a hidden red badge and inserts it into the target's parent directly after the target;
 * show makes it visible.
 */
package badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * A count badge placed right after its target view.
 */
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context, View target) {
        super(context);
        setBackgroundResource(R.color.vermelho_marca);
        setTextColor(getResources().getColor(R.color.white));
        // setPadding takes raw pixels, so the 8-pixel side padding does not scale with screen
        // density.
        setPadding(8, 0, 8, 0);
        setVisibility(GONE);
        // The target must already have a ViewGroup parent. Its index plus one places the badge
        // right after it among the siblings.
        ViewGroup parent = (ViewGroup) target.getParent();
        parent.addView(this, parent.indexOfChild(target) + 1);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
