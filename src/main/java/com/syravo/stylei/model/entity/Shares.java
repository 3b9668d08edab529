/*
 * Pairs a share type string with a payload of any type, such as the ShareType classes.
 */
package com.syravo.stylei.model.entity;

import java.io.Serializable;

public class Shares<T> implements Serializable {
    private String type;
    private T data;

    public Shares(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /**
     * When both payloads are ShareTypeSocial, equality depends only on their social types and
     * ignores the type strings; otherwise, the type strings decide. Either path needs non-null
     * type values on this object.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof Shares && ((Shares) object).getData() instanceof ShareTypeSocial && data instanceof ShareTypeSocial) {
            Shares<ShareTypeSocial> objectShares = (Shares<ShareTypeSocial>) object;
            ShareTypeSocial objectShareTypeSocial = objectShares.getData();
            ShareTypeSocial shareTypeSocial = (ShareTypeSocial) data;
            return shareTypeSocial.getSocial_type().equals(objectShareTypeSocial.getSocial_type());
        } else {
            return object instanceof Shares && type.equals(((Shares) object).getType());
        }
    }

    /**
     * Hashes the type string alone, so type must be non-null.
     */
    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
