/*
 * Builds a gradient paint for each series index by pairing the ColorProvider colour with a lighter
 * one, so that bars and pie sections share the hue of the matching line series and label colours.
 */
package org.talend.amc.charts.commons;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

public class GradientColorProvider {
	
	private static final int GRADIENT_DIFFERENCE = 100;
	
	public static Paint getColor(int index){
		// The index wraps exactly as in ColorProvider, so 7 gives a blue gradient.
		return toGradient(ColorProvider.getColor(index));
	}

	/**
	 * The second colour raises each channel by 100, capped at 255; for example (150,220,25)
	 * becomes (250,255,125).
	 */
	private static Paint toGradient(Color color) {
		int red = Math.min(255, Math.max(0, color.getRed() + GRADIENT_DIFFERENCE));
		int green = Math.min(255, Math.max(0, color.getGreen() + GRADIENT_DIFFERENCE));
		int blue = Math.min(255, Math.max(0, color.getBlue() + GRADIENT_DIFFERENCE));
		Color sndColor = new Color(red, green, blue);
		return new GradientPaint(0, 0, color, 0, 0, sndColor);
	}

}
