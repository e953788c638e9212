/*
 * Formats a fraction as a percentage string with two decimal places.
 */
package org.talend.amc.commons.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtil {
	public static String getPercentValue(double ratio){
	    DecimalFormat myformat = (DecimalFormat) NumberFormat.getPercentInstance(); 
	    // The % suffix makes the format multiply by 100, so 0.1234 becomes 12.34%.
	    myformat.applyPattern("0.00%"); 
	    return myformat.format(ratio*100/100); 
	}
}
