// Stands in for org.teleal.cling.support.model.PersonWithRole of the Cling UPnP support library: a
// person and the role they had in a work ("Performer"); it is jUPnP's PersonWithRole.
package org.teleal.cling.support.model;

public class PersonWithRole extends org.jupnp.support.model.PersonWithRole {

    public PersonWithRole(String name) {
        super(name);
    }

    public PersonWithRole(String name, String role) {
        super(name, role);
    }
}
