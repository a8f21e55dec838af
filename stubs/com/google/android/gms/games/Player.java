// Stand-in for a Play Games player (Play services), with the two calls the game makes: the
// player's id and name.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
