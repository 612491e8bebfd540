package com.elvovia.ad.internal.ad.custom_layout;

/**
 * One click area of a custom ad layout.
 */
public class CustomLayoutClick {
}
