package com.sysaro.sdk.suspendbox;

/**
 * One row of the account panel: a title, its value and the row's drawable resource id.
 */
public class ListModel {
    private String name;
    private String value;
    private int photo;

    public ListModel(String name, String value, int photo) {
        this.name = name;
        this.value = value;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getPhoto() {
        return photo;
    }
}
