/*
 * Stores one store location, set by position in the constructor. id has no getter, so only the
 * icon, the coordinates and the name are exposed.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One store of a partner, with its coordinates as text. catImage holds the store's "icon" URL.
 */
public class PartnerStoreDTO {

    String catImage = "";
    String lat = "";
    String lang = "";
    String id = "";
    String Storename = "";

    public PartnerStoreDTO(String catImage, String lat, String lang, String id, String Storename) {
        this.catImage = catImage;
        this.lat = lat;
        this.lang = lang;
        this.id = id;
        this.Storename = Storename;
    }

    public String getIcon() {
        return catImage;
    }

    /**
     * The coordinates stay text, and callers must parse them before using them as numbers.
     */
    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    public String getstoreName() {
        return Storename;
    }
}
