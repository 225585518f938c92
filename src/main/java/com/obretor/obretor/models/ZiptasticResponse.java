package com.obretor.obretor.models;

import com.google.gson.annotations.Expose;
import com.obretor.obretor.utils.Strings;

public class ZiptasticResponse {

    @Expose
    private String country;
    @Expose
    private String state;
    @Expose
    private String city;

    /**
     *
     * @return
     * The country
     */
    public String getCountry() {
        return Strings.nullSafeString(country);
    }

    /**
     *
     * @param country
     * The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     *
     * @return
     * The state
     */
    public String getState() {
        return Strings.nullSafeString(state);
    }

    /**
     *
     * @param state
     * The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     *
     * @return
     * The city
     */
    public String getCity() {
        return Strings.nullSafeString(city);
    }

    /**
     *
     * @param city
     * The city
     */
    public void setCity(String city) {
        this.city = city;
    }

}
