/*
 * Stand-in for the Baidu map SDK's polyline description (no registry serves that SDK): the points,
 * width, and either a colour or textures (one texture index a point).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store values for the getters; points copies its list, texture lists are kept as given,
 * and width defaults to 5, colour to opaque black.
 */
public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<LatLng>();
    private int width = 5;
    private int color = 0xFF000000;
    private boolean dottedLine;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> textureIndex;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.customTextureList = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> index) {
        this.textureIndex = index;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public List<BitmapDescriptor> getCustomTextureList() {
        return customTextureList;
    }

    public List<Integer> getTextureIndex() {
        return textureIndex;
    }
}
