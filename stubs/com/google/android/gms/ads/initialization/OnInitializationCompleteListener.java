// Stand-in for the Google Mobile Ads initialisation callback (Play services).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
