// Stand-in for the Play Games players client (Play services): with no signed-in account there is
// no current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return new Task<>(null, new ApiException(4 /* sign-in required */));
    }
}
