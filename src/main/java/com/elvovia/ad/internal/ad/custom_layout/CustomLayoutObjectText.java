/*
 * Text layout object: the string, ARGB text and background colors, alignment, frame and repeat
 * flags, and an optional fontSize and tvsHackHorizontalSpace.
 */
package com.elvovia.ad.internal.ad.custom_layout;

public class CustomLayoutObjectText {

    public final String text;
    public final String textColorArgb;
    public final String backgroundColorArgb;
    public final TextGravity gravity;
    public final boolean isRenderFrame;
    public final boolean isRepeated;
    public final Integer fontSize;
    public final Integer tvsHackHorizontalSpace;

    public CustomLayoutObjectText(String text, String textColorArgb, String backgroundColorArgb, TextGravity gravity, Boolean isRenderFrame, Boolean isRepeated, Integer fontSize, Integer tvsHackHorizontalSpace) {
        this.text = text;
        this.textColorArgb = textColorArgb;
        this.backgroundColorArgb = backgroundColorArgb;
        // A null gravity defaults to CENTER.
        if (gravity != null) {
            this.gravity = gravity;
        } else {
            this.gravity = TextGravity.CENTER;
        }
        // The boxed Boolean parameters let callers omit flags: a null isRenderFrame becomes true
        // and a null isRepeated becomes false.
        this.isRenderFrame = (isRenderFrame != null) ? isRenderFrame : true;
        this.isRepeated = (isRepeated != null) ? isRepeated : false;
        // fontSize and tvsHackHorizontalSpace stay boxed and may remain null, since no default is
        // applied to them.
        this.fontSize = fontSize;
        this.tvsHackHorizontalSpace = tvsHackHorizontalSpace;
    }

    @Override
    public String toString() {
        // isRepeated is not included in this output.
        return "CustomLayoutObjectText{" +
                "text='" + text + '\'' +
                ", textColorArgb='" + textColorArgb + '\'' +
                ", backgroundColorArgb='" + backgroundColorArgb + '\'' +
                ", gravity='" + gravity + '\'' +
                ", isRenderFrame='" + isRenderFrame + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", tvsHackHorizontalSpace=" + tvsHackHorizontalSpace +
                '}';
    }
}
