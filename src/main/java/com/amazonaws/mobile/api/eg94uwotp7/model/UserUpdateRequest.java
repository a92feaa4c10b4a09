package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Container class for request data.
 */
public class UserUpdateRequest {

    /**
     * Under Gson's default settings a field left null is not sent, so only the set fields reach
     * the server.
     */
    @SerializedName("username")
    private String username = null;

    @SerializedName("first_name")
    private String firstName = null;

    @SerializedName("last_name")
    private String lastName = null;

    @SerializedName("gender")
    private String gender = null;

    /**
     * Written with the Gson instance's date format.
     */
    @SerializedName("birthdate")
    private Date birthdate = null;

    @SerializedName("address")
    private String address = null;

    @SerializedName("city")
    private String city = null;

    @SerializedName("country")
    private String country = null;

    @SerializedName("phone_number")
    private String phoneNumber = null;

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
}
