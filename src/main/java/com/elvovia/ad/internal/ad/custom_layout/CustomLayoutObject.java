package com.elvovia.ad.internal.ad.custom_layout;

/**
 * One object drawn by a custom ad layout.
 */
public class CustomLayoutObject {
}
