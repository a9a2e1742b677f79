/*
 * Drives one screen for both new-user registration and viewing or editing an existing profile, on
 * top of CadastroBaseActivity. onCreate fills in shared services, then inflates the layout.
 * Inflating makes onViewChanged run, which binds every field and button, attaches the click and
 * selection listeners, and then calls baseInit and init. The submit button's handler reads the
 * "editMode" extra and the viewMode flag to pick one of three paths: send a registration, switch
 * the profile from viewing to editing, or send an edit request. For an edit it also copies the
 * entered values into FrameworkApp.loggedUser.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.Photos;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import listeners.EditProfileClickListener;
import services.ActivityInjector;
import views.HeaderView;
import views.LoadingView;

/**
 * Serves as its own bean holder and view provider, so objects built while onCreate runs can look
 * up shared instances and views through this activity.
 */
public final class CadastroActivity_
    extends CadastroBaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered here are called from each setContentView overload below, so
     * onViewChanged runs whenever the content view is set.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw map from a Class to one instance of that class, used by getBean and putBean; it holds at
     * most one bean per class.
     */
    public final HashMap beans_ = new HashMap();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so any view-change listener created
        // during the rest of onCreate is registered here; the previous notifier is saved and put
        // back at the end.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Assigns a static field on BaseActivity, so the preferences object is shared by every
        // activity and is replaced each time this screen is created.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are filled in before super.onCreate, so the base class can already use app,
        // prefs, util, endPointPrefs and activityInjector.
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this, null);
        activityInjector = new ActivityInjector(this, null);
        // On a fresh start the bundle is null and fromScreenOrientationChange keeps its default;
        // after recreation it gets the value saved in onSaveInstanceState.
        if (savedInstanceState!=null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        // The base onCreate runs while this activity's notifier is still current, so listeners it
        // creates are tied to this activity.
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before the layout is set, so this activity does not
        // stay the current notifier after creation.
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout calls the overload below, which notifies the listeners and so runs
        // onViewChanged; views and listeners are not bound before this line.
        setContentView(R.layout.actv_cadastro);
    }

    @Override
    public final<T>T getBean(Class<T> _class) {
        // Unchecked cast of whatever was stored for the class; returns null if nothing was ever
        // put under that key.
        return ((T) beans_.get(_class));
    }

    @Override
    public final<T>void putBean(Class<T> _class, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(_class, bean);
    }

    @Override
    public final<T extends View>T internalFindViewById(int id) {
        // Lets onViewChanged look up views through HasViews instead of calling the activity
        // directly.
        return findViewById(id);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Every way of setting content notifies listeners, so changing the layout again runs
        // onViewChanged again: views are rebound, listeners attached again, and baseInit and init
        // are called once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same notification as the other overloads, so replacing the content with a plain View
        // also rebinds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This is the overload that onCreate uses to inflate the screen layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, so the flag survives recreation, such as
        // a screen rotation.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no view with that id. The click and
        // selection listeners below are attached only to views that were found, but the field
        // assignments themselves are not checked.
        header = (HeaderView) hasViews.internalFindViewById(R.id.header);
        nameView = hasViews.internalFindViewById(R.id.view_nome);
        surnameView = hasViews.internalFindViewById(R.id.view_sobrenome);
        sexView = hasViews.internalFindViewById(R.id.view_sexo);
        birthDateView = hasViews.internalFindViewById(R.id.view_data_nascimento);
        emailView = hasViews.internalFindViewById(R.id.view_email);
        phoneView = hasViews.internalFindViewById(R.id.view_celular);
        documentNumberView = hasViews.internalFindViewById(R.id.view_numero_documento);
        passwordView = hasViews.internalFindViewById(R.id.view_senha);
        repeatPasswordView = hasViews.internalFindViewById(R.id.view_repetir_senha);
        specialtyView = hasViews.internalFindViewById(R.id.view_especialidade);
        registrationPfView = hasViews.internalFindViewById(R.id.view_matricula_pf);
        crmView = hasViews.internalFindViewById(R.id.view_crm);
        documentTypeView = hasViews.internalFindViewById(R.id.view_tipo_documento);
        zipCodeView = hasViews.internalFindViewById(R.id.view_cep);
        addressView = hasViews.internalFindViewById(R.id.view_endereco);
        addressNumberView = hasViews.internalFindViewById(R.id.view_numero_endereco);
        complementView = hasViews.internalFindViewById(R.id.view_complemento);
        districtView = hasViews.internalFindViewById(R.id.view_bairro);
        cityView = hasViews.internalFindViewById(R.id.view_cidade);
        stateView = hasViews.internalFindViewById(R.id.view_estado);
        cnpjView = hasViews.internalFindViewById(R.id.view_cnpj);
        companyNameView = hasViews.internalFindViewById(R.id.view_razao_social);
        personTypeView = hasViews.internalFindViewById(R.id.view_tipo_pessoa);
        zipCodeEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_cep));
        addressEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_endereco));
        addressNumberEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_numero_endereco));
        complementEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_complemento));
        districtEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_bairro));
        cityEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_cidade));
        termsCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.chkTermo));
        headerLeftIcon = ((ImageView) hasViews.internalFindViewById(R.id.header_left_icon));
        profileImage = ((CircleImageView) hasViews.internalFindViewById(R.id.ivPerfil));
        addPhotoButton = ((TextViewPlus) hasViews.internalFindViewById(R.id.bt_adicionar_foto));
        headerSubtitle = ((TextViewPlus) hasViews.internalFindViewById(R.id.header_subtitle));
        termsText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_termos));
        accountText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_conta));
        documentNumberText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_numero_documento));
        addressText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_endereco));
        loadingLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        infoLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.lb_info));
        infoIcon = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_info_icon));
        phoneEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_celular));
        crmEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_crm));
        birthDateEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_data_nascimento));
        documentNumberEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_numero_documento));
        nameEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_nome));
        emailEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_email));
        surnameEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_sobrenome));
        cnpjEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_cnpj));
        companyNameEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_razao_social));
        registrationEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_matricula));
        registrationPfEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_matricula_pf));
        submitButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.circle_bt_cadastrar));
        sexSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_sexo));
        documentTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_tipo_documento));
        personTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_tipo_pessoa));
        specialtySpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_especialidade));
        stateSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_estado));
        infoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_info));
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_endereco));
        cityStateLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_cidade_estado));
        personTypeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tipo_pessoa));
        legalDataLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_dados_juridicos));
        personalDataLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_dados_pessoais));
        passwordRelLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_senha));
        repeatPasswordRelLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_senha2));
        emailLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_email));
        registrationPfLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_matricula_pf));
        birthDateLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_data));
        zipCodeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_cep));
        addressNumberLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_numero));
        complementLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_complemento));
        districtLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bairro));
        phoneLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_celular));
        passwordEdit = (TextInputEditText) hasViews.internalFindViewById(R.id.et_senha);
        repeatPasswordEdit = (TextInputEditText) hasViews.internalFindViewById(R.id.et_senha2);
        frameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.fl));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        loadingView = ((LoadingView) hasViews.internalFindViewById(R.id.viewloading));
        passwordLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.til_password);
        repeatPasswordLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.til_password2);
        // The cancel button is held only in this local variable, because its sole use is to attach
        // the listener further down.
        View view_bt_cancelar = hasViews.internalFindViewById(R.id.bt_cancelar);
        // Checking the terms box enables submit. Unchecking it does not disable the button again.
        if (termsCheckBox!= null) {
            termsCheckBox.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (termsCheckBox.isChecked()) {
                        submitButton.setEnabled(true);
                    }
                }

            }
            );
        }
        if (termsText!= null) {
            termsText.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Without a connection the user gets the no-internet message and no terms
                    // lookup is tried.
                    if (util.hasInternetConnection()) {
                        // termsLoading blocks a second request while one is pending. If the
                        // default-endpoint helper returns true, the flag is cleared right away and
                        // no fetch is started. If it returns false, the flag stays false and the
                        // terms are fetched through activityInjector, with this activity set as
                        // the handler for the result.
                        if (!termsLoading) {
                            termsLoading = Utils.getTermsOfUseEndpointDefault(CadastroActivity_.this);
                            if (!termsLoading) {
                                activityInjector.setHandler(CadastroActivity_.this);
                                activityInjector.fetchTermsOfUse();
                            } else {
                                termsLoading = false;
                            }
                        }
                    } else {
                        CadastroActivity_.this.showNoInternetMessage();
                    }
                }

            }
            );
        }
        // Tapping the profile picture and tapping the add-photo button both open the same photo
        // picker.
        if (profileImage!= null) {
            profileImage.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CadastroActivity_.this.openPhotoPicker();
                }

            }
            );
        }
        if (addPhotoButton!= null) {
            addPhotoButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CadastroActivity_.this.openPhotoPicker();
                }

            }
            );
        }
        // Closes the screen; in the view-to-edit branch below this listener is replaced by an
        // EditProfileClickListener.
        if (headerLeftIcon!= null) {
            headerLeftIcon.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CadastroActivity_.this.finish();
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Branches on the "editMode" extra and on viewMode. "N" means a new
                    // registration. Otherwise, while viewMode is true the tap switches to editing,
                    // and when viewMode is false the tap saves the edit. Both extras and the
                    // "editMode" entry must be present, or this line throws.
                    if (extras.getString("editMode").equals("N")) {
                        // New registration
                        if (!isRegistering && validateFields() && validateInput()) {
                            try {
                                // isRegistering is set before the request so repeated taps are
                                // ignored. Here it is reset only when building or sending the
                                // request throws.
                                isRegistering = true;
                                showLoading(true);
                                frameLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                                // The three fill steps build registerRequest from the form, and
                                // they must run before register sends it.
                                fillUserData();
                                fillAddressData();
                                fillDocumentData();
                                // The request code and operationCode are set before register is
                                // called, so later handling can tell this operation apart from the
                                // edit path, which uses 3579.
                                activityInjector.setRequestCode(101);
                                // Clearing the IME action on the phone field means the keyboard
                                // offers no next-field action while the registration is being
                                // sent.
                                phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
                                operationCode = 32165;
                                activityInjector.register(registerRequest);
                            } catch (Exception e) {
                                isRegistering = false;
                            }
                        }
                    } else if (viewMode) {
                        // Switch the profile screen from viewing to editing
                        app.setScreenName(R.string.EditarPerfil);
                        // Clearing viewMode makes the next tap on submit go to the save branch
                        // instead of coming back here.
                        viewMode = false;
                        // A missing or empty stored user id logs the user out before editing, yet
                        // the code below still goes on to set up the edit screen.
                        if (prefs.getUserId() == null || prefs.getUserId().equals("")) {
                            app.logout();
                        }
                        setHeaderTitle(R.string.editarPerfil);
                        headerLeftIcon.setOnClickListener(new EditProfileClickListener(CadastroActivity_.this));
                        // When no header colors were set, a default three-entry array is stored on
                        // FrameworkApp, so later code that reads it finds a value.
                        if (FrameworkApp.headerColors == null) {
                            FrameworkApp.headerColors = new String[]{"#A10006", "#A10006", "top"};
                        }
                        // In edit mode the phone field's keyboard action moves on to the next
                        // field.
                        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        addPhotoButton.setText(getString(R.string.lb_alterar));
                        addPhotoButton.setVisibility(View.VISIBLE);
                        // The email row layout is hidden while emailView is made visible just
                        // below, so which email widget shows depends on how the layout nests these
                        // two views.
                        emailLayout.setVisibility(View.GONE);
                        nameView.setVisibility(View.VISIBLE);
                        crmView.setVisibility(View.VISIBLE);
                        documentNumberEdit.setEnabled(true);
                        documentNumberEdit.setFocusable(true);
                        documentTypeSpinner.setEnabled(true);
                        documentTypeSpinner.setFocusable(true);
                        documentTypeSpinner.setClickable(true);
                        documentNumberText.setClickable(true);
                        documentNumberView.setVisibility(View.VISIBLE);
                        phoneView.setVisibility(View.VISIBLE);
                        surnameView.setVisibility(View.VISIBLE);
                        birthDateView.setVisibility(View.VISIBLE);
                        sexView.setVisibility(View.VISIBLE);
                        profileImage.setEnabled(true);
                        emailView.setVisibility(View.VISIBLE);
                        zipCodeView.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.VISIBLE);
                        addressNumberView.setVisibility(View.VISIBLE);
                        complementView.setVisibility(View.VISIBLE);
                        districtView.setVisibility(View.VISIBLE);
                        cityView.setVisibility(View.VISIBLE);
                        stateView.setVisibility(View.VISIBLE);
                        submitButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_24dp));
                        CompanyInfo companyInfo = CompanyInfoHolder.companyInfo;
                        // Uses the company's base font color for the save icon when company info
                        // and its color are both present; otherwise it uses "#FFFFFF".
                        String fontColor = companyInfo != null && companyInfo.getColorBaseFont() != null
                                ? CompanyInfoHolder.companyInfo.getColorBaseFont() : "#FFFFFF";
                        submitButton.setImageTintList(ColorStateList.valueOf(Utils.parseColor(fontColor)));
                        // Submit starts out disabled in edit mode; setupEditMode is called right
                        // after and finishes the edit setup.
                        submitButton.setEnabled(false);
                        setupEditMode();
                    } else if (validateFields() && validateInput()) {
                        // Save the edited profile
                        showLoading(true);
                        frameLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                        // A fresh request is built on each save, keyed by the stored user id. Each
                        // value is also copied into FrameworkApp.loggedUser, so the app shows the
                        // new data without reloading.
                        editRequest = new EditarRequestDTO();
                        editRequest.setId(prefs.getUserId());
                        if (emailEdit.getText().toString() != null) {
                            editRequest.setEmail(emailEdit.getText().toString());
                            FrameworkApp.loggedUser.setEmail(emailEdit.getText().toString());
                        }
                        editRequest.setBirthDate(birthDateEdit.getText().toString());
                        editRequest.setName(nameEdit.getText().toString());
                        FrameworkApp.loggedUser.setName(nameEdit.getText().toString());
                        editRequest.setSurname(surnameEdit.getText().toString());
                        FrameworkApp.loggedUser.setSurname(surnameEdit.getText().toString());
                        // Mother's name and document type come from currentUser, not from the
                        // form. Document type is replaced by the spinner value below when the
                        // personal-data section is visible.
                        editRequest.setNameMother(currentUser.getNameMother());
                        editRequest.setDocumentType(currentUser.getDocumentType());
                        editRequest.setDocumentNumber(documentNumberEdit.getText().toString());
                        // Sends an empty string when the sex spinner has no selection; the same
                        // rule is used for loggedUser further down.
                        editRequest.setSex(sexSpinner.getSelectedItem() != null
                                ? sexSpinner.getSelectedItem().toString() : "");
                        editRequest.getAddress().setCity(cityEdit.getText().toString());
                        editRequest.getAddress().setState(stateSpinner.getSelectedItem().toString());
                        editRequest.getAddress().setZipCode(zipCodeEdit.getText().toString());
                        editRequest.getAddress().setNumber(addressNumberEdit.getText().toString());
                        editRequest.getAddress().setAddressLine1(addressEdit.getText().toString());
                        editRequest.getAddress().setAddressLine2(complementEdit.getText().toString());
                        editRequest.getAddress().setDistrict(districtEdit.getText().toString());
                        // The spinner's document type replaces the value taken from currentUser
                        // only when the personal-data section is shown.
                        if (personalDataLayout.getVisibility() == View.VISIBLE) {
                            editRequest.setDocumentType(documentTypeSpinner.getSelectedItem().toString());
                        }
                        FrameworkApp.loggedUser.setSex(sexSpinner.getSelectedItem() != null
                                ? sexSpinner.getSelectedItem().toString() : "");
                        // Content key and profile id are taken unchanged from the loaded user,
                        // because the form has no fields for them.
                        editRequest.setContentKey(currentUser.getContentKey());
                        editRequest.setProfileId(currentUser.getProfileId());
                        // Digits only: the first two are the area code
                        String phone = phoneEdit.getText().toString().replaceAll("[\\D]", "");
                        // Example: "(41) 99876-5432" becomes "41998765432", so the area code is
                        // "41" and the number is "998765432"; the country code is always "55". The
                        // request's phone is set only when the request already has a phone object,
                        // but loggedUser's phone is updated whenever digits were entered.
                        if (!phone.isEmpty() && editRequest.getPhone() != null) {
                            editRequest.getPhone().setCountryCode("55");
                            editRequest.getPhone().setAreaCode(phone.substring(0, 2));
                            editRequest.getPhone().setPhoneNumber(phone.substring(2));
                        }
                        if (!phone.isEmpty()) {
                            FrameworkApp.loggedUser.getPhone().setCountryCode("55");
                            FrameworkApp.loggedUser.getPhone().setAreaCode(phone.substring(0, 2));
                            FrameworkApp.loggedUser.getPhone().setPhoneNumber(phone.substring(2));
                        }
                        // The address fields are mirrored into loggedUser, except the state, which
                        // is sent in the request only.
                        FrameworkApp.loggedUser.getAddress().setZipCode(zipCodeEdit.getText().toString());
                        FrameworkApp.loggedUser.getAddress().setAddressLine1(addressEdit.getText().toString());
                        FrameworkApp.loggedUser.getAddress().setAddressLine2(complementEdit.getText().toString());
                        FrameworkApp.loggedUser.getAddress().setDistrict(districtEdit.getText().toString());
                        FrameworkApp.loggedUser.getAddress().setNumber(addressNumberEdit.getText().toString());
                        FrameworkApp.loggedUser.getAddress().setCity(cityEdit.getText().toString());
                        // The request's first photo keeps the current photo link, so an unchanged
                        // picture is sent as its existing link.
                        editRequest.getPhotos()[0].setLink(currentUser.getPhotos()[0].getLink());
                        // A newly picked bitmap is compressed to JPEG at quality 20 and
                        // Base64-encoded. Android's DEFAULT flag also inserts line breaks into the
                        // text.
                        if (photoBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                            photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                            // Prefixing "data:image/jpeg;base64," turns the encoded bytes into a
                            // data URI string.
                            editRequest.getPhotos()[0].setBase64(new StringBuilder("data:image/jpeg;base64,")
                                    .append(photoBase64).toString());
                            // The file name is the first name plus ".jpg"; for example, "Ana"
                            // gives "Ana.jpg".
                            editRequest.getPhotos()[0].setName(nameEdit.getText().toString() + ".jpg");
                            DadosUsuarioResponseDTO user = FrameworkApp.loggedUser;
                            // A new Photos entry copies the request's base64, name and link, and
                            // loggedUser gets a one-element array holding only that entry.
                            Photos photos = new Photos();
                            photos.setBase64(editRequest.getPhotos()[0].getBase64());
                            photos.setName(editRequest.getPhotos()[0].getName());
                            photos.setLink(editRequest.getPhotos()[0].getLink());
                            user.setPhotos(new Photos[]{photos});
                            FrameworkApp.loggedUser.setPhotos(user.getPhotos());
                        }
                        // operationCode marks the pending operation as an edit before the request
                        // is sent.
                        operationCode = 3579;
                        activityInjector.editUser(prefs.getUserId(), editRequest);
                    }
                }

            }
            );
        }
        if (documentNumberText!= null) {
            documentNumberText.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Shows an information dialog about the document field; passing a null
                    // listener for OK means the button only closes the dialog.
                    Context context = CadastroActivity_.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.lb_info_cpf));
                    builder.setMessage(context.getString(R.string.msg_info_cpf))
                            .setPositiveButton(context.getString(R.string.bt_ok), null).show();
                }

            }
            );
        }
        if (view_bt_cancelar!= null) {
            view_bt_cancelar.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The cancel button hands off to cancelEdit.
                    CadastroActivity_.this.cancelEdit();
                }

            }
            );
        }
        if (infoLayout!= null) {
            infoLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens the info message with an empty first argument and empty secondary
                    // button text, and both flags false.
                    Context context = CadastroActivity_.this;
                    String message = context.getString(R.string.lb_mensagem_info);
                    Utils.infoMessage(context, "", context.getString(R.string.lb_titulo_info), message,
                            context.getString(R.string.bt_continuar), "", false, false);
                }

            }
            );
        }
        if (this.documentTypeSpinner!= null) {
            this.documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The spinner position goes straight to onDocumentTypeSelected, which decides
                    // what the choice changes on screen.
                    CadastroActivity_.this.onDocumentTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // INVALID_POSITION (-1) stands for "nothing selected", so onDocumentTypeSelected must accept it.
                    CadastroActivity_.this.onDocumentTypeSelected(AdapterView.INVALID_POSITION);
                }

            }
            );
        }
        if (this.personTypeSpinner!= null) {
            this.personTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The person-type position goes to onPersonTypeSelected; a missing selection
                    // is passed on as INVALID_POSITION below.
                    CadastroActivity_.this.onPersonTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // INVALID_POSITION (-1) stands for "nothing selected", so onPersonTypeSelected must accept it.
                    CadastroActivity_.this.onPersonTypeSelected(AdapterView.INVALID_POSITION);
                }

            }
            );
        }
        // baseInit and then init run only after every view above is bound and its listeners
        // attached, so both can use all the fields.
        baseInit();
        init();
    }

}
