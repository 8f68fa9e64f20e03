package com.ralsavia.reader.model;

/**
 * Where an annotation's icon sits inside the annotation's bounds.
 */
public enum AnchorPosition {
    TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT
}
