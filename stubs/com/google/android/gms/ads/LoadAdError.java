// Stand-in for Google Mobile Ads' LoadAdError (ads are not rebuilt here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
