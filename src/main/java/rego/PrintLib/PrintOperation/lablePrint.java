package rego.PrintLib.PrintOperation;

/**
 * Builds the commands of the label printers' text command language (TSPL style), one command per
 * method, each ending with CR LF. Nothing is sent from here: regoPrinter turns the text into bytes
 * and sends or queues it. The boolean of SetSize, SetGAP, SetOffSet and SetLimitFeed selects the
 * unit: true for millimetres ("mm" after each value), false for inches.
 */
public class lablePrint {
	private static final String CRLF = "\r\n";

	/**
	 * A float without a needless ".0": 40 gives "40", 2.5 gives "2.5".
	 */
	private static String num(float value) {
		if (value == (long) value)
			return Long.toString((long) value);
		return Float.toString(value);
	}

	private static String unit(boolean bMetric) {
		return bMetric ? " mm" : "";
	}

	/** SIZE width,height: label width and length. */
	public String SetSize(float fWidth, float fHeight, boolean bMetric) {
		return "SIZE " + num(fWidth) + unit(bMetric) + "," + num(fHeight) + unit(bMetric) + CRLF;
	}

	/** CASHDRAWER m,t1,t2: pulse on drawer pin m, on and off times in 2 ms steps. */
	public String SetCashDrawer(int nPin, int nOnTime, int nOffTime) {
		return "CASHDRAWER " + nPin + "," + nOnTime + "," + nOffTime + CRLF;
	}

	/** GAP m,n: gap between labels and its offset. */
	public String SetGAP(float fGap, float fOffset, boolean bMetric) {
		return "GAP " + num(fGap) + unit(bMetric) + "," + num(fOffset) + unit(bMetric) + CRLF;
	}

	/** OFFSET m: extra feed after printing (e.g. for a peeler or cutter). */
	public String SetOffSet(float fOffset, boolean bMetric) {
		return "OFFSET " + num(fOffset) + unit(bMetric) + CRLF;
	}

	/** SPEED n: print speed in inches per second. */
	public String SetSpeed(int nSpeed) {
		return "SPEED " + nSpeed + CRLF;
	}

	/** DENSITY n: print darkness, 0 to 15. */
	public String SetDensity(int nDensity) {
		return "DENSITY " + nDensity + CRLF;
	}

	/** DIRECTION n: printout direction, 0 or 1. */
	public String SetDirection(int nDirection) {
		return "DIRECTION " + nDirection + CRLF;
	}

	/** REFERENCE x,y: origin of the label's coordinates, in dots. */
	public String SetReference(int nX, int nY) {
		return "REFERENCE " + nX + "," + nY + CRLF;
	}

	/** SHIFT n: vertical position shift in dots. */
	public String SetShift(int nShift) {
		return "SHIFT " + nShift + CRLF;
	}

	/** CODEPAGE n: code page of the text. */
	public String SetCodePage(int nCodePage) {
		return "CODEPAGE " + nCodePage + CRLF;
	}

	/** CLS: clears the image buffer. */
	public String SetCLS() {
		return "CLS" + CRLF;
	}

	/** FEED n: feeds n dots. */
	public String SetFeed(int nDots) {
		return "FEED " + nDots + CRLF;
	}

	/** BACKFEED n: feeds n dots back. */
	public String SetBackFeed(int nDots) {
		return "BACKFEED " + nDots + CRLF;
	}

	/** FORMFEED: feeds to the next label. */
	public String SetFormFeed() {
		return "FORMFEED" + CRLF;
	}

	/** HOME: feeds to the start of the next label after finding the gap. */
	public String SetHome() {
		return "HOME" + CRLF;
	}

	/** PRINT m: prints m sets of the labels in the image buffer. */
	public String SetPrint(int nSets) {
		return "PRINT " + nSets + CRLF;
	}

	/** PRINT m,n: m sets, each label printed n times. */
	public String SetPrint(int nSets, int nCopies) {
		return "PRINT " + nSets + "," + nCopies + CRLF;
	}

	/** SOUND level,interval: beeps. */
	public String SetSound(int nLevel, int nInterval) {
		return "SOUND " + nLevel + "," + nInterval + CRLF;
	}

