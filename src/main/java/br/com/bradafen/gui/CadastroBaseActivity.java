/*
 * Runs one form in two roles chosen by editMode. Registration shows every section and lets the
 * person type pick personal or legal data. The profile loads the logged user into read-only fields
 * through cancelEdit and returns there after a save. Before sending, validateFields looks for
 * empty required fields and validateInput then checks formats; each stops at the first field it
 * refuses. fillUserData, fillAddressData and fillDocumentData build registerRequest, and
 * fillUserData must run first because it creates the map the other two add to. Replies come back
 * through the ConnectionHandler callbacks, which act on operationCode rather than on the request
 * code.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.ws.Address;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.Phone;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import de.hdodenhof.circleimageview.CircleImageView;
import services.ActivityInjector;
import views.HeaderView;
import views.LoadingView;

/**
 * Registration (extra editMode "N") and profile (any other editMode, or none) screen, bound by CadastroActivity_:
 * field rules, the register and edit requests and their replies, the profile's view and edit modes.
 */
public class CadastroBaseActivity extends BaseActivity implements ConnectionHandler {

    public ActivityInjector activityInjector;
    public EndPointPrefsCripto_ endPointPrefs;
    public Bundle extras;
    public HeaderView header;
    public ImageView headerLeftIcon;
    public CircleImageView profileImage;
    public FloatingActionButton submitButton;
    public CheckBox termsCheckBox;
    public FrameLayout frameLayout;
    public LoadingView loadingView;
    public TextViewPlus accountText, addPhotoButton, addressText, documentNumberText, headerSubtitle, infoIcon, infoLabel,
            loadingLabel, termsText;
    public EditTextPlus addressEdit, addressNumberEdit, birthDateEdit, cityEdit, cnpjEdit, companyNameEdit, complementEdit,
            crmEdit, districtEdit, documentNumberEdit, emailEdit, nameEdit, phoneEdit, registrationEdit, registrationPfEdit,
            surnameEdit, zipCodeEdit;
    public TextInputEditText passwordEdit, repeatPasswordEdit;
    public TextInputLayout passwordLayout, repeatPasswordLayout;
    public Spinner documentTypeSpinner, personTypeSpinner, sexSpinner, specialtySpinner, stateSpinner;
    public View addressNumberView, addressView, birthDateView, cityView, cnpjView, companyNameView, complementView, crmView,
            districtView, documentNumberView, documentTypeView, emailView, nameView, passwordView, personTypeView, phoneView,
            registrationPfView, repeatPasswordView, sexView, specialtyView, stateView, surnameView, zipCodeView;
    public LinearLayout addressLayout, cityStateLayout, infoLayout, legalDataLayout, loadingContainer, personTypeLayout,
            personalDataLayout;
    public RelativeLayout addressNumberLayout, birthDateLayout, complementLayout, districtLayout, emailLayout,
            passwordRelLayout, phoneLayout, registrationPfLayout, repeatPasswordRelLayout, zipCodeLayout;
    /**
     * The profile being shown: init takes it from FrameworkApp.loggedUser and cancelEdit reads it.
     */
    public DadosUsuarioResponseDTO currentUser;
    public EditarRequestDTO editRequest;
    /**
     * The registration payload, keyed by field name and rebuilt from scratch by each fillUserData
     * call.
     */
    public HashMap<String, Object> registerRequest;
    /**
     * The photo picked in the popup; cancelEdit drops it.
     */
    public Bitmap photoBitmap;
    public String photoBase64;
    /**
     * viewMode is true while the profile is read-only and keeps the text watcher from enabling the
     * save button; isRegistering is cleared whenever a request fails or cannot be sent.
     */
    public boolean isRegistering, termsLoading, viewMode;
    /**
     * The success handler treats 32165 as a finished registration and 3579 as a saved profile; any
     * other value only hides the loading view.
     */
    public int operationCode;

