/*
 * Condition under which a custom layout element applies: a time range plus sound and playback
 * conditions.
 */
package com.elvovia.ad.internal.ad.custom_layout;

public class CustomLayoutCondition {
    public final TimeRange timeRange;
    public final SoundCondition soundCondition;
    public final PlaybackCondition playbackCondition;

    public CustomLayoutCondition(TimeRange timeRange, SoundCondition soundCondition, PlaybackCondition playbackCondition) {
        this.timeRange = timeRange;
        // A null sound or playback condition is replaced by ALWAYS, so neither field is ever null
        // after construction. timeRange is stored as given and may be null.
        if (soundCondition != null) {
            this.soundCondition = soundCondition;
        } else {
            this.soundCondition = SoundCondition.ALWAYS;
        }
        if (playbackCondition != null) {
            this.playbackCondition = playbackCondition;
        } else {
            this.playbackCondition = PlaybackCondition.ALWAYS;
        }
    }

    @Override
    public String toString() {
        return "CustomLayoutCondition{" +
                "timeRange=" + timeRange +
                ", soundCondition=" + soundCondition +
                ", playbackCondition=" + playbackCondition +
                '}';
    }
}
