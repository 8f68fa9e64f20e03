package com.ralsavia.reader.display;

/**
 * The kind of screen the app runs on; it picks the settings file and the issue variants.
 */
public enum DisplayType {
    DISPLAY_PHONE,
    DISPLAY_TABLET
}
