// Stand-in for the Google Mobile Ads listener (Play services). No ad opens, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
