// Stand-in for Play asset delivery's status codes (Play asset delivery is not served).
package com.google.android.play.core.assetpacks.model;

public final class AssetPackStatus {
    public static final int UNKNOWN = 0;
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int TRANSFERRING = 3;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int WAITING_FOR_WIFI = 7;
    public static final int NOT_INSTALLED = 8;

    /** Error code of a pack that the app's bundle does not hold. */
    public static final int PACK_UNAVAILABLE = -2;

    private AssetPackStatus() {
    }
}
