/*
 * Renders a voucher, or a report of voucher items for one voucher type, into a receipt bitmap. It
 * shows that bitmap as a preview and sends it as an image to a Bluetooth printer. onCreate reads
 * the printer address saved through MobileDbHelper and the voucher id and type extras, then loads
 * the data. With no saved printer it only draws a preview; with one it draws and prints at once.
 * After a device is picked in BluetoothDevicesActivity, the Print button repeats the draw-and-send
 * on demand. Print and PrintReport both draw into the shared bitmap field; the send path wraps
 * that bitmap in the shared DocumentEXPCL, writes its bytes over conn on a worker thread, then
 * recycles the bitmap and closes the screen.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Apex3Settings;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.printer.DocumentExPCL_LP;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Apex3PrinterActivity extends Activity {
	/**
	 * Same key string that onCreate passes to getByteArrayExtra to decode a passed-in image when
	 * no voucher id is given.
	 */
	public static final String BITMAP = "com.ellevia.asanmaxapp.voucheractivity.bitmap";
	static final int REQUEST_CODE_SELECT_FIRMWARE = 0x7FFFFFFF;
	static final int RESULT_CODE_SELECT_FIRMWARE = 0x7FFFFFFE;
	static final int MESSAGE_START_WORK = 0x7FFFFFFD;
	static final int MESSAGE_END_WORK = 0x7FFFFFFC;



	final static String EXTRA_NAME_BITMAP_WIDTH = "BitmapWidth";
	final static String EXTRA_NAME_BITMAP_HEIGHT = "BitmapHeight";
	final static String EXTRA_NAME_BITMAP_PIXELS = "BitmapPixels";

	/**
	 * A new client is created from mConnectedDeviceName on each print, and the worker thread opens
	 * and closes it around the single write.
	 */
	Connection_Bluetooth conn = null;
	/**
	 * One document object is shared by every print path; each send clears it before writing the
	 * new image, so getDocumentData returns only the latest bitmap.
	 */
	DocumentExPCL_LP DocumentEXPCL = new DocumentExPCL_LP(0);
   

	/**
	 * Printer address, taken from the first saved row in onCreate or from the device picker's
	 * "macAddress" result.
	 */
	private String mConnectedDeviceName = null;
	/**
	 * Set to true as soon as an address is known, without opening any link, so in onCreate it
	 * chooses between auto-print and preview-only, not whether the printer answers.
	 */
	private boolean mIsConnected = false;// Whether connection printer
    /**
     * Formats the voucher date in Print and the current time in PrintReport; the pattern has two
     * spaces between the date and the time.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	ScrollView scrollView;
	Button btnConfig, btnPrint;
	TextView txtStatus;
	ImageView itemImage;
	/**
	 * US symbols fix ',' as the grouping mark and '.' as the decimal mark whatever the device
	 * locale: 1234.567 prints as 1,234.57 and 2000 as 2,000, with at most two decimals and none
	 * forced.
	 */
	NumberFormat nf = new DecimalFormat("#,##0.##",
			new DecimalFormatSymbols(Locale.US));
	/**
	 * Receipt image drawn by Print or PrintReport, previewed in itemImage and sent to the printer;
	 * after a send it is recycled and set to null.
	 */
	Bitmap bitmap;
	/**
	 * Detail rows for the report path, loaded only when no voucher id extra is present.
	 */
	private List<VoucherDetails> _voucherList;
	/**
	 * Voucher for the single-receipt path; it stays null when the id extra is missing.
	 */
	private Voucher _voucher;
	Intent intent;
	/**
	 * Used as an index into VouchersType.values(); it defaults to 1 when the "vType" extra is
	 * absent.
	 */
	int vType;
	private VouchersType _voucherType;
	/**
	 * Holds -1 when no voucher id was passed, and that value selects the report path everywhere it
	 * is tested.
	 */
	private Long _VoucherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apex3_printer);

		// Only the first saved row is read, which fits onActivityResult deleting every row before
		// inserting the one it keeps.
		try {
			MobileDbHelper helper = new MobileDbHelper(Apex3PrinterActivity.this);
			List<Apex3Settings> settings = helper.GetAllAPEX3Printers();
			if (settings.size() > 0) {
				this.mConnectedDeviceName = settings.get(0).getPrinterAddress();
				mIsConnected=true;
				txtStatus.setText(this.mConnectedDeviceName);
			}

		} catch (Exception e) {

		}

		// Only these three views are found here; scrollView and itemImage are found later, inside
		// Print and PrintReport.
		txtStatus = (TextView) findViewById(R.id.communication_status_information);
		btnConfig = (Button) findViewById(R.id.configConn_button);
		btnPrint = (Button) findViewById(R.id.print_button);
		// Print stays disabled until a device is chosen in onActivityResult, even when a saved
		// printer was loaded above.
		btnPrint.setEnabled(false);

		btnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The picker's answer returns through onActivityResult, which does not check the
				// request code 1 used here.
				Intent intent = new Intent(Apex3PrinterActivity.this,
						BluetoothDevicesActivity.class);

				startActivityForResult(intent, 1);

			}
		});
		
		// Kept in the field so the click handler can test for the "vType" extra when the button is
		// pressed later.
		intent = getIntent();

		btnPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {

					// A fresh client for the current address on every press; it is opened on the
					// worker thread, not here.
					conn = Connection_Bluetooth
							.createClient(mConnectedDeviceName);

					// The bitmap is drawn again before each send: a voucher id picks Print,
					// otherwise a "vType" extra picks PrintReport. With neither, nothing is drawn
					// and the document is not refilled before its data is read.
					if (_VoucherId != -1) {
						Print();
	
						// Clearing first leaves only this receipt image in the shared document.
						DocumentEXPCL.clear();
						DocumentEXPCL.writeImage(bitmap, 570);
					} else if (intent.hasExtra("vType")) {
						PrintReport();
						DocumentEXPCL.clear();
						DocumentEXPCL.writeImage(bitmap, 570);
					}
					byte[] configLabel;
					// The bytes are taken on the click thread before the worker starts, so the
					// worker only sends a finished array captured as a local.
					configLabel = DocumentEXPCL.getDocumentData();

					// The connect, the write and the two-second wait run on a thread of their own, not
					// on the thread that handles the click.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Opens only when the link is not already open; an open failure is
								// reported on the status line through showStatus.
								if (!conn.getIsOpen()) {
									try {
										conn.open();

									} catch (IOException e) {
										e.printStackTrace();
										showStatus(e.getMessage());
									}
								}
								conn.write(configLabel);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									showStatus(e.getMessage());
								}
								conn.close();

								// Recycling and finish are posted back to the UI thread, the only
								// thread allowed to touch views.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The view is handed null right after recycling so it no
										// longer holds the recycled bitmap, which Android refuses
										// to draw; the screen then closes.
										if (bitmap != null && !bitmap.isRecycled()) {
											bitmap.recycle();
											bitmap = null;
											itemImage.setImageBitmap(bitmap);
										}
										finish();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								// A failure anywhere in the send shows on the status line and
								// skips the UI callback, so the screen stays open and the bitmap
								// is kept.
								showStatus(e.getMessage());
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
					// Failures while drawing or creating the client are caught on the UI thread
					// and shown in the action bar subtitle.
					setStatus(e.getMessage());
				}

			}

		});
		try {
			// A missing id extra yields -1 and a missing type extra yields 1; both are read before
			// any drawing below.
			_VoucherId = intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));
			vType = intent.getIntExtra("vType", 1);

			MobileDbHelper helper = new MobileDbHelper(Apex3PrinterActivity.this);
			
			
			// A voucher id loads just that voucher. Otherwise the report rows come from
			// GetAllActiveVoucherDetailItems for vType.
			if (_VoucherId != -1) {
				_voucher = helper.GetVoucherByID(_VoucherId);
				
			} else {
				_voucherList = helper.GetAllActiveVoucherDetailItems(vType);
				byte[] byteArray = getIntent().getByteArrayExtra(
						"com.ellevia.asanmaxapp.voucheractivity.bitmap");
				
				// A passed-in image is decoded into bitmap, but PrintReport below draws a new
				// bitmap into the same field, replacing it.
				if (byteArray != null) {
					bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
							byteArray.length);
				}
			}
			// Without a known printer only a preview is drawn, and here the "vType" extra is
			// tested before the id, unlike the print branch. With neither extra nor id, Print runs
			// with a null voucher and the exception is shown by the catch below.
			if (!mIsConnected)
				if (intent.hasExtra("vType")) {
					PrintReport();
				} else {
					Print();
				}
			else {
				// With a saved printer the screen prints as soon as it opens, following the same
				// steps as the Print button.
				conn = Connection_Bluetooth.createClient(mConnectedDeviceName);

				if (_VoucherId != -1) {
					Print();
					DocumentEXPCL.clear();
					DocumentEXPCL.writeImage(bitmap,570);
				} else if (intent.hasExtra("vType")) {
					PrintReport();
					DocumentEXPCL.clear();
					DocumentEXPCL.writeImage(bitmap,570);
				}
				byte[] configLabel;
				configLabel = DocumentEXPCL.getDocumentData();

				// The connect, the write and the two-second wait run on a thread of their own, not
				// on the thread that opens the screen.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!conn.getIsOpen()) {
								try {
									conn.open();

								} catch (IOException e) {
									e.printStackTrace();
									showStatus(e.getMessage());
								}
							}
							conn.write(configLabel);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								showStatus(e.getMessage());
							}
							conn.close();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
										bitmap = null;
										itemImage.setImageBitmap(bitmap);
									}
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							showStatus(e.getMessage());
						}
					}
				}).start();

			}
		} catch (Exception ex) {
			// Any failure while loading, drawing or creating the client appears as a long toast
			// and in the subtitle, and the screen stays open.
			ex.printStackTrace();
			Toast.makeText(Apex3PrinterActivity.this, ex.toString(),
					Toast.LENGTH_LONG).show();
			setStatus(ex.getMessage());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added, so the menu stays empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. On RESULT_OK the "macAddress" extra becomes the printer
		// address, Print is enabled, and the address becomes the only saved printer row, so the
		// next launch starts in auto-print mode.
		if (resultCode == RESULT_OK) {

			mConnectedDeviceName = data.getStringExtra("macAddress");

			txtStatus.setText(this.mConnectedDeviceName + " Connected");
			
			mIsConnected = true;
			btnPrint.setEnabled(true);
			MobileDbHelper helper = new MobileDbHelper(Apex3PrinterActivity.this);
			Apex3Settings setting = new Apex3Settings();
			setting.setPrinterAddress(mConnectedDeviceName);

			// Keep only the newly selected printer
			helper.DeleteAllAPEX3Printers();
			 helper.insertAPEX3Printer(setting);
		}// end if

	}

	/** Shows a message in the status line; the print thread calls it too. */
	private void showStatus(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txtStatus.setText(message);
			}
		});
	}

	/**
	 * Unlike showStatus it does not post to the UI thread, so it must be called from that thread,
	 * as each of its callers is.
	 */
	private final void setStatus(CharSequence subTitle) {
		getActionBar().setSubtitle(subTitle);

	}

	/**
	 * Draws _voucher into a new bitmap sized to its detail rows, shows it in itemImage and leaves
	 * it in bitmap for sending. _voucher must be loaded first, and its type code indexes
	 * VouchersType.values(), so a code outside that range throws before drawing starts.
	 */
	void Print() {
		_voucherType = VouchersType.values()[_voucher.get_VoucherType()];
		MobileDbHelper helper = new MobileDbHelper(Apex3PrinterActivity.this);
		// Company and user fields come straight from stored settings and are drawn as returned.
		String orgName = helper.getSettingValue("CompanyName");
		String orgPhone = helper.getSettingValue("CompanyPhone");
		String orgAddress = helper.getSettingValue("CompanyAddress");
		String userDisplayName = helper.getSettingValue("user_display_name");
		String userPhone = helper.getSettingValue("account_phone");
        // The bitmap width in pixels and the x range of all column positions below.
        int pageWidth = 580;
		// Rows start at 450 when there are details and at 400 otherwise; the initial 10 is
		// replaced in both cases.
		int linetop = 10;
		if (_voucher.get_VoucherDetails().size() > 0)
			linetop = 450;
		else {
			linetop = 400;
		}
		// Heights are in pixels, with 70 reserved per row although rows are drawn 65 apart. For 3
		// rows on a Sale: linetop 450, valuetop 450+210+10 = 670, valuebottom 670+150 = 820, plus
		// 100 for having rows and 80 for Sale, giving 1000.
		int valuetop = linetop + _voucher.get_VoucherDetails().size() * 70 + 10;
		int valuebottom = linetop + _voucher.get_VoucherDetails().size() * 70
				+ 10 + 150;
		if (_voucher.get_VoucherDetails().size() > 0)
			valuebottom += 100;
		if (_voucherType == VouchersType.Payment
				|| _voucherType == VouchersType.Sale) {
			valuebottom += 80;
		}
		// A new ARGB_8888 bitmap starts transparent, so it is filled white before any text is
		// drawn.
		bitmap = Bitmap.createBitmap(pageWidth, valuebottom,
				Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);

		// This typeface is also the base for the NORMAL and BOLD variants used in the totals
		// section.
		Typeface Arial = Typeface.createFromAsset(getAssets(), "arial.ttf");
		paint.setTypeface(Arial);

		// draw lines
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setFakeBoldText(true);

		Paint p2 = new Paint();
		p2.setColor(Color.BLACK);
		p2.setAntiAlias(true);
		p2.setFakeBoldText(true);

		paint.setTextSize(50);
		paint.setTextAlign(Align.CENTER);
		// The title is centred at y=50; a voucher type without a case gets no title.
		switch (_voucherType) {
		case Sale:
			canvas.drawText(getString(R.string.sale_title), pageWidth / 2f, 50,
					paint);
			break;
		case Order:
			canvas.drawText(getString(R.string.order_title), pageWidth / 2f, 50,
					paint);
			break;
		case Return:
			canvas.drawText(getString(R.string.return_title), pageWidth / 2f, 50,
					paint);
			break;
		case Payment:
			canvas.drawText(getString(R.string.payment_title), pageWidth / 2f, 50, paint);
			break;
		default:
			break;
		}

		// Header block, all centred: company name bold at y=125, then phone at 175 and address at
		// 225.
		Typeface Aria = Typeface.createFromAsset(getAssets(), "arial.ttf");
		paint.setTypeface(Aria);
		paint.setFakeBoldText(true);
		paint.setTextSize(40);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(orgName, pageWidth / 2f, 125, paint);
		paint.setFakeBoldText(false);
		paint.setTextSize(35);
		canvas.drawText(orgPhone, pageWidth / 2f, 175, paint);
		canvas.drawText(orgAddress, pageWidth / 2f, 225, paint);

		// A local formatter with the same pattern as the field, used for every number on the
		// receipt.
		final NumberFormat nf = new DecimalFormat("#,##0.##",
				new DecimalFormatSymbols(Locale.US));

		// When the stored language is "en", text is left-aligned from x=10. Any other value
		// mirrors the layout, with right alignment against x=570.
		if (helper.GetLang().equals("en")) {

			paint.setTextSize(30);

			paint.setTextAlign(Align.LEFT);
			String userText = getString(R.string.pl_Distributor)
					+ "\t" + userDisplayName;
			// Distributor, phone, customer and date lines run from y=275 to 375. The voucher
			// number shares the first line, anchored at mid-page with the current alignment.
			canvas.drawText(userText, 10, 275, paint);
			canvas.drawText(getString(R.string.Number) + "\t"
					+ _voucher.get_VoucherNumber(), pageWidth / 2f, 275, paint);
			canvas.drawText(getString(R.string.pl_Phone_No) + "\t" + userPhone,
					10, 275 + 35, paint);
			canvas.drawText(
					getString(R.string.pl_Customer) + "\t\t"
							+ _voucher.get_Customer().getName(), 10, 275 + 67,
					paint);
			canvas.drawText(
					getString(R.string.pl_Date) + "\t"
							+ parser.format(_voucher.get_Date()), 10, 275 + 100,
					paint);

			// The table and every total are drawn only when the voucher has details; with none,
			// the bitmap holds just the header block.
			if (_voucher.get_VoucherDetails().size() > 0) {
				p.setStyle(Style.STROKE);
				p.setStrokeJoin(Join.ROUND);
				p.setStrokeWidth(2f);
				// Column headings sit at linetop-25, between rules at linetop-55 and linetop-15;
				// for linetop 450 that is 425 between 395 and 435.
				canvas.drawLine(0, linetop - 55, pageWidth,
						linetop - 55, p);
				paint.setTextAlign(Align.LEFT);
				// Sale adds a discount column, so its total, discount, price and amount headings
				// start at 455, 325, 200 and 80. Other types use 480, 250 and 180 for total, price
				// and amount.
				if (_voucherType == VouchersType.Sale) {
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_total), 455,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_discount), 325,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Price), 200,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Amount), 80,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Item), 10,
							linetop - 8 - 17, paint);

				} else {
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_total), 480,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Price), 250,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Amount), 180,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Item), 10,
							linetop - 8 - 17, paint);

				}

				canvas.drawLine(0, linetop - 15, pageWidth, linetop - 15, p);

				paint.setTextSize(25);
				paint.setTextAlign(Align.LEFT);

				// Sum of quantity times unit price before line discounts; the totals section uses
				// it to show the total discount.
				double grossTotal = 0;
				// For row i, the item name and expiration sit at linetop+15+65i, the numbers at
				// linetop+45+65i and the dashed rule at linetop+55+65i. For i=0 and linetop 450
				// that is 465, 495 and 505.
				for (int i = 0; i < _voucher.get_VoucherDetails().size(); i++) {
					VoucherDetails vc = _voucher.get_VoucherDetails().get(i);
					paint.setFakeBoldText(true);

					if (_voucherType == VouchersType.Sale) {
						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.LEFT);
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price());
						// The line total applies the line discount as a percent. Quantity 2, price
						// 1000 and discount 10 gives 2*(1000-100) = 1800, while grossTotal grows
						// by 2000.
						String valueTotal = nf
								.format((vc.get_Quantity() * (vc
										.get_Unite_price() - (vc
										.get_Unite_price())
										* vc.get_Discount() / 100.0)));
						canvas.drawText(valueTotal, 455, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(nf.format(vc.get_Discount()) + "%",
								335, linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(getString(R.string.pl_expiration) + vc.get_ExpirationDate(),
								395, linetop + 15 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(nf.format(vc.get_Unite_price()), 200,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(
								nf.format(vc.get_Quantity())
										+ "  "
										+ helper.getUnitNameById(vc
												.get_Unit_id_ref()), 80,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						// Names longer than 26 characters are cut to their first 25 plus "..."; a
						// name of exactly 26 characters prints whole.
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 10, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 10,
									linetop + 15 + i * 65, paint);
					} else {

						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.LEFT);
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price());
						// Same line total as the Sale branch; the discount percent is applied here
						// but not printed.
						String valueTotal = nf
								.format((vc.get_Quantity() * (vc
										.get_Unite_price() - (vc
										.get_Unite_price())
										* vc.get_Discount() / 100.0)));
						canvas.drawText(valueTotal, 480,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(getString(R.string.pl_expiration) + vc.get_ExpirationDate(),
								395, linetop + 15 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(nf.format(vc.get_Unite_price()), 270,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(
								nf.format(vc.get_Quantity())
										+ "  "
										+ helper.getUnitNameById(vc
												.get_Unit_id_ref()), 180,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.LEFT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 10, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 10,
									linetop + 15 + i * 65, paint);

					}
					p2.setStyle(Style.STROKE);
					p2.setStrokeWidth(3f);
					// Dashes and gaps of 1 pixel each along a 3-pixel stroke from x=20 to x=560.
					p2.setPathEffect(new DashPathEffect(new float[] { 1, 1 }, 0));
					canvas.drawLine(20, linetop + 55 + i * 65, 560, linetop
							+ 55 + i * 65, p2);
				}

				paint.setTextSize(35);
				paint.setTextAlign(Align.LEFT);

				// Rounding applies when the setting reads "yes" or "true" in any letter case. The
				// total is then rounded up to the next multiple of 250 and the added amount is
				// shown. Total 1800 gives ceil(7.2)*250 = 2000 with a difference of 200; a total
				// of 2000 stays 2000 with difference 0.
				if (helper.getSettingValue("PDA_RoundDinarTo250").toLowerCase()
						.equals("yes")
						|| helper.getSettingValue("PDA_RoundDinarTo250")
								.toLowerCase().equals("true")) {
					double x = Math.ceil(_voucher.get_Total() / 250.0) * 250.0;
					double difference = x - _voucher.get_Total();
					paint.setTypeface(Typeface.create(Arial, Typeface.NORMAL));
					canvas.drawText(getString(R.string.pl_Total) + " "
							+ nf.format(_voucher.get_Total()), 10, valuetop + 10,
							paint);
					canvas.drawText(getString(R.string.pl_Voucher_Discount) + " "
							+ nf.format(_voucher.get_Discount()) + "%", 10,
							valuetop + 40, paint);
					// Gross minus the stored total, so this one figure covers both the line
					// discounts and the voucher-level discount.
					canvas.drawText(
							getString(R.string.pl_Total_Discount) + " "
									+ nf.format(grossTotal
											- _voucher.get_Total()), 10,
							valuetop + 70, paint);
					paint.setTypeface(Typeface.create(Arial, Typeface.NORMAL));
					canvas.drawText(getString(R.string.pl_Total_Difference) + " "
							+ nf.format(difference), 10, valuetop + 100, paint);
					paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
					canvas.drawText(getString(R.string.pl_Total_Currency) + " "
							+ nf.format(x), 10, valuetop + 140, paint);

				} else
				{
					// Exact double comparison: any difference between the stored total and the
					// summed gross picks the layout that lists gross, total after discount,
					// received and remaining.
					if (_voucher.get_Total() != grossTotal) {
						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						canvas.drawText(getString(R.string.pl_Total) + " "
								+ nf.format(grossTotal), 10, valuetop + 10,
								paint);
						canvas.drawText(getString(R.string.pl_Voucher_Discount)
								+ " " + nf.format(_voucher.get_Discount())
								+ "%", 10, valuetop + 40, paint);
						canvas.drawText(
								getString(R.string.pl_Total_Discount)
										+ " "
										+ nf.format(grossTotal
												- _voucher.get_Total()), 10,
								valuetop + 70, paint);
						
						paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
						canvas.drawText(
								getString(R.string.pl_Total_After_Discount)
										+ " "
										+ nf.format(_voucher.get_Total()), 10,
								valuetop + 70 + 35, paint);

						canvas.drawText(getString(R.string.pl_Received_amount) + " "
								+ nf.format(_voucher.get_Paid()), 10,
								valuetop + 70 + 35 + 32, paint);

						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						// Remaining is total minus paid, and it goes negative when more than the
						// total was paid.
						canvas.drawText(getString(R.string.pl_Remaining) + " "
								+ nf.format(_voucher.get_Total() - _voucher.get_Paid()), 10,
								valuetop + 70 + 35 + 32 + 33, paint);


					} else {
						// When the totals match, the total is printed once in bold, followed by
						// the discount, received and remaining lines spaced a little differently.
						paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
						canvas.drawText(getString(R.string.pl_Total) + " "
								+ nf.format(_voucher.get_Total()), 10,
								valuetop + 10, paint);
						canvas.drawText(getString(R.string.pl_Voucher_Discount)
								+ " " + nf.format(_voucher.get_Discount())
								+ "%", 10, valuetop + 40, paint);
						
						canvas.drawText(
								getString(R.string.pl_Total_Discount)
										+ " "
										+ nf.format(grossTotal
												- _voucher.get_Total()), 10,
								valuetop + 70 + 5, paint);
						canvas.drawText(getString(R.string.pl_Received_amount) + " "
								+ nf.format(_voucher.get_Paid()), 10,
								valuetop + 70 + 5 + +40, paint);

						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						canvas.drawText(getString(R.string.pl_Remaining) + " "
								+ nf.format(_voucher.get_Total() - _voucher.get_Paid()), 10,
								valuetop + 70 + 5 + +40 + 35, paint);

					}
				}

			}

		} else {

			// Mirrored header: each label's right edge is at x=570, and the voucher number ends at
			// mid-page.
			paint.setTextSize(30);
			paint.setTextAlign(Align.RIGHT);
			String userText = getString(R.string.pl_Distributor)
					+ "\t" + userDisplayName;
			canvas.drawText(userText, 570, 275, paint);
			canvas.drawText(getString(R.string.Number) + "\t"
					+ _voucher.get_VoucherNumber(), pageWidth / 2f, 275, paint);
			canvas.drawText(getString(R.string.pl_Phone_No) + "\t" + userPhone,
					570, 275 + 35, paint);
			canvas.drawText(
					getString(R.string.pl_Customer) + "\t\t"
							+ _voucher.get_Customer().getName(), 570, 275 + 67,
					paint);
			canvas.drawText(
					getString(R.string.pl_Date) + "\t"
							+ parser.format(_voucher.get_Date()),570 ,275 + 100,
					paint);

			// Same table as the "en" branch with mirrored columns; each x here is the right edge
			// of its text, and item names end at 570.
			if (_voucher.get_VoucherDetails().size() > 0) {
				p.setStyle(Style.STROKE);
				p.setStrokeJoin(Join.ROUND);
				p.setStrokeWidth(2f);
				canvas.drawLine(0, linetop - 55, pageWidth,
						linetop - 55, p);
				paint.setTextAlign(Align.RIGHT);
				if (_voucherType == VouchersType.Sale) {
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_total), 125,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_discount), 255,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Price), 380,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Amount), 500,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Item), 570,
							linetop - 8 - 17, paint);

				} else {
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_total), 100,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Price), 330,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Amount), 400,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Item), 570,
							linetop - 8 - 17, paint);

				}

				canvas.drawLine(0, linetop - 15, pageWidth, linetop - 15, p);

				paint.setTextSize(25);
				paint.setTextAlign(Align.RIGHT);

				double grossTotal = 0;
				// Row spacing, line totals and gross sum follow the "en" branch exactly; only the
				// x positions and the alignment differ.
				for (int i = 0; i < _voucher.get_VoucherDetails().size(); i++) {
					VoucherDetails vc = _voucher.get_VoucherDetails().get(i);
					paint.setFakeBoldText(true);

					if (_voucherType == VouchersType.Sale) {
						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.RIGHT);
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price());
						String valueTotal = nf
								.format((vc.get_Quantity() * (vc
										.get_Unite_price() - (vc
										.get_Unite_price())
										* vc.get_Discount() / 100.0)));
						canvas.drawText(valueTotal, 125, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(nf.format(vc.get_Discount()) + "%",
								245, linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(getString(R.string.pl_expiration) + vc.get_ExpirationDate(),
								185, linetop + 15 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(nf.format(vc.get_Unite_price()), 380,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(
								nf.format(vc.get_Quantity())
										+ "  "
										+ helper.getUnitNameById(vc
												.get_Unit_id_ref()), 500,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 570, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 570,
									linetop + 15 + i * 65, paint);
					} else {

						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.RIGHT);
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price());
						String valueTotal = nf
								.format((vc.get_Quantity() * (vc
										.get_Unite_price() - (vc
										.get_Unite_price())
										* vc.get_Discount() / 100.0)));
						canvas.drawText(valueTotal, 100,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(getString(R.string.pl_expiration) + vc.get_ExpirationDate(),
								185, linetop + 15 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(nf.format(vc.get_Unite_price()), 310,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(
								nf.format(vc.get_Quantity())
										+ "  "
										+ helper.getUnitNameById(vc
												.get_Unit_id_ref()), 400,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 570, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 570,
									linetop + 15 + i * 65, paint);

					}
					p2.setStyle(Style.STROKE);
					p2.setStrokeWidth(3f);
					p2.setPathEffect(new DashPathEffect(new float[] { 1, 1 }, 0));
					canvas.drawLine(20, linetop + 55 + i * 65, 560, linetop
							+ 55 + i * 65, p2);
				}

				paint.setTextSize(35);
				paint.setTextAlign(Align.RIGHT);

				// Same rounding rule and numbers as the "en" branch, with each line right-aligned
				// at x=570.
				if (helper.getSettingValue("PDA_RoundDinarTo250").toLowerCase()
						.equals("yes")
						|| helper.getSettingValue("PDA_RoundDinarTo250")
								.toLowerCase().equals("true")) {
					double x = Math.ceil(_voucher.get_Total() / 250.0) * 250.0;
					double difference = x - _voucher.get_Total();
					paint.setTypeface(Typeface.create(Arial, Typeface.NORMAL));
					canvas.drawText(getString(R.string.pl_Total) + " "
							+ nf.format(_voucher.get_Total()), 570, valuetop + 10,
							paint);
					canvas.drawText(getString(R.string.pl_Voucher_Discount) + " "
							+ nf.format(_voucher.get_Discount()) + "%", 570,
							valuetop + 40, paint);
					canvas.drawText(
							getString(R.string.pl_Total_Discount) + " "
									+ nf.format(grossTotal
											- _voucher.get_Total()), 570,
							valuetop + 70, paint);
					paint.setTypeface(Typeface.create(Arial, Typeface.NORMAL));
					canvas.drawText(getString(R.string.pl_Total_Difference) + " "
							+ nf.format(difference), 570, valuetop + 100, paint);
					paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
					canvas.drawText(getString(R.string.pl_Total_Currency) + " "
							+ nf.format(x), 570, valuetop + 140, paint);

				} else
				{
					if (_voucher.get_Total() != grossTotal) {
						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						canvas.drawText(getString(R.string.pl_Total) + " "
								+ nf.format(grossTotal), 570, valuetop + 10,
								paint);
						canvas.drawText(getString(R.string.pl_Voucher_Discount)
								+ " " + nf.format(_voucher.get_Discount())
								+ "%", 570, valuetop + 40, paint);
						canvas.drawText(
								getString(R.string.pl_Total_Discount)
										+ " "
										+ nf.format(grossTotal
												- _voucher.get_Total()), 570,
								valuetop + 70, paint);
						
						paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
						canvas.drawText(
								getString(R.string.pl_Total_After_Discount) + " "
										+ nf.format(_voucher.get_Total()), 570,
								valuetop + 70 + 35, paint);

						canvas.drawText(getString(R.string.pl_Received_amount) + " "
								+ nf.format(_voucher.get_Paid()), 570,
								valuetop + 70 + 35 + 32, paint);

						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						canvas.drawText(getString(R.string.pl_Remaining) + " "
								+ nf.format(_voucher.get_Total() - _voucher.get_Paid()), 570,
								valuetop + 70 + 35 + 32 + 33, paint);


					} else {
						paint.setTypeface(Typeface.create(Arial, Typeface.BOLD));
						canvas.drawText(getString(R.string.pl_Total) + " "
								+ nf.format(_voucher.get_Total()), 570,
								valuetop + 10, paint);
						canvas.drawText(getString(R.string.pl_Voucher_Discount)
								+ " " + nf.format(_voucher.get_Discount())
								+ "%", 570, valuetop + 40, paint);
						
						canvas.drawText(
								getString(R.string.pl_Total_Discount)
										+ " "
										+ nf.format(grossTotal
												- _voucher.get_Total()), 570,
								valuetop + 70 + 5, paint);
						canvas.drawText(getString(R.string.pl_Received_amount) + " "
								+ nf.format(_voucher.get_Paid()), 570,
								valuetop + 70 + 5 + +40, paint);

						paint.setTypeface(Typeface
								.create(Arial, Typeface.NORMAL));
						canvas.drawText(getString(R.string.pl_Remaining) + " "
								+ nf.format(_voucher.get_Total() - _voucher.get_Paid()), 570,
								valuetop + 70 + 5 + +40 + 35, paint);

					}
				}

			}

		}

		
		
		
		if (_voucher.get_Paid()>0) {
			paint.setTextSize(50);
			paint.setTextAlign(Align.CENTER);
			paint.setTypeface(Typeface.create(Arial, Typeface.NORMAL));
			if (helper.getSettingValue("PDA_RoundDinarTo250").toLowerCase()
					.equals("yes")
					|| helper.getSettingValue("PDA_RoundDinarTo250")
							.toLowerCase().equals("true")) {
				double x = Math.ceil(_voucher.get_Paid() / 250.0);
			}
			
		}
		
		// The preview views are found here, so itemImage is first set by whichever drawing method
		// runs first.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		itemImage = (ImageView) findViewById(R.id.itemImage);
		itemImage.setImageBitmap(bitmap);

	}
	
	  /**
	   * Draws a report of _voucherList for type vType, dated now, into a new bitmap, shows it and
	   * leaves it in bitmap. vType indexes VouchersType.values(), so an out-of-range value throws
	   * before anything is drawn.
	   */
	  private void PrintReport() {
		_voucherType = VouchersType.values()[vType];
		MobileDbHelper helper = new MobileDbHelper(Apex3PrinterActivity.this);
		String orgName = helper.getSettingValue("CompanyName");
		String orgPhone = helper.getSettingValue("CompanyPhone");
		String orgAddress = helper.getSettingValue("CompanyAddress");
		String userDisplayName = helper.getSettingValue("user_display_name");
		String userPhone = helper.getSettingValue("account_phone");
        int pageWidth = 580;
		int linetop = 10;
		if (_voucherList.size() > 0)
			linetop = 450;
		else {
			linetop = 400;
		}
		// Same height rule as Print, using the report row count. The three summary lines at
		// valuetop+50, +100 and +150 fit inside the extra 150+100 below valuetop.
		int valuetop = linetop + _voucherList.size() * 70 + 10;
		int valuebottom = linetop + _voucherList.size() * 70
				+ 10 + 150;
		if (_voucherList.size() > 0)
			valuebottom += 100;
		if (_voucherType == VouchersType.Payment
				|| _voucherType == VouchersType.Sale) {
			valuebottom += 80;
		}
		bitmap = Bitmap.createBitmap(pageWidth, valuebottom,
				Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);

		Typeface Arial = Typeface.createFromAsset(getAssets(), "arial.ttf");
		paint.setTypeface(Arial);

		// draw lines
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setFakeBoldText(true);

		Paint p2 = new Paint();
		p2.setColor(Color.BLACK);
		p2.setAntiAlias(true);
		p2.setFakeBoldText(true);

		paint.setTextSize(50);
		paint.setTextAlign(Align.CENTER);
		// Report titles are chosen per type; other types get no title.
		switch (_voucherType) {
		case Sale:
			canvas.drawText(getString(R.string.sale_report), pageWidth/2f, 50,
					paint);
			break;
		case Order:
			canvas.drawText(getString(R.string.order_report), pageWidth/2f, 50,
					paint);
			break;
		case Return:
			canvas.drawText(getString(R.string.return_report), pageWidth/2f, 50,
					paint);
			break;
		case Payment:
			canvas.drawText(getString(R.string.payment_report), pageWidth/2f, 50, paint);
			break;
		default:
			break;
		}

		Typeface Aria = Typeface.createFromAsset(getAssets(), "arial.ttf");
		paint.setTypeface(Aria);
		paint.setFakeBoldText(true);
		paint.setTextSize(40);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(orgName,pageWidth/2f, 125, paint);
		paint.setFakeBoldText(false);
		paint.setTextSize(35);
		canvas.drawText(orgPhone,pageWidth/2f, 175, paint);
		canvas.drawText(orgAddress, pageWidth/2f, 225, paint);

		final NumberFormat nf = new DecimalFormat("#,##0.##",
				new DecimalFormatSymbols(Locale.US));

		if (helper.GetLang().equals("en")) {
        // The report carries the time it is drawn, not a voucher date.
        Date date = new Date();
			paint.setTextSize(30);

			paint.setTextAlign(Align.LEFT);
			String userText = getString(R.string.pl_Distributor)
					+ "\t" + userDisplayName;
			canvas.drawText(userText, 10, 275, paint);
			canvas.drawText(
					getString(R.string.pl_Phone_No) + "\t" + userPhone,
					10, 275 + 40, paint);
			canvas.drawText(
					getString(R.string.pl_Date) + "\t"
							+ parser.format(date), 10, 275 + 80,
					paint);

			// The table and summary appear only when there is at least one row.
			if (_voucherList.size() > 0) {
				p.setStyle(Style.STROKE);
				p.setStrokeJoin(Join.ROUND);
				p.setStrokeWidth(2f);
				canvas.drawLine(0, linetop - 55, pageWidth,
						linetop - 55, p);
				paint.setTextAlign(Align.LEFT);
				// Both branches use the same headings and x positions except the item heading, at
				// 10 for Sale and 50 otherwise; row names are drawn at 50 in both.
				if (_voucherType == VouchersType.Sale) {
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.item_quantity), 400,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.net_sales), 205,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Item), 10,
							linetop - 8 - 17, paint);

				} else {
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.item_quantity), 400,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.net_sales), 205,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.LEFT);
					canvas.drawText(getString(R.string.pl_Item), 50,
							linetop - 8 - 17, paint);

				}

				canvas.drawLine(0, linetop - 15, pageWidth, linetop - 15, p);

				paint.setTextSize(25);
				paint.setTextAlign(Align.LEFT);

				double grossTotal = 0;
				double itemsTotal = 0;
				for (int i = 0; i < _voucherList.size(); i++) {
					VoucherDetails vc = _voucherList.get(i);
					paint.setFakeBoldText(true);

					if (_voucherType == VouchersType.Sale) {
						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.LEFT);
						// Quantity is expressed in the item's largest unit: QuantityWithScale
						// divided by the item's highest scale, so 48 over a scale of 12 gives 4,
						// printed with the name from GetLargestUnitNameByItem.
						itemsTotal += (vc.get_QuantityWithScale() / helper.getItemsHighestScalebyID(vc.get_Item_id_ref()));
						// Net per row is quantity times price minus DiscountValue, taken as an
						// amount: 5 at 200 with DiscountValue 100 gives 900.
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price()-vc.get_DiscountValue());
						String valueTotal = nf
								.format(vc.get_QuantityWithScale() / helper.getItemsHighestScalebyID(vc.get_Item_id_ref()))+" "+helper.GetLargestUnitNameByItem(vc.get_Item_id_ref());
						canvas.drawText(valueTotal,	  400, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(nf.format(vc.get_Quantity()*vc.get_Unite_price()-vc.get_DiscountValue()),	205, linetop + 45 + i * 65,
						paint);
						paint.setTextAlign(Align.LEFT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 50, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 50,
									linetop + 15 + i * 65, paint);
					} else {

						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.LEFT);
						itemsTotal += (vc.get_QuantityWithScale() / helper.getItemsHighestScalebyID(vc.get_Item_id_ref()));
						grossTotal += (vc.get_Quantity() * vc.get_Unite_price()-vc.get_DiscountValue());
						paint.setTextAlign(Align.LEFT);
						// In this branch the net value is drawn at x=180 and the scaled quantity
						// at x=375.
						String valueTotal = nf
								.format(vc.get_Quantity() * vc.get_Unite_price()-vc.get_DiscountValue());
						canvas.drawText(valueTotal, 180,
								linetop + 45 + i * 65, paint);
						
						canvas.drawText(nf.format(vc.get_QuantityWithScale()	/ helper.getItemsHighestScalebyID(vc.get_Item_id_ref()))+" "+helper.GetLargestUnitNameByItem(vc.get_Item_id_ref()),	375, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.LEFT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 50, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 50,
									linetop + 15 + i * 65, paint);

					}
					p2.setStyle(Style.STROKE);
					p2.setStrokeWidth(3f);
					p2.setPathEffect(new DashPathEffect(new float[] { 1, 1 }, 0));
					canvas.drawLine(20, linetop + 55 + i * 65, 560, linetop
							+ 55 + i * 65, p2);
				}

				paint.setTextSize(35);
				paint.setTextAlign(Align.LEFT);
				
				// GetAllActiveVoucher takes no type argument, so the count is not tied to vType.
				// Only the assignment is conditional; the label is drawn regardless and shows 0
				// when the list is null.
				int vouchersCount=0;
				if(helper.GetAllActiveVoucher()!=null)
					vouchersCount=helper.GetAllActiveVoucher().size();
					String x=getString(R.string.pl_Total_Vouchers) + vouchersCount;
				
					canvas.drawText(x, 10, valuetop+50, paint);
				
				// Summary: the sum of per-row scaled quantities, then the sum of per-row net
				// values, each 50 pixels lower.
				canvas.drawText(getString(R.string.pl_Total_Sold) + nf.format(itemsTotal), 10, valuetop + 50 + 50, paint);

				canvas.drawText(
						getString(R.string.pl_Total_Net_Sales)
								+ nf.format(grossTotal),
						10, valuetop + 50 + 50 + 50, paint);
				
				
			}

		} else {
			// Mirrored report header: lines right-aligned at 570, stamped with the current time.
			Date date = new Date();
			paint.setTextSize(30);
			paint.setTextAlign(Align.RIGHT);
			String userText = getString(R.string.pl_Distributor)
					+ "\t" + userDisplayName;
			canvas.drawText(userText, 570, 275, paint);
			canvas.drawText(
					getString(R.string.pl_Phone_No) + "\t" + userPhone,
					570, 275 + 40, paint);
			canvas.drawText(
					getString(R.string.pl_Date) + "\t"
							+ parser.format(date),570,275 + 80,
					paint);

			if (_voucherList.size() > 0) {
				p.setStyle(Style.STROKE);
				p.setStrokeJoin(Join.ROUND);
				p.setStrokeWidth(2f);
				canvas.drawLine(0, linetop - 55, pageWidth,
						linetop - 55, p);
				paint.setTextAlign(Align.RIGHT);
				// The mirrored headings are the same for every type: item at 530, net sales at 375
				// and quantity at 180, each as a right edge.
				if (_voucherType == VouchersType.Sale) {
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.item_quantity), 180,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.net_sales), 375,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Item), 530,
							linetop - 8 - 17, paint);

				} else {
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.item_quantity), 180,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.net_sales), 375,
							linetop - 8 - 17, paint);

					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Item), 530,
							linetop - 8 - 17, paint);

				}

				canvas.drawLine(0, linetop - 15, pageWidth, linetop - 15, p);

				paint.setTextSize(25);
				paint.setTextAlign(Align.RIGHT);

				double grossTotal = 0;
				double itemsTotal=0;
				for (int i = 0; i < _voucherList.size(); i++) {
					VoucherDetails vc = _voucherList.get(i);
					paint.setFakeBoldText(true);

					if (_voucherType == VouchersType.Sale) {
						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.RIGHT);
						// Same scaled-quantity and net-value sums as the "en" branch, feeding the
						// summary lines below.
						itemsTotal += (vc.get_QuantityWithScale()
								/ helper.getItemsHighestScalebyID(vc
										.get_Item_id_ref()));
						grossTotal += (vc.get_Quantity() * vc
								.get_Unite_price()-vc.get_DiscountValue());
						String unitTotal = nf
								.format(vc.get_QuantityWithScale()
										/ helper.getItemsHighestScalebyID(vc
												.get_Item_id_ref()))
								+ " "
								+ helper.GetLargestUnitNameByItem(vc
										.get_Item_id_ref());
						canvas.drawText(unitTotal, 180, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(nf.format(vc.get_Quantity() * vc
								.get_Unite_price()-vc.get_DiscountValue()),	375, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.RIGHT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 530, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 530,
									linetop + 15 + i * 65, paint);
					} else {

						paint.setFakeBoldText(false);
						paint.setTextAlign(Align.RIGHT);
						itemsTotal += (vc.get_QuantityWithScale()
								/ helper.getItemsHighestScalebyID(vc
										.get_Item_id_ref()));
						grossTotal += (vc.get_Quantity() * vc
								.get_Unite_price()-vc.get_DiscountValue());
						String unitTotal = nf
								.format(vc.get_QuantityWithScale()
										/ helper.getItemsHighestScalebyID(vc
												.get_Item_id_ref()))
								+ " "
								+ helper.GetLargestUnitNameByItem(vc
										.get_Item_id_ref());
						// In this branch the quantity's right edge is at 200, while the net value
						// stays at 375.
						canvas.drawText(unitTotal, 200, linetop + 45 + i * 65,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(nf.format(vc.get_Quantity()	* vc.get_Unite_price()-vc.get_DiscountValue()), 375,
								linetop + 45 + i * 65, paint);
						paint.setTextAlign(Align.RIGHT);
						if (vc.get_Item().getFld_name().length() > 26)
							canvas.drawText(vc.get_Item().getFld_name()
									.substring(0, 25)
									+ "...", 530, linetop + 15 + i * 65, paint);
						else
							canvas.drawText(vc.get_Item().getFld_name(), 530,
									linetop + 15 + i * 65, paint);

					}
					p2.setStyle(Style.STROKE);
					p2.setStrokeWidth(3f);
					p2.setPathEffect(new DashPathEffect(new float[] { 1, 1 }, 0));
					canvas.drawLine(20, linetop + 55 + i * 65, 560, linetop
							+ 55 + i * 65, p2);
				}

				paint.setTextSize(35);
				paint.setTextAlign(Align.RIGHT);
				

				// Same count logic as the "en" branch, drawn right-aligned at 570.
				int moreVouchersCount=0;
				if(helper.GetAllActiveVoucher()!=null)
					moreVouchersCount=helper.GetAllActiveVoucher().size();
					String y=getString(R.string.pl_Total_Vouchers) + moreVouchersCount;
				
					canvas.drawText(y, 570, valuetop+50, paint);
				
				canvas.drawText(getString(R.string.pl_Total_Sold)+ nf.format(itemsTotal), 570, valuetop+ 50+50, paint);

				canvas.drawText(
						getString(R.string.pl_Total_Net_Sales)
								+ nf.format(grossTotal),
						570, valuetop + 50 + 50 + 50, paint);
				
			}

			
		}
		
		// Shows the report preview the same way Print does.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		itemImage = (ImageView) findViewById(R.id.itemImage);
		itemImage.setImageBitmap(bitmap);
	}

	/**
	 * Draws one line of text into a 580 by 50 bitmap and sends it straight to conn on the calling
	 * thread, including the two-second wait, so a caller on the UI thread blocks for that long. It
	 * does nothing when no voucher is loaded, conn must already exist, and errors are only printed
	 * to the log.
	 */
	void PrintLine(String text, Align align, Float fontsize) {
		if (_voucher != null) {
			Bitmap bitmap;
			Canvas canvas;
			Paint paint;
			paint = new Paint();
			bitmap = Bitmap.createBitmap(580, 50, Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(fontsize);
			paint.setTextAlign(align);
			paint.setFakeBoldText(true);
			
			int h;
			// Anchor x for the text: 10 for LEFT, 570 (580-10) for RIGHT and 290 for CENTER.
			if (align == Align.LEFT) 
				h = 10;
			else if (align == Align.RIGHT) 
				h = bitmap.getWidth() - 10;
			else
				h = (bitmap.getWidth() / 2);
			
			
			
			// The baseline sits at y=25, the middle of the strip, so the glyphs fill its upper
			// half.
			canvas.drawText(text, h, bitmap.getHeight() / 2, paint);

			// Clears the shared document, replacing any receipt image it held before this line is
			// written.
			DocumentEXPCL.clear();
			DocumentEXPCL.writeImage(bitmap, 570);
			byte[] configLabel = null;
			configLabel = DocumentEXPCL.getDocumentData();

			try {
				// Open failures are only logged; the write is still attempted, and any exception
				// it raises is caught below.
				if (!conn.getIsOpen()) {
					try {
						conn.open();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				conn.write(configLabel);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
