// Stand-in for the Google Mobile Ads initialisation status (Play services).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
