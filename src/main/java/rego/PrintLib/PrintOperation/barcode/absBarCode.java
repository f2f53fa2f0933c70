package rego.PrintLib.PrintOperation.barcode;

/**
 * Base of the barcodes drawn on a graphic page: bar height in dots and a thickness level
 * (0 thin, 1 medium, 2 thick) that each symbology turns into its module width.
 */
public abstract class absBarCode {
	private int height;
	private int thinkness;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getThinkness() {
		return thinkness;
	}

	public void setThinkness(int thinkness) {
		this.thinkness = thinkness;
	}

	/**
	 * Error correction level of a 2D symbology; 1D symbologies ignore it.
	 */
	public abstract void SetBarcode2DECC(int value);

	/**
	 * Draws data with its top left corner at xPos, yPos; clr is the page's rotation flag.
	 */
	public abstract void DrawBarcode(String data, int xPos, int yPos, boolean clr);
}
