/*
 * Caches the views of an item row and fills them in bind. An image URL is downloaded on a new
 * background thread and applied on the UI thread only if the holder still shows that URL, with the
 * ImageView's tag as the link between the two.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.model.ws.Item;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Row of one item: title, subtitle (or description), icon glyph or image (loaded from its URL), favourite star.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextViewPlus title, subtitle, icon, favoriteIcon;
    public ImageView image;

    public ItemViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.item_title);
        subtitle = view.findViewById(R.id.item_subtitle);
        icon = view.findViewById(R.id.item_icon);
        image = view.findViewById(R.id.item_image);
        favoriteIcon = view.findViewById(R.id.item_favorite);
    }

    public void bind(Item item, boolean favorites) {
        title.setText(item.title);
        // A null or empty subtitle falls back to description; show hides the view when the chosen
        // text is null or empty.
        show(subtitle, item.subtitle != null && !item.subtitle.isEmpty() ? item.subtitle : item.description);
        String url = item.image != null && !item.image.isEmpty() ? item.image : null;
        // The icon glyph is shown only when there is no image URL; an empty image string counts as
        // none.
        show(icon, url == null ? item.icon : null);
        image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // Cleared and retagged before loading, so a recycled row does not keep the previous
        // bitmap.
        image.setImageDrawable(null);
        image.setTag(url);
        if (url != null) {
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    image.post(() -> {
                        // Posted to the UI thread; if the holder was rebound to another URL
                        // meanwhile the tag differs and the bitmap is dropped. A stream that
                        // cannot be decoded gives a null bitmap and an empty image.
                        if (url.equals(image.getTag())) image.setImageBitmap(bitmap);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // The star's text and color are set even when the star is hidden.
        favoriteIcon.setVisibility(favorites ? View.VISIBLE : View.GONE);
        favoriteIcon.setText(item.getIsFavorite() ? R.string.icon_star_full : R.string.icon_star_empty);
        favoriteIcon.setTextColor(ContextCompat.getColor(itemView.getContext(),
                item.getIsFavorite() ? R.color.favorite_yellow : R.color.cinza_inativo));
    }

    private static void show(TextViewPlus view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
