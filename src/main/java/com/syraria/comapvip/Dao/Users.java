/*
 * Entity for one USERS row. id is the local key and stays null until UsersDao inserts the row and
 * writes the rowid back. pk, username and picture url come in through the constructor or through
 * UsersDao setting the fields directly.
 */
package com.syraria.comapvip.Dao;

// an Instagram account signed in on this device
public class Users {

    Long id;
    Long pk;
    String username;
    String profilePicUrl;

    public Users() {
    }

    public Users(Long id, Long pk, String username, String profilePicUrl) {
        this.id = id;
        this.pk = pk;
        this.username = username;
        this.profilePicUrl = profilePicUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

}
