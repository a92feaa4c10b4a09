/*
 * Holds one user's account and profile data that Gson maps to and from JSON, each field tied to
 * its snake_case key by @SerializedName. Strings, numbers and dates are stored as given, with no
 * validation, range checks or conversion in the accessors, so a caller reading credits, limits or
 * the birthdate must handle null itself.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * User record parsed by Gson. Any field is null when the response omits its key.
 */
@SuppressWarnings("unused")
public class Emb3DUser {
    @SerializedName("user_id")
    private String userId = null;
    /**
     * Free-form string; no set of allowed providers is enforced here.
     */
    @SerializedName("auth_provider")
    private String authProvider = null;
    /**
     * Not checked for format; any string, or null, is kept.
     */
    @SerializedName("email")
    private String email = null;
    /**
     * Null when absent, and unboxing that to int throws.
     */
    @SerializedName("credits")
    private Integer credits = null;
    /**
     * BigDecimal keeps the reported numbers exact.
     */
    @SerializedName("max_storage")
    private BigDecimal maxStorage = null;
    /**
     * Nothing here checks that the upload limit is at most maxStorage, or that either is positive.
     */
    @SerializedName("max_upload_size")
    private BigDecimal maxUploadSize = null;
    /**
     * Kept apart from userId; neither is derived from the other.
     */
    @SerializedName("username")
    private String username = null;
    @SerializedName("first_name")
    private String firstName = null;
    @SerializedName("last_name")
    private String lastName = null;
    /**
     * A plain string, so any value the JSON carries is accepted.
     */
    @SerializedName("gender")
    private String gender = null;
    /**
     * Parsed with the Gson instance's date format. A string in another format throws.
     */
    @SerializedName("birthdate")
    private Date birthdate = null;
    @SerializedName("address")
    private String address = null;
    @SerializedName("city")
    private String city = null;
    @SerializedName("country")
    private String country = null;
    /**
     * A String keeps leading zeros and a leading plus sign, which a numeric type would drop: 0123
     * stays 0123.
     */
    @SerializedName("phone_number")
    private String phoneNumber = null;
    @SerializedName("subscription")
    private String subscription = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getAuthProvider() {
            return authProvider;
        }
        public void setAuthProvider(String authProvider) {
            this.authProvider = authProvider;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        /**
         * Returns the boxed value; compare two results with equals, since == on Integer compares
         * identity, so two boxed 1000 values can differ while two boxed 100 values match through
         * the -128..127 cache.
         */
        public Integer getCredits() {
            return credits;
        }
        public void setCredits(Integer credits) {
            this.credits = credits;
        }
        /**
         * Compare limits with compareTo, not equals: BigDecimal equals also checks scale, so 10.0
         * and 10 are unequal by equals while compareTo returns 0.
         */
        public BigDecimal getMaxStorage() {
            return maxStorage;
        }
        public void setMaxStorage(BigDecimal maxStorage) {
            this.maxStorage = maxStorage;
        }
        public BigDecimal getMaxUploadSize() {
            return maxUploadSize;
        }
        public void setMaxUploadSize(BigDecimal maxUploadSize) {
            this.maxUploadSize = maxUploadSize;
        }
        public String getUsername() {
            return username;
        }
        public void setUsername(String username) {
            this.username = username;
        }
        public String getFirstName() {
            return firstName;
        }
        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }
        public String getLastName() {
            return lastName;
        }
        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
        public String getGender() {
            return gender;
        }
        public void setGender(String gender) {
            this.gender = gender;
        }
        public Date getBirthdate() {
            return birthdate;
        }
        /**
         * Stores the caller's Date object itself, so changing it later also changes this record.
         */
        public void setBirthdate(Date birthdate) {
            this.birthdate = birthdate;
        }
        public String getAddress() {
            return address;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public String getCity() {
            return city;
        }
        public void setCity(String city) {
            this.city = city;
        }
        public String getCountry() {
            return country;
        }
        public void setCountry(String country) {
            this.country = country;
        }
        public String getPhoneNumber() {
            return phoneNumber;
        }
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
        public String getSubscription() {
            return subscription;
        }
        public void setSubscription(String subscription) {
            this.subscription = subscription;
        }
}
