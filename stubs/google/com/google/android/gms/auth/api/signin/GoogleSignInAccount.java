// Stand-in for Google Play services' sign-in (which can't run here): the profile of the Google
// account signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    private final String givenName;

    private final String familyName;

    public GoogleSignInAccount(String email, String givenName, String familyName) {
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
