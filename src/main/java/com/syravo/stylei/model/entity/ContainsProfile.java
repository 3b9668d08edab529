/*
 * Lets code get the profile from any entity that carries one, such as Contact.
 */
package com.syravo.stylei.model.entity;

public interface ContainsProfile {

    public Profile getProfile();

}
