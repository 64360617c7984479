/*
 * Holds a name with an int icon value, both fixed at construction.
 */
package com.ralrevan.moga;

class IconList {
    final String name;
    final int icon;

    IconList(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