    public void init() {
        // Falling back to an empty Bundle lets the later getString and putString calls run when
        // the intent has no extras.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // A missing editMode means profile mode, since isNew matches only "N".
        if (extras.getString("editMode") == null) extras.putString("editMode", "P");
        activityInjector.setHandler(this);
        CompanyInfoHolder.companyInfo = MainMenuActivity.companyInfo;
        String color = CompanyInfoHolder.companyInfo != null ? CompanyInfoHolder.companyInfo.getColor() : null;
        header.setBackgroundColor(color != null ? color : "#A10006");
        showLoading(false);
        if (isNew()) {
            setHeaderTitle(R.string.title_cadastro);
            addPhotoButton.setVisibility(View.GONE);
            profileImage.setEnabled(false);
            submitButton.setEnabled(false);
            // Applies the spinner's current position so the matching data section shows before any
            // selection event arrives.
            onPersonTypeSelected(personTypeSpinner.getSelectedItemPosition());
            return;
        }
        // If loggedUser is null, userProfile is copied into it before use.
        if (FrameworkApp.loggedUser == null) FrameworkApp.loggedUser = FrameworkApp.userProfile;
        currentUser = FrameworkApp.loggedUser;
        // Hides the sections only registration needs: person type, legal data, both passwords,
        // info and terms.
        for (View view : new View[]{personTypeLayout, legalDataLayout, passwordRelLayout, passwordView, repeatPasswordRelLayout,
                repeatPasswordView, infoLayout, findViewById(R.id.llTermos)}) view.setVisibility(View.GONE);
        TextWatcher changed = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // A text change enables saving only outside view mode, so cancelEdit's own setText
                // calls, made after viewMode is set, do not count.
                if (!viewMode) submitButton.setEnabled(true);
            }
        };
        // Only EditText views get the watcher; the sex and state spinners in the list do not
        // enable saving through it.
        for (View view : editableViews()) {
            if (view instanceof EditText) ((EditText) view).addTextChangedListener(changed);
        }
        cancelEdit();
    }

    public boolean isNew() {
        return "N".equals(extras.getString("editMode"));
    }

    /**
     * These are the fields the profile lets the user change; email and document number are not
     * among them.
     */
    public List<View> editableViews() {
        return Arrays.asList(nameEdit, surnameEdit, birthDateEdit, phoneEdit, sexSpinner, zipCodeEdit, addressEdit,
                addressNumberEdit, complementEdit, districtEdit, cityEdit, stateSpinner);
    }

    /**
     * Leaves the registration; in the profile, (back) to view mode: the user's data, read only.
     */
    public void cancelEdit() {
        // In registration, cancelling simply closes the screen.
        if (isNew()) {
            finish();
            return;
        }
        viewMode = true;
        photoBitmap = null;
        setHeaderTitle(R.string.title_meu_perfil);
        headerLeftIcon.setOnClickListener(view -> finish());
        DadosUsuarioResponseDTO user = currentUser;
        EditText[] fields = {emailEdit, nameEdit, surnameEdit, birthDateEdit, documentNumberEdit, zipCodeEdit, addressEdit,
                addressNumberEdit, complementEdit, districtEdit, cityEdit, phoneEdit};
        // Values follow the order of fields, and user.address and user.phone must be non-null. For
        // area code 11 and number 912345678 the phone is shown as "(11) 912345678"; it is empty
        // when the area code is null.
        String[] values = {user.email, user.name, user.surname, user.birthDate, user.documentNumber, user.address.zipCode,
                user.address.addressLine1, user.address.number, user.address.addressLine2, user.address.district,
                user.address.city, user.phone.areaCode == null ? "" : "(" + user.phone.areaCode + ") " + user.phone.phoneNumber};
        for (int i = 0; i < fields.length; i++) fields[i].setText(values[i]);
        select(sexSpinner, user.sex);
        select(documentTypeSpinner, user.documentType);
        select(stateSpinner, user.address.state);
        for (View view : editableViews()) view.setEnabled(false);
        // setupEditMode enables only editableViews, so these stay disabled in edit mode too.
        for (View view : new View[]{emailEdit, documentNumberEdit, documentTypeSpinner, profileImage}) view.setEnabled(false);
        for (View view : new View[]{nameView, surnameView, sexView, birthDateView, emailView, phoneView, documentNumberView,
                crmView, zipCodeView, addressView, addressNumberView, complementView, districtView, cityView, stateView,
                addPhotoButton, findViewById(R.id.bt_cancelar)}) view.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        // The submit button shows an edit icon and stays enabled, so it serves as the switch into
        // editing.
        submitButton.setImageResource(android.R.drawable.ic_menu_edit);
        submitButton.setEnabled(true);
    }

    public static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches on the item's text. The last equal item wins, and a null or unmatched value
            // leaves the selection as it was.
            if (spinner.getItemAtPosition(i).toString().equals(value)) spinner.setSelection(i);
        }
    }

    /**
     * Called by CadastroActivity_ once the button turned to editing; a change enables saving.
     */
    public void setupEditMode() {
        for (View view : editableViews()) view.setEnabled(true);
        findViewById(R.id.bt_cancelar).setVisibility(View.VISIBLE);
        nameEdit.requestFocus();
    }

    public void setHeaderTitle(int title) {
        header.titleText.setText(title);
    }

    /**
     * Person type: the personal (0) or the legal entity's (1) data.
     */
    public void onPersonTypeSelected(int position) {
        // Only position 1 selects legal data; every other position, including -1 for no selection,
        // shows the personal section.
        legalDataLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        personalDataLayout.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Document type (CPF first): the number field's hint and keyboard.
     */
    public void onDocumentTypeSelected(int position) {
        // Position 0, or -1 when nothing is selected, gets a numeric keyboard; Math.max keeps the
        // hint lookup off index -1.
        documentNumberEdit.setInputType(position <= 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        documentNumberEdit.setHint(documentTypeSpinner.getItemAtPosition(Math.max(position, 0)).toString());
    }

    public boolean isPerson() {
        // Derived from visibility, so it reflects the last onPersonTypeSelected call or else the
        // layout's initial state.
        return personalDataLayout.getVisibility() == View.VISIBLE;
    }

    public boolean validateFields() {
        // Required fields are checked in order: account fields in registration, then personal or
        // legal data, then the address, where complement is optional. The first empty one gets the
        // error and the focus.
        List<EditText> required = new ArrayList<>();
        if (isNew()) required.addAll(Arrays.asList(emailEdit, passwordEdit, repeatPasswordEdit));
        required.addAll(isPerson() ? Arrays.asList(nameEdit, surnameEdit, birthDateEdit, phoneEdit, documentNumberEdit)
                : Arrays.asList(cnpjEdit, companyNameEdit));
        required.addAll(Arrays.asList(zipCodeEdit, addressEdit, addressNumberEdit, districtEdit, cityEdit));
        for (EditText field : required) {
            if (text(field).isEmpty()) return refuse(field, R.string.msg_campo_obrigatorio);
        }
        // The terms box is checked only in registration, and only after every required field is
        // filled.
        if (isNew() && !termsCheckBox.isChecked()) {
            util.showToast(getString(R.string.msg_aceite_termo), true);
            return false;
        }
        return true;
    }

    public boolean validateInput() {
        // Format checks stop at the first failure; after the account checks, legal entities skip
        // the birth date, phone and CPF checks.
        if (isNew() && !util.isEmailValid(text(emailEdit))) return refuse(emailEdit, R.string.msg_erro_email_invalido);
        if (isNew() && passwordEdit.length() < 6) return refuse(passwordEdit, R.string.msg_erro_senha_curta);
        if (isNew() && !text(passwordEdit).equals(text(repeatPasswordEdit))) return refuse(repeatPasswordEdit, R.string.msg_erro_senhas_diferentes);
        if (!isPerson()) return true;
        if (!isDateValid(text(birthDateEdit))) return refuse(birthDateEdit, R.string.msg_erro_data_invalida);
        // The phone must have 10 or 11 digits once punctuation is stripped: "(11) 91234-5678"
        // gives 11 and passes.
        if (digits(phoneEdit).length() < 10 || digits(phoneEdit).length() > 11) return refuse(phoneEdit, R.string.msg_erro_celular_invalido);
        // Document types other than the first skip the CPF check; refuse returns false, so an
        // invalid CPF makes the whole expression false.
        return documentTypeSpinner.getSelectedItemPosition() != 0 || isCpfValid(digits(documentNumberEdit))
                || refuse(documentNumberEdit, R.string.msg_erro_cpf_invalido);
    }

    /**
     * Returns false so a validator can mark the field and fail in a single return statement.
     */
    public boolean refuse(EditText field, int message) {
        field.setError(getString(message));
        field.requestFocus();
        return false;
    }

    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    public static String digits(EditText field) {
        return field.getText().toString().replaceAll("\\D", "");
    }

    public static boolean isDateValid(String text) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            // Non-lenient parsing rejects dates such as 31/02/2000, and the length check rejects
            // unpadded input such as 1/2/2000. The date must also lie before now, so today passes
            // and future dates fail.
            return text.length() == 10 && format.parse(text).before(new Date());
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * CPF: 11 digits, not all equal, both check digits right.
     */
    public static boolean isCpfValid(String cpf) {
        // Eleven equal digits such as 11111111111 would pass both check-digit sums, hence the
        // distinct-count test.
        if (cpf.length() != 11 || cpf.chars().distinct().count() == 1) return false;
        for (int n = 9; n < 11; n++) {
            int sum = 0;
            // Digit i of the first n gets weight n+1-i: 10 down to 2, then 11 down to 2. The
            // expression sum*10 % 11 % 10 turns a remainder of 10 into 0. For 52998224725 the
            // first sum is 295 and 2950 % 11 = 2, matching the tenth digit; the second sum is 347
            // and 3470 % 11 = 5, matching the last.
            for (int i = 0; i < n; i++) sum += (cpf.charAt(i) - '0') * (n + 1 - i);
            if (sum * 10 % 11 % 10 != cpf.charAt(n) - '0') return false;
        }
        return true;
    }

    public void fillUserData() {
        registerRequest = new HashMap<>();
        registerRequest.put("email", text(emailEdit));
        registerRequest.put("password", text(passwordEdit));
        // F means a person and J a legal entity; legal entities send only name and registration
        // besides e-mail, password and type.
        registerRequest.put("personType", isPerson() ? "F" : "J");
        if (!isPerson()) {
            registerRequest.put("name", text(companyNameEdit));
            registerRequest.put("registration", text(registrationEdit));
            return;
        }
        registerRequest.put("name", text(nameEdit));
        registerRequest.put("surname", text(surnameEdit));
        registerRequest.put("sex", sexSpinner.getSelectedItem().toString());
        registerRequest.put("birthDate", text(birthDateEdit));
        Phone phone = new Phone();
        phone.setCountryCode("55");
        // Assumes at least two digits, which validateInput's 10-11 digit rule ensures for persons.
        // "11912345678" splits into area code "11" and number "912345678", and the country code is
        // fixed at 55.
        phone.setAreaCode(digits(phoneEdit).substring(0, 2));
        phone.setPhoneNumber(digits(phoneEdit).substring(2));
        registerRequest.put("phone", phone);
    }

    public void fillAddressData() {
        Address address = new Address();
        // The zip code is sent as digits only; complement may be empty because validateFields does
        // not require it.
        address.setZipCode(digits(zipCodeEdit));
        address.setAddressLine1(text(addressEdit));
        address.setNumber(text(addressNumberEdit));
        address.setAddressLine2(text(complementEdit));
        address.setDistrict(text(districtEdit));
        address.setCity(text(cityEdit));
        address.setState(stateSpinner.getSelectedItem().toString());
        registerRequest.put("address", address);
    }

    public void fillDocumentData() {
        boolean cpf = documentTypeSpinner.getSelectedItemPosition() == 0;
        registerRequest.put("documentType", isPerson() ? documentTypeSpinner.getSelectedItem().toString() : "CNPJ");
        // Legal entities send the CNPJ digits with type CNPJ. A CPF is reduced to digits, while
        // other document types keep their trimmed text as typed.
        registerRequest.put("documentNumber", !isPerson() ? digits(cnpjEdit) : cpf ? digits(documentNumberEdit) : text(documentNumberEdit));
    }

    public void openPhotoPicker() {
        startActivityForResult(new Intent(this, GenericPopupActivity_.class), 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The popup returns the photo in the BitmapImage extra, and a picked photo alone
            // enables saving.
            photoBitmap = data.getParcelableExtra("BitmapImage");
            profileImage.setImageBitmap(photoBitmap);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void showLoading(boolean show) {
        loadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding also resets the frame background to transparent; showing leaves the background
        // unchanged.
        if (!show) frameLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showNoInternetMessage() {
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao),
                getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {
        showLoading(false);
        // A terms reply is recognised by its type and handled before operationCode is looked at.
        if (result instanceof TermsOfUseDTO) {
            LoginActivity.openTerms(this, ((TermsOfUseDTO) result).url);
        } else if (operationCode == 32165) {
            Utils.successMessage(this, "", getString(R.string.title_sucesso), getString(R.string.msg_cadastro_sucesso),
                    getString(R.string.bt_ok), "", false);
            finish();
        } else if (operationCode == 3579) {
            // Returns to view mode, with the fields refilled from currentUser.
            cancelEdit();
            util.showToast(getString(R.string.msg_perfil_atualizado), false);
            // the saved profile is the current one
            FrameworkApp.userProfile = FrameworkApp.loggedUser;
            // Announces the change with the com.update.profile action to any registered receiver.
            sendBroadcast(new Intent("com.update.profile"));
        }
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        showLoading(false);
        isRegistering = false;
        // Any other result type, or a DTO without text, falls back to the generic error.
        String message = result instanceof ErrorMessageDTO ? ((ErrorMessageDTO) result).getErrorMessage() : null;
        Utils.errorMessage(this, "", getString(R.string.msg_erro), message != null ? message : getString(R.string.msg_erro_generico),
                getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onNoConnection() {
        showLoading(false);
        isRegistering = false;
        showNoInternetMessage();
    }

    @Override
    public void onDialogCanceled() {
    }
}
