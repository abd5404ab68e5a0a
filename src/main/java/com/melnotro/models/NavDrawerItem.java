package com.melnotro.models;

/** A category or a sub-category of the drawer: its code, name and description (the title). */
public class NavDrawerItem {

    private String categoryCode, categoryName, title;

    public NavDrawerItem(String categoryCode, String categoryName, String title) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.title = title;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }
}
