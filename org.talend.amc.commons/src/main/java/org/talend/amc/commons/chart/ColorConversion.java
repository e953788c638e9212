/*
 * Turns an SWT RGB value into an AWT Color with the same red, green and blue components.
 */
package org.talend.amc.commons.chart;

import java.awt.Color;

import org.eclipse.swt.graphics.RGB;

public class ColorConversion {
	public static Color rgbToAwtColor(RGB rgb){
		return new Color(rgb.red,rgb.green,rgb.blue);
	}
}
