/*
 * Lets the user add an image from the camera or from a document picker, on top of
 * ImagePickerActivity. The camera path first creates a file, keeps its Uri in defaultUri, and
 * starts the capture with that file as output. The picker path starts ACTION_OPEN_DOCUMENT. Both
 * use request code 3, so the code alone does not tell the two results apart. defaultUri survives
 * configuration changes because it is packed with the superclass's own retained object into a
 * RetainedState, which onCreate unpacks before init_ and super.onCreate run.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenericPopupActivity_
    extends ImagePickerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final HashMap beans_ = new HashMap<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Calls the superclass method directly because this class's override unwraps the state.
        // This is the only place that sees the whole RetainedState.
        RetainedState data = ((RetainedState) super.getLastCustomNonConfigurationInstance());
        if (data!= null) {
            // Brings back the pending camera Uri before init_ and super.onCreate run.
            defaultUri = data.imageUri;
        }
        // Assigns app, prefs and util before the superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before this activity took over.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_adicionar_imagem);
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Wraps the superclass's retained object instead of replacing it, so both outlive the
        // configuration change.
        RetainedState data = new RetainedState();
        data.superState = super.onRetainCustomNonConfigurationInstance();
        data.imageUri = defaultUri;
        return data;
    }

    // Hands back only the superclass's retained object, hiding the wrapper
    @Override
    public final Object getLastCustomNonConfigurationInstance() {
        RetainedState data = ((RetainedState) super.getLastCustomNonConfigurationInstance());
        // Null on a first launch, when nothing was retained.
        if (data == null) {
            return null;
        }
        return data.superState;
    }

    private void init_(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        if (savedInstanceState != null) {
            // Set only when a saved Bundle exists.
            fromScreenOrientationChange = ((savedInstanceState.getBoolean("fromScreenOrientationChange")));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation runs onViewChanged, which attaches the click handlers below.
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
        // Same key that init_ reads.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        View view_rl_camera = hasViews.internalFindViewById(R.id.rl_camera);
        View view_rl_galeria = hasViews.internalFindViewById(R.id.rl_galeria);
        View view_bt_cancelar = hasViews.internalFindViewById(R.id.bt_cancelar);
        // Listeners are attached only to views the layout actually contains.
        if (view_rl_camera!= null) {
            view_rl_camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GenericPopupActivity_ activity = GenericPopupActivity_.this;
                    // Kept on the activity, not in a local, because the capture result comes back
                    // in a later callback. onRetainCustomNonConfigurationInstance carries this Uri
                    // through rotation.
                    activity.defaultUri = Uri.fromFile(Utils.createImageFile(activity));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full-size image to this file rather
                    // than returning only a thumbnail. The camera gets the file as a content Uri,
                    // since a file Uri may not leave the app.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", new File(activity.defaultUri.getPath())));
                    // Same request code as the picker below.
                    activity.startActivityForResult(intent, 3);
                }

            }
            );
        }
        if (view_rl_galeria!= null) {
            view_rl_galeria.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // Any image MIME type; ACTION_OPEN_DOCUMENT lets the user choose from any
                    // document provider.
                    intent.setType("image/*");
                    // defaultUri is left unchanged on this path, so it still holds the last camera
                    // file Uri, if any.
                    GenericPopupActivity_.this.startActivityForResult(intent, 3);
                }

            }
            );
        }
        if (view_bt_cancelar!= null) {
            view_bt_cancelar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GenericPopupActivity_.this.finish();
                }

            }
            );
        }
        // Called after the listeners are attached, so baseInit and init run with the screen fully
        // wired.
        baseInit();
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Null when no bean of that class was stored.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; null for an unknown id.
        return ((T) findViewById(id));
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        // A later bean of the same class replaces the earlier one.
        beans_.put(clazz, bean);
    }

    /**
     * Holds what must outlive a configuration change: the pending image Uri and whatever the
     * superclass chose to retain.
     */
    public static final class RetainedState {


        public Uri imageUri;
        public Object superState;

    }

}
