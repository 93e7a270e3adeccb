/*
 * Stand-in for JetChart's LineSerie (com.jinsight.jetchart), a commercial
 * chart renderer that no package registry serves: the values, title and
 * colour of one line, drawn by the stand-in Graph.
 */
package com.jinsight.jetchart;

import java.awt.Color;

public class LineSerie {

	private double[] values;
	private String name;
	private String title;
	private Color color;

	public LineSerie(double[] values, String name) {
		this.values = values;
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	double[] getValues() {
		return values;
	}

	String getName() {
		return name;
	}

	String getTitle() {
		return title;
	}

	Color getColor() {
		return color;
	}
}
