// Stand-in for the Google Mobile Ads reward (Play services).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
