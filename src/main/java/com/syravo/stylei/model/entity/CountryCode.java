/*
 * Pairs a code with the county text. toString returns only county, so anything that shows objects
 * through toString shows that text.
 */
package com.syravo.stylei.model.entity;

public class CountryCode {
    private String code;
    private String county;

    public CountryCode(String code, String county){
        this.code = code;
        this.county = county;
    }

    public String getCode() {
        return code;
    }

    public String getCounty() {
        return county;
    }

    @Override
    public String toString() {
        return county;
    }

}
