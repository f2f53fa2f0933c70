package com.ellevia.asanmax.models;

/**
 * One entry of the navigation drawer: its title and the name of the string resource holding its
 * Font Awesome glyph (for example "fa_cubes").
 */
public class NavDrawerItem {

    private String title;
    private String icon;

    public NavDrawerItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
