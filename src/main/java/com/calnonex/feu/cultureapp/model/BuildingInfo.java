/*
 * Holds a building's name, poster URL and details text, with its artworks as
 * MapLearnMore.ImageData entries; read-only, with no setters.
 */
package com.calnonex.feu.cultureapp.model;

import com.calnonex.feu.cultureapp.fragments.MapLearnMore;

import java.util.List;

public class BuildingInfo {
    private String building_name;
    private String poster_url;
    private String building_details;
    private List<MapLearnMore.ImageData> artworks;

    public String getBuilding_name() {
        return building_name;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getBuilding_details() {
        return building_details;
    }

    public List<MapLearnMore.ImageData> getArtworks() {
        return artworks;
    }
}
