/*
 * Renders a stored voucher as a receipt bitmap, shows it on screen, and sends it as raster
 * bit-image data to a Bluetooth printer. onCreate loads the voucher by the id in the launching
 * intent, reports the Bluetooth state, and calls Print, which draws the receipt into the shared
 * bitmap field. The user then picks a paired device in BluetoothDevicesActivity; onActivityResult
 * stores its address and arms the send button, whose SendData opens an RFCOMM socket and streams
 * the bitmap through printImage, getPixelsSlow, collectSlice and shouldPrintColor in 24-dot bands.
 * A second path, print_image with convertBitmap, thresholds a bitmap passed as intent bytes into
 * the dots BitSet and writes to outStream, which only exists after a SendData has been built.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.other.PrinterCommands;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class QSPrinterActivity extends Activity {

	/**
	 * Request code for the system enable-Bluetooth dialog; when that dialog returns,
	 * onActivityResult runs CheckBlueToothState again whatever the user chose.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Request code for the paired-device picker; only a RESULT_OK reply carrying this code arms
	 * the send button.
	 */
	private static final int REQUEST_PAIRED_DEVICE = 2;
	TextView stateBluetooth;
	BluetoothAdapter bluetoothAdapter;
	ScrollView scrollView;
	ImageView itemImage ;
	/**
	 * Receipt image written by Print during onCreate and read later by SendData.sendMessage, so
	 * the printer gets exactly what the ImageView shows.
	 */
	Bitmap bitmap;
	/**
	 * Formats the voucher date on the receipt, with two spaces between date and time, using the
	 * device's default locale.
	 */
	final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	/**
	 * Holds the "macAddress" extra returned by the picker; SendData passes it to getRemoteDevice,
	 * so it must be set before any SendData is built.
	 */
	private String mConnectedDeviceName = null;
	OutputStream mService;
	Button btnListPairedDevices;
	Button sendButton;
	/**
	 * Loaded in onCreate from the id extra; Print dereferences it, so the activity has to be
	 * started with a valid voucher id.
	 */
	private Voucher _voucher;
	private Long _VoucherId;
	/**
	 * Set in Print from the voucher's stored type, used as an ordinal into VouchersType.values();
	 * it selects the title, the column headings and which row branch draws each item.
	 */
	private VariableNaming.VouchersType _voucherType;
	
	/**
	 * Well-known Serial Port Profile UUID, used to open the RFCOMM socket to the printer.
	 */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	
	/**
	 * The order of steps matters: the voucher is loaded before Print draws it, and the views are
	 * looked up before CheckBlueToothState writes to stateBluetooth and may enable the list
	 * button. Print runs synchronously here, so the whole receipt is rendered before the screen
	 * first appears.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)   {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_paired_devices);

		btnListPairedDevices = (Button) findViewById(R.id.listpaireddevices);
		
		
		Intent myIntent = getIntent(); 
		// -1 marks a missing extra; the database lookup below runs only for any other id.
		_VoucherId = myIntent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));
		if(_VoucherId != -1)
		{
			
				_voucher = new MobileDbHelper(this).GetVoucherByID(_VoucherId);

		}
		
		
		sendButton = (Button) findViewById(R.id.send );
		stateBluetooth = (TextView)findViewById(R.id.bluetoothstate);
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Must come after the findViewById calls, because it writes the status text and may enable
		// btnListPairedDevices.
		CheckBlueToothState();
		// Relies on _voucher being loaded above; it also fills the bitmap field that sending reads
		// later.
		Print();
		btnListPairedDevices.setOnClickListener(btnListPairedDevicesOnClickListener);
	}

	/**
	 * Opens the paired-device picker; its answer arrives in onActivityResult under
	 * REQUEST_PAIRED_DEVICE.
	 */
	private View.OnClickListener btnListPairedDevicesOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		Intent intent = new Intent();
        intent.setClass(QSPrinterActivity.this,BluetoothDevicesActivity.class);            startActivityForResult(intent, REQUEST_PAIRED_DEVICE);


		}};

	/**
	 * Four outcomes: no adapter shows a message only; enabled but discovering shows a message and
	 * leaves the list button as it is; enabled and idle enables the list button; disabled asks the
	 * system to turn Bluetooth on and checks again when that request returns.
	 */
	private void CheckBlueToothState(){
		if (bluetoothAdapter == null){
			stateBluetooth.setText("Bluetooth NOT support");
		} else {
			if (bluetoothAdapter.isEnabled()){
				if(bluetoothAdapter.isDiscovering()){
					stateBluetooth.setText("Bluetooth is currently in device discovery process.");
				}else{
					stateBluetooth.setText("Bluetooth is Enabled.");
					btnListPairedDevices.setEnabled(true);
				}
			}else{
				stateBluetooth.setText("Bluetooth is NOT Enabled!");
				// Starts the system prompt; its reply comes back through onActivityResult with
				// REQUEST_ENABLE_BT.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-reads the adapter state so the label reflects whatever the user chose in the enable
		// prompt.
		if(requestCode == REQUEST_ENABLE_BT){
			CheckBlueToothState();
		}
		// On a successful pick the address is stored and the send button's listener is replaced,
		// so a later pick overwrites both.
		if (requestCode == REQUEST_PAIRED_DEVICE && resultCode == RESULT_OK) {
			  sendButton.setEnabled(true);
			  mConnectedDeviceName = data.getStringExtra("macAddress");
			  sendButton.setOnClickListener(new View.OnClickListener() {

				  
			    @Override
			    public void onClick(View view) {
			    	// Each click builds a new SendData, whose constructor opens a fresh socket; the
			    	// connect, the write and the wait run on a thread of their own, not on the
			    	// thread that handles the click.
			    	new Thread(new Runnable() {
			    		@Override
			    		public void run() {
			    			SendData newdata = new SendData();
			    			newdata.sendMessage();
			    		}
			    	}).start();
			    	
			    	}
			    });
			 }
		}
	 

	  /**
	   * One printer connection: the constructor resolves the device and connects the socket, and
	   * sendMessage writes the receipt and closes the stream.
	   */
	  class SendData extends Thread {
		    private BluetoothDevice device = null;
		    private BluetoothSocket btSocket = null;

		    public SendData() {
		      // Resolves the stored address to a device, so mConnectedDeviceName must already hold
		      // the picker's result.
		      device = bluetoothAdapter.getRemoteDevice(mConnectedDeviceName);
		      try {
		    	  btSocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
		      } catch (Exception e) {
		    	  showNotConnected();
		    	  return;
		      }

		      // An ongoing device scan competes with a connection attempt, so discovery is stopped
		      // before connecting.
		      bluetoothAdapter.cancelDiscovery();
		      try {
		    	  // Blocking connect; on IOException the socket is closed, the failure is shown and
		    	  // sendMessage finds no socket to write to.
		    	  btSocket.connect();
		      } catch (IOException e) {
		        try {
		        	btSocket.close();
		        } catch (IOException e2) {
		        }
		        btSocket = null;
		        showNotConnected();
		        return;
		      }
		      runOnUiThread(new Runnable() {
		    	  @Override
		    	  public void run() {
		    		  Toast.makeText(getBaseContext(), "Connected to " + device.getName(),Toast.LENGTH_SHORT).show();
		    	  }
		      });
		      try {
		        // Also publishes the stream in the outer outStream field, which print_image writes
		        // to.
		        outStream = btSocket.getOutputStream();
		      } catch (IOException e) {
		      }
		    }

		    private void showNotConnected() {
		      runOnUiThread(new Runnable() {
		    	  @Override
		    	  public void run() {
		    		  Toast.makeText(getBaseContext(), "Cannot connect to " + device.getName(),Toast.LENGTH_SHORT).show();
		    	  }
		      });
		    }

		    /**
		     * Streams the bitmap field rendered by Print through printImage with a one-space
		     * title, then flushes and closes the socket's output stream.
		     */
		    public void sendMessage() {
			      if (btSocket == null)
			    	  return;
			      try{
			    OutputStream mmOutStream = btSocket.getOutputStream();
				getIntent(); 
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				
			      printImage(mmOutStream,bitmap," ");
			    
				// Waits 1.5 seconds after the image bytes are written and before the stream is
				// flushed and closed.
				Thread.sleep(1500);
				
			    mmOutStream.flush();
			    mmOutStream.close();
			    
			      } catch(Exception e){ 
				         // Any failure in the send is logged and swallowed; the send button stays
				         // enabled, so the user can press it again, which opens a new connection.
				         Log.e("sendMessage", e.getMessage());
				      }
			 }
		  }

	
	  
	  /**
	   * Assigned in the SendData constructor; print_image writes to it, so a SendData must have
	   * been built before print_image is called.
	   */
	  private OutputStream outStream = null;
	  /**
	   * Second raster path: the image arrives as encoded bytes in an intent extra, is thresholded
	   * into dots by convertBitmap, and is sent to outStream in bands 24 rows tall. Unlike
	   * printImage, it sends no width bytes after the bit-image command and feeds six lines after
	   * each band.
	   */
	  private void print_image()
	   {
	     try {
	    byte[] byteArray = getIntent().getByteArrayExtra("com.ellevia.asanmaxapp.voucheractivity.bitmap");
	    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	    // Must run before the band loop, because it rebuilds the dots set that the loop reads.
	    convertBitmap(bitmap);
	    
	    outStream.write(PrinterCommands.SET_LINE_SPACING_24);
            // offset is the top row of the current band and grows by 24 per pass, matching the
            // three 8-dot bytes sent for each column.
            int offset = 0;
          
        while (offset < bitmap.getHeight())
        {
            outStream.write(PrinterCommands.SELECT_BIT_IMAGE_MODE);  // bit-image mode
            for (int x = 0; x < bitmap.getWidth(); ++x)
            {
               // Remember, 24 dots = 24 bits = 3 bytes.
               // The 'k' variable keeps track of which of those
               // three bytes that we're currently scribbling into.
               for (int k = 0; k < 3; ++k)
               {
                   // One byte collects 8 vertically stacked dots; the k loop produces three of
                   // these per column, covering the band's 24 rows.
                   byte slice = 0;

                   // A byte is 8 bits.  The 'b' variable keeps track
                   // of which bit in the byte we're recording.
                   for (int b = 0; b < 8; ++b)
                   {
                      // Calculate the y position that we're currently
                      // trying to draw.  We take our offset, divide it
                      // by 8 so we're talking about the y offset in
                      // terms of bytes, add our current 'k' byte
                      // offset to it, multiply by 8 to get it in terms
                       // of bits again, and add our bit offset to it.
                      int y = (((offset / 8) + k) * 8) + b;

                      // Calculate the location of the pixel we want in
                     // the bit array.  It'll be at (y * width) + x.
                      int i = (y * bitmap.getWidth()) + x;

                       // If the image has more pixels in the Y
                       // direction than we support, pretend the
                       // extra pixels are all zero.
                       boolean v = false;
                       // dots.length() is one past the highest set bit, so indexes beyond it read
                       // as unset, the same as a white pixel. Example: width 390, offset 24, k 1,
                       // b 3 gives y 35 and i 35*390+x.
                       if (i < dots.length())
                       {
                           // If the bit-array value at this location
                           // is set, set the corresponding bit in the
                           // byte we're recording, as well.
                           v = dots.get(i);
                       }
                       // Bit 7-b puts the topmost row of the group in the most significant bit: b
                       // 0 gives 0x80 and b 7 gives 0x01.
                       slice |= (byte)((v ? 1 : 0) << (7 - b));
                   }

                 // Afterall that, we're now ready to send the byte.
                   // We're still sending vertical stripes, 1 pixel wide, 8
                  // pixels tall.
                   outStream.write(slice);
                   
                   
               }
            }

           // Move down the image
            offset += 24;
            // Six feeds follow every band, before the next band starts.
            outStream.write(PrinterCommands.FEED_LINE);
            outStream.write(PrinterCommands.FEED_LINE);
            outStream.write(PrinterCommands.FEED_LINE);
            outStream.write(PrinterCommands.FEED_LINE);
            outStream.write(PrinterCommands.FEED_LINE);
            outStream.write(PrinterCommands.FEED_LINE);
        }
       
       // Ends with the same SET_LINE_SPACING_30 command that printImage sends after its last band.
       outStream.write(PrinterCommands.SET_LINE_SPACING_30);
        }
	     catch (IOException e) {Log.e("IO", e.getMessage());}
	  }
   
	  
	  /**
	   * Fills dots from the bitmap and always returns "ok", so the return value carries no
	   * outcome.
	   */
	  public String convertBitmap(Bitmap inputBitmap) {
	        convertArgbToGrayscale(inputBitmap, inputBitmap.getWidth(), inputBitmap.getHeight());
	        return "ok";
	         
	    }
	    //convert bitmap to binary
	private void convertArgbToGrayscale(Bitmap bmpOriginal, int width, int height) {
		
	              // A new BitSet on every call, so dots from an earlier image never carry into the
	              // next one.
	              dots = new BitSet();
	    
	              // idx walks the image row by row, so pixel (x, y) lands at bit y*width+x, the
	              // same formula print_image uses to read it back.
	              int idx = 0;
	              try {
	                  for (int y = 0; y < height; y++) {
	                      for (int x = 0; x < width; x++) {
	                      	 int col = bmpOriginal.getPixel(x, y);
	                          int red = Color.red(col);
	                          int green = Color.green(col);
	                          int blue = Color.blue(col);
	                          // Standard luma weights; for example pure blue (0,0,255) gives 29
	                          // and becomes a dot, while pure red (255,0,0) gives 76 and stays
	                          // blank.
	                          int gray = (int)(red * 0.299 + green * 0.587 + blue * 0.114);
	                       
	                         // use 55 as threshold, below -> black dot
	                          if (gray < 55) {
	                              // Only dark pixels set a bit; every other index stays false.
	                              dots.set(idx); 
	                          }
	                          ++idx;
	                  
	                      }
	                  }
	              } catch (Exception e) {Log.e("", e.toString()); } 
	    }
	
	/**
	 * Shared state: written by convertArgbToGrayscale and read by print_image, and null until
	 * convertBitmap has run once.
	 */
	BitSet dots;
	
	/**
	 * Main raster path used by sendMessage. It prints the title, converts the bitmap to a pixel
	 * grid, then for each 24-row band sends the bit-image command, a two-byte width and three
	 * bytes per column, followed by a line feed. Any write failure is thrown to the caller, which
	 * catches it in sendMessage.
	 */
	private void printImage(OutputStream out, Bitmap bitMapImage, String title) throws Exception {
		//Reset the printer and print the title
		byte[] chartoint = ("\u001B@" + title + "\n\r").getBytes();
		out.write(chartoint);
		// Adds one blank line between the title and the image.
		out.write(("" + "\n\r").getBytes());
		
		// The grid is indexed [row][column], so pixels.length is the image height and
		// pixels[y].length is its width.
		int[][] pixels = getPixelsSlow(bitMapImage);
		
		out.write(PrinterCommands.SET_LINE_SPACING_24);
		// Bands step by 24 rows. A height of 100 gives bands at 0, 24, 48, 72 and 96; the last
		// band spans rows 96 to 119, of which only 96 to 99 exist.
		for (int y = 0; y < pixels.length; y += 24) {
			out.write(PrinterCommands.SELECT_BIT_IMAGE_MODE);
			// image width in dots, low byte first
			byte[] bb = new byte[2];   
			// The width is split into low byte then high byte: 390 (0x186) is sent as 0x86, 0x01.
			// Only widths that fit in 16 bits survive this split.
			bb[0]=(byte) (0x00ff & (pixels[y].length )) ;
			bb[1]=(byte) ((0xff00 & pixels[y].length) >> 8); 
			out.write(bb);
			for (int x = 0; x < pixels[y].length; x++) {
				// Each write sends the three bytes for column x, so a band carries width*3 bytes,
				// matching the width announced above.
				out.write(collectSlice(y, x, pixels));
			}
			// One feed after each band moves the paper on to the next band.
			out.write(PrinterCommands.FEED_LINE);
		}
		out.write(PrinterCommands.SET_LINE_SPACING_30);
		// Four FEED_LINE2 commands follow the image.
		out.write(PrinterCommands.FEED_LINE2);
		out.write(PrinterCommands.FEED_LINE2);
		out.write(PrinterCommands.FEED_LINE2);
		out.write(PrinterCommands.FEED_LINE2);
		
	}

	/**
	 * Copies the bitmap into an int grid with alpha forced to 0xff, so shouldPrintColor's opacity
	 * test always passes for these values. Print fills its bitmap with white first, so every pixel
	 * is opaque anyway.
	 */
	private int[][] getPixelsSlow(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[][] result = new int[height][width];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// Each channel is read with its own getPixel call and masked down to 8 bits.
				int red = (image.getPixel(col, row) >> 16) & 0xff;
				int green = (image.getPixel(col, row) >> 8) & 0xff;
				int blue = (image.getPixel(col, row) ) & 0xff;
				// keep the colour but force full opacity
				result[row][col] = 0xff000000 | red << 16 | green << 8 | blue;
			}
		}
		return result;
	}

	// Packs a 24-dot tall column at (x, y) into three bytes, top dot first
	private byte[] collectSlice(int y, int x, int[][] img) {
		// Bytes left at 0 print no dots, which is how rows below the image's last row come out
		// blank.
		byte[] slices = new byte[] {0,0,0};
	
		// yy takes y, y+8 and y+16 as i goes 0, 1 and 2; the i < 3 guard caps the result at three
		// bytes.
		for (int yy = y, i = 0; yy < y + 24 && i < 3; yy += 8, i++) {
			byte slice = 0;
			for (int b = 0; b < 8; b++) {
				int yyy = yy + b;
				// Skips rows past the image's last row; only the final band can reach this point.
				if (yyy >= img.length) {
					continue;
				}
				
				boolean v = shouldPrintColor(img[yyy][x]);
				// The same most-significant-bit-first order as print_image: row yy sets 0x80 and
				// row yy+7 sets 0x01.
				slice |= (byte) ((v ? 1 : 0) << (7 - b));
			}
			slices[i] = slice;
		}
		return slices;
	}

	/**
	 * Returns true when the pixel should print as a dot: it must be fully opaque and its luma must
	 * be below 127. For example (255,0,0) gives 76 and prints, while (200,200,200) gives 200 and
	 * stays blank. This cutoff is separate from the 55 used by convertArgbToGrayscale.
	 */
	private boolean shouldPrintColor(int color) {
		final int threshold = 127;
		int alpha = (color >> 24) & 0xff;
		// Any pixel that is not fully opaque is treated as blank.
		if (alpha != 255) {
			return false;
		}
		int red = (color >> 16)&0xff;
		int green = (color >> 8)&0xff;
		int blue = (color >> 0)&0xff;
		int sum = (int) (red * 0.299 + green * 0.587 + blue * 0.114);

		return sum < threshold;

	}
	


