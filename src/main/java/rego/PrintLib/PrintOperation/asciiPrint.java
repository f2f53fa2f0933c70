/*
 * Builds the raw byte commands for a receipt printer. Each method asks cmdMake for a command, or
 * encodes text, and returns the bytes or an ordered list of byte chunks. The caller then sends
 * them in order. No state is shared between calls.
 */
package rego.PrintLib.PrintOperation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.PrintLib.regoPrinter;

public class asciiPrint {
    //换行
    public byte[] makeCRLF(int nums){
    	regoPrinter.printDebug("asciiPrint:PrintCRLF...");
    	// The line-feed command is the single byte 0x0A, so nums=3 gives three 0x0A bytes and
    	// nums=0 gives an empty array.
    	byte[] b=cmdMake.makeCommCmd(cmdMake.BTP_CRLF, 0,0);
    	byte[] bb=new byte[b.length*nums];
    	for(int i=0;i<nums;i++)
    		for(int j=0;j<b.length;j++)
    			bb[b.length*i+j]=b[j];
    	
    	return bb;
    }
    
    //打印字符串
    public byte[] makeString(String str,String charEncode){
    	regoPrinter.printDebug("asciiPrint:PrintCRLF...");
    	try {
			// An unsupported charset name makes this method return null rather than throwing.
			return str.getBytes(charEncode);
		} catch (UnsupportedEncodingException e) {
			regoPrinter.printDebug("asciiPrint:PrintCRLF...");
			return null;
		}
    }
    
