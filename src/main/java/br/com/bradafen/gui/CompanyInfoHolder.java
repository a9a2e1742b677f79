package br.com.bradafen.gui;

import br.com.bradafen.model.CompanyInfo;

/**
 * The company whose colours the registration/profile screen uses (the current locale's, taken when it starts).
 */
public class CompanyInfoHolder {

    public static CompanyInfo companyInfo;
}
