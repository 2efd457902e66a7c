// Stand-in for Google Mobile Ads' AdRequest (ads are not rebuilt here): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
