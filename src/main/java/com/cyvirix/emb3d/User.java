/*
 * Mutable holder for an account's profile, tokens and plan limits, whose public fields callers
 * such as the sign-in code fill directly. toString gives a readable summary of the descriptive
 * fields only.
 */
package com.cyvirix.emb3d;

import java.util.Date;

public class User {
    public String userId;
    public String authProvider;
    public String accessToken;
    public String idToken;
    public String email;
    public String username;
    public String firstName;
    public String lastName;
    public String gender;
    public Date birthdate;
    public String address;
    public String city;
    public String country;
    public String phoneNumber;
    public String subscription;
    public int credits;
    public long maxStorage;
    public long maxUploadSize;

    /**
     * Appends each non-null field as name=value plus a comma and skips nulls; subscription gets no
     * comma, and tokens, credits and storage limits are never included. With only authProvider
     * "Google" and email "x" set, the result is User[authProvider=Google,email=x, with no closing
     * bracket.
     */
    @Override
    public String toString() {
        String userString = "User[";
        userString += (authProvider != null) ? "authProvider=" + authProvider + "," : "";
        userString += (userId != null) ? "userId=" + userId + "," : "";
        userString += (email != null) ? "email=" + email + "," : "";
        userString += (username != null) ? "username=" + username + "," : "";
        userString += (firstName != null) ? "firstName=" + firstName + "," : "";
        userString += (lastName != null) ? "lastName=" + lastName + "," : "";
        userString += (gender != null) ? "gender=" + gender + "," : "";
        userString += (birthdate != null) ? "birthdate=" + birthdate + "," : "";
        userString += (address != null) ? "address=" + address + "," : "";
        userString += (city != null) ? "city=" + city + "," : "";
        userString += (country != null) ? "country=" + country + "," : "";
        userString += (phoneNumber != null) ? "phoneNumber=" + phoneNumber + "," : "";
        userString += (subscription != null) ? "subscription=" + subscription : "";

        return userString;
    }
}
