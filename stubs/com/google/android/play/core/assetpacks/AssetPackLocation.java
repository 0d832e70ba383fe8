// Stand-in for Play asset delivery's pack location (not served).
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String path;

    public AssetPackLocation(String path) {
        this.path = path;
    }

    public String assetsPath() {
        return path + "/assets";
    }
}
