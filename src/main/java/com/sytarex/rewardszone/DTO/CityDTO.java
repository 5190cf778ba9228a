/*
 * Holds one city's id and name as the server's text and returns them through the two getters.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One city of the city list.
 */
public class CityDTO {

    String city_id = "";
    String city_name = "";

    public CityDTO(String city_id, String city_name) {
        this.city_id = city_id;
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
