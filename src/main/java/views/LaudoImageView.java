/*
 * A vertical list of images decoded from the Base64 strings of the hosting ExamGalleryActivity's
 * exam, rebuilt by each loadImages call; the context must be that activity.
 */
package views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.bradafen.gui.ExamGalleryActivity;

// The exam's images, or its report images while the results view is open
public class LaudoImageView extends LinearLayout {

    public LaudoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void loadImages() {
        ExamGalleryActivity activity = (ExamGalleryActivity) getContext();
        removeAllViews();
        // resultsShown picks the report list or the image list. Call loadImages again after it
        // changes, since the old views are cleared only here.
        for (String image : activity.resultsShown ? activity.exameDto.laudos : activity.exameDto.imagens) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            ImageView view = new ImageView(getContext());
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            addView(view);
        }
    }
}
