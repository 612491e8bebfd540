/*
 * Lists three kinds of ad: display, interstitial and video.
 */
package unnamed;

public enum AdType {
   DISPLAY,
   INTERSTITIAL,
   VIDEO;
}
