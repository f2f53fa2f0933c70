/*
 * Wraps one Bluetooth port object and a list of Wi-Fi port objects behind a single printer API,
 * and names each connection by the hashCode of its port object. A call that takes a handle first
 * compares it with btOper.hashCode(). For most calls, a handle that does not match is then looked
 * up among the Wi-Fi connections. Bluetooth bytes go to btOper.sendbuffer as each call runs, while
 * Wi-Fi bytes go to addComList and are written out only when CON_PageEnd calls sendPage. The
 * expected order is CON_InitPrintLib, CON_ConnectDevice, CON_PageStart, content calls,
 * CON_PageEnd, then CON_CloseConnect. DRAW_ calls paint onto one graphicPrint canvas that
 * CON_PageStart creates and CON_PageEnd turns into bytes, and that canvas, the rotation flag and
 * the current table are shared by every handle.
 */
package rego.PrintLib;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import rego.PrintLib.PortOperation.btOperation;
import rego.PrintLib.PortOperation.wifiOperation;
import rego.PrintLib.PrintOperation.asciiPrint;
import rego.PrintLib.PrintOperation.barcode.Code128;
import rego.PrintLib.PrintOperation.graphicPrint;
import rego.PrintLib.PrintOperation.lablePrint;
import rego.PrintLib.PrintOperation.tablePrint;

/**
 * One btOperation serves all Bluetooth use, so there is a single Bluetooth handle per instance,
 * while each Wi-Fi connect adds its own wifiOperation to the list.
 */
public class regoPrinter {

	// ============================ Define ================================//

	public static final boolean Dbg = true;
	/**
	 * Tag for every Log.d call in the class and for printDebug, so filtering the log on this tag
	 * shows the call trace of the library.
	 */
	public static final String TAG = "REGOLIB";

	/**
	 * Returned unchanged by CON_QuerySDKVersion; no connection or initialization is needed to read
	 * it.
	 */
	private static final String SDK_VERSION = "2.1.1";

	/**
	 * Alignment
	 * 
	 * */
	public enum AlignType {
		_AT_LEFT(0x00), // Left
		_AT_CENTER(0x01), // Center
		_AT_RIGHT(0x02); // Right

		/**
		 * getValue feeds this number to ascPrint.makeAlignType in ASCII_AlignType, while
		 * DRAW_TableRow passes the enum constants themselves to tablePrint.
		 */
		private int iValue;

		private AlignType(int value) {
			iValue = value;
		}

		public int getValue() {
			return iValue;
		}
	}

	/**
	 * Holds the constants in declaration order, so index 0, 1 and 2 match getValue 0x00, 0x01 and
	 * 0x02.
	 */
	private static final AlignType[] sAlignArray = { AlignType._AT_LEFT,
			AlignType._AT_CENTER, AlignType._AT_RIGHT };

	/**
	 * Vertical Alignment
	 * 
	 * */
	public enum VAlignType {
		_VT_TOP(0x00), // Top
		_VT_MIDDLE(0x01), // Middle
		_VT_BOTTOM(0x02); // Bottom

		/**
		 * Only DRAW_TableRow takes these, and it forwards them to tablePrint.drawTableRow without
		 * reading the number.
		 */
		private int iValue;

		private VAlignType(int value) {
			iValue = value;
		}

		public int getValue() {
			return iValue;
		}
	}

	private static final VAlignType[] sVAlignArray = { VAlignType._VT_TOP,
			VAlignType._VT_MIDDLE, VAlignType._VT_BOTTOM };

	/**
	 * Barcode type
	 * 
	 * */
	public enum BarcodeType {

		_1D_UPCA(0x41), // UPC-A
		_1D_UPCE(0x42), // UPC-E
		_1D_EAN13(0x43), // EAN13
		_1D_EAN8(0x44), // EAN8
		_1D_CODE39(0x45), // CODE39
		_1D_ITF(0x46), // ITF
		_1D_CODABAR(0x47), // CODABAR
		_1D_CODE93(0x48), // CODE93
		_1D_CODE128(0x49), // CODE128

		_2D_PDF417(0x00), // 2D PDF417
		_2D_QRCODE(0x01); // 2D QRCODE

		/**
		 * ASCII_PrintBarcode passes this number, not the ordinal, to makePrintBarcode; for example
		 * _1D_CODE128 goes out as 0x49 and _2D_QRCODE as 0x01.
		 */
		private int intValue;

		private BarcodeType(int value) {
			intValue = value;
		}

		public int getValue() {
			return intValue;
		}
	}

	/**
	 * Constants listed in the same order as they are declared in BarcodeType.
	 */
	private static final BarcodeType[] sBarcodeTypeArray = {
			BarcodeType._1D_UPCA, BarcodeType._1D_UPCE, BarcodeType._1D_EAN13,
			BarcodeType._1D_EAN8, BarcodeType._1D_CODE39, BarcodeType._1D_ITF,
			BarcodeType._1D_CODABAR, BarcodeType._1D_CODE93,
			BarcodeType._1D_CODE128, BarcodeType._2D_PDF417,
			BarcodeType._2D_QRCODE };

	/**
	 * 
	 * Barcode HRI
	 */
	public enum BarcodeHRI {
		_HRI_NONE(0x00), // Without HRI
		_HRI_UNDER(0x01), // HRI on the Top
		_HRI_BELOW(0x02); // HRI below the Bottom
		/**
		 * ASCII_PrintBarcode passes this number as the HRI option to makePrintBarcode, for example
		 * 0x02 for _HRI_BELOW.
		 */
		private int intValue;

		private BarcodeHRI(int value) {
			intValue = value;
		}

		public int getValue() {
			return intValue;
		}
	}

	private static final BarcodeHRI[] sBarcodeHRIArray = {
			BarcodeHRI._HRI_NONE, BarcodeHRI._HRI_UNDER, BarcodeHRI._HRI_BELOW };

	/**
	 * 
	 * Encode Type
	 */
	public enum EncodeType {
		_ET_GB2312("gb2312"), _ET_UTF8("utf-8"), _ET_SHIFTJIS("shift-jis");
		/**
		 * getValue returns the lowercase charset name, for example "utf-8" for _ET_UTF8, which is
		 * the String form that ASCII_SendString and ASCII_SendTabString take as sEncode.
		 */
		private String strValue;

		private EncodeType(String value) {
			strValue = value;
		}

		public String getValue() {
			return strValue;
		}
	}

	private static final EncodeType[] sEncodeTypeHRIArray = {
			EncodeType._ET_GB2312, EncodeType._ET_UTF8, EncodeType._ET_SHIFTJIS };

	/**
	 * 
	 * Roatate Angle
	 */
	public enum RotatAngle {
		_RA_90(0x01), // 90 degrees
		_RA_270(0x02); // 270 degrees

		/**
		 * DRAW_CreateRotalBlock turns 0x01 into 90 degrees and 0x02 into -90 degrees before it
		 * calls graPrint.
		 */
		private int iValue;

		private RotatAngle(int value) {
			iValue = value;
		}

		public int getValue() {
			return iValue;
		}
	}

	private static final RotatAngle[] sRotatAngleArray = { RotatAngle._RA_90,
			RotatAngle._RA_270 };

	/**
	 * Printer Status
	 * 
	 */
	public enum PrinterStatus {
		_PS_NORMAL(0x00), // Printer Normal
		_PS_PAPEROUT(0x03), // Paper Out
		_PS_PSERR(0x05);

		/**
		 * ASCII_QueryPrinterStatus returns this number, not the enum; on Bluetooth a paper-out
		 * reply comes back as 0x03.
		 */
		private int iValue;

		private PrinterStatus(int value) {
			iValue = value;
		}

		public int getValue() {
			return iValue;
		}
	}

	private static final PrinterStatus[] sPrinterStatusArray = {
			PrinterStatus._PS_NORMAL, PrinterStatus._PS_PAPEROUT,
			PrinterStatus._PS_PAPEROUT };

