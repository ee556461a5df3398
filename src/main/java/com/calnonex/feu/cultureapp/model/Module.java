/*
 * Holds a module record: an int id, a name, an is_activated value kept as a String rather than a
 * boolean, and creation and update timestamps as strings. It can be built empty and filled through
 * setters, or filled at once through the five-argument constructor.
 */
package com.calnonex.feu.cultureapp.model;

public class Module {
    private int id;
    private String name;
    private String is_activated;
    private String created_at;
    private String updated_at;

    /**
     * Leaves every field at its default, 0 or null, for filling through the setters.
     */
    public Module() {
    }

    public Module(int id, String name, String is_activated, String created_at, String updated_at) {
        this.id = id;
        this.name = name;
        this.is_activated = is_activated;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_activated() {
        return is_activated;
    }

    public void setIs_activated(String is_activated) {
        this.is_activated = is_activated;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
