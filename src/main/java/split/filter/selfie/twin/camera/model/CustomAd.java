/*
 * Filled from one feed object's same-named keys; the launcher requires all three.
 */
package split.filter.selfie.twin.camera.model;

/**
 * One ad of the ad feed: its app's name, its image and the address that "Download" opens.
 */
public class CustomAd {
    public String name;
    public String imgurl;
    public String playurl;
}
