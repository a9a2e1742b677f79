/*
 * Implements the login screen's activity on top of LoginActivity, using the AndroidAnnotations
 * view-notifier and builder APIs. onCreate injects the app, preferences, utilities and the
 * ActivityInjector, reads intent extras, then runs the base onCreate and inflates the layout.
 * Inflating fires onViewChanged, which binds every view field, attaches the click listeners and
 * then calls baseInit and init. The listeners validate credentials and start the login call, open
 * password recovery, registration, URL change, gov.br and terms-of-use screens, or run actions
 * stored with the app info in Realm. IntentBuilder starts this activity from any Context.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwitchPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import views.LoadingView;
import services.ActivityInjector;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final int DEFAULT_MODE = 0;
    /**
     * Collects this activity as a listener while onCreate runs; each setContentView override fires
     * it so that onViewChanged rebinds the views.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw map from a Class key to its bean instance, read and written only through getBean and
     * putBean.
     */
    public final HashMap beans_ = new HashMap();

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Makes this activity's notifier the current one so the registration below lands on it;
        // the previous notifier is kept and restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // These fields are set before super.onCreate, so base-class code that runs from
        // super.onCreate can already use app, prefs, util and activityInjector.
        BaseActivity.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        activityInjector = new ActivityInjector(this, null);
        EndPointPrefsCripto_.getInstance_(this, null);
        // Extras are read before super.onCreate so the base class sees hasBack, goToMenu and the
        // other flags.
        injectExtras_();
        // A bundle exists only when the activity is recreated, so on a first launch the field
        // keeps its default.
        if (bundle != null)
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        super.onCreate(bundle);
        // Restores the earlier notifier before inflating; the listener stays registered on
        // onViewChangedNotifier_, which setContentView fires next.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so the view fields, listeners, baseInit and init
        // are all in place when onCreate returns.
        setContentView(br.com.mtmtecnologia.mobilex.marista.paciente.R.layout.actv_login);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Written after the base state so it travels in the same bundle that onCreate reads back
        // on recreation.
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        // Any id missing from the layout leaves its field null; the listener hookups below skip
        // null views.
        loginField = (EditTextPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.et_login);
        passwordField = (EditTextPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.et_password);
        mnemonicoField = (EditTextPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.et_mnemonico);
        usuarioLayout = (TextInputLayout)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.til_usuario);
        senhaLayout = (TextInputLayout)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.til_senha);
        mudarUrlText = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.tv_mudar_url);
        esqueciSenhaText = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.tvp_esqueci_minha_senha);
        loadingLabel = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.tvp_lable_carregando);
        politicaText = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.msg_politica);
        saveUserSwitch = (SwitchPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.check_save_user);
        loadingContainer = (LinearLayout)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.ll_loading_container);
        rootLayout = (RelativeLayout)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.layout);
        frameLayout = (FrameLayout)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.fl);
        registerButton = (ButtonPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_cadastrar);
        loginButton = (ButtonPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_login);
        backButton = (ButtonPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.ll_back);
        govBrButton = (ButtonPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_govbr);
        samlButton = (ButtonPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_saml);
        appLogo = (ImageView)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.logo_app);
        footerLogo = (ImageView)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.logo_rodape);
        footerBanner = (ImageView)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.banner_rodape);
        loadingView = (LoadingView)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.viewloading);
        poweredByText = (TextViewPlus)hasViews.internalFindViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.lable_powered_by);
        if (loginButton != null)
            loginButton.setOnClickListener(new LoginClickListener());
        if (esqueciSenhaText != null)
            esqueciSenhaText.setOnClickListener(new EsqueciSenhaClickListener());
        if (mudarUrlText != null)
            mudarUrlText.setOnClickListener(new MudarUrlClickListener());
        if (govBrButton != null)
            govBrButton.setOnClickListener(new GovBrClickListener());
        if (samlButton != null)
            samlButton.setOnClickListener(new SamlClickListener());
        if (registerButton != null)
            registerButton.setOnClickListener(new CadastrarClickListener());
        if (backButton != null)
            backButton.setOnClickListener(new BackClickListener());
        if (politicaText != null)
            politicaText.setOnClickListener(new PoliticaClickListener());
        // Runs only after every field is bound, so init can use them; it runs again whenever
        // setContentView is called.
        baseInit();
        init();
    }

    @Override
    public final <T> T getBean(Class<T> key)
    {
        // Returns null for a key never passed to putBean; the cast is unchecked.
        return (T) beans_.get(key);
    }

    @Override
    public final void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras from the new intent; a field whose key is absent from it keeps its
        // previous value.
        injectExtras_();
    }

    public final void injectExtras_()
    {
        // Each field is overwritten only when its key is present, so the class defaults remain
        // otherwise.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("hasBack"))
                hasBack = bundle.getBoolean("hasBack");
            if (bundle.containsKey("isFromError"))
                isFromError = bundle.getBoolean("isFromError");
            if (bundle.containsKey("actionFromPush"))
                actionFromPush = (ActionDTO)bundle.getSerializable("actionFromPush");
            if (bundle.containsKey("appCompanyIdPush"))
                appCompanyIdPush = bundle.getString("appCompanyIdPush");
            if (bundle.containsKey("isMensagem"))
                isMensagem = bundle.getBoolean("isMensagem");
            if (bundle.containsKey("callLoginIntegraton"))
                callLoginIntegration = bundle.getBoolean("callLoginIntegraton");
            if (bundle.containsKey("goToMenu"))
                goToMenu = bundle.getBoolean("goToMenu");
            if (bundle.containsKey("isSessaoFinalizada"))
                isSessaoFinalizada = bundle.getBoolean("isSessaoFinalizada");
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public final <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    private class EsqueciSenhaClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Looks up the app info record in Realm by a fixed id; null when no record is stored.
            AppInfoDTO appInfo = (new AppInfoRealm()).getAppInfoById(FrameworkApp.getRealm(LoginActivity_.this), "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");
            if (appInfo != null && appInfo.getRecoveryPassword() != null)
            {
                // The shared MainMenuActivity.companyInfo is replaced with fixed colors before the
                // action runs, so the screen it opens reads these values.
                CompanyInfo companyInfo = new CompanyInfo();
                companyInfo.setColor("#A10006");
                companyInfo.setColorBase("#A10006");
                companyInfo.setColorBaseFont("#FFFFFF");
                br.com.bradafen.gui.MainMenuActivity.companyInfo = companyInfo;
                // The stored recovery action's listener is run directly with a null view.
                appInfo.getRecoveryPassword().getListener(LoginActivity_.this, null).onClick(null);
            } else
            {
                // Without a stored recovery action, the built-in password recovery screen opens.
                app.openActivity(LoginActivity_.this, EsqueciSenhaActivity_.class);
            }
        }
    }


    private class MudarUrlClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(LoginActivity_.this, MudarURL2Activity_.class);
            // CLEAR_TOP makes an existing instance of the URL screen come forward instead of
            // stacking a new one; its result returns with request code 100.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
        }
    }


    private class GovBrClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(LoginActivity_.this, GovBrAuthActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The gov.br authentication screen reports back under request code 46178.
            startActivityForResult(intent, 46178);
        }
    }


    private class SamlClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
        }
    }


    private class CadastrarClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppInfoDTO appInfo = (new AppInfoRealm()).getAppInfoById(FrameworkApp.getRealm(LoginActivity_.this), "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");
            // Same lookup and color setup as password recovery, but for the stored register
            // action.
            if (appInfo != null && appInfo.getRegister() != null)
            {
                CompanyInfo companyInfo = new CompanyInfo();
                companyInfo.setColor("#A10006");
                companyInfo.setColorBase("#A10006");
                companyInfo.setColorBaseFont("#FFFFFF");
                br.com.bradafen.gui.MainMenuActivity.companyInfo = companyInfo;
                appInfo.getRegister().getListener(LoginActivity_.this, null).onClick(null);
            } else
            {
                Intent intent = new Intent(LoginActivity_.this, CadastroActivity_.class);
                // Without a stored register action, the registration screen opens with editMode
                // "N".
                intent.putExtra("editMode", "N");
                startActivity(intent);
            }
        }
    }


    private class BackClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // The back button behaves like the system back key.
            onBackPressed();
        }
    }


    private class PoliticaClickListener
        implements android.view.View.OnClickListener
    {

        // Opens the terms of use from the stored URL, or asks the server for them when none is stored
        @Override
        public void onClick(View view)
        {
            // Offline, only the error is shown and neither the stored URL nor the server is tried.
            if (util.hasInternetConnection())
            {
                // A click does nothing while termsOpened is true.
                if (!termsOpened)
                {
                    boolean termsShown;
                    try
                    {
                        AppInfoDTO appInfo = (new AppInfoRealm()).getAppInfoById(FrameworkApp.getRealm(LoginActivity_.this), "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");
                        if (appInfo != null && appInfo.getUrlUseTerm() != null && !appInfo.getUrlUseTerm().isEmpty())
                        {
                            String urlUseTerm = appInfo.getUrlUseTerm();
                            // A stored URL ending in ".pdf" opens PDFActivity_ with the terms
                            // title and the current company info; any other URL opens
                            // TermoDeUsoActivity_.
                            if (urlUseTerm.endsWith(".pdf"))
                                (new PDFActivity_.IntentBuilder(LoginActivity_.this).url(urlUseTerm)).title(getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.termo_de_uso)).company(br.com.bradafen.gui.MainMenuActivity.companyInfo).start();
                            else
                                (new TermoDeUsoActivity_.IntentBuilder(LoginActivity_.this).url(urlUseTerm)).start();
                            termsShown = true;
                        } else
                        {
                            termsShown = false;
                        }
                    }
                    catch (Exception exception)
                    {
                        // A failure while reading or opening the URL shows the error and is
                        // treated as nothing shown, so the server request below still runs.
                        exception.printStackTrace();
                        showError();
                        termsShown = false;
                    }
                    // termsOpened ends false on both paths: it becomes false directly when nothing
                    // was shown and is reset when the terms were opened.
                    termsOpened = termsShown;
                    if (!termsShown)
                    {
                        if (util.hasInternetConnection())
                        {
                            // With no usable stored URL, the terms are requested from the server,
                            // with this activity as the handler for the reply.
                            activityInjector.setHandler(LoginActivity_.this);
                            activityInjector.loadUseTerms();
                        }
                    } else
                    {
                        termsOpened = false;
                    }
                }
            } else
            {
                showError();
            }
        }
    }


    private class LoginClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Offline, a dialog is shown and no field is checked.
            if (util.hasInternetConnection())
            {
                boolean fieldsValid = true;
                // The URL-change link is disabled as soon as a login attempt starts.
                mudarUrlText.setEnabled(false);
                // An empty login field sets the "enter e-mail" error; a non-empty but invalid one
                // such as "abc" sets the invalid-e-mail error.
                if (TextUtils.isEmpty(loginField.getText().toString()))
                {
                    fieldsValid = false;
                    loginField.setError(getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.msg_informe_email));
                    loginField.requestFocus();
                } else
                if (!util.isEmailValid(loginField.getText().toString().trim()))
                {
                    loginField.setError(getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.msg_erro_email_invalido));
                    fieldsValid = false;
                    loginField.requestFocus();
                }
                // The password is checked only when the login passed, so only one field shows an
                // error at a time.
                if (fieldsValid)
                    if (TextUtils.isEmpty(passwordField.getText().toString()))
                    {
                        fieldsValid = false;
                        senhaLayout.setPasswordVisibilityToggleEnabled(false);
                        passwordField.setError(getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.msg_informe_senha));
                        passwordField.requestFocus();
                    } else
                    {
                        fieldsValid = true;
                    }
                if (fieldsValid)
                {
                    // The handler is set before the request so the login reply reaches this
                    // activity.
                    activityInjector.setHandler(LoginActivity_.this);
                    String login = loginField.getText().toString().trim();
                    // Both values are trimmed, so leading or trailing spaces in the password are
                    // not sent.
                    String password = passwordField.getText().toString().trim();
                    // The mnemonic is optional: an empty string is sent when the layout has no
                    // such field.
                    String mnemonico = mnemonicoField != null ? mnemonicoField.getText().toString().trim() : "";
                    // The loading indicator appears before connectivity is checked a second time.
                    showLoading(true);
                    if (util.hasInternetConnection())
                    {
                        // Sends the credentials with grant type "password", the mnemonic and an
                        // empty final argument.
                        activityInjector.login(login, password, "password", mnemonico, "");
                    }
                }
            } else
            {
                Utils.errorMessage(LoginActivity_.this, "", getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.msg_erro), getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.msg_aparelho_sem_conexao), getString(br.com.mtmtecnologia.mobilex.marista.paciente.R.string.bt_ok), "", false);
            }
        }
    }


    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public final PostActivityStarter startForResult(int requestCode)
        {
            Context context = this.context;
            // Only an Activity context can deliver a result; any other context starts the activity
            // normally, ignoring requestCode.
            if (context instanceof Activity)
            {
                Activity activity = (Activity)context;
                activity.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else
            {
                context.startActivity(this.intent, this.lastOptions);
            }
            // Wraps the same context so the caller can chain steps after the start.
            return new PostActivityStarter(this.context);
        }

        public IntentBuilder(Context context)
        {
            // Every intent built here targets LoginActivity_.
            super(context, LoginActivity_.class);
        }
    }

}
