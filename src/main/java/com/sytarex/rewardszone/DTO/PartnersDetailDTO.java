/*
 * Carries one partner for the search list and can be written out with standard Java serialization,
 * which is how AppSession stores the list. id has no getter, and getcategory_name reads the name
 * field.
 */
package com.sytarex.rewardszone.DTO;

import java.io.Serializable;

/**
 * One partner of the partner search list. Serializable, because AppSession stores the list.
 * name holds the server's "category_name".
 */
public class PartnersDetailDTO implements Serializable {

    /**
     * Fixed at 1, so lists already stored keep deserializing; an incompatible field change or a
     * different value here makes stored lists fail to read back.
     */
    private static final long serialVersionUID = 1L;

    String firstName = "";
    String lastName = "";
    String avatar = "";
    String time = "";
    String save = "";
    String id = "";
    String name = "";

    public PartnersDetailDTO(String firstName, String lastName, String avatar, String time, String save, String id, String name) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.time = time;
        this.save = save;
        this.id = id;
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public String getSave() {
        return save;
    }

    public String getcategory_name() {
        return name;
    }
}
