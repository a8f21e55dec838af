// Stand-in for a Google Sign-In account (Play services).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
