/*
 * Holds a named group of profiles, stored by the annotated DAO in table group_table keyed by
 * group_id, with a many-to-many relation to Profile. copy fills a blank instance through
 * Copyable.Factory and shares the same profile list object rather than copying it.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.RelationType;

import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.List;

import unnamed.ObjectCache;

@TableAnnotation(keyField = "group_id", tableName = "group_table")
public class Group implements Copyable, ObjectCache.Keyed<String>, Serializable {
    @FieldAnnotation(name = "group_id")
    private String id;

    @FieldAnnotation
    private String name;

    /**
     * Holds a list despite its singular name. It stays null for a group built with the default
     * constructor.
     */
    @FieldAnnotation(relation = RelationType.MANY_TO_MANY)
    private List<Profile> profile;

    public Group() {
    }

    public Group(String id, String name, List<Profile> profile) {
        this.id = id;
        this.name = name;
        this.profile = profile;
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    @Override
    public Object copy(boolean deep) {
        Group result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    /**
     * Copies the id, the name and the profile list reference, so adding to the copy's list also
     * changes the source group's list.
     */
    private Group fill(Group user) {
        setId(user.getId());
        setName(user.getName());
        setProfile(user.getProfile());
        return this;
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Profile> getProfile() {
        return profile;
    }

    public void setProfile(List<Profile> profile) {
        this.profile = profile;
    }
}
