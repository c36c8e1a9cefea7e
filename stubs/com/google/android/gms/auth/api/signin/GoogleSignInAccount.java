// Stand-in for Google sign-in's GoogleSignInAccount, which no registry here serves.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
