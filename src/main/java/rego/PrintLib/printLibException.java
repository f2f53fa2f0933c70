package rego.PrintLib;

/**
 * Error raised by regoPrinter. The numeric codes are those regoPrinter throws; GetMessage() (and
 * getMessage()) give the matching text, or the text passed to the String constructor. Codes 4, 5
 * and 9 are not thrown.
 */
public class printLibException extends Exception {

	private static final long serialVersionUID = 1L;

	/** No local Bluetooth adapter (CON_InitPrintLib). */
	private static final int ERR_NO_BLUETOOTH = 0;
	/** No local network (Wifi) adapter (CON_InitPrintLib). */
	private static final int ERR_NO_WIFI = 1;
	/** The Bluetooth name is not a bound device, or the MAC address is not valid. */
	private static final int ERR_DEVICE_NOT_FOUND = 2;
	/** The port to the printer could not be opened. */
	private static final int ERR_CONNECT_FAILED = 3;
	/** The handle names no open Wifi connection, or the connection is no longer open. */
	private static final int ERR_INVALID_HANDLE = 6;
	/** Bluetooth not connected, no page started, or a parameter out of range. */
	private static final int ERR_NOT_READY = 7;
	/** Sending the page to the printer failed. */
	private static final int ERR_SEND_FAILED = 8;
	/** A Wifi command was given outside CON_PageStart ... CON_PageEnd. */
	private static final int ERR_NO_PAGE = 10;

	public printLibException(int code) {
		super(messageFor(code));
	}

	public printLibException(String message) {
		super(message);
	}

	private static String messageFor(int code) {
		switch (code) {
		case ERR_NO_BLUETOOTH:
			return "No local Bluetooth adapter";
		case ERR_NO_WIFI:
			return "No local Wifi adapter";
		case ERR_DEVICE_NOT_FOUND:
			return "Printer not found: not a bound device or not a valid MAC address";
		case ERR_CONNECT_FAILED:
			return "Cannot connect to the printer";
		case ERR_INVALID_HANDLE:
			return "Invalid handle: no open connection to this printer";
		case ERR_NOT_READY:
			return "Printer not connected, page not started or parameter out of range";
		case ERR_SEND_FAILED:
			return "Sending data to the printer failed";
		case ERR_NO_PAGE:
			return "No page started: call CON_PageStart first";
		default:
			return "Print library error " + code;
		}
	}

	public String GetMessage() {
		return getMessage();
	}
}
