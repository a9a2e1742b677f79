/*
 * A ProgressBar that is always indeterminate, set after the XML attributes are applied, so no
 * attribute can turn that off.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner; Utils.loadingBackgroundColor tints it.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
