/*
 * Default, minimum and maximum values for shape width and space width; each default lies within
 * its range.
 */
package com.melreno.quote.ui.view.base;

/**
 * The interface basic view
 */
public interface IBasicView {
	public static final int DEF_SHAPE_WIDTH = 9;
	public static final int MIN_SHAPE_WIDTH = 1;
	public static final int MAX_SHAPE_WIDTH = 37;

	public static final int DEF_SPACE_WIDTH = 4;
	public static final int MIN_SPACE_WIDTH = 0;
	public static final int MAX_SPACE_WIDTH = 18;
}
