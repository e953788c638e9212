/*
 * Maps a series index to a fill color and to a black or white label color for the same index.
 * Indexes above 6 wrap by modulo 6.
 */
package org.talend.amc.charts.commons;

import java.awt.Color;

public class ColorProvider {
	
    private final static Color talendColor = new Color(150, 220, 25);
    
	public static Color getColor(int index) {
        switch (index)
        {
            case 0: return talendColor;
            case 1: return Color.blue;
            case 2: return Color.red;
            case 3: return Color.magenta;
            case 4: return Color.green;
            case 5: return Color.yellow;
            case 6: return Color.cyan;
            // Index 9 becomes 3 (magenta) and 12 becomes 0 (the custom green), so cyan is reached
            // only by index 6 itself.
            default: return  getColor(index % 6);
        }
    }
	
	public static Color getLabelColor(int index) {
        switch (index)
        {
            case 0: return Color.black;
            case 1: return Color.white;
            case 2: return Color.white;
            case 3: return Color.white;
            case 4: return Color.black;
            case 5: return Color.white;
            case 6: return Color.black;
            default: return  getLabelColor(index % 6);
        }
    }
}
