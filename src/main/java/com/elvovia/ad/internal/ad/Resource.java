/*
 * Value object for a remote asset: a URL, an optional permanent URL and pixel dimensions.
 * isPermanent is derived from whether permanentUrl is non-null. equals and hashCode compare the
 * same fields, so equal Resources hash alike in hash-based collections.
 */
package com.elvovia.ad.internal.ad;

import unnamed.AppUtils;

public class Resource {
    public final String url;
    public final String permanentUrl;
    public final boolean isPermanent;
    public final int width;
    public final int height;

    public Resource(String url, String permanentUrl, int width, int height) {
        this.url = url;
        this.permanentUrl = permanentUrl;
        // A non-null permanentUrl is what makes a Resource permanent; callers cannot set this flag
        // independently.
        this.isPermanent = (this.permanentUrl != null);
        this.width = width;
        this.height = height;
    }

    /**
     * Uses width and height of 0 and no permanent URL, so the result is never permanent.
     */
    public static Resource fromUrl(String url) {
        return new Resource(url, null, 0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Resource)) {
            return false;
        }
        Resource rhs = (Resource) obj;
        // This instance's url must be non-null; a null rhs.url simply compares unequal.
        if (!url.equals(rhs.url)) {
            return false;
        }
        // Counts as a match when both permanent URLs are null, or when both are non-null and
        // equal.
        if (
                (permanentUrl == null && rhs.permanentUrl == null) ||
                (permanentUrl != null && rhs.permanentUrl != null && permanentUrl.equals(rhs.permanentUrl))) {
            if (isPermanent == rhs.isPermanent) {
                if (width == rhs.width && height == rhs.height) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int r = AppUtils.hashStep(url, 31, 31);
        // A null permanentUrl adds nothing, which fits equals treating two nulls as equal.
        if (permanentUrl != null) {
            r += permanentUrl.hashCode();
        }
        // Each remaining field is folded in as r * 31 + field.
        r *= 31;
        r += isPermanent ? 1 : 0;
        r *= 31;
        r += width;
        r *= 31;
        r += height;
        return r;
    }

    @Override
    public String toString() {
        return "Resource{, " +
                "url='" + url + '\'' +
                ", isPermanent=" + isPermanent +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
