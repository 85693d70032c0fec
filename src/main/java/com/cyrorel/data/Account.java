package com.cyrorel.data;

/**
 * A signed-in account: type ("type.random", "type.twitter", "type.vk"), account id and name.
 */
public class Account {

    private String type;
    /**
     * Feedback reports send the aid, or an empty value when no account is signed in.
     */
    private String aid;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
