// Stand-in for Google Play Integrity (a Google service, not available here): a token request and its nonce.
package com.google.android.play.core.integrity;

public final class IntegrityTokenRequest {

    private String nonce;

    public static Builder builder() {
        return new Builder();
    }

    public String nonce() {
        return nonce;
    }

    public static final class Builder {
        private final IntegrityTokenRequest request = new IntegrityTokenRequest();

        public Builder setNonce(String nonce) {
            request.nonce = nonce;
            return this;
        }

        public IntegrityTokenRequest build() {
            return request;
        }
    }
}
