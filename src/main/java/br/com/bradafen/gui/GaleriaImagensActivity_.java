/*
 * Wires ExamGalleryActivity to its layout. onCreate sets app, prefs and util and inflates the
 * gallery layout. onViewChanged binds the LaudoImageView and the header, hooks the two header
 * icons, runs baseInit and init, and then shows the header action with the results title. Tapping
 * the right icon switches the header to the exam name and loads the images; the left icon goes to
 * onBackClicked. The fromScreenOrientationChange flag survives recreation through the
 * saved-instance Bundle.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import views.HeaderView;
import views.LaudoImageView;

/**
 * Abstração virtual da Activity de Galeria de Imagens
 * 
 * @deprecated descontinuado
 */
@Deprecated
public final class GaleriaImagensActivity_
    extends ExamGalleryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while the superclass creates itself, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Static shared field, overwritten on every creation with prefs tied to this activity.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields are assigned before super.onCreate so the superclass can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds imageGallery and headerView.
        setContentView(R.layout.actv_galeria_imagens);
    }

    private void init_(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // Only set when recreating; otherwise the field keeps its current value.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = ((savedInstanceState.getBoolean("fromScreenOrientationChange")));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what runs onViewChanged; all three overloads do it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must match the key read in init_.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        imageGallery = ((LaudoImageView) hasViews.internalFindViewById(R.id.view_laudo_imagem));
        headerView = ((HeaderView) hasViews.internalFindViewById(R.id.header));
        View view_header_left_icon = hasViews.internalFindViewById(R.id.header_left_icon);
        View view_header_right_text_icon = hasViews.internalFindViewById(R.id.header_right_text_icon);
        // Each icon gets a listener only if the layout has it, so a missing id is skipped
        // silently.
        if (view_header_left_icon!= null) {
            view_header_left_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GaleriaImagensActivity_.this.onBackClicked();
                }

            }
            );
        }
        if (view_header_right_text_icon!= null) {
            view_header_right_text_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Reaches the superclass fields through an ExamGalleryActivity reference. The
                    // handler sets resultsShown, hides the action text and puts exameDto.Nome in
                    // the title before loadImages, so exameDto and imageGallery must already be
                    // set when the icon is tapped.
                    ExamGalleryActivity activity = GaleriaImagensActivity_.this;
                    activity.resultsShown = true;
                    activity.headerView.actionText.setVisibility(View.GONE);
                    activity.headerView.titleText.setText(activity.exameDto.Nome);
                    FrameworkApp.userProfile.getUserId();
                    activity.imageGallery.loadImages();
                }

            }
            );
        }
        // Views are bound by this point, so baseInit and init can use imageGallery and headerView.
        baseInit();
        init();
        // Runs after init, so these two header settings win over anything init set; the right-icon
        // handler later reverses both.
        headerView.actionText.setVisibility(View.VISIBLE);
        headerView.titleText.setText(R.string.title_resultado_exames);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails at the caller's cast, and an unknown id
        // yields null.
        return ((T) findViewById(id));
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        // One bean per class; putting again replaces it.
        beans_.put(clazz, bean);
    }

}