	/**
	 * Print Speed
	 * 
	 */
	public enum PrintSpeed {
		_PS_SPEED_DEFAULT(0x00), // Default Speed
		_PS_SPEED_1(0x01), // Print Speed level 1
		_PS_SPEED_2(0x02), // Print Speed level 2
		_PS_SPEED_3(0x03), // Print Speed level 3
		_PS_SPEED_4(0x04), // Print Speed level 4
		_PS_SPEED_5(0x05), // Print Speed level 5
		_PS_SPEED_6(0x06), // Print Speed level 6
		_PS_SPEED_7(0x07), // Print Speed level 7
		_PS_SPEED_8(0x08), // Print Speed level 8
		_PS_SPEED_9(0x09), // Print Speed level 9
		_PS_SPEED_10(0x0A); // Print Speed level 10

		/**
		 * CON_SetSpeed compares the constants directly and ignores this number, mapping each level
		 * to a delay for btOper.SetPrintDelta instead.
		 */
		private int iValue;

		private PrintSpeed(int value) {
			iValue = value;
		}

		public int getValue() {
			return iValue;
		}
	}

	private static final PrintSpeed[] sPrintSpeedArray = {
			PrintSpeed._PS_SPEED_DEFAULT, PrintSpeed._PS_SPEED_1,
			PrintSpeed._PS_SPEED_1, PrintSpeed._PS_SPEED_2,
			PrintSpeed._PS_SPEED_3, PrintSpeed._PS_SPEED_4,
			PrintSpeed._PS_SPEED_5, PrintSpeed._PS_SPEED_6,
			PrintSpeed._PS_SPEED_7, PrintSpeed._PS_SPEED_8,
			PrintSpeed._PS_SPEED_9, PrintSpeed._PS_SPEED_10 };

	// =====================================================================//

	public static void printDebug(String Debug) {
		// Writes at debug level under TAG, the same tag every method of this class logs with.
		Log.d(TAG, Debug);
	}

	/**
	 * Current table; DRAW_Table replaces it on every call and DRAW_TableRow reads it. It stays
	 * null until the first DRAW_Table.
	 */
	private tablePrint tableprint;
	/**
	 * One label-command builder shared by all LABLE_ calls; each call turns the String it returns
	 * into bytes.
	 */
	private lablePrint lableP = new lablePrint();
	/**
	 * The only Bluetooth port object. Its hashCode is the Bluetooth handle, so connecting again
	 * gives back the same handle value.
	 */
	private btOperation btOper;
	/**
	 * Open Wi-Fi connections, one per successful Wi-Fi connect. GetWifiObject searches it and
	 * CON_CloseConnect removes entries from it.
	 */
	private ArrayList<wifiOperation> wifiOper;
	/**
	 * Canvas of the current graphic page, shared by all handles. CON_PageStart sets it when the
	 * width is non-zero, CON_PageEnd sets it back to null, and every DRAW_ call needs it to be
	 * present.
	 */
	private graphicPrint graPrint;
	/**
	 * Builds the byte commands for ASCII_ calls; the same bytes are either sent over Bluetooth or
	 * appended for Wi-Fi.
	 */
	private asciiPrint ascPrint;
	/**
	 * Set by CON_InitPrintLib once at least one adapter is present. CON_ConnectDevice returns 0
	 * and CON_GetBoundDevice returns null while it is false.
	 */
	private boolean	_INITLIB;
	/**
	 * DRAW_CreateRotalBlock sets this and each later DRAW_ call passes it to graPrint. CON_PageEnd
	 * clears it, so rotation lasts only until the page ends.
	 */
	private boolean gbRotate;

	/**
	 * Creates the Bluetooth port object and an empty Wi-Fi list but opens no port. graPrint and
	 * tableprint stay null until a page or table is started, and _INITLIB starts false, so
	 * CON_InitPrintLib must run before connecting.
	 */
	public regoPrinter() {
		Log.d(TAG, "regoPrinter");

		btOper = new btOperation();

		wifiOper = new ArrayList<wifiOperation>();

		ascPrint = new asciiPrint();
		_INITLIB = false;
		gbRotate = false;
	}

	/******************************************************************************************
	 * Public functions of lib
	 * 
	 ******************************************************************************************/
	/**
	 * Initialize the SDK environment and get local Bluetooth, WIFI device
	 * infomation
	 * 
	 * @throws printLibException 
	 *****************************************************************************************/
	public boolean CON_InitPrintLib() throws printLibException {
		// Probes both local adapters. The result is true when at least one adapter is present.
		// When neither adapter is present a printLibException is thrown that carries the collected messages.
		Log.d(TAG, "CON_LnitPrintLib...");

		boolean bLocalBT = true;
		boolean bLocalWifi = true;
		String errMsg = "";

		// Both probes always run, so when both adapters are missing errMsg holds both messages,
		// each ended by a carriage return.
		bLocalBT = btOper.getLocalAdapter();
		// A separate wifiOperation is made only for this probe; every Wi-Fi connection later gets
		// its own instance in CON_ConnectDevice.
		bLocalWifi = (new wifiOperation()).getLocalAdapter();

		// When only one adapter is missing, its message is still built, but it is dropped when the
		// method returns true.
		if (!bLocalBT){
			errMsg = new printLibException(0)
								.GetMessage();
			errMsg += "\r";
		}
			
		if (!bLocalWifi){
			errMsg += new printLibException(1)
								.GetMessage();
			errMsg += "\r";
		}
			
		// The exception is thrown before _INITLIB is assigned, so a failed call leaves the flag as
		// it was from any earlier call.
		if (!(bLocalBT || bLocalWifi))
			throw new printLibException(errMsg);
		
		if ((!bLocalBT) && (!bLocalWifi))
			_INITLIB = false;
		else
			_INITLIB = true;
		
		return _INITLIB;
	}

	/**
	 * Classify the identifier: 2 - "a.b.c.d:port" (Wifi), 1 - MAC address
	 * (Bluetooth), 0 - anything else (Bluetooth device name)
	 */
	private int DeviceTypeFromName(String sName) {
		// Counts dots and colons in one pass. A Wi-Fi identifier needs exactly three dots and one
		// colon, which is four dotted numbers followed by a port.
		int count = 0;
		int fCount = 0;
		
		for (int i = 0; i < sName.length(); i++) {
			if (sName.charAt(i) == '.')
				count++;
			if (sName.charAt(i) == ':')
				fCount++;
		}
		
		if ((count == 3) && (fCount == 1))
			return 2;

		// Any other string is checked for exactly five colons, the separator count of a MAC
		// written as six groups. For example, three dots with two colons fails the first test,
		// fails this one and ends as 0.
		int colonCount = 0;
		for(int i=0; i<sName.length(); i++){
			if (sName.charAt(i) == ':')
				colonCount++;
		}
		
		if (colonCount == 5)
			return 1;
		
		// Everything else, including the empty string, is treated as a Bluetooth device name to be
		// looked up. A null sName throws NullPointerException at the first length() call.
		return 0;
	}

	/**************************************************************************************
	 * Get all bound devices
	 *  
	 * @param - nothing
	 * 
	 * @return - the device name list of the bound devices, null if the
	 *         library is not initialized
	 * 
	 **************************************************************************************/
	public ArrayList<String> CON_GetBoundDevice() {
		// Returns null, not an empty list, before initialization, so callers must check for null
		// before iterating.
		if(_INITLIB){
			return btOper.GetBoundDevice();
		}
		return null;
	}

