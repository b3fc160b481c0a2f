/*
 * An osmdroid online tile source that builds each tile URL by putting zoom, x and y into a
 * template. The template comes either from a TileSourceInfo or from a default with a server number
 * picked at random once per instance.
 */
package com.priravik.priravik.ui.utils;

import com.priravik.priravik.model.TileSourceInfo;

import org.osmdroid.util.MapTileIndex;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

import java.util.Random;

public class PriravikTileSource extends OnlineTileSourceBase {
    private String url;

    public PriravikTileSource() {
        super("Priravik", 1, 17, 512, "png", null);
        url = buildRandomServerUrl();
    }

    public PriravikTileSource(TileSourceInfo tileSourceInfo) {
        super("Priravik_" + tileSourceInfo.id, tileSourceInfo.minZoom, tileSourceInfo.maxZoom, tileSourceInfo.tileSize, "png", null);
        url = tileSourceInfo.url;
    }

    @Override
    public String getTileURLString(long tilePoint) {
        return fillTemplate(url, MapTileIndex.getX(tilePoint), MapTileIndex.getY(tilePoint), MapTileIndex.getZoom(tilePoint));
    }

    private String buildRandomServerUrl() {
        return "http://maps0{num}.maps.example/maps/day/%z/%x/%y.png"
                .replace("{num}", String.valueOf((int)Math.floor(new Random().nextInt(5) + 2) / 2));
    }

    /**
     * Example: x 5, y 9 and zoom 4 turn %z/%x/%y into 4/5/9.
     */
    private String fillTemplate(String url, int _x, int _y, int _z) {
        return url
                .replace("%x", String.valueOf(_x))
                .replace("%y", String.valueOf(_y))
                .replace("%z", String.valueOf(_z));
    }
}
