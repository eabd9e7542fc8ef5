/*
 * Describes one service action that the Simple XML framework reads from a required name element
 * and an optional list of argument entries. getArgumentListOfIn passes the direction "in" to the
 * private filter, which returns only input arguments.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import com.zentalia.wiimu.common.CommonUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ActionInfo implements Serializable {

    @Element
    private String name;

    @ElementList(entry = "argument", required = false)
    private List<Argument> argumentList;

    public List<Argument> getArgumentList() {
        return argumentList;
    }

    public List<Argument> getArgumentListOfIn() {
        return getArgumentList("in");
    }

    public String getName() {
        return name;
    }

    public void setArgumentList(List<Argument> argumentList) {
        this.argumentList = argumentList;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * An empty or missing argument list gives an immutable empty list. Otherwise the method keeps
     * the arguments whose direction equals the given string and removes duplicates as judged by
     * Argument.equals, in first-seen order.
     */
    private List<Argument> getArgumentList(String direction) {
        if (CommonUtils.isEmptyObject(argumentList)) {
            return Collections.emptyList();
        }

        return argumentList.stream()
                .filter(x -> x.getDirection().equals(direction))
                .distinct()
                .collect(Collectors.toList());
    }
}
