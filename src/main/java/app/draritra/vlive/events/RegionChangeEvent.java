package app.draritra.vlive.events;

/**
 * Posted when the user picks another feed region.
 */
public class RegionChangeEvent {
}
