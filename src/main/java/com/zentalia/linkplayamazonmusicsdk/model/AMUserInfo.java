/*
 * Holds the signed-in Amazon user's id, name and email; only name has a setter here.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * The signed-in Amazon user.
 */
public class AMUserInfo {
    private String user_id;
    private String name;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }
}
