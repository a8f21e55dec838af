// Stand-in for the Play Games leaderboards (Play services): with no signed-in account the
// leaderboards cannot open, and a score goes nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(null, new ApiException(4 /* sign-in required */));
    }

    public void submitScore(String leaderboardId, long score) {
    }
}
