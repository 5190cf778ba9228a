/*
 * Holds one favourite partner as Strings, with read-only accessors and no setters, so outside this
 * package the values are fixed once the constructor has run.
 */
package com.sytarex.rewardszone.DTO;

public class FavoritePartnerDTO {

    String id = "";
    String FristName = "";
    String LasstName = "";
    String catName = "";
    String Contactnum  = "";
    String email  = "";
    String Totalstore  = "";
    String total_follower = "";
    String totalvoucher  = "";
    String favCount = "";
    String Avtar= "";


    /**
     * Argument order differs from field order: fcount goes to favCount and imageurl to Avtar
     * before contact, email and the totals, and Totalvoucher comes before total_follower; passing
     * arguments in declaration order would misplace values without a compile error.
     */
    public FavoritePartnerDTO(String id, String firstname, String lastname, String catName, String fcount,String imageurl,String contact,String email,String Totalstore,String Totalvoucher,String total_follower) {
        this.id = id;
        this.Contactnum = contact;
        this.email = email;
        this.Totalstore = Totalstore;
        this.totalvoucher = Totalvoucher;
        this.total_follower = total_follower;
        this.FristName = firstname;
        this.LasstName =lastname ;
        this.catName = catName;
        this.favCount = fcount;
        this.Avtar = imageurl;
    }

    /**
     * getpartner_id, getfirstname and getimageurl are the only accessors for id, FristName and
     * Avtar, and their names do not match the field names.
     */
    public String getpartner_id(){
        return id;
    }

    public String gettotal_follower() {
        return total_follower;
    }

    public String getfirstname() {
        return FristName;
    }

    public String getLasstName() {
        return LasstName;
    }

    public String getContactnum() {
        return Contactnum;
    }

    public String gettotalvoucher() {
        return totalvoucher;
    }

    public String getTotalstore() {
        return Totalstore;
    }

    public String getemail() {
        return email;
    }

    public String getFavCount() {
        return favCount;
    }

    public String getimageurl() {
        return Avtar;
    }

    public String getcatname() {
        return catName;
    }
}