    //切纸
    public byte[] makeCut(){
    	regoPrinter.printDebug("asciiPrint:PrintCRLF...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_Cutpaper, 0,0);
    }
     
	//打印闪存图片
    public byte[] makeFlashPic(int nPicid, int nMode){
    	regoPrinter.printDebug("asciiPrint:PrintCRLF...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_flabmp, nPicid,nMode);
    }
    
	//打印QR,中间没有加初始化命令，需要在外面调用时候加上初始化命令
	public ArrayList<byte[]> makePrintQRCode(String str, String charEncode,int nSize,int nPmode,int nSysMode){
        regoPrinter.printDebug("asciiPrint:PrintQRCode...");
		byte[] s1,s2,s3,s4;
		// The chunks must be sent in list order: size, print header, text, then a 0x00 0x0A
		// trailer. cmdMake writes nSysMode before nPmode in the header.
		s1=cmdMake.makeCommCmd(cmdMake.BTP_QRSize, nSize,0);
		s2=cmdMake.makeCommCmd(cmdMake.BTP_QRPrt, nPmode,nSysMode);
		s3=null;
		s4=new byte[]{0x00,0x0A};
		
		try {
		    s3=str.getBytes(charEncode);
		    if(null==s3)return new ArrayList<byte[]>();
		    ArrayList<byte[]> ary=new ArrayList<byte[]>();
		    ary.add(s1);
		    ary.add(s2);
		    ary.add(s3);
		    ary.add(s4);
		    return ary;
		}catch (UnsupportedEncodingException e) {
		    regoPrinter.printDebug("asciiPrint:PrintQRCode error in code "+e.getMessage());
		    if(null==s3)return new ArrayList<byte[]>();
		    ArrayList<byte[]> ary=new ArrayList<byte[]>();
		    ary.add(s1);
		    ary.add(s2);
		    ary.add(s3);
		    ary.add(s4);
		    return ary;
		}finally{
		    // When encoding succeeds, the caller receives the list built here in finally. On an
		    // unsupported charset s3 stays null and an empty list comes back.
		    if(null!=s3){
		    	ArrayList<byte[]> ary=new ArrayList<byte[]>();
			    ary.add(s1);
			    ary.add(s2);
			    ary.add(s3);
			    ary.add(s4);
			    return ary;
		    }
		}
		 	    
	}
	
	/**
	 * Each entry of posDta is the absolute column, in bytes, where the string after the first one
	 * starts. The method pads with 0x20 bytes to reach it.
	 */
	public ArrayList<byte[]> makeTabString(byte[] posDta,ArrayList<String> ary, String charEncode){
		regoPrinter.printDebug("asciiPrint:makeTabString...");
		ArrayList<byte[]> outDta=new ArrayList<byte[]>();
		byte[] b=null;
		int lastOffset=0;
		int i=0;
		byte posWd=0;
		
		for(String str:ary){
			try {
				b=str.getBytes(charEncode);
				if(i==0){
					lastOffset+=b.length;
					outDta.add(b);
				}
				else{
					// Example: the first string "AB" is 2 bytes and posDta[0] is 10. This adds 8
					// spaces, and lastOffset becomes 10 plus the second string's length. Positions
					// are signed bytes, so anything above 127 reads as negative.
					posWd=(byte) posDta[i-1];
					// The whole result is null once a column is not beyond the text already laid
					// out.
					if(posWd<=lastOffset) return null; 							//前面已经超了，本次的设置不起作用了
					posWd-=lastOffset;										//设置空格字节数
					byte[] space=new byte[posWd];							//定义空格数据
					for(int h=0;h<posWd;h++)
						space[h]=0x20;
					outDta.add(space);
					outDta.add(b);
					lastOffset+=posWd+b.length;
				}
				
				// A string whose charset fails is skipped without advancing i, so the next string
				// takes its column.
				i++;
			} catch (UnsupportedEncodingException e) {
				regoPrinter.printDebug("asciiPrint:makeTabString error "+e.getMessage());
			}
			
		}
		return outDta;
	}
    
	//复位
    public byte[] makeReset(){
    	regoPrinter.printDebug("asciiPrint:Reset...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_reset, 0, 0);
    }
    //走纸
    public byte[] makeFeedLines(int n){
    	regoPrinter.printDebug("asciiPrint:FeedLines...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_feed, n, 0);
    }
    //设置打印位置
    public ArrayList<byte[]> makeSetPrintPosition(int leftPos,int rightPos){
    	regoPrinter.printDebug("asciiPrint:SetPrintPosition...");
    	ArrayList<byte[]> outDta=new ArrayList<byte[]>();
    	// cmdMake splits each value into a low and a high byte. For example, 300 becomes 0x2C,
    	// 0x01.
    	outDta.add(cmdMake.makeCommCmd(cmdMake.BTP_left, leftPos,0));
    	outDta.add(cmdMake.makeCommCmd(cmdMake.BTP_width, rightPos,0));
    	return outDta;
    }
    
    public byte[] makeOppositeColor(boolean opp){
    	regoPrinter.printDebug("asciiPrint:OppositeColor...");
		return cmdMake.makeCommCmd(cmdMake.BTP_opp, opp?1:0,0);
    }
    
    public byte[] makeSetLineSpace(int space){
    	regoPrinter.printDebug("asciiPrint:SetLineSpace...");
    	// A zero spacing selects the printer's default line spacing (1B 32) instead of 1B 33 with
    	// n=0.
    	if(space==0) 	return cmdMake.makeCommCmd(cmdMake.BTP_linesp,0, 1);
    	else  			return cmdMake.makeCommCmd(cmdMake.BTP_linesp,space,0);
    }
    
	//对齐模式设置
	public byte[] makeAlignType(int nAlign){
		regoPrinter.printDebug("asciiPrint:SetLineSpace...");
		return cmdMake.makeCommCmd(cmdMake.BTP_align, nAlign,0);
	}
	  
    public byte[] makeFormatString(boolean bWidth,boolean bHeight, boolean bUnderline, boolean bRev,boolean bThickLight){
    	regoPrinter.printDebug("asciiPrint:FormatString...");
    	// Every flag combination yields the same nine-byte sequence, which sets print mode,
    	// character size and reverse together.
    	return cmdMake.makeFontCmd(bWidth, bHeight, bUnderline, bRev, bThickLight);
    }
    
	//重复打印
    public byte[] makeDuplePrint(boolean bEN){
    	regoPrinter.printDebug("asciiPrint:FormatString...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_dup, bEN?1:0,0);
    }

	//打印标签纸
    public byte[] makeLabelPage(){
    	regoPrinter.printDebug("asciiPrint:makeLabelPage...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_labelpage, 0, 0);
    }

    /**
     * 打印条码
     * */
    public ArrayList<byte[]> makePrintBarcode(int type, int width,int height,int hri, String code){
    	regoPrinter.printDebug("asciiPrint:PrintBarcode...");
		int defineWid=2;
		// Width falls back to 2 outside 1..4, height to 36 when it is not positive, and HRI to 2
		// outside 0..2.
		width=(width<=0 || width>4)?defineWid:width;
		
		int defineHeig=36;
		height=(height<=0)?defineHeig:height;
		
		int defineHRI=2;
		hri=(hri<0||hri>2)?defineHRI:hri;
		
		ArrayList<byte[]> ary=new ArrayList<byte[]>();
    	ary.add(cmdMake.makeCommCmd(cmdMake.BTP_barWidth, width,0));
    	ary.add(cmdMake.makeCommCmd(cmdMake.BTP_barHeight, height,0));
    	byte[] BTP_barHRI=cmdMake.makeCommCmd(cmdMake.BTP_barHRI, hri,0);
    	ary.add(BTP_barHRI);
    	System.out.println("BTP_barHRI "+BTP_barHRI.length);
    	// The HRI command from cmdMake is exactly three bytes, so this loop dumps all of it to
    	// stdout.
    	for(int i=0;i<3;i++){
    		int ite=(BTP_barHRI[i]&0x000000FF);
    		System.out.print(Integer.toHexString(ite)+" ");
    	}
    	System.out.println();
    	
    	String barCode=code;
    	// For type 0x49 the data gets a "{B" prefix, and the length byte counts that prefix. For
    	// example, "123" is sent as "{B123" with length 5.
    	if(0x49==type)
    		barCode=MakeFulishStr(code);
    		
    	ary.add(cmdMake.makeCommCmd(cmdMake.BTP_barcode, type, barCode.length()));
    	// The barcode text is encoded with the platform default charset, not a caller-chosen one.
    	ary.add(barCode.getBytes());
		return ary;
    }
    
    private String MakeFulishStr(String codeStr){
    	String fuheTpStr="{B";
    	fuheTpStr+=codeStr;
    	return fuheTpStr;
    }
    
	public byte[] makeQueryPrinterStatus(){
		regoPrinter.printDebug("asciiPrint:QueryPrinterStatus...");
		return cmdMake.makeCommCmd(cmdMake.BTP_status, 0,0);
	}
	
	
	//发送开钱箱命令
	public byte[] makeCashDraw(){
		// The cash-drawer command pulses pin 0x01 and then pin 0x00 in one array.
		regoPrinter.printDebug("asciiPrint:makeLabelPage...");
    	return cmdMake.makeCommCmd(cmdMake.BTP_cashdraw, 0, 0);
	}

}
