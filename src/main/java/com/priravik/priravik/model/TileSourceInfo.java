package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * The map tile server the config names: its URL template with %x, %y and %z, zoom range and tile size.
 */
public class TileSourceInfo {

    @SerializedName("Id")
    public int id;

    /**
     * The %x, %y and %z in the template take a tile's column, row and zoom.
     */
    @SerializedName("Url")
    public String url;

    @SerializedName("MinZoom")
    public int minZoom;

    @SerializedName("MaxZoom")
    public int maxZoom;

    @SerializedName("TileSize")
    public int tileSize;
}
