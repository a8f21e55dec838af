// Stand-in for a Play Games player (Play services), with the two calls the game makes: c() the
// player's id and b() the player's name.
package com.google.android.gms.games;

public interface Player {
    String c();

    String b();
}
