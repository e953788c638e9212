package org.talend.amc.commons.chart;

import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

public class ImageConversion {

	/**
	 * Converts an SWT image, with a direct or an indexed palette, to an ARGB image. Alpha values,
	 * a transparent pixel or an icon mask become the alpha channel.
	 */
	public static BufferedImage convertToAWT(ImageData data) {
		BufferedImage image = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_ARGB);
		int transparency = data.getTransparencyType();
		ImageData mask = transparency == SWT.TRANSPARENCY_MASK || transparency == SWT.TRANSPARENCY_PIXEL
				? data.getTransparencyMask() : null;
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				int alpha = 255;
				if (transparency == SWT.TRANSPARENCY_ALPHA) {
					alpha = data.getAlpha(x, y);
				} else if (mask != null && mask.getPixel(x, y) == 0) {
					alpha = 0;
				}
				image.setRGB(x, y, alpha << 24 | rgb.red << 16 | rgb.green << 8 | rgb.blue);
			}
		}
		return image;
	}
}
