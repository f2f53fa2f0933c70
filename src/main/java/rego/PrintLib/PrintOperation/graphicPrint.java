/*
 * Draws lines, shapes, text and pictures in black onto a white off-screen bitmap, then turns that
 * bitmap into printer command bytes. The page size is rounded up so width is a multiple of 8 and
 * height a multiple of 24, which matches the 24-pixel bands that PrintBitmap packs. Drawing calls
 * with rotal set go to a separate block from createRotalBlock, which PrintBitmap rotates and
 * stamps onto the page before encoding. The page bitmap and the scratch path are static, so every
 * instance shares them and each new instance replaces them. FreeBmpMemroy releases the bitmaps
 * once printing is done.
 */
package rego.PrintLib.PrintOperation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rego.PrintLib.regoPrinter;

public class graphicPrint {
	private Canvas   bk_canvas = null;			 //画板
	/**
	 * Static and public, so it is shared across all instances; PrintBitmap returns null once
	 * FreeBmpMemroy has cleared it.
	 */
	public static Bitmap bk_bmp = null;			 //位图对象
	/**
	 * Scratch path reused by every drawing method; each method resets it after drawing so earlier
	 * shapes are not drawn again.
	 */
	public static Path bk_path;

	/**
	 * Unrotated block that rotal drawing calls paint into; it stays null until createRotalBlock
	 * succeeds.
	 */
	private Bitmap   rt_bmpOrg = null;
	private Bitmap   rt_bmp = null;				 //旋转后的位图

	private Canvas   rt_canvas = null;

	private int start_x;
	private int start_y;	
	private Matrix matrix;

	private int bitWidth=0;
	private int bitHeight=0;

	public graphicPrint(int width, int height){
		bk_path = new Path();

		// Example: a width of 380 becomes 384 and a height of 100 becomes 120.
		bitWidth = (width+7)/8*8;//调整为8的整倍数
		bitHeight = (height+23)/24*24;//调整为24的整倍数

		bk_bmp = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
		bk_canvas = new Canvas(bk_bmp);

		bk_canvas.drawColor(android.R.color.white); 

		// Fills the whole page with white, so unpainted pixels convert to 0 bits in PrintBitmap.
		DrawBackGround(bitWidth, bitHeight);

		rt_bmpOrg = null;
		rt_bmp = null;

		rt_canvas = null;

		start_x = 0;
		start_y = 0;

		matrix = null;
	}

	/**
	 * Must be called before any drawing method with rotal true, because until then rt_canvas is
	 * null and those calls throw NullPointerException. Returns false when Bitmap.createBitmap
	 * rejects the size, such as a zero or negative width or height. The rotation is only applied
	 * later, in joinBmp, around the block's top-left corner.
	 */
	public boolean createRotalBlock(int x, int y, int Width, int Height, int Angle){
		try{
			rt_bmpOrg = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888); 

			start_x = x;
			start_y = y;

			matrix = new Matrix();
			matrix.postRotate(Angle);

			rt_canvas = new Canvas(rt_bmpOrg);

			return true;
		}catch(IllegalArgumentException event){

		}

