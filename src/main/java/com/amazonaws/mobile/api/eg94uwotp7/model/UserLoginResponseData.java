package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Container class for response data.
 */
public class UserLoginResponseData {

    @SerializedName("user_id")
    private String userId = null;

    /**
     * BigDecimal keeps the reported numbers exact. Each is null when its key is missing.
     */
    @SerializedName("max_storage")
    private BigDecimal maxStorage = null;

    @SerializedName("max_upload_size")
    private BigDecimal maxUploadSize = null;

    /**
     * Null when the key is missing, and unboxing that to int throws.
     */
    @SerializedName("credits")
    private Integer credits = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("first_name")
    private String firstName = null;

    @SerializedName("last_name")
    private String lastName = null;

    @SerializedName("gender")
    private String gender = null;

    /**
     * Parsed with the Gson instance's date format. A string in another format makes the parse
     * fail.
     */
    @SerializedName("birthdate")
    private Date birthdate = null;

    @SerializedName("city")
    private String city = null;

    @SerializedName("address")
    private String address = null;

    @SerializedName("country")
    private String country = null;

    @SerializedName("phone_number")
    private String phoneNumber = null;

    @SerializedName("subscription")
    private String subscription = null;

    /**
     * Get User ID
     * @return User ID
     **/
    public String getUserId() {
        return userId;
    }

    /**
     * Set User ID
     * @param userId User ID
     **/
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get Maximum storage space
     * @return Maximum storage space
     **/
    public BigDecimal getMaxStorage() {
        return maxStorage;
    }

    /**
     * Set Maximum storage space
     * @param maxStorage Maximum storage space
     **/
    public void setMaxStorage(BigDecimal maxStorage) {
        this.maxStorage = maxStorage;
    }

    /**
     * Get Maximum upload size
     * @return Maximum upload size
     **/
    public BigDecimal getMaxUploadSize() {
        return maxUploadSize;
    }

    /**
     * Set Maximum upload size
     * @param maxUploadSize Maximum upload size
     **/
    public void setMaxUploadSize(BigDecimal maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    /**
     * Get Credits
     * @return Credits
     **/
    public Integer getCredits() {
        return credits;
    }

    /**
     * Set Credits
     * @param credits Credits
     **/
    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    /**
     * Get Username
     * @return Username
     **/
    public String getUsername() {
        return username;
    }

    /**
     * Set Username
     * @param username Username
     **/
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get First name
     * @return First name
     **/
    public String getFirstName() {
        return firstName;
    }

    /**
     * Set First name
     * @param firstName First name
     **/
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Get Last name
     * @return Last name
     **/
    public String getLastName() {
        return lastName;
    }

    /**
     * Set Last name
     * @param lastName Last name
     **/
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Get Gender
     * @return Gender
     **/
    public String getGender() {
        return gender;
    }

    /**
     * Set Gender
     * @param gender Gender
     **/
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Get Birthdate
     * @return Birthdate
     **/
    public Date getBirthdate() {
        return birthdate;
    }

    /**
     * Set Birthdate
     * @param birthdate Birthdate
     **/
    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * Get City
     * @return City
     **/
    public String getCity() {
        return city;
    }

    /**
     * Set City
     * @param city City
     **/
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Get Address
     * @return Address
     **/
    public String getAddress() {
        return address;
    }

    /**
     * Set Address
     * @param address Address
     **/
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Get Country
     * @return Country
     **/
    public String getCountry() {
        return country;
    }

    /**
     * Set Country
     * @param country Country
     **/
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Get Phone number
     * @return Phone number
     **/
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Set Phone number
     * @param phoneNumber Phone number
     **/
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Get Subscription
     * @return Subscription
     **/
    public String getSubscription() {
        return subscription;
    }

    /**
     * Set Subscription
     * @param subscription Subscription
     **/
    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
