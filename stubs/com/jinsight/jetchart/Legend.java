/*
 * Stand-in for JetChart's legend (com.jinsight.jetchart), a commercial chart
 * renderer that no package registry serves: orientation, font and colour of
 * the legend that the stand-in Graph draws.
 */
package com.jinsight.jetchart;

import java.awt.Color;
import java.awt.Font;

public class Legend {

	private int orientation = 0;
	private Font font;
	private Color foreground = Color.BLACK;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	int getOrientation() {
		return orientation;
	}

	Font getFont() {
		return font;
	}

	Color getForeground() {
		return foreground;
	}
}