	/** LIMITFEED n: the most paper fed while looking for the gap. */
	public String SetLimitFeed(int nLength, boolean bMetric) {
		return "LIMITFEED " + nLength + unit(bMetric) + CRLF;
	}

	/** SELFTEST: prints the self-test page. */
	public String SetSelfTest() {
		return "SELFTEST" + CRLF;
	}

	/** BAR x,y,width,height: a filled bar, in dots. */
	public String SetBar(float fX, float fY, float fWidth, float fHeight) {
		return "BAR " + num(fX) + "," + num(fY) + "," + num(fWidth) + "," + num(fHeight) + CRLF;
	}

	/**
	 * BARCODE x,y,"type",height,human readable,rotation,narrow,wide,"content": the arguments come
	 * in regoPrinter's order (narrow, wide, height, rotation, readable) and are written in the
	 * command's order.
	 */
	public String SetBarCode(int nX, int nY, String sType, int nNarrow, int nWide, int nHeight,
			int nRotation, int nReadable, String sContent) {
		return "BARCODE " + nX + "," + nY + ",\"" + sType + "\"," + nHeight + "," + nReadable + ","
				+ nRotation + "," + nNarrow + "," + nWide + ",\"" + sContent + "\"" + CRLF;
	}

	/** BOX x,y,x_end,y_end,thickness: a rectangle outline, in dots. */
	public String SetBox(int nX, int nY, int nXEnd, int nYEnd, int nThickness) {
		return "BOX " + nX + "," + nY + "," + nXEnd + "," + nYEnd + "," + nThickness + CRLF;
	}

	/**
	 * BITMAP x,y,width,height,mode,data: width in bytes, height in dots, mode 0 overwrite, 1 OR,
	 * 2 XOR; the data follows as given.
	 */
	public String SetBitmap(int nX, int nY, int nWidthBytes, int nHeight, int nMode, String sData) {
		return "BITMAP " + nX + "," + nY + "," + nWidthBytes + "," + nHeight + "," + nMode + ","
				+ sData + CRLF;
	}

	/** PUTBMP x,y,"file": prints a BMP file stored in the printer. */
	public String SetPutBmp(int nX, int nY, String sFile) {
		return "PUTBMP " + nX + "," + nY + ",\"" + sFile + "\"" + CRLF;
	}

	/** PUTPCX x,y,"file": prints a PCX file stored in the printer. */
	public String SetPutPcx(int nX, int nY, String sFile) {
		return "PUTPCX " + nX + "," + nY + ",\"" + sFile + "\"" + CRLF;
	}

	/** ERASE x,y,width,height: clears an area of the image buffer. */
	public String SetErase(int nX, int nY, int nWidth, int nHeight) {
		return "ERASE " + nX + "," + nY + "," + nWidth + "," + nHeight + CRLF;
	}

	/** REVERSE x,y,width,height: inverts an area of the image buffer. */
	public String SetReverse(int nX, int nY, int nWidth, int nHeight) {
		return "REVERSE " + nX + "," + nY + "," + nWidth + "," + nHeight + CRLF;
	}

	/** TEXT x,y,"font",rotation,x-multiplication,y-multiplication,"content". */
	public String SetText(int nX, int nY, String sFont, int nRotation, int nXMul, int nYMul,
			String sContent) {
		return "TEXT " + nX + "," + nY + ",\"" + sFont + "\"," + nRotation + "," + nXMul + ","
				+ nYMul + ",\"" + sContent + "\"" + CRLF;
	}

	/** ~!T: asks for the printer's model name. */
	public String SetPrinterAtt() {
		return "~!T" + CRLF;
	}

	/** ESC !R: restarts the printer at once. */
	public String SetPrinterRestart() {
		return "\u001B!R" + CRLF;
	}

	/** ~!@: asks for the length of paper printed so far. */
	public String SetPrinterLength() {
		return "~!@" + CRLF;
	}

	/** ~!A: asks for the free memory size. */
	public String SetPrinterMemSize() {
		return "~!A" + CRLF;
	}

	/** EOP: ends a program being downloaded. */
	public String SetEOP() {
		return "EOP" + CRLF;
	}

	/** RUN "file": runs a program stored in the printer. */
	public String SetRUN(String sFile) {
		return "RUN \"" + sFile + "\"" + CRLF;
	}
}