	/**************************************************************************************
	 * Connect the bound devices via Bluetooth or Wifi
	 * 
	 * @param sIdentify
	 *            - Bluetooth device name, Bluetooth MAC address or Wifi
	 *            "ip:port"
	 * 
	 * @return handle - the connection of a dispenser device associated
	 *         calculation the case of failure to connect is:
	 * 
	 *         0x0 - unsuccessful connection
	 * @throws printLibException 
	 **************************************************************************************/
	public int CON_ConnectDevice(String sIdentify) throws printLibException {
		Log.d(TAG, "CON_ConnectDevice");

		int Handle, nDevType;
		String sMac = null;
		Handle = 0;

		// Before CON_InitPrintLib succeeds this returns 0 without throwing, and callers must treat
		// 0 as failure.
		if (!_INITLIB)
			return Handle;

		// The shape of the identifier alone picks the transport: three dots plus one colon means
		// Wi-Fi, five colons means a MAC, and anything else is a Bluetooth name.
		nDevType = DeviceTypeFromName(sIdentify);
		switch (nDevType) {
		case 0:
			// Bluetooth device name
			sMac = btOper.GetBTDevicesMAC(sIdentify);
			// A name that the Bluetooth lookup cannot resolve gives a null MAC and code 2, the
			// same code that a MAC rejected below gets.
			if (sMac == null)
				throw new printLibException(2);
			break;
		case 1:
			// Bluetooth MAC address
			sMac = sIdentify;
			break;
		case 2:
			// If it is Wifi device
			wifiOperation wifioperation = new wifiOperation();
			// Each Wi-Fi connect builds a new port object, so several Wi-Fi printers can stay open
			// at once. A non-zero openport result throws code 3, and that object is never stored.
			if (wifioperation.openport(sIdentify) != 0) {
				throw new printLibException(3);
			}
			// The handle is this object's hashCode. The object joins wifiOper only after openport
			// succeeds, and that list is where GetWifiObject finds it later.
			Handle = wifioperation.hashCode();
			wifiOper.add(wifioperation);
			return Handle;
		default:
			return Handle;
		}

		// Both Bluetooth paths meet here. A MAC rejected by checkValidMac throws code 2, and a
		// non-zero openport result throws code 3.
		if (btOper.checkValidMac(sMac) == false)
			throw new printLibException(2);

		if (btOper.openport(sMac) != 0)
			throw new printLibException(3);

		// Every Bluetooth connection uses the same btOper, so this handle has the same value each
		// time, even after connecting to a different Bluetooth printer.
		Handle = btOper.hashCode();

		return Handle;
	}

