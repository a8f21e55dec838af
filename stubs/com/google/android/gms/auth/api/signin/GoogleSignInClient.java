// Stand-in for the Google Sign-In client (Play services): the sign-in screen is only an intent,
// and silent sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return new Task<>(null, new ApiException(4 /* sign-in required */));
    }
}