		return false;
	}

	private void joinBmp(){
		if(rt_bmpOrg != null){
			// Rotates the whole block with filtering; the result can be larger than the block, and
			// its top-left corner is placed at start_x, start_y.
			rt_bmp = Bitmap.createBitmap(rt_bmpOrg, 0, 0, rt_bmpOrg.getWidth(), rt_bmpOrg.getHeight(), matrix, true);
			bk_canvas.drawBitmap(rt_bmp, start_x, start_y, null);  
		}
	}

	public boolean DrawALine(int x1, int y1, int x2, int y2, int width, boolean rotal){
		Paint paint = new android.graphics.Paint();

		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);

		// The path is built in page or block coordinates, depending on which canvas draws it.
		bk_path.moveTo(x1, y1);
		bk_path.lineTo(x2, y2);

		if(rotal)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint);

		bk_path.reset();

		return true;
	}

	public boolean DrawADotLine(int x1, int y1, int x2, int y2, int interval, int length, int phase_interval, int phase_length, int width, float phase, boolean rotal){
		Paint paint = new android.graphics.Paint();

		paint.setColor(Color.BLACK);              //设置画笔颜色
		paint.setStyle(Paint.Style.STROKE);       //如果设置为STROKE，则只绘制空心。
		paint.setStrokeWidth(width);		         //设置画笔宽度

		//DashPathEffect()中第一个参数为实线，第二个为空白的距离，然后交替设置
		PathEffect effs = new DashPathEffect(new float[]{interval, length, phase_interval, phase_length}, phase);
		paint.setPathEffect(effs);

		bk_path.moveTo(x1, y1);
		bk_path.lineTo(x2, y2);

		if(rotal)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint);	

		bk_path.reset();

		return true;
	}

	public boolean DrawACircle(int pos_x, int pos_y, int length, int width, boolean fill, boolean rotal){
		Paint paint = new Paint();

		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);

		if(fill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE);

		// length is the radius.
		bk_path.addCircle(pos_x, pos_y, length, Path.Direction.CCW);

		if(rotal)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint);	

		bk_path.reset();

		return true;
	}	

	/**
	 * Always paints on the page canvas, never on the rotated block.
	 */
	public boolean DrawBackGround(int appWidth,int appHeight){

		Paint paint = new android.graphics.Paint();

		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE);

		paint.setStyle(Paint.Style.FILL);

		RectF r = new RectF();  
		r.left = 0;
		r.top = 0;
		r.right = appWidth;
		r.bottom =appHeight; 

		bk_path.addRect(r, android.graphics.Path.Direction.CCW);
		bk_canvas.drawPath(bk_path, paint);

		bk_path.reset();

		return true;
	}

	public boolean DrawARectangle(int left, int top, int right, int bottom, int width, boolean fill, boolean rotal){
		Paint paint = new android.graphics.Paint();

		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);

		if(fill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE);

		RectF r = new RectF();  
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom =bottom; 

		bk_path.addRect(r, android.graphics.Path.Direction.CCW);

		if(rotal)
			rt_canvas.drawPath(bk_path, paint);
		else		
			bk_canvas.drawPath(bk_path, paint);

		bk_path.reset();

		return true;
	}

	public boolean DrawAOval(int left, int top, int right, int bottom, int width, boolean fill, boolean rotal){
		Paint paint = new android.graphics.Paint();

		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);

		if(fill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE);

		RectF r = new RectF();
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom =bottom; 

		bk_path.addOval(r, android.graphics.Path.Direction.CCW);

		if(rotal)
			rt_canvas.drawPath(bk_path, paint);
		else		
			bk_canvas.drawPath(bk_path, paint);

		bk_path.reset();

		return true;		
	}

	/**
	 * Draws a single unwrapped line. It lays the text along a horizontal path 2000 pixels long
	 * with its baseline at y + font_size - 12; for example, font 24 at y 10 puts the baseline at
	 * 22.
	 */
	public boolean DrawText(int x, int y, String text, int font_size, boolean rotal){
		Paint paint = new android.graphics.Paint();

		paint.setColor(Color.BLACK);
		paint.setTextSize(font_size);
		paint.setStyle(Paint.Style.FILL);
		bk_path.moveTo(x, y+font_size-12);
		bk_path.lineTo(x+2000, y+font_size-12);

		if(rotal)
			rt_canvas.drawTextOnPath(text, bk_path, 0, 0, paint);
		else
			bk_canvas.drawTextOnPath(text, bk_path, 0, 0, paint);

		bk_path.reset();

		return true;
	}	

	/************************************************
	 * 功能：实现文本自动换行
	 * 返回：true
	 ***********************************************/

	public boolean DrawText(int sx, int sy, int ex, int ey, String text, int font_size, boolean rotal, regoPrinter.AlignType alignType, regoPrinter.VAlignType vAlign){
		Paint paint = new android.graphics.Paint();

		paint.setColor(Color.BLACK);
		paint.setTextSize(font_size);
		paint.setStyle(Paint.Style.FILL);

		Rect sizeBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), sizeBounds);
		// Measured once over the whole text and used as the line height for every line.
		int textHeight = sizeBounds.height();

		String s[] = null;
		int[] textWidth = null;

		if(text.indexOf("\n")!=-1){
			s = text.split("\n");
			textWidth = new int[s.length];
		}
		else{
			s = new String[1];
			textWidth = new int[1];

			s[0] = text;

		}

		List<String> sArray = new ArrayList<String>();//字符串数组 
		int iLineMaxLen = ex - sx - 3;

		for(int i = 0; i<s.length; i++){
			paint.getTextBounds(s[i], 0, s[i].length(), sizeBounds);//返回包围整个字符串的最小的一个矩形区域
			textWidth[i] = sizeBounds.width();

			// Integer quotient of width by available width gives the number of cuts. Example: 500
			// pixels in a 197-pixel line gives 2 cuts and 3 pieces.
			int iLines = textWidth[i]/iLineMaxLen;
			if(iLines>0){
				int start = 0;

				for(int j = 0; j<s[i].length(); j++){
					// Measures the prefix from start up to j; when it first overflows, the cut is
					// made two characters back and the scan continues from there.
					paint.getTextBounds(s[i], start, j, sizeBounds);
					if(sizeBounds.width()>iLineMaxLen){
						sArray.add(s[i].substring(start, j-2));

						iLines--;

						if(iLines==0){
							// After the last planned cut, everything left becomes the final piece,
							// whatever its width.
							sArray.add(s[i].substring(j-2, s[i].length()));
							break;
						}
						else
							start = j-2;
					}
				}
			}else{
				sArray.add(s[i]);
			}
		}

		int iLines = sArray.size()-1;

		float x1 = 0;
		float y1 = 0;

		regoPrinter.AlignType align = alignType;
		regoPrinter.VAlignType valign = vAlign;

		int i = 0;
		Iterator iterator = sArray.iterator(); 
		while(iterator.hasNext()){
			String substring = (String)iterator.next();  

			// Applied when more than one piece remains, and the changed alignment then stays in
			// force for the rest of the loop.
			if(iLines>0){  //多行时横向左对齐，下对齐改为居中

				align = regoPrinter.AlignType._AT_LEFT;

				if(valign==regoPrinter.VAlignType._VT_BOTTOM){
					valign = regoPrinter.VAlignType._VT_MIDDLE;
				}
			}

			if(align == regoPrinter.AlignType._AT_LEFT){
				x1 = sx + 3;
			}else if(align == regoPrinter.AlignType._AT_CENTER){
				x1 = (ex + sx - textWidth[i])/2;
			}else if(align == regoPrinter.AlignType._AT_RIGHT){
				x1 = ex - textWidth[i] - 3;  
			}

			if(valign==regoPrinter.VAlignType._VT_TOP){  //上对齐
				y1 = sy + textHeight + 3;
			}else if(valign== regoPrinter.VAlignType._VT_MIDDLE){
				// Centres the whole block of lines vertically. Example: sy 0, ey 60, textHeight 20
				// and two pieces give y 28 for the first line; the shifted sy and ey then give 51
				// for the second.
				y1 = (sy + ey + textHeight - (sArray.size()-1)*(textHeight + 3))/2;
			}else if(valign==regoPrinter.VAlignType._VT_BOTTOM){
				y1 = ey - textHeight/2 - 3 - iLines*(textHeight);
			}
			if(rotal)
				rt_canvas.drawText(substring,x1, y1, paint);
			else
				bk_canvas.drawText(substring,x1, y1, paint);

			// Moving both edges down by one line pitch shifts each computed position down by
			// textHeight + 3.
			sy = sy + 3 + textHeight;
			ey = ey + 3 + textHeight;

			iLines--;
			i++;
		}

		bk_path.reset();

		return true;
	}	

	/**
	 * Draws the decoded image unscaled with its top-left corner at x, y.
	 */
	public boolean DrawPicture(String file, int x, int y, boolean rotal) {
		Bitmap bitmap = BitmapFactory.decodeFile(file); 
		Paint paint = new android.graphics.Paint();

		if(rotal)
			rt_canvas.drawBitmap(bitmap, x, y, paint);
		else
			bk_canvas.drawBitmap(bitmap, x, y, paint);

		bk_path.reset();

		return true;
	}   

	public boolean DrawPicture(InputStream file, int x, int y, boolean rotal) {
		Bitmap bitmap = BitmapFactory.decodeStream(file); 
		Paint paint = new android.graphics.Paint();

		if(rotal)
			rt_canvas.drawBitmap(bitmap, x, y, paint);
		else
			bk_canvas.drawBitmap(bitmap, x, y, paint);

		bk_path.reset();

		return true;
	}

	public boolean DrawPicture(Bitmap bitmap, int x, int y, boolean rotal) {
		Paint paint = new android.graphics.Paint();

		if(rotal)
			rt_canvas.drawBitmap(bitmap, x, y, paint);
		else
			bk_canvas.drawBitmap(bitmap, x, y, paint);

		bk_path.reset();

		return true;
	}
	
	/**
	 * Composites the rotated block, thresholds each pixel to black or white, then emits the page
	 * as a sequence of 24-pixel-high bands. Each band whose columns are all white becomes one
	 * 3-byte command. Each other band becomes a 5-byte header, three bytes per column and a
	 * trailing 0x0A. The output is framed by a 3-byte command at the start and a 2-byte command at
	 * the end. Returns null when bk_bmp is null.
	 */
	public byte[] PrintBitmap(){
		byte[] cmdPrint = null;

		joinBmp();//复制合并

		if(bk_bmp!=null){
			int bitHeight = bk_bmp.getHeight();//小票真实高度
			int bitWidth = bk_bmp.getWidth();
			int fltHeight;

			// Because the constructor already rounds the height to 24, this only adds rows when
			// bk_bmp holds a different size; any added rows stay 0.
			fltHeight = (bitHeight + 23)/24;//兼容不是24的倍数的情况
			fltHeight *= 24; 

			int[][] imgBit=new int[fltHeight][bitWidth];

			for(int i=0; i<bitWidth; i++){
				for(int j=0; j<bitHeight; j++){
					int pixel = bk_bmp.getPixel(i, j);//返回指定位图坐标[x, y]的颜色值，作为带符号的Color int值

					int red = (pixel & 0x00ff0000) >> 16;
					int green = (pixel & 0x0000ff00) >> 8;
					int blue = (pixel & 0x000000ff);

					// Weighted grey level; pixels of 95 or less print. Example: pure red gives 76,
					// so it prints, and white gives 255, so it does not.
					int gray = (int)(0.3 * red + 0.59 * green+ 0.11 * blue);
					
					if(gray <= 95){
						imgBit[j][i] = 1;  
					} else{
						imgBit[j][i] = 0;  
					}					
				}
			}

			List<byte[]> list=new ArrayList<byte[]>();  

			byte[] enterPrint = {0x0A};
			byte[] endPrint = {0x1B, 0x32};

			byte[][] hexSrting=new byte[3][bitWidth];//行程行数的数据缓存区

			// Running byte count that must match the sum of the lengths of everything added to
			// list, because cmdPrint is allocated with exactly this size.
			int iColorCodes = 3;//总的写入字节数
			list.add(new byte[]{0x1B, 0x33, 24});
			for(int i=0;i<(fltHeight/24);i++){  
				for(int j=0;j<bitWidth;j++){  //循环列数  
					// Packs each column of a band into three bytes, top 8 pixels first, with the
					// topmost pixel of each group in the high bit.
					hexSrting[0][j]=GetHex(imgBit[0+i*24][j],imgBit[1+i*24][j],imgBit[2+i*24][j],imgBit[3+i*24][j],imgBit[4+i*24][j],imgBit[5+i*24][j],imgBit[6+i*24][j],imgBit[7+i*24][j]);  
					hexSrting[1][j]=GetHex(imgBit[8+i*24][j],imgBit[9+i*24][j],imgBit[10+i*24][j],imgBit[11+i*24][j],imgBit[12+i*24][j],imgBit[13+i*24][j],imgBit[14+i*24][j],imgBit[15+i*24][j]);  
					hexSrting[2][j]=GetHex(imgBit[16+i*24][j],imgBit[17+i*24][j],imgBit[18+i*24][j],imgBit[19+i*24][j],imgBit[20+i*24][j],imgBit[21+i*24][j],imgBit[22+i*24][j],imgBit[23+i*24][j]);  
				}  
				
				// Only trailing blank columns on the right are trimmed; blank columns on the left
				// are still sent.
				int emptyWidth = getEmptyWidth(hexSrting, 3, bitWidth);
				
				int printWidth = bitWidth - emptyWidth;//去除空白
				
				if(printWidth==0){//空白行
					list.add(new byte[]{0x1B, 0x4A, 24});
					iColorCodes += 3;					
				}
				else{//返回点阵构成一维数组  
					// The column count goes low byte first, then high byte; for example, 300
					// columns gives 44 then 1.
					byte[] namenew1={0x1B,0x2A,0x21,(byte)(printWidth%256),(byte)(printWidth/256)};//取模  
					
					byte[] hexSrtingNew=getOnedim4Twodim(hexSrting, 3, printWidth);//按列转为一维数组

					if(hexSrtingNew!=null){
						list.add(namenew1); 
						list.add(hexSrtingNew);	  
						list.add(enterPrint); 					

						iColorCodes += 5;//写入命令

						iColorCodes += hexSrtingNew.length + 1;//写入数据和尾随的回车符 	
					}
				}
			}  

			// 写入停止打印
			list.add(endPrint);  
			iColorCodes += 2;
		
			//转换数据
			cmdPrint = new byte[iColorCodes];

			int iDataCodes = 0;
			for (byte[] list2 : list) { 
				int iLen = list2.length;

				for (int i = 0; i < iLen; i++) { 
					cmdPrint[iDataCodes++] = list2[i]; 
				}
			}
		}

		return cmdPrint;
	}

	/**
	 * Recycles both bitmaps and requests garbage collection. Returns true only when both the
	 * rotated block and the page bitmap existed. Because bk_bmp is static, this frees the page for
	 * every instance.
	 */
	public boolean FreeBmpMemroy(){	//释放内存
		
		regoPrinter.printDebug("graPhicPrint::FreeBmpMemroy invoke");

		boolean  blRet = false;
		boolean  rtRet = false;
		
		if(rt_bmpOrg!=null){
			
			rt_bmpOrg.recycle();
			rt_bmpOrg = null;//支持JVM自动回收，但是并不时时有效
			
			regoPrinter.printDebug("graPhicPrint::FreeBmpMemroy rt_bmpOrg success");
			
			rtRet = true;
		}
		
		if(bk_bmp!=null){		
			bk_bmp.recycle();
			bk_bmp = null;//支持JVM自动回收，但是并不时时有效
			
			regoPrinter.printDebug("graPhicPrint::FreeBmpMemroy bk_bmp success");
			
			blRet = rtRet;
		}
		
		System.gc();
		
		return blRet;
	}
	
	/**
	 * Counts all-zero columns from the right edge inward and stops at the first column that has
	 * any set byte in its iRow rows.
	 */
	private int getEmptyWidth(byte[][] data, int iRow, int iColumn){
		boolean bFind = false;
		int iEmptyWidth = 0;
		
		for(int j=iColumn-1; j>=0; j--){  //循环列数  
			bFind = false;
			
			for(int i = 0; i < iRow; i++){//3行数据
				
				if(data[i][j]!=0){
					bFind = true;
					
					break;
				}				
			}
			

			if (bFind)
			{
				break;  
			}  
			else
			{
				iEmptyWidth++;  
			} 
		}
	
		return iEmptyWidth;
	}
	
	/**
	 * Flattens column by column, so each column's iRow bytes are adjacent; for example, column 0
	 * fills indexes 0 to 2 from top to bottom.
	 */
	private byte[] getOnedim4Twodim(byte[][] data, int iRow, int iColumn){
		
		byte array[] = new byte[iRow*iColumn];
		
		for(int j=0;j<iColumn;j++){  
			
			for (int i = 0; i < iRow; i++)//循环行数  
			{
			
				array[j*iRow+i]=data[i][j];
			}  
		}
		
		return array;
		
	}
	
	@SuppressWarnings("unused")
	public void saveBitmap(Bitmap bitmap , String fileName) throws IOException  {//存储文件

		String path = Environment.getExternalStorageDirectory() + fileName;
		File file = new File(path);

		FileOutputStream fos = null;

		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);	// CompressFormat：PNG, JPEG, WEBP

		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	  
	private byte GetHex(int n1,int n2,int n3,int n4,int n5,int n6,int n7,int n8)  
	{  
		byte hexBit =0;  

		int n = (n1==1?128:0)|(n2==1?64:0)|(n3==1?32:0)|(n4==1?16:0)|(n5==1?8:0)|(n6==1?4:0)|(n7==1?2:0)|(n8==1?1:0);  //将8个点合成一个字节

		hexBit = (byte)(n & 0xFF);
		
		return hexBit;  
	}	    
}