	/**************************************************************************************
	 * Disconnect the device
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 **************************************************************************************/
	public boolean CON_CloseConnect(int nHandle) throws printLibException {
		Log.d(TAG, "CON_CloseConnect...");

		boolean bResult = false;
		// Bluetooth is closed only while ST_STAUS is 2, and success here means closeport returned
		// 1, whereas openport in CON_ConnectDevice reports success as 0.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS == 2) {
				if (btOper.closeport() == 1) {
					bResult = true;
				} else {
					bResult = false;
				}
			} else {
				bResult = false;
			}

		} else {
			// An unknown handle throws code 6. For Wi-Fi the closeport result is not examined: the
			// object is removed from wifiOper and true is returned, so the handle no longer
			// resolves.
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			wifi.closeport();
			wifiOper.remove(wifi);
			bResult = true;
		}

		return bResult;
	}

	/**************************************************************************************
	 * Release the PrintLib SDK environment and to reset the device status
	 * 
	 * @param - nothing
	 * 
	 * @return - PRINTLIB execution result
	 **************************************************************************************/
	public boolean CON_FreePrintLib() {
		Log.d(TAG, "CON_FreePrintLib...");
		// Only the Bluetooth status is reset. Afterwards every Bluetooth call that requires status
		// 2 throws code 7, while _INITLIB and the Wi-Fi list keep their current values.
		btOper.ST_STAUS = 0;

		return true;
	}

	/**
	 * Start the page printing commands, all the printed content to be cached
	 *
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nWidth
	 *            - Page width, 384 or 576 (0 for no graphic page). It is only
	 *            valid for all subsequent graphical print (picture, barcode,
	 *            etc.), text printing is not affected
	 * 
	 * @param nHeight
	 *            - Page height
	 * 
	 * @return - (boolean) operation result
	 **************************************************************************************/
	public boolean CON_PageStart(int nHandle, int nWidth, int nHeight)
			throws printLibException {
		Log.d(TAG, "CON_PageStart...");
		// Bluetooth needs status 2. A width of 0 skips making a canvas, and any width other than
		// 384 or 576 throws code 7; for example 480 is rejected.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			
			if( nWidth != 0){			
				if ((nWidth != 384) && (nWidth != 576))
					throw new printLibException(7);
				// A new canvas replaces any earlier one, including one left by another handle's
				// unfinished page, because graPrint is shared.
				graPrint = new graphicPrint(nWidth, nHeight);
			}
			// On Bluetooth, page mode only lets the DRAW_ and LABLE_ calls run; ASCII_ calls send
			// their bytes whether or not a page is open.
			btOper.pageMode = true;
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);	
			// On Wi-Fi a zero width sets graPrint to null, so CON_PageEnd adds no bitmap and DRAW_
			// calls on this page have no canvas to draw on.
			if( nWidth != 0){			
				if ((nWidth != 384) && (nWidth != 576))
					throw new printLibException(7);
				graPrint = new graphicPrint(nWidth, nHeight);
			}
			else
				graPrint = null;
			
			// Every Wi-Fi ASCII_, DRAW_ and LABLE_ call throws code 10 unless this flag is set, so
			// a page must be started before any content call on a Wi-Fi handle.
			wifi.pageMode = true;
			wifi.ClearCmdBuffer();
		}

		return true;
	}

	/**
	 * Define the print page command end, sending print data
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param bFormfeed
	 *            - After all the print data send, whether the printer feed one
	 *            line to ensure that all data has been printed completed.
	 * 
	 * @param bAutocut
	 *            - Automatic cutter function is enabled
	 * 
	 * @param nCutlines
	 *            - Paper cutting automatically feed lines
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean CON_PageEnd(int nHandle, boolean bFormfeed, boolean bAutocut,
			int nCutlines) throws printLibException {
		
		Log.d(TAG, "CON_PageEnd...");

		// The three command arrays are created anew on each call, so the byte patched into them
		// below never carries over to the next page.
		boolean 	bResult = true;
		byte[] 		bFeedBuffer = { 0x0C };
		byte[] 		bCutBuffer = { 0x1D, 0x56, 0x01, 0x00 };
		byte[] 		bFeedLineCmd = { 0x1B, 0x4A, 0x00 };
		byte[] 		btBuffer = null;
		long		_loc_time;

		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			
			// A Bluetooth page that was never started returns false and sends nothing.
			if( btOper.pageMode == false )
				return false;
			
			// Rotation and page mode are cleared before any bytes go out, so the next page always
			// starts unrotated.
			gbRotate = false;
			btOper.pageMode = false;
			
			// The page bitmap is sent first so that the feed and cut commands come after the
			// graphics; FreeBmpMemroy runs once its bytes have been produced.
			if(graPrint != null){
				btBuffer = graPrint.PrintBitmap();
				btOper.sendbuffer(btBuffer);
				graPrint.FreeBmpMemroy();
			}

			// With both flags set, the feed goes first and then the cut, whose last byte is
			// replaced by nCutlines cut to 8 bits; for example 300 becomes 44. In this case
			// nCutlines is not also sent as a separate feed-lines command.
			if (bAutocut && bFormfeed) {
				btOper.sendbuffer(bFeedBuffer);
				bCutBuffer[3] = (byte) nCutlines;
				btOper.sendbuffer(bCutBuffer);
			} else {
				// Otherwise each flag acts on its own and the cut keeps its last byte at 0. A
				// non-zero nCutlines adds a feed-lines command whose third byte is set to it, for
				// example 3.
				if (bFormfeed)
					btOper.sendbuffer(bFeedBuffer);
				
				if (bAutocut)
					btOper.sendbuffer(bCutBuffer);
				
				if (nCutlines != 0) {
					bFeedLineCmd[2] = (byte) nCutlines;
					btOper.sendbuffer(bFeedLineCmd);
				}
			}
			// Setting the canvas to null means that drawing after this call needs a new
			// CON_PageStart.
			graPrint = null;
			return bResult;
		}		
		else {
			// Unlike the Bluetooth path, this branch does not check page mode; only an unknown
			// handle (code 6) stops it.
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			
			gbRotate = false;
			wifi.pageMode = false;
			
			if(graPrint != null){
				// The time taken to build the bitmap bytes is measured in milliseconds and logged
				// under TAG.
				_loc_time = System.currentTimeMillis();
				btBuffer = graPrint.PrintBitmap();
				wifi.addComList(btBuffer);
				_loc_time = System.currentTimeMillis() - _loc_time;
				Log.d(TAG, "CON_PageEnd: Raser bitmap time: "+ _loc_time);
				graPrint.FreeBmpMemroy();
				graPrint = null;
			}
	
			// The same feed, cut and feed-lines choices as on Bluetooth, handed to addComList
			// instead of being sent.
			if (bAutocut && bFormfeed) {
				wifi.addComList(bFeedBuffer);
				bCutBuffer[3] = (byte) nCutlines;
				wifi.addComList(bCutBuffer);
			} else {
				if (bFormfeed)
					wifi.addComList(bFeedBuffer);
				
				if (bAutocut)
					wifi.addComList(bCutBuffer);
				
				if (nCutlines != 0) {
					bFeedLineCmd[2] = (byte) nCutlines;
					wifi.addComList(bFeedLineCmd);
				}
			}
			
			int maintain;	
			// The sendPage result decides the outcome: 0 returns true, 1 throws code 6, 2 throws
			// code 8, and any other value returns false.
			maintain = wifi.sendPage();
			if( maintain == 0 )
				return true;
			else if( maintain == 1 )
				throw new printLibException(6);
			else if( maintain == 2 )
				throw new printLibException(8);
			else
				bResult = false;
			
			return bResult;
		}
	}

	/**
	 * Set the print speed
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * The value of speed - 0: default, 1: slowest ... 10: the fastest
	 * 
	 * @return - (boolean) operation result, false for non-Bluetooth handles
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean CON_SetSpeed(int nHandle, PrintSpeed lSpeed)
			throws printLibException {

		boolean bResult = false;
		int nTimer = 0;

		// Only the Bluetooth handle is handled here. Any other handle, including an open Wi-Fi
		// one, returns false without an error.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			
			// Higher levels map to smaller values, from 1060 at level 1 down to 10 at level 10.
			// For example _PS_SPEED_3 passes 660 to SetPrintDelta, and the default level passes 0.
			if (lSpeed == PrintSpeed._PS_SPEED_DEFAULT)
				nTimer = 0;
			else if (lSpeed == PrintSpeed._PS_SPEED_1)
				nTimer = 1060;
			else if (lSpeed == PrintSpeed._PS_SPEED_2)
				nTimer = 860;
			else if (lSpeed == PrintSpeed._PS_SPEED_3)
				nTimer = 660;
			else if (lSpeed == PrintSpeed._PS_SPEED_4)
				nTimer = 460;
			else if (lSpeed == PrintSpeed._PS_SPEED_5)
				nTimer = 260;
			else if (lSpeed == PrintSpeed._PS_SPEED_6)
				nTimer = 160;
			else if (lSpeed == PrintSpeed._PS_SPEED_7)
				nTimer = 60;
			else if (lSpeed == PrintSpeed._PS_SPEED_8)
				nTimer = 40;
			else if (lSpeed == PrintSpeed._PS_SPEED_9)
				nTimer = 20;
			else if (lSpeed == PrintSpeed._PS_SPEED_10)
				nTimer = 10;
			btOper.SetPrintDelta(nTimer);
			bResult = true;
		}
		
		return bResult;
	}

	/******************************************************************************************
	 * ASCII print cmd
	 * 
	 ******************************************************************************************/

	/**************************************************************************************
	 * Add newline print data
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nAmount
	 *            - The lines number to print
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_PrintCRLF(int nHandle, int nAmount)
			throws printLibException {

		Log.d(TAG, "ASCII_PrintCRLF...");
		// Bluetooth needs status 2 but not page mode and sends the bytes at once. Wi-Fi needs a
		// known handle (code 6) and page mode (code 10) and hands the bytes to addComList. The
		// other ASCII_ calls follow this same pattern.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			// nAmount reaches makeCRLF unchanged; its range is not checked here.
			byte[] btBuffer = ascPrint.makeCRLF(nAmount);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			
			if (wifi.pageMode == false)
				throw new printLibException(10);
			
			wifi.addComList(ascPrint.makeCRLF(nAmount));
		}

		return true;
	}

	/**
	 * Cut paper order
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_CutPaper(int nHandle) throws printLibException {

		Log.d(TAG, "ASCII_CutPaper...");
		// Same checks as ASCII_PrintCRLF. On Wi-Fi the cut bytes are placed in the page's command
		// list at the point of this call, between the content added before and after it.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeCut();
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);

			if (wifi.pageMode == false)
				throw new printLibException(10);
			
			wifi.addComList(ascPrint.makeCut());
		}

		return true;
	}

	/**************************************************************************************
	 * Cut mark label paper
	 * 
	 * @param nHandle - The connection of a dispenser device associated
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_BlackMark(int nHandle) throws printLibException {

		Log.d(TAG, "ASCII_BlackMark...");
		// Uses makeLabelPage, the same builder as ASCII_LabelPage, so both calls produce identical
		// bytes.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeLabelPage();
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeLabelPage());
		}

		return true;
	}

	/**
	 * Print a string in the specified encoding
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param sTxt
	 *            - The string to print
	 * 
	 * @param sEncode
	 *            - Encoding support gb2312, utf-8 type
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_SendString(int nHandle, String sTxt, String sEncode)
			throws printLibException {

		Log.d(TAG, "ASCII_SendString...");
		// sEncode goes to makeString as given; EncodeType.getValue() yields names in this form,
		// such as "gb2312".
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeString(sTxt, sEncode);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeString(sTxt, sEncode));
		}

		return true;
	}

	/**
	 * Print the specified length of the data buffer. This mode is applicable to
	 * the graphics command continuous printing
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param btBuffer
	 *            - Send the data buffer
	 * 
	 * @param nLen
	 *            - Send the data buffer length.
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_SendBuffer(int nHandle, byte[] btBuffer, int nLen)
			throws printLibException {

		Log.d(TAG, "ASCII_SendBuffer...");
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			// On Bluetooth the buffer must exist and hold at least nLen bytes; otherwise code 6 is
			// thrown.
			if ((btBuffer == null) || (btBuffer.length < nLen))
				throw new printLibException(6);
			// A longer buffer is cut to its first nLen bytes by copying; for example a 10-byte
			// array with nLen 4 sends a new 4-byte array. A buffer of exactly nLen bytes is sent
			// as it is.
			if (btBuffer.length != nLen) {
				byte[] btSendBuffer = new byte[nLen];
				for(int i=0; i<nLen; i++)
					btSendBuffer[i] = btBuffer[i];
				btOper.sendbuffer(btSendBuffer);
			} else
				btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(btBuffer);
		}
		return true;
	}

	/**
	 * Print flash
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nCode
	 *            - The pattern number of pictures in storage
	 * 
	 * @param nPrintOrNot
	 *            - Whether to print complete
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_PrintFlashPic(int nHandle, int nCode, int nPrintOrNot)
			throws printLibException {

		Log.d(TAG, "ASCII_PrintFlashPic...");
		// nCode and nPrintOrNot reach makeFlashPic unchanged; the checks are the same as for
		// ASCII_PrintCRLF.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeFlashPic(nCode, nPrintOrNot);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeFlashPic(nCode, nPrintOrNot));
		}

		return true;
	}

	/**
	 * Print the two-dimensional bar code (QR Code)
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param sTxt
	 *            - The QR code content, encoded as gb2312
	 * 
	 * @param nLevel
	 *            - Correction of fault tolerance levels - L: 0-7% E.C. -M:
	 *            8-15% T in -Q: 16-25% E.C. Class -H: 26-35% E.C. Class
	 * 
	 * @param nSize
	 *            - QR code block size
	 * 
	 * @param nBarModule
	 *            - QR code module
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_PrintQRCode(int nHandle, String sTxt, int nLevel,
			int nSize, int nBarModule) throws printLibException {

		Log.d(TAG, "ASCII_PrintQRCode...");
		// The content is always encoded as gb2312, whatever the caller's text. The builder returns
		// several byte arrays, which are sent or appended in list order.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			ArrayList<byte[]> btBufferArr = ascPrint.makePrintQRCode(sTxt, "gb2312", nLevel, nSize, nBarModule);
			for (byte[] bt : btBufferArr) {
				btOper.sendbuffer(bt);
			}
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			ArrayList<byte[]> btBufferArr = ascPrint.makePrintQRCode(sTxt, "gb2312", nLevel, nSize, nBarModule);
			for (byte[] bt : btBufferArr) {
				wifi.addComList(bt);
			}
		}

		return true;
	}

	/**
	 * Print out a single line of a list
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nTabWidths
	 *            - The width of each column
	 * 
	 * @param sTxt
	 *            - The string of each column
	 * 
	 * @param sEncode
	 *            - The string encoding
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_SendTabString(int nHandle, byte[] nTabWidths,
			ArrayList<String> sTxt, String sEncode) throws printLibException {

		Log.d(TAG, "ASCII_SendTabString...");
		// The column widths, texts and encoding go to makeTabString together, and the arrays it
		// returns go out in list order.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			ArrayList<byte[]> btPrintData = ascPrint.makeTabString(nTabWidths, sTxt,
					sEncode);
			for (byte[] bt : btPrintData) {
				btOper.sendbuffer(bt);
			}
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			ArrayList<byte[]> btPrintData = ascPrint.makeTabString(nTabWidths, sTxt,
					sEncode);
			for (byte[] bt : btPrintData) {
				wifi.addComList(bt);
			}
		}

		return true;
	}

	/**
	 * The printer resets
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_Reset(int nHandle) throws printLibException {

		Log.d(TAG, "ASCII_Reset...");
		// On Wi-Fi a reset needs page mode like any content call, so it cannot be issued outside a
		// page.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeReset();
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeReset());
		}

		return true;
	}

	/**************************************************************************************
	 * Add print paper lines
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nLines
	 *            - Need the print lines
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_FeedLines(int nHandle, int nLines)
			throws printLibException {

		Log.d(TAG, "ASCII_FeedLines...");
		// nLines reaches makeFeedLines unchanged. This is separate from the feed-lines command
		// that CON_PageEnd builds from nCutlines.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeFeedLines(nLines);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeFeedLines(nLines));
		}

		return true;
	}

	/**************************************************************************************
	 * Set Print Position
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nDown
	 *            - The down paper distance from the cutter to the printing
	 *            position (unit:0.125mm)
	 * 
	 * @param nBack
	 *            - The back distance from the right side of the cutter to the
	 *            printing position (unit:0.125mm)
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_SetPrintPosition(int nHandle, int nDown, int nBack)
			throws printLibException {

		Log.d(TAG, "ASCII_SetPrintPosition...");
		// Both distances count 0.125 mm steps, so for example nDown 80 means 10 mm. The builder
		// returns several arrays, which are sent in order.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			ArrayList<byte[]> btPrintData = ascPrint.makeSetPrintPosition(nDown, nBack);
			for (byte[] bt : btPrintData) {
				btOper.sendbuffer(bt);
			}
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			ArrayList<byte[]> btPrintData = ascPrint.makeSetPrintPosition(nDown, nBack);
			for (byte[] bt : btPrintData) {
				wifi.addComList(bt);
			}
		}

		return true;
	}

	/**************************************************************************************
	 * Set the reverse printing mode
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param bSwitch
	 *            - Whether to enable the reverse printing mode
	 *            
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_OppositeColor(int nHandle, boolean bSwitch)
			throws printLibException {

		Log.d(TAG, "ASCII_OppositeColor...");
		// makeOppositeColor turns the switch into bytes. This class keeps no copy of the setting.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeOppositeColor(bSwitch);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeOppositeColor(bSwitch));
		}

		return true;
	}

	/**************************************************************************************
	 * Set the line intervals
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param nLine_spacing
	 *            - The space size (unit: 0.125mm)
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_SetLineSpace(int nHandle, int nLine_spacing)
			throws printLibException {

		Log.d(TAG, "ASCII_SetLineSpace...");
		// The spacing counts 0.125 mm steps; for example 24 gives 3 mm.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeSetLineSpace(nLine_spacing);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeSetLineSpace(nLine_spacing));
		}

		return true;
	}

	/**************************************************************************************
	 * Set text Alignment
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param eType
	 *            - Alignment
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_AlignType(int nHandle, AlignType eType)
			throws printLibException {

		Log.d(TAG, "ASCII_AlignType...");
		// The enum's getValue, 0 to 2, is what reaches makeAlignType. A null eType throws
		// NullPointerException once the handle checks have passed.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeAlignType(eType.getValue());
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeAlignType(eType.getValue()));
		}
		return true;
	}

	/**************************************************************************************
	 * Set the text format
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param bBold
	 *            - Whether to print to thicken
	 * 
	 * @param bDoubleHeight
	 *            - Whether the height of a double shot
	 * 
	 * @param bDoubleWidth
	 *            - Whether doubled
	 * 
	 * @param bCode
	 *            - Whether the print calling code page
	 * 
	 * @param bUnderLine
	 *            - Whether to emphasize annotation
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_FormatString(int nHandle, boolean bBold,
			boolean bDoubleHeight, boolean bDoubleWidth, boolean bCode,
			boolean bUnderLine) throws printLibException {

		Log.d(TAG, "ASCII_AlignType...");
		// All five flags go to makeFormatString in one call, and its single buffer is sent or
		// appended.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeFormatString(bBold, bDoubleHeight,
					bDoubleWidth, bCode, bUnderLine);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeFormatString(bBold, bDoubleHeight,
					bDoubleWidth, bCode, bUnderLine));
		}

		return true;
	}

	/**************************************************************************************
	 * Set double print mode
	 * 
	 * @param nHandle - The connection of a dispenser device associated
	 * @param bDuplePrint - Whether double-print mode
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_DuplePrint(int nHandle, boolean bDuplePrint)
			throws printLibException {

		Log.d(TAG, "ASCII_DuplePrint...");
		// The flag goes to makeDuplePrint; the checks are the same as for the other ASCII_ calls.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeDuplePrint(bDuplePrint);
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeDuplePrint(bDuplePrint));
		}

		return true;
	}

	/**************************************************************************************
	 * Print barcode
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @param eBcType
	 *            - Barcode type
	 * 
	 * @param nBcHeight
	 *            - Barcode height
	 * 
	 * @param nBcModule
	 *            - Barcode module
	 * 
	 * @param eBcOpt
	 *            - Barcode HRI position definition
	 * 
	 * @param sBcContent
	 *            - Barcode content
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_PrintBarcode(int nHandle, BarcodeType eBcType,
			int nBcHeight, int nBcModule, BarcodeHRI eBcOpt, String sBcContent)
			throws printLibException {

		Log.d(TAG, "ASCII_PrintBarcode...");
		// The barcode type and HRI position travel as their getValue numbers, for example
		// _1D_EAN13 as 0x43 and _HRI_BELOW as 0x02. The result is several arrays, sent in order.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			ArrayList<byte[]> btBuffer = ascPrint.makePrintBarcode(eBcType.getValue(),
					nBcHeight, nBcModule, eBcOpt.getValue(), sBcContent);
			for (byte[] bt : btBuffer) {
				btOper.sendbuffer(bt);
			}
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			ArrayList<byte[]> btBuffer = ascPrint.makePrintBarcode(eBcType.getValue(),
					nBcHeight, nBcModule, eBcOpt.getValue(), sBcContent);
			for (byte[] bt : btBuffer) {
				wifi.addComList(bt);
			}
		}

		return true;
	}

	/**************************************************************************************
	 * Query Status
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @return - (int) printer status value, see PrinterStatus
	 * @throws printLibException 
	 **************************************************************************************/
	public int ASCII_QueryPrinterStatus(int nHandle) throws printLibException {
		Log.d(TAG, "ASCII_QueryPrinterStatus...");

		byte btPrinterStatus = 0;
		PrinterStatus lReturn = PrinterStatus._PS_NORMAL;

		// Only the Bluetooth path reads a reply: it sends the query and then reads one byte into a
		// new one-byte buffer.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btQueryBuffer = ascPrint.makeQueryPrinterStatus();
			btOper.sendbuffer(btQueryBuffer);

			byte[] btReceiveBuffer = new byte[1];
			btOper.recvbuffer(btReceiveBuffer);
			btPrinterStatus = btReceiveBuffer[0];
			// A reply of 0 gives _PS_NORMAL and 1 gives _PS_PAPEROUT, returned as 3. Any other
			// byte is also reported as normal (0).
			if (btPrinterStatus == 0)
				lReturn = PrinterStatus._PS_NORMAL;
			else {
				if (btPrinterStatus == 1)
					lReturn = PrinterStatus._PS_PAPEROUT; // No paper
				else
					lReturn = PrinterStatus._PS_NORMAL;
			}
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null){
				throw new printLibException(6);
			}
			// For Wi-Fi the status comes from the connection object, and this call does not
			// require page mode.
			return wifi.GetPrinterStatus();
		}
		return lReturn.getValue();
	}

	/**************************************************************************************
	 * Adjust the label paper positioning
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_LabelPage(int nHandle) throws printLibException {

		Log.d(TAG, "ASCII_LabelPage...");
		// Sends the bytes from makeLabelPage, the same builder ASCII_BlackMark uses.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeLabelPage();
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeLabelPage());
		}

		return true;
	}

	/**************************************************************************************
	 * Drawer Open
	 * 
	 * @param nHandle
	 *            - The connection of a dispenser device associated
	 * 
	 * @return - (boolean) operation result
	 * @throws printLibException 
	 **************************************************************************************/
	public boolean ASCII_CashDraw(int nHandle) throws printLibException {

		Log.d(TAG, "ASCII_CashDraw...");
		// The checks are the same as for the other ASCII_ calls, so on Wi-Fi a drawer command
		// needs an open page.
		if (btOper.hashCode() == nHandle) {
			if (btOper.ST_STAUS != 2)
				throw new printLibException(7);
			byte[] btBuffer = ascPrint.makeCashDraw();
			btOper.sendbuffer(btBuffer);
		} else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if (wifi == null)
				throw new printLibException(6);
			if (wifi.pageMode == false)
				throw new printLibException(10);
			wifi.addComList(ascPrint.makeCashDraw());
		}
		return true;
	}

	/******************************************************************************************
	 * Inquire available versions of the SDK
	 * 
	 ******************************************************************************************/
	public String CON_QuerySDKVersion() {
		Log.d(TAG, "QuerySDKVersion...");
		return SDK_VERSION;
	}

	/**
	 * Searches wifiOper in order and returns the first connection whose hashCode equals nHandle.
	 * It returns null when the list is empty or nothing matches, and the Bluetooth handle is never
	 * found here because btOper is not in the list.
	 */
	private wifiOperation GetWifiObject(int nHandle) {
		wifiOperation wifi;

		if ((wifiOper != null) && (wifiOper.size() > 0)) {
			Iterator<wifiOperation> it = wifiOper.iterator();
			while (it.hasNext()) {
				wifi = it.next();
				if (wifi.hashCode() == nHandle)
					return wifi;
			}
		}
		return null;
	}
	
	/**
	 * Opens a rotated block on the shared canvas and sets gbRotate, so that later DRAW_ calls pass
	 * true as their rotation argument until CON_PageEnd. It needs a CON_PageStart with a non-zero
	 * width, because graPrint is null otherwise.
	 */
	public boolean DRAW_CreateRotalBlock(int nHandle, int nX0, int nY0, int nWidth, 
			int nHeight, RotatAngle nAngle) throws printLibException {
		
		Log.d(TAG, "DRAW_createRotalBlock...");
		int _angle = 0;
		boolean bResult;
		
		// _RA_90 gives 90 and _RA_270 gives -90 degrees; any other number throws code 7 before the
		// handle is checked.
		switch(nAngle.getValue()){
		case 1:
			_angle = 90;
			break;
		case 2:
			_angle = -90;
			break;
		default:
			throw new printLibException(7);
		}
		
		if (btOper.hashCode() == nHandle) {
			// Unlike the ASCII_ calls, Bluetooth needs both status 2 and page mode here, and
			// either one missing throws code 7.
			if( (btOper.ST_STAUS == 2) && (btOper.pageMode == true) ){
				bResult = graPrint.createRotalBlock(nX0, nY0, nWidth, nHeight, _angle);
				gbRotate = true;
				return bResult;
			}
			else 
				throw new printLibException(7);
		}
		else {
			wifiOperation wifi= GetWifiObject(nHandle);
			if( wifi == null )
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			bResult = graPrint.createRotalBlock(nX0, nY0, nWidth, nHeight, _angle);
			gbRotate = true;
			return bResult;
		}
	}
	
	/**
	 * Draws onto the shared canvas instead of sending bytes; the line reaches the printer only
	 * when CON_PageEnd turns the page into bytes. The result is graPrint's boolean.
	 */
	public boolean DRAW_Line(	int nHandle, int nX0, int nY0, int nX, int nY, int nThickness) 
								throws printLibException {
		Log.d(TAG, "DRAW_Line...");
		
		if (btOper.hashCode() == nHandle) {
			if( (btOper.ST_STAUS == 2 ) && (btOper.pageMode == true)){
				return graPrint.DrawALine(nX0, nY0, nX, nY, nThickness, gbRotate);
			}
			else
				throw new printLibException(7);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null )
				throw new printLibException(6);
			
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawALine(nX0, nY0, nX, nY, nThickness, gbRotate);
		}
		
	}

	/**
	 * Every argument goes to DrawADotLine unchanged, with gbRotate added at the end; the checks
	 * are the same as for DRAW_Line.
	 */
	public boolean DRAW_DotLine(int nHandle, int nX, int nY, int nType, int nDotWidth, int nDotHeight,
			int nLineThickness, int nTotalX, int nTotalY, int nStyle, float fLength)
		throws printLibException {
		Log.d(TAG, "DRAW_DotLine...");
		
		if (btOper.hashCode() == nHandle) {
			if( (btOper.ST_STAUS == 2 ) && (btOper.pageMode == true)){
				return graPrint.DrawADotLine(nX, nY, nType, nDotWidth, nDotHeight, nLineThickness, nTotalX, nTotalY, nStyle, fLength, gbRotate);
			}
			else
				throw new printLibException(7);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null )
				throw new printLibException(6);
			
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawADotLine(nX, nY, nType, nDotWidth, nDotHeight, nLineThickness, nTotalX, nTotalY, nStyle, fLength, gbRotate);
		}
	}
	
	/**
	 * nRadiusX, the thickness and bFill go to DrawACircle together with gbRotate; the result is
	 * graPrint's boolean.
	 */
	public boolean DRAW_Circle(int nHandle, int nX, int nY, int nRadiusX, int nLineThickness,
			boolean bFill) throws printLibException {
		Log.d(TAG, "DRAW_Circle...");
		
		if (btOper.hashCode() == nHandle) {
			if( (btOper.ST_STAUS == 2 ) && (btOper.pageMode == true)){
				return graPrint.DrawACircle(nX, nY, nRadiusX, nLineThickness, bFill, gbRotate);
			}
			else
				throw new printLibException(7);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null )
				throw new printLibException(6);
			
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawACircle(nX, nY, nRadiusX, nLineThickness, bFill, gbRotate);
		}
	}
	
	
	/**
	 * The checks are combined into one condition but match DRAW_Line: Bluetooth needs status 2 and
	 * page mode (code 7), and Wi-Fi needs a known handle (code 6) and page mode (code 10).
	 */
	public boolean DRAW_Rectangle(	int nHandle, int nX, int nY, int nType, int nRadius,
									int nThickness, boolean bFill) throws printLibException{
		Log.d(TAG, "DRAW_Rectangle...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			return graPrint.DrawARectangle(nX, nY, nType, nRadius, nThickness, bFill, gbRotate);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawARectangle(nX, nY, nType, nRadius, nThickness, bFill, gbRotate);
				
		}
		
	}
	
	/**
	 * Passes position, width, height, line thickness and fill flag to DrawAOval together with
	 * gbRotate.
	 */
	public boolean DRAW_Oval( int nHandle, int nX, int nY, int nWidth, int nHeight, int nLineThickness, boolean bFill) 
								throws printLibException {
		Log.d(TAG, "DRAW_Rectangle...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			return graPrint.DrawAOval(nX, nY, nWidth, nHeight, nLineThickness, bFill, gbRotate);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawAOval(nX, nY, nWidth, nHeight, nLineThickness, bFill, gbRotate);
				
		}
		
	}
	
	/**
	 * The text is drawn onto the page canvas and goes out as part of the bitmap at CON_PageEnd,
	 * unlike ASCII_SendString, which sends encoded text bytes. nStyle goes to DrawText unchanged.
	 */
	public boolean DRAW_Text(int nHandle, int nX, int nY, String sContent, int nStyle) 
		throws printLibException { 
		Log.d(TAG, "DRAW_Text...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			return graPrint.DrawText(nX, nY, sContent, nStyle, gbRotate);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawText(nX, nY, sContent, nStyle, gbRotate);
				
		}
	}
	
	/**
	 * The three DRAW_Picture overloads take a file path, an InputStream or a Bitmap, and differ
	 * only in the source they give DrawPicture; nType and nDither pass through unchanged.
	 */
	public boolean DRAW_Picture(int nHandle, String sPath, int nType, int nDither) 
		throws printLibException{
		
		Log.d(TAG, "DRAW_Picture...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			return graPrint.DrawPicture(sPath, nType, nDither, gbRotate);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			return graPrint.DrawPicture(sPath, nType, nDither, gbRotate);
				
		}
	}
	
	/**
	 * InputStream variant. This method neither reads nor closes the stream itself; it only hands
	 * it to graPrint.
	 */
	public boolean DRAW_Picture(int nHandle, InputStream is, int nType, int nDither) 
			throws printLibException{
			
			Log.d(TAG, "DRAW_Picture...");
			
			if( btOper.hashCode() == nHandle ){
				if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
					throw new printLibException(7);
				return graPrint.DrawPicture(is, nType, nDither, gbRotate);
			}
			else {
				wifiOperation wifi = GetWifiObject(nHandle);
				if( wifi == null ) 
					throw new printLibException(6);
				if( wifi.pageMode == false )
					throw new printLibException(10);
				
				return graPrint.DrawPicture(is, nType, nDither, gbRotate);
					
			}
	}
	
	/**
	 * Bitmap variant; the Bitmap is handed to graPrint as given.
	 */
	public boolean DRAW_Picture(int nHandle, Bitmap bm, int nType, int nDither) 
			throws printLibException{
			
			Log.d(TAG, "DRAW_Picture...");
			
			if( btOper.hashCode() == nHandle ){
				if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
					throw new printLibException(7);
				return graPrint.DrawPicture(bm, nType, nDither, gbRotate);
			}
			else {
				wifiOperation wifi = GetWifiObject(nHandle);
				if( wifi == null ) 
					throw new printLibException(6);
				if( wifi.pageMode == false )
					throw new printLibException(10);
				
				return graPrint.DrawPicture(bm, nType, nDither, gbRotate);
					
			}
	}
	
	/**
	 * The Code128 drawer is bound to the current graPrint before the handle is checked. nNarrow
	 * goes to setThinkness and nWide to setHeight, and then DrawBarcode draws on the canvas with
	 * gbRotate.
	 */
	public boolean DRAW_Code128(int nHandle, int X, int Y, int nNarrow, int nWide, String sContent)
			throws printLibException {
			
		
			Log.d(TAG, "DRAW_Text...");
			Code128 code = new Code128(graPrint);
			
			if( btOper.hashCode() == nHandle ){
				if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
					throw new printLibException(7);
				code.setThinkness(nNarrow);
				code.setHeight(nWide);
				code.DrawBarcode(sContent, X, Y, gbRotate);
			}
			else {
				wifiOperation wifi = GetWifiObject(nHandle);
				if( wifi == null ) 
					throw new printLibException(6);
				if( wifi.pageMode == false )
					throw new printLibException(10);
				
				code.setThinkness(nNarrow);
				code.setHeight(nWide);
				code.DrawBarcode(sContent, X, Y, gbRotate);
					
			}
			
			return false;
	}
	
	/**
	 * Starts a new table on the shared canvas without checking the handle or page mode. The table
	 * receives the current value of gbRotate, so a later DRAW_CreateRotalBlock does not change it.
	 */
	public boolean DRAW_Table(	int nHandle, int nStyle, int nLine, int nLineStyle, int nLineWidth,
								int nCellPadding, int nAlternatingLine, int[] nAlternatingStart, 
								int[] nAlternatingEnd, int nLineColor) {
	
		
		tableprint = new tablePrint(graPrint, gbRotate);
		tableprint.makeTableCell(	nStyle, nLine, nCellPadding, nAlternatingLine, nAlternatingStart, 
				nAlternatingEnd, nLineStyle, nLineWidth, nLineColor);
		
		return true;
	}
	
	/**
	 * Adds a row to the table made by the last DRAW_Table, passing the five arrays to drawTableRow
	 * unchanged. It returns false when no table exists yet.
	 */
	public boolean DRAW_TableRow(	int nHandle, boolean[] bMergeCell, String[] nText, int[] nWidth, 
									AlignType[] eAlign, VAlignType[] eVAlign) {
		
		if( tableprint != null ) {
			return tableprint.drawTableRow(bMergeCell, nText, nWidth, eAlign, eVAlign);
		}
		
		return false;
	}
	
	
	/**
	 * Each LABLE_ call turns a lablePrint command String into bytes with getBytes(). Bluetooth
	 * needs status 2 and page mode, yet sends the bytes at once; Wi-Fi needs a known handle and
	 * page mode and hands the bytes to addComList.
	 */
	public boolean LABLE_SetSize(int nHandle, float X, float Y, boolean bReference)
		throws printLibException {
		Log.d(TAG, "LABLE_SetSize...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetSize(X, Y, bReference).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetSize(X, Y, bReference).getBytes());
		}
		
		return false;
	}
	
	/**
	 * Pin, i and j reach lablePrint.SetCashDrawer unchanged; the checks are as in LABLE_SetSize.
	 */
	public boolean LABLE_SetCashDrawer(int nHandle, int Pin, int i, int j)
			throws printLibException {
		Log.d(TAG, "LABLE_SetCashDrawer...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetCashDrawer(Pin, i, j).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetCashDrawer(Pin, i, j).getBytes());
		}
		
		return false;
	}
	
	/**
	 * X, Y and bReference go to SetGAP as given, with no range check on the floats.
	 */
	public boolean LABLE_SetGAP(int nHandle, float X, float Y, boolean bReference)
			throws printLibException {
		Log.d(TAG, "LABLE_SetGAP...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetGAP(X, Y, bReference).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetGAP(X, Y, bReference).getBytes());
		}
		
		return false;
	}
	
	/**
	 * X and bReference reach SetOffSet unchanged; the other behaviour matches LABLE_SetSize.
	 */
	public boolean LABLE_SetOffSet(int nHandle, float X, boolean bReference)
			throws printLibException {
		Log.d(TAG, "LABLE_SetOffSet...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetOffSet(X, bReference).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetOffSet(X, bReference).getBytes());
		}
		
		return false;
	}
	
	/**
	 * This label speed only goes into a command string. It is separate from CON_SetSpeed, which
	 * changes the Bluetooth send delay instead.
	 */
	public boolean LABLE_SetSpeed(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetSpeed...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetSpeed(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetSpeed(X).getBytes());
		}
		
		return false;
	}
	
	/**
	 * X goes to SetDensity unchanged, and the String it returns is converted with the default
	 * charset.
	 */
	public boolean LABLE_SetDensity(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetDensity...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetDensity(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetDensity(X).getBytes());
		}
		
		return false;
	}
	
	/**
	 * X reaches SetDirection as given; the checks are as in the other LABLE_ calls.
	 */
	public boolean LABLE_SetDirection(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetDirection...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetDirection(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetDirection(X).getBytes());
		}
		
		return false;
	}

	/**
	 * nX and nY go to SetReference unchanged.
	 */
	public boolean LABLE_SetReference(int nHandle, int nX, int nY)
			throws printLibException {
		Log.d(TAG, "LABLE_SetReference...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetReference(nX, nY).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetReference(nX, nY).getBytes());
		}
		
		return false;
	}

	/**
	 * X goes to SetShift unchanged; on Wi-Fi the command waits in the page until CON_PageEnd calls
	 * sendPage.
	 */
	public boolean LABLE_SetShift(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetShift...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetShift(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetShift(X).getBytes());
		}
		
		return false;
	}

	/**
	 * Setting a code page does not change how this class converts later label Strings: the
	 * Bluetooth branches of all LABLE_ calls use the default charset, and so do the Wi-Fi branches
	 * other than LABLE_SetText.
	 */
	public boolean LABLE_SetCodePage(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetCodePage...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetCodePage(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetCodePage(X).getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetCLS supplies the whole command.
	 */
	public boolean LABLE_SetCLS(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetCLS...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetCLS().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetCLS().getBytes());
		}
		
		return false;
	}

	/**
	 * X goes to SetFeed unchanged; this is separate from ASCII_FeedLines and from the feed that
	 * CON_PageEnd adds.
	 */
	public boolean LABLE_SetFeed(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetFeed...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetFeed(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetFeed(X).getBytes());
		}
		
		return false;
	}

	/**
	 * X goes to SetBackFeed unchanged, with the same checks as LABLE_SetFeed.
	 */
	public boolean LABLE_SetBackFeed(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetBackFeed...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetBackFeed(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetBackFeed(X).getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetFormFeed builds the whole command. It is separate from the form
	 * feed that CON_PageEnd sends when bFormfeed is true.
	 */
	public boolean LABLE_SetFormFeed(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetFormFeed...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetFormFeed().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetFormFeed().getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetHome builds the whole command.
	 */
	public boolean LABLE_SetHome(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetHome...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetHome().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetHome().getBytes());
		}
		
		return false;
	}

	/**
	 * Overload taking X and Y, both forwarded to the two-argument SetPrint builder.
	 */
	public boolean LABLE_SetPrint(int nHandle, int X, int Y)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrint...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrint(X, Y).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrint(X, Y).getBytes());
		}
		
		return false;
	}

	/**
	 * Overload taking X alone, forwarded to the one-argument SetPrint builder.
	 */
	public boolean LABLE_SetPrint(int nHandle, int X)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrint...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrint(X).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrint(X).getBytes());
		}
		
		return false;
	}

	/**
	 * X and T reach SetSound unchanged.
	 */
	public boolean LABLE_SetSound(int nHandle, int X, int T)
			throws printLibException {
		Log.d(TAG, "LABLE_SetSound...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetSound(X, T).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetSound(X, T).getBytes());
		}
		
		return false;
	}

	/**
	 * X and bReference go to SetLimitFeed unchanged.
	 */
	public boolean LABLE_SetLimitFeed(int nHandle, int X, boolean bReference)
			throws printLibException {
		Log.d(TAG, "LABLE_SetLimitFeed...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetLimitFeed(X, bReference).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetLimitFeed(X, bReference).getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle, and like every LABLE_ call it still needs page mode on both
	 * transports.
	 */
	public boolean LABLE_SetSelfTest(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetSelfTest...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetSelfTest().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetSelfTest().getBytes());
		}
		
		return false;
	}

	/**
	 * The four floats go to SetBar as given.
	 */
	public boolean LABLE_SetBar(int nHandle, float X, float Y, float T, float H)
			throws printLibException {
		Log.d(TAG, "LABLE_SetBar...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetBar(X, Y, T, H).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetBar(X, Y, T, H).getBytes());
		}
		
		return false;
	}


	/**
	 * The barcode type is a String here, separate from the BarcodeType enum used by
	 * ASCII_PrintBarcode; all nine values go to SetBarCode unchanged.
	 */
	public boolean LABLE_SetBarCode(int nHandle, int X, int Y, String Type, int W, int G, 
			int Hs, int Rotation, int Bs, String String) throws printLibException {
		Log.d(TAG, "LABLE_SetBarCode...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetBarCode(X, Y, Type, W, G, Hs, Rotation, Bs, String).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetBarCode(X, Y, Type, W, G, Hs, Rotation, Bs, String).getBytes());
		}
		
		return false;
	}
	

	/**
	 * Start corner, end corner and thickness go to SetBox unchanged.
	 */
	public boolean LABLE_SetBox(int nHandle, int X, int Y, int XEnd, int YEnd, int Thickness)
			throws printLibException {
		Log.d(TAG, "LABLE_SetBox...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetBox(X, Y, XEnd, YEnd, Thickness).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetBox(X, Y, XEnd, YEnd, Thickness).getBytes());
		}
		
		return false;
	}

	/**
	 * Position, size, mode and data String are passed to SetBitmap together, and the command it
	 * returns is converted with getBytes().
	 */
	public boolean LABLE_SetBitmap(int nHandle, int X, int Y, int W, int H, int Mode, String String)
			throws printLibException {
		Log.d(TAG, "LABLE_SetBitmap...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetBitmap(X, Y, W, H, Mode, String).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetBitmap(X, Y, W, H, Mode, String).getBytes());
		}
		
		return false;
	}


	/**
	 * Position and the String argument go to SetPutBmp unchanged.
	 */
	public boolean LABLE_SetPutBmp(int nHandle, int X, int Y, String String)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPutBmp...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPutBmp(X, Y, String).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPutBmp(X, Y, String).getBytes());
		}
		
		return false;
	}

	/**
	 * Same pattern as LABLE_SetPutBmp, using the SetPutPcx builder.
	 */
	public boolean LABLE_SetPutPcx(int nHandle, int X, int Y, String String)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPutPcx...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPutPcx(X, Y, String).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPutPcx(X, Y, String).getBytes());
		}
		
		return false;
	}

	/**
	 * The two corners X, Y and XEnd, YEnd reach SetErase unchanged.
	 */
	public boolean LABLE_SetErase(int nHandle, int X, int Y, int XEnd, int YEnd)
			throws printLibException {
		Log.d(TAG, "LABLE_SetErase...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetErase(X, Y, XEnd, YEnd).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetErase(X, Y, XEnd, YEnd).getBytes());
		}
		
		return false;
	}

	/**
	 * Takes the same corner arguments as LABLE_SetErase and passes them to SetReverse.
	 */
	public boolean LABLE_SetReverse(int nHandle, int X, int Y, int XEnd, int YEnd)
			throws printLibException {
		Log.d(TAG, "LABLE_SetReverse...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetReverse(X, Y, XEnd, YEnd).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetReverse(X, Y, XEnd, YEnd).getBytes());
		}
		
		return false;
	}

	/**
	 * The Wi-Fi branch converts the command with the gb2312 charset, which is why
	 * UnsupportedEncodingException is declared.
	 */
	public boolean LABLE_SetText(int nHandle, int X, int Y, String type, int size, int gW, int gH, String content)
			throws printLibException, UnsupportedEncodingException {
		Log.d(TAG, "LABLE_SetText...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			// The Bluetooth branch converts with getBytes() and so uses the platform default
			// charset.
			byte[] btBuffer = lableP.SetText(X, Y, type, size, gW, gH, content).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetText(X, Y, type, size, gW, gH, content).getBytes("gb2312"));
		}
		
		return false;
	}
	
	/**
	 * Takes only the handle; SetPrinterAtt builds the whole command.
	 */
	public boolean LABLE_SetPrinterAtt(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrinterAtt...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrinterAtt().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrinterAtt().getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle. Like every LABLE_ call it needs page mode, so on Wi-Fi the restart
	 * command goes out only when CON_PageEnd calls sendPage.
	 */
	public boolean LABLE_SetPrinterRestart(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrinterRestart...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrinterRestart().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrinterRestart().getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetPrinterLength builds the whole command.
	 */
	public boolean LABLE_SetPrinterLength(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrinterLength...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrinterLength().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrinterLength().getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetPrinterMemSize builds the whole command.
	 */
	public boolean LABLE_SetPrinterMemSize(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetPrinterMemSize...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetPrinterMemSize().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetPrinterMemSize().getBytes());
		}
		
		return false;
	}

	/**
	 * Takes only the handle; SetEOP supplies the command bytes.
	 */
	public boolean LABLE_SetEOP(int nHandle)
			throws printLibException {
		Log.d(TAG, "LABLE_SetEOP...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetEOP().getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetEOP().getBytes());
		}
		
		return false;
	}

	/**
	 * The String argument goes to SetRUN unchanged, and the result is converted with getBytes()
	 * like the other LABLE_ calls.
	 */
	public boolean LABLE_SetRUN(int nHandle, String String)
			throws printLibException {
		Log.d(TAG, "LABLE_SetRUN...");
		
		if( btOper.hashCode() == nHandle ){
			if( (btOper.ST_STAUS != 2) || (btOper.pageMode == false ))
				throw new printLibException(7);
			byte[] btBuffer = lableP.SetRUN(String).getBytes();
			btOper.sendbuffer(btBuffer);
		}
		else {
			wifiOperation wifi = GetWifiObject(nHandle);
			if( wifi == null ) 
				throw new printLibException(6);
			if( wifi.pageMode == false )
				throw new printLibException(10);
			
			wifi.addComList(lableP.SetRUN(String).getBytes());
		}
		
		return false;
	}
}