/**
 * Draws the whole receipt onto a new bitmap, keeps it in the bitmap field for sendMessage, and
 * shows it in itemImage. The order is title, company header, voucher info lines, a column-headed
 * item table, then the totals block. English uses a left-aligned layout and every other language a
 * right-aligned one. Item rows are placed from startText at 65 pixels each, plus running offsets
 * for any extra lines.
 */
void Print() 
{
	
	// The stored type is used as an ordinal, so a value outside VouchersType throws
	// ArrayIndexOutOfBoundsException.
	_voucherType = VouchersType.values()[_voucher.get_VoucherType()];
	
    MobileDbHelper controller = new MobileDbHelper(this);
	// Missing settings become "", so the header draws blank lines instead of failing.
	String CompanyName = (controller.getSettingValue("CompanyName")== null)? "" : controller.getSettingValue("CompanyName");
	String CompanyPhone = (controller.getSettingValue("CompanyPhone")== null)? "" : controller.getSettingValue("CompanyPhone");
	String CompanyAddress = (controller.getSettingValue("CompanyAddress")== null)? "" : controller.getSettingValue("CompanyAddress"); 
	String user_display_name = (controller.getSettingValue("user_display_name") == null )? "" : controller.getSettingValue("user_display_name");	
	String account_phone = (controller.getSettingValue("account_phone") == null)? "" :controller.getSettingValue("account_phone"); 
	// A case-insensitive "yes" sets showDiscount. When it is true, the discount column, each
	// row's discount percent and the total-discount line are drawn. The value is dereferenced
	// directly, so this setting must exist.
	boolean showDiscount=controller.getSettingValue("PDA_ShowDiscountPrint").toLowerCase().equals("yes")?true:false;
	// printedWidth accumulates the bitmap's height; startText is the y position of the first item
	// row.
	int printedWidth=250,startText=485;

	// With no items the table header gap shrinks: startText becomes 435 and the height base
	// becomes 150.
	if(_voucher.get_VoucherDetails().size()<=0){ startText -=50; printedWidth-=100;   }
	// top of the totals block, right below the item rows
	int startTotal= startText +10+( 65 *_voucher.get_VoucherDetails().size());
	// startTotal is startText+10 plus 65 per item. For three items that is 485+10+195 = 690, which
	// brings the height so far to 250+690 = 940.
	printedWidth+= startTotal;

	// Sale and Payment vouchers get 80 more pixels (940 becomes 1020 in the example), before the
	// helper adds room for item detail lines, computed with the same 27 as the row loop's default
	// charlen.
	if((_voucherType==VouchersType.Payment )|| (_voucherType==VouchersType.Sale ) ){ printedWidth+=80;}

	printedWidth+= controller.CalcPrintedLableDetailWidth(27, _voucher.get_VoucherDetails());

	// The receipt is always 390 pixels wide; its height is the printedWidth total above.
	bitmap=Bitmap.createBitmap(390, printedWidth, Bitmap.Config.ARGB_8888);
	Canvas canvas=new Canvas(bitmap);
    // The white fill keeps the background light, so only drawn text and lines fall under
    // shouldPrintColor's threshold and print.
    canvas.drawColor(Color.WHITE);
    
    // Three paints: paint for all text, line for the solid table rules, and fakePaint for the
    // dotted separators between rows.
    Paint paint=new Paint();
    paint.setColor(Color.BLACK);
    paint.setAntiAlias(true);
    // The typeface is loaded once from the app's assets and reused for every bold and normal
    // variant below.
    Typeface tf=Typeface.createFromAsset(getAssets(), "arial.ttf");
    paint.setTypeface(tf);
    
    
    Paint line=new Paint();
    line.setColor(Color.BLACK);
    line.setAntiAlias(true);
    line.setFakeBoldText(true);
    
    Paint fakePaint =new Paint();
    fakePaint.setColor(Color.BLACK);
    fakePaint.setAntiAlias(true);
    fakePaint.setFakeBoldText(true);
    
 
    paint.setTextSize(45);
    paint.setTextAlign(Paint.Align.CENTER);
    // Each known voucher type gets its title centred at y=50; any other type leaves that space
    // empty.
    switch (_voucherType) {
    case Sale:
		canvas.drawText(getString(R.string.sale_title), bitmap.getWidth() / 2f, 50, paint);
		break;
	case Order:
		canvas.drawText(getString(R.string.order_title), bitmap.getWidth() / 2f, 50, paint);
		break;
	case Return:
		canvas.drawText(getString(R.string.return_title), bitmap.getWidth() / 2f, 50, paint);
		break;
	case Payment:
		canvas.drawText(getString(R.string.payment_title), bitmap.getWidth() / 2f, 50, paint);
		break;
	default:
		break;
}
    
    paint.setTypeface(tf);
    paint.setFakeBoldText(true);
    paint.setTextSize(35);
    paint.setTextAlign(Paint.Align.CENTER);
    
    // Company name in bold at y=100, then phone and address at y=150 and y=200, all centred.
    canvas.drawText(CompanyName, bitmap.getWidth()/2f, 100, paint);
    paint.setFakeBoldText(false);
    paint.setTextSize(30);
    canvas.drawText(CompanyPhone, bitmap.getWidth()/2f, 150, paint);
    canvas.drawText(CompanyAddress, bitmap.getWidth()/2f, 200, paint);
     
     // Up to two decimals with grouping commas and US symbols, whatever the device locale: 1234.5
     // gives "1,234.5", 1234.567 gives "1,234.57" and 12.0 gives "12".
     NumberFormat formatter = new DecimalFormat("#,##0.##",new DecimalFormatSymbols(Locale.US));
     // Sum of quantity times unit price over all rows, before any discount; it is compared with
     // the voucher total to choose which totals block to draw.
     double subtotal=0;
     
     // English is laid out left to right, other languages right to left
     boolean isEnglish = controller.GetLang().equals("en");
    
     if(isEnglish){
    	 paint.setTextSize(25);
         paint.setTextAlign(Paint.Align.LEFT);
         canvas.drawText(getString(R.string.Number)+"\t"+_voucher.get_VoucherNumber(), 10, 275, paint);
         canvas.drawText(getString(R.string.pl_Distributor)+"\t"+user_display_name, 10, 275+33, paint);
          canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+account_phone, 10, 308+33, paint);
          canvas.drawText(getString(R.string.pl_Customer)+"\t\t"+_voucher.get_Customer().getName(), 10, 341+33, paint);
          canvas.drawText(getString(R.string.pl_Date)+"\t"+parser.format(_voucher.get_Date()), 10, 374+33, paint);
        
        // In this layout a Payment voucher gets the table header even when it has no rows.
        if(_voucher.get_VoucherDetails().size()>0 || (_voucherType == VouchersType.Payment )){
        	line.setStyle(Paint.Style.STROKE);
        	line.setStrokeJoin(Paint.Join.ROUND); line.setStrokeWidth(2f);
        	// Table header geometry: a rule at startText-55, headings at startText-25, a rule at
        	// startText-15, and the first item text at startText+20.
        	canvas.drawLine(0, startText-55, bitmap.getWidth(), startText-55, line);
       
			// Sale headings are right-aligned, measured from the right edge, and include the
			// discount heading only when showDiscount is set.
			if (_voucherType == VouchersType.Sale) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_total), bitmap.getWidth()-15, startText-25, paint);
				if(showDiscount){
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(getString(R.string.pl_discount), bitmap.getWidth()-70, startText-25, paint);
				}
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Price), bitmap.getWidth()-180, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
		        canvas.drawText(getString(R.string.pl_Amount), bitmap.getWidth()-240, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Item), bitmap.getWidth()-330, startText-25, paint);
			} else {
				 paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(getString(R.string.pl_total), bitmap.getWidth()-75, startText-25, paint);
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Price), bitmap.getWidth()-180, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
			        canvas.drawText(getString(R.string.pl_Amount), bitmap.getWidth()-240, startText-25, paint);
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(getString(R.string.pl_Item), bitmap.getWidth()-330, startText-25, paint);
			}
			
			canvas.drawLine(0, startText-15, bitmap.getWidth(), startText-15, line);
			paint.setTextSize(25);
		     // Each row's y is startText + 65*j_indx + indexlen + k, with the name at +20, the
		     // numbers at +50 and the dotted rule at +60. indexlen grows by 30 for each
		     // wrapped-name or free-quantity line and k grows by 30 for each package header, so
		     // every later row shifts down.
		     Iterator<VoucherDetails> iter_vd = _voucher.get_VoucherDetails().iterator();
		     int indexlen=0;
		     int k=0;
		     for(int j_indx=0; iter_vd.hasNext(); ++j_indx)
		     {
		    	 VoucherDetails vd = iter_vd.next();
		    	 paint.setFakeBoldText(true);
					if(_voucherType == VouchersType.Sale){
						 paint.setFakeBoldText(false);						
					        paint.setTextAlign(Paint.Align.LEFT);
					        
					        int charlen=27;
					        int charnum=10;
					        int rowHeight=65;
					        // A package header draws the underlined package name and adds 30 to k;
					        // the item name under it then wraps at 24 characters and is indented
					        // to x=50.
					        if (vd.get_Item_package_id_ref() != null) {
					        	paint.setUnderlineText(true);
					        	canvas.drawText(vd.get_Item_package_name(), 10, startText+(j_indx*65)+20+indexlen+k, paint);
					        	paint.setUnderlineText(false);
					        	k=k+30;
					        	charlen=24;
					        	charnum=50;
							}
					        
					        // A Sale item whose name is over 20 characters and which has an
					        // expiration date is cut to 18 characters plus "..." instead of being
					        // wrapped.
					        if (vd.get_Item().getFld_name().length() > 20 && vd.get_ExpirationDate() != null) {
					        	canvas.drawText((vd.get_Item().getFld_name().substring(0, 18))+"...", charnum, startText+(j_indx*rowHeight)+20+indexlen+k, paint);
								
							} else {
							
								if (vd.get_Item().getFld_name().length() <= charlen) {
									canvas.drawText(vd.get_Item().getFld_name(), charnum, startText+(j_indx*rowHeight)+20+indexlen+k, paint);
									
								}else
								{
									// Wrapping: the first line holds charlen characters plus "-",
									// and each following line starts with "-". For a 60-character
									// name and charlen 27, the first line is characters 0-26, pass
									// 1 ends at 54 (60/54 = 1) and pass 2 ends at 60 (60/81 = 0).
									int lendiv=vd.get_Item().getFld_name().length()/charlen;
									canvas.drawText(vd.get_Item().getFld_name().substring(0,charlen)+"-", charnum, startText+(j_indx*rowHeight)+20+indexlen+k, paint);
									
									for(int i=1;i<=lendiv;++i)
									{
								        canvas.drawText("-"+vd.get_Item().getFld_name().substring(i*charlen, (vd.get_Item().getFld_name().length()/((i+1)*charlen) < 1 )? vd.get_Item().getFld_name().length() : (i+1)*charlen)  , charnum, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
										// Each continuation line adds 30 to indexlen, which pushes
										// the next line, this row's numbers and all later rows
										// lower.
										indexlen=indexlen+30;
									}
								}
							
					     }
					  paint.setTextAlign(Paint.Align.LEFT);
					  // Adds this row to subtotal at the undiscounted price.
					  subtotal+=vd.get_Quantity()*vd.get_Unite_price();
					  
					  
					  // Line total after the row's percent discount: quantity 3, price 1000 and
					  // discount 10 give 3×(1000−100) = 2700, printed as "2,700".
					  canvas.drawText(formatter.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount()) / 100.0)), 290, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
					  if(showDiscount){
					  	paint.setTextAlign(Paint.Align.LEFT);
					    canvas.drawText(formatter.format(vd.get_Discount())+"%", 255, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
					  }
					  paint.setTextAlign(Paint.Align.LEFT);
					 
					   canvas.drawText(formatter.format(vd.get_Unite_price()), 150, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
					  paint.setTextAlign(Paint.Align.LEFT);
					  
					 canvas.drawText(formatter.format(vd.get_Quantity()) + "  " + controller.getUnitNameById(vd.get_Unit_id_ref()), 50, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
					 if(vd.get_FreeQuantity() > 0 )
					 {
						 indexlen=indexlen+30;
						 canvas.drawText(" ("+formatter.format(vd.get_FreeQuantity())+" "+ getString(R.string.free)+")", 50, startText+(j_indx*rowHeight)+50+indexlen+k, paint);
					 }
					} else if(_voucherType != VouchersType.Payment){
						
						// Rows that are neither Sale nor Payment use columns at x 265, 160 and 50
						// and have no discount column; Payment rows skip both branches and draw
						// only the dotted separator.
						paint.setFakeBoldText(false);						
				        paint.setTextAlign(Paint.Align.LEFT);
				        
				        int charlen=27;
				        int charnum=10;
				        int rowHeight=65;
				        if (vd.get_Item_package_id_ref() != null) {
				        	paint.setUnderlineText(true);
				        	canvas.drawText(vd.get_Item_package_name(), 10, startText+(j_indx*65)+20+indexlen+k, paint);
				        	paint.setUnderlineText(false);
				        	k=k+30;
				        	charlen=24;
				        	charnum=50;
						}
				        
			     
				        // Same undiscounted accumulation as in the Sale branch.
				        subtotal+=vd.get_Quantity()*vd.get_Unite_price();
				        
				        
				        canvas.drawText(formatter.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount()) / 100.0)), 265, startText+(j_indx*rowHeight)+50, paint);
						 paint.setTextAlign(Paint.Align.LEFT);
						 canvas.drawText(formatter.format(vd.get_Unite_price()), 160, startText+(j_indx*rowHeight)+50, paint);
						 paint.setTextAlign(Paint.Align.LEFT);
						 
						 canvas.drawText(formatter.format(vd.get_Quantity()) + "  " + controller.getUnitNameById(vd.get_Unit_id_ref()), 50, startText+(j_indx*rowHeight)+50+indexlen, paint);
						 if(vd.get_FreeQuantity() > 0 )
						 {
							 indexlen=indexlen+30;
							 canvas.drawText(" ("+formatter.format(vd.get_FreeQuantity())+" "+ getString(R.string.free)+")", 50, startText+(j_indx*rowHeight)+50+indexlen, paint);
						 }
						 
						  paint.setTextAlign(Paint.Align.LEFT);
					        if (vd.get_Item().getFld_name().length() <= charlen) {
								canvas.drawText(vd.get_Item().getFld_name(), charnum, startText+20+(j_indx*rowHeight)+indexlen+k, paint);
							}else
							{
								int lendiv=vd.get_Item().getFld_name().length()/charlen;
								canvas.drawText(vd.get_Item().getFld_name().substring(0,charlen)+"-", charnum, startText+20+(j_indx*rowHeight)+indexlen+k, paint);
								
								for(int i=1;i<=lendiv;++i)
								{
							        canvas.drawText("-"+vd.get_Item().getFld_name().substring(i*charlen, (vd.get_Item().getFld_name().length()/((i+1)*charlen) < 1 )? vd.get_Item().getFld_name().length() : (i+1)*charlen)  , charnum, startText+50+(j_indx*rowHeight)+indexlen+k, paint);
									indexlen=indexlen+30;
								}
							}
					        
					        canvas.drawText(formatter.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount()) / 100.0)), 265, startText+50+(j_indx*rowHeight)+indexlen+k, paint);
					        paint.setTextAlign(Paint.Align.LEFT);
					        canvas.drawText(formatter.format(vd.get_Unite_price()), 160, startText+50+(j_indx*rowHeight)+indexlen+k, paint);
					        paint.setTextAlign(Paint.Align.LEFT);
					        canvas.drawText(formatter.format(vd.get_Quantity()) + "  " + controller.getUnitNameById(vd.get_Unit_id_ref()), 50, startText+50+(j_indx*rowHeight)+indexlen+k, paint);
					        
					}
					  fakePaint.setStyle(Paint.Style.STROKE);
					  fakePaint.setStrokeWidth(3f);
					  fakePaint.setPathEffect(new DashPathEffect(new float[]{1f, 1f}, 0f));
					  // Dotted separator from x=20 to x=370 at the row's +60 line: 1 pixel on, 1
					  // pixel off, 3 pixels thick.
					  canvas.drawLine(20, startText+60+(j_indx*65)+indexlen+k, 370, startText+60+(j_indx*65)+indexlen+k, fakePaint);
					 
		      }
		     paint.setTextSize(25);
        	 paint.setTextAlign(Paint.Align.LEFT);
     		  // newst is the y of the total-after-discount line: startTotal plus 90 when the
     		  // discount line is shown, or 55 without it, plus the wrap offset.
     		  int newst=startTotal+((showDiscount)? 90:55)+indexlen;
		   
		     // Rounding is off unless the setting is "yes" or "true", in any case; this setting
		     // must also exist.
		     if(!controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes")  && !controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true") ){
		     // Exact double comparison: any difference, such as a discount, shows subtotal,
		     // discount and discounted total; equal values show a single total.
		     if(_voucher.get_Total() != subtotal){
		    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		    	 canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(subtotal), 10, startTotal+20+indexlen+k, paint);
		    	 if(showDiscount)
		    		 canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 10, startTotal+55+indexlen+k, paint);
		    	 paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
		    	 canvas.drawText(getString(R.string.pl_Total_After_Discount)+" "+formatter.format(_voucher.get_Total()), 10, newst, paint);
	   
		    	 // The received amount sits 35 pixels below the discounted-total line, in both
		    	 // discount modes.
		    	 canvas.drawText(getString(R.string.pl_Received_amount)+" "+formatter.format(_voucher.get_Paid()), 10, startTotal+((showDiscount)? 125:90)+indexlen+k, paint);
		    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		    	 // An empty setting counts as "no". The balance is drawn only when the value is
		    	 // "no" in any case, so "yes" or any other text hides it.
		    	 String hideCustomer=(!"".equals(controller.getSettingValue("PDA_HideCustomerBalance")) ? controller.getSettingValue("PDA_HideCustomerBalance") : "no");
		    	// The remaining balance comes from the helper's lookup for the customer, not from
		    	// the voucher itself.
		    	if (hideCustomer.toLowerCase().equals("no"))
		    	 canvas.drawText(getString(R.string.pl_Remaining)+" "+formatter.format(controller.GetCustomerBalance(_voucher.get_Customer())), 10, startTotal+((showDiscount)? 160:125)+indexlen+k, paint);
		    				    		 
		     }else{ 
		    	 paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
		    	 canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(_voucher.get_Total()), 10, startTotal+20+indexlen, paint);
		    	 if(showDiscount)
		    		 canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 10, startTotal+70+indexlen+k, paint);
		    	 canvas.drawText(getString(R.string.pl_Received_amount)+" "+formatter.format(_voucher.get_Paid()), 10, startTotal+((showDiscount)? 105:55)+indexlen, paint);
		    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		    	 String hideCustomer=(!"".equals(controller.getSettingValue("PDA_HideCustomerBalance")) ? controller.getSettingValue("PDA_HideCustomerBalance") : "no");
		    	if (hideCustomer.toLowerCase().equals("no"))
		    		     canvas.drawText(getString(R.string.pl_Remaining)+" "+formatter.format(controller.GetCustomerBalance(_voucher.get_Customer())), 10, startTotal+((showDiscount)? 140:90)+indexlen+k, paint);
		     }
		     }else{
		    	 // round the total up to the next multiple of 250
		     double newTotal = Math.ceil(_voucher.get_Total()/(double)250);
	        	newTotal = newTotal * 250;
	        	double diff = newTotal-_voucher.get_Total();
	        	paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
	        	canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(_voucher.get_Total()), 10, startTotal+20+indexlen+k, paint);
	        	if(showDiscount)
	        		canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 10, startTotal+55+indexlen+k, paint);
	        	paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
	        	// The rounding difference takes the slot at newst, shifted by k.
	        	canvas.drawText(getString(R.string.pl_Total_Difference)+" "+formatter.format(diff),10,newst+k,paint);
	        	paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
	        	// The rounded total, in bold, is the last line of the block.
	        	canvas.drawText(getString(R.string.pl_Total_Currency)+" "+formatter.format(newTotal),10,startTotal+((showDiscount)? 130:95)+indexlen+k,paint);
		     }
        }
     }else{
      // Right-to-left layout: right-aligned at x=380, with no voucher number line, and info lines
      // at y 275, 310, 342 and 375.
      paint.setTextSize(25);
      paint.setTextAlign(Paint.Align.RIGHT);
      canvas.drawText(getString(R.string.pl_Distributor)+"\t"+user_display_name, 380, 275, paint);
       canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+account_phone, 380, 310, paint);
       canvas.drawText(getString(R.string.pl_Customer)+"\t\t"+_voucher.get_Customer().getName(), 380, 342, paint);
       canvas.drawText(getString(R.string.pl_Date)+"\t"+parser.format(_voucher.get_Date()), 380, 375, paint);
       
       // As in the English layout, a Payment voucher gets the table header even when it has no rows.
       if(_voucher.get_VoucherDetails().size()>0 || (_voucherType == VouchersType.Payment ))
       {
    	   	line.setStyle(Paint.Style.STROKE);
	    	line.setStrokeJoin(Paint.Join.ROUND); line.setStrokeWidth(2f);
	    	canvas.drawLine(0, startText-55, bitmap.getWidth(), startText-55, line);
			// The columns mirror the English ones, from the item at x=380 down to the total at 75
			// for Sale or 80 for other types.
			if (_voucherType == VouchersType.Sale) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_total), 75, startText-25, paint);
				if(showDiscount){
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(getString(R.string.pl_discount), 150, startText-25, paint);
				}
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Price), 230, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Amount), 310, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Item), 380, startText-25, paint);
			}else
			{
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_total), 80, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Price), 190, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Amount), 290, startText-25, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getString(R.string.pl_Item), 380, startText-25, paint);
			}
		   canvas.drawLine(0, startText-15, bitmap.getWidth(), startText-15, line);
		   
		   paint.setTextSize(25);
		   // In this layout the roles are swapped: a package header adds to indexlen, and wrapped
		   // and free-quantity lines add to k; each row's y still adds both.
		   int k=0;
		     Iterator<VoucherDetails> iter_vd = _voucher.get_VoucherDetails().iterator();
		     int indexlen=0;
		     
		     for(int j_indx=0; iter_vd.hasNext(); ++j_indx)
		     {
		    	 VoucherDetails vd = iter_vd.next();
		    	 paint.setFakeBoldText(true);
					if(_voucherType == VouchersType.Sale){
						
						paint.setFakeBoldText(false);						
				        paint.setTextAlign(Paint.Align.RIGHT);
				        
				        int charlen=27;
				        int charnum=10;
				        int rowHeight=65;
				        if (vd.get_Item_package_id_ref() != null) {
				        	paint.setUnderlineText(true);
				        	canvas.drawText(vd.get_Item_package_name(), 380, startText+(j_indx*65)+20+k+indexlen, paint);
				        	indexlen=indexlen+30;
				        	paint.setUnderlineText(false);
				        	
				        	charlen=24;
				        	charnum=50;
						}
					
							   // The truncated form keeps 19 characters here before the "...".
							   if (vd.get_Item().getFld_name().length() > 20 && vd.get_ExpirationDate() != null) {
							    	// x is 390 minus charnum: 380 normally and 340 under a package
							    	// header, with the text right-aligned to it.
							    	canvas.drawText((vd.get_Item().getFld_name().substring(0, 19))+"...", 390-charnum, startText+(j_indx*rowHeight)+20+k+indexlen, paint);
									
								} else {
							if (vd.get_Item().getFld_name().length() <= charlen) {
								canvas.drawText(vd.get_Item().getFld_name(), 390-charnum, startText+(j_indx*rowHeight)+20+k+indexlen, paint);
								
							}else
							{
								int lendiv=vd.get_Item().getFld_name().length()/charlen;
								canvas.drawText(vd.get_Item().getFld_name().substring(0,charlen)+"-", 390-charnum, startText+(j_indx*rowHeight)+20+k+indexlen, paint);
								
								for(int i=1;i<=lendiv;++i)
								{
							        canvas.drawText("-"+vd.get_Item().getFld_name().substring(i*charlen, (vd.get_Item().getFld_name().length()/((i+1)*charlen) < 1 )? vd.get_Item().getFld_name().length() : (i+1)*charlen)  , 390-charnum, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
									k=k+30;
								}
							}
						  
							   }
						   paint.setTextAlign(Paint.Align.RIGHT);
							  subtotal+=vd.get_Quantity()*vd.get_Unite_price();
							  
							  canvas.drawText(formatter.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount()) / 100.0)), 75, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
							  paint.setTextAlign(Paint.Align.RIGHT);
							  
								 // The expiration date is drawn on the name line, at x=140.
								 if (vd.get_ExpirationDate() != null) {
								  	canvas.drawText(getString(R.string.pl_expiration)+vd.get_ExpirationDate(), 140, startText+20+(j_indx*rowHeight)+k+indexlen, paint);
										
									}
							  if(showDiscount){
							  	paint.setTextAlign(Paint.Align.RIGHT);
							    canvas.drawText(formatter.format(vd.get_Discount())+"%", 150, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
							  }
							  paint.setTextAlign(Paint.Align.RIGHT);
							 
							   canvas.drawText(formatter.format(vd.get_Unite_price()), 230, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
							  paint.setTextAlign(Paint.Align.RIGHT);
							  
							  
							 canvas.drawText(formatter.format(vd.get_Quantity()) + "  " + controller.getUnitNameById(vd.get_Unit_id_ref()), 340, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
							 
								 
							 if(vd.get_FreeQuantity() > 0 )
								 {
								// The free-quantity line is placed after adding 30 to k, at the
								// row's +50 line.
								k=k+30;
									canvas.drawText(" ("+formatter.format(vd.get_FreeQuantity())+" "+ getString(R.string.free)+")", 340, startText+(j_indx*rowHeight)+50+k, paint);
								 }
					} else{
						
						paint.setFakeBoldText(false);						
				        paint.setTextAlign(Paint.Align.RIGHT);
				        
				        int charlen=27;
				        int charnum=10;
				        int rowHeight=65;
				        if (vd.get_Item_package_id_ref() != null) {
				        	paint.setUnderlineText(true);
				        	canvas.drawText(vd.get_Item_package_name(), 380, startText+(j_indx*65)+20+k+indexlen, paint);
				        	indexlen=indexlen+30;
				        	paint.setUnderlineText(false);
				        	
				        	charlen=24;
				        	charnum=50;
						}
					
						   if (vd.get_Item().getFld_name().length() <= charlen) {
								canvas.drawText(vd.get_Item().getFld_name(), 390-charnum, startText+(j_indx*rowHeight)+20+k+indexlen, paint);
								
							}else
							{
								int lendiv=vd.get_Item().getFld_name().length()/charlen;
								canvas.drawText(vd.get_Item().getFld_name().substring(0,charlen)+"-", 390-charnum, startText+(j_indx*rowHeight)+20+k+indexlen, paint);
								
								for(int i=1;i<=lendiv;++i)
								{
							        canvas.drawText("-"+vd.get_Item().getFld_name().substring(i*charlen, (vd.get_Item().getFld_name().length()/((i+1)*charlen) < 1 )? vd.get_Item().getFld_name().length() : (i+1)*charlen)  , 390-charnum, startText+(j_indx*rowHeight)+50+k+indexlen, paint);
									k=k+30;
								}
							}
						   
						   paint.setTextAlign(Paint.Align.RIGHT);
							  subtotal+=vd.get_Quantity()*vd.get_Unite_price();
							  
							  // Non-Sale row columns are at x 80, 190 and 320, with no discount
							  // column.
							  canvas.drawText(formatter.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount()) / 100.0)), 80, startText+50+(j_indx*rowHeight)+k+indexlen, paint);
							 
							   canvas.drawText(formatter.format(vd.get_Unite_price()), 190, startText+50+(j_indx*rowHeight)+k+indexlen, paint);
							  paint.setTextAlign(Paint.Align.RIGHT);
							  
							  
							 canvas.drawText(formatter.format(vd.get_Quantity()) + "  " + controller.getUnitNameById(vd.get_Unit_id_ref()), 320, startText+50+(j_indx*rowHeight)+k+indexlen, paint);
							 
								 
							 if(vd.get_FreeQuantity() > 0 )
								 {
								k=k+30;
									canvas.drawText(" ("+formatter.format(vd.get_FreeQuantity())+" "+ getString(R.string.free)+")", 320, startText+50+(j_indx*rowHeight)+k+indexlen, paint);
								 }
							 
					     }
					 fakePaint.setStyle(Paint.Style.STROKE);
					 fakePaint.setStrokeWidth(3f);
					 fakePaint.setPathEffect(new DashPathEffect(new float[]{1f, 1f}, 0f));
					 // Same dotted separator as the English layout, offset by both k and indexlen.
					 canvas.drawLine(20, startText+60+(j_indx*65)+k+indexlen, 370, startText+60+(j_indx*65)+k+indexlen, fakePaint);
						
		        }

		     paint.setTextSize(25);
		     paint.setTextAlign(Paint.Align.RIGHT);
		     // Same totals logic as the English branch, right-aligned at x=380, with k and
		     // indexlen added to every line.
		     if(!controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes")  && !controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true") ){
			     if(_voucher.get_Total() != subtotal){
			    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
			    	 canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(subtotal), 380, startTotal+20+k+indexlen, paint);
			    	 if(showDiscount)
			    		 canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 380, startTotal+55+k+indexlen, paint);
			    	 paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
			    	 canvas.drawText(getString(R.string.pl_Total_After_Discount)+" "+formatter.format(_voucher.get_Total()), 380, startTotal+((showDiscount)? 90:55)+k+indexlen, paint);
		   
			    	 canvas.drawText(getString(R.string.pl_Received_amount)+" "+formatter.format(_voucher.get_Paid()), 380, startTotal+((showDiscount)? 125:90)+k+indexlen, paint);
			    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
			    	 String hideCustomer=(!"".equals(controller.getSettingValue("PDA_HideCustomerBalance")) ? controller.getSettingValue("PDA_HideCustomerBalance") : "no");
			    	if (hideCustomer.toLowerCase().equals("no"))
			    	 canvas.drawText(getString(R.string.pl_Remaining)+" "+formatter.format(controller.GetCustomerBalance(_voucher.get_Customer())), 380, startTotal+((showDiscount)? 160:125)+k+indexlen, paint);
			    				    		 
			     }else{ 
			    	 paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
			    	 canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(_voucher.get_Total()), 380, startTotal+20+k+indexlen, paint);
			    	 if(showDiscount)
			    		 canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 380, startTotal+70+k+indexlen, paint);
			    	 canvas.drawText(getString(R.string.pl_Received_amount)+" "+formatter.format(_voucher.get_Paid()), 380, startTotal+((showDiscount)? 105:55)+k+indexlen, paint);
			    	 paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
			    	 String hideCustomer=(!"".equals(controller.getSettingValue("PDA_HideCustomerBalance")) ? controller.getSettingValue("PDA_HideCustomerBalance") : "no");
			    	if (hideCustomer.toLowerCase().equals("no"))
			    		     canvas.drawText(getString(R.string.pl_Remaining)+" "+formatter.format(controller.GetCustomerBalance(_voucher.get_Customer())), 380, startTotal+((showDiscount)? 140:90)+k+indexlen, paint);
			     }
		        }else{
		        	
		        	// round the total up to the next multiple of 250
		        	double newTotal = Math.ceil(_voucher.get_Total()/(double)250);
		        	newTotal = newTotal * 250;
		        	double diff = newTotal-_voucher.get_Total();
		        	paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		        	canvas.drawText(getString(R.string.pl_Total)+" "+formatter.format(_voucher.get_Total()), 380, startTotal+20+k+indexlen, paint);
		        	if(showDiscount)
			    		 canvas.drawText(getString(R.string.pl_Total_Discount)+" "+formatter.format(_voucher.get_TotalDiscount())+"% ("+formatter.format((subtotal-_voucher.get_Total()))+")", 380, startTotal+55+k+indexlen, paint);
		        	paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		        	  canvas.drawText(getString(R.string.pl_Total_Difference)+" "+formatter.format(diff), 380, startTotal+((showDiscount)? 90:55)+k+indexlen, paint);
		        	paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
		        	canvas.drawText(getString(R.string.pl_Total_Currency)+" "+formatter.format(newTotal), 380, startTotal+((showDiscount)? 130:95)+k+indexlen, paint);
		        
		        }
       }
     }
     
     if (_voucher.get_Paid() > 0)
     {
    	    paint.setTextSize(40);
    	    paint.setTextAlign(Paint.Align.CENTER);
    	    
    	    if(!controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes")){
    	    	controller.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true");
			}
     }
    
    // The views are looked up after drawing; itemImage shows the same bitmap that sendMessage
    // sends later.
    scrollView = (ScrollView)findViewById(R.id.scrollView);
	itemImage = (ImageView)findViewById(R.id.itemImage);
	itemImage.setImageBitmap(bitmap);
     
}
    
}
