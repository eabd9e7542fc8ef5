package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One argument of an action in a service description (name, direction "in" or "out", and the
 * state variable it relates to). value is what a request sends for it; it is not part of the
 * description. Two arguments are equal when name and direction are.
 */
@Root(name = "argument", strict = false)
public class Argument implements Serializable {

    @Element(name = "name")
    private String name;

    @Element(name = "direction", required = false)
    private String direction;

    @Element(name = "relatedStateVariable", required = false)
    private String relatedStateVariable;

    @Transient
    private Object value;

    public String getName() {
        return name;
    }

    public String getDirection() {
        return direction;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Argument)) {
            return false;
        }
        Argument other = (Argument) o;
        return Objects.equals(name, other.name) && Objects.equals(direction, other.direction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, direction);
    }
}
