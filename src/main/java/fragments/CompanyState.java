package fragments;

import br.com.bradafen.model.CompanyInfo;

/**
 * Holder of a company for the fragments.
 */
public final class CompanyState {

    public static CompanyInfo companyInfo;
}
