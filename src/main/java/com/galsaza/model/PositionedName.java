/*
 * Pairs a name with an int value; position starts at 0 until setPosition changes it.
 */
package com.galsaza.model;

public class PositionedName {
    public int position = 0;
    public String name;
    public int value;

    public PositionedName(String aNme, int aValue) {
        name = aNme;
        value = aValue;
    }

    public void setPosition(int value) {
        position = value;
    }
}
