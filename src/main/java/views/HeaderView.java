/*
 * Inflates view_header into this layout itself and keeps its five parts as public fields for
 * screens to fill. A color given as a String is parsed by Utils.parseColor before it reaches the
 * normal int setter.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * The header bar of a screen: back image or icon on the left, title and subtitle, action on the right.
 */
public class HeaderView extends LinearLayout {

    public ImageView leftImage;
    public TextViewPlus leftIcon;
    public TextViewPlus titleText;
    public TextViewPlus subtitleText;
    public TextViewPlus actionText;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views directly, so the lookups
        // that follow must come after it; an id that is not found leaves its field null.
        inflate(context, R.layout.view_header, this);
        leftImage = findViewById(R.id.header_left_icon);
        leftIcon = findViewById(R.id.header_left_text_icon);
        titleText = findViewById(R.id.header_title);
        subtitleText = findViewById(R.id.header_subtitle);
        actionText = findViewById(R.id.header_right_text_icon);
    }

    public void setBackgroundColor(String color) {
        setBackgroundColor(Utils.parseColor(color));
    }
}
