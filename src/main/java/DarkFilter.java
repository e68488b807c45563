/*
 * Pixel filter that darkens images by halving each color channel with one right shift.
 */
import java.awt.image.RGBImageFilter;

class DarkFilter extends RGBImageFilter {	//カードを暗くするフィルタ、透明度はそのまま

	public DarkFilter() {
		// This is allowed because filterRGB ignores x and y, so palette entries can be filtered
		// directly.
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x7f7f7f);	//色を半分の明るさに
	}
}
