// Stand-in for Google Mobile Ads' AdError (ads are not rebuilt here).
package com.google.android.gms.ads;

public class AdError {
}
