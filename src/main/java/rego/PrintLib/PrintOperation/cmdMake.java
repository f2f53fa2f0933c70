package rego.PrintLib.PrintOperation;

/**
 * Static factory for printer command bytes keyed by the BTP_ codes below.
 */
public class cmdMake {
	//打印机对外接口命令字定义
	public static final int BTP_reset              =0x00;	//复位
	public static final int BTP_feed               =0x01;	//打印并走纸n行
	public static final int BTP_left               =0x02;	//设置打印左边距
	public static final int BTP_width              =0x03;	//设置打印宽度
	public static final int BTP_opp                =0x04;	//打开黑白反转模式
	public static final int BTP_linesp             =0x05;	//设置行距
	public static final int BTP_align              =0x06;	//对齐模式设置
	public static final int BTP_dup                =0x07;	//重复打印
	public static final int BTP_barcode            =0x08;	//打印条码
	public static final int BTP_status             =0x09;	//打印机状态查询
	public static final int BTP_barWidth           =0x0A;	//条码宽度
	public static final int BTP_barHeight          =0x0B;	//条码高度
	public static final int BTP_barHRI			   =0x0C;	//条码HRI字符串打印
	public static final int BTP_format             =0x0D;	//字符格式设置
	public static final int BTP_tab                =0x0E;	//制表
	public static final int BTP_flabmp             =0x0F;	//打印闪存图片
	public static final int BTP_QRSize			   =0x10; 	//打印QR 设置尺寸
	public static final int BTP_QRPrt			   =0x11; 	//打印QR
	public static final int BTP_CRLF               =0x12;	//打印换行
	public static final int BTP_wpacketNum         =0x13;	//写自定义数据区数据包大小
	public static final int BTP_wmemory            =0x14;	//写自定义数据区
	public static final int BTP_wstatus            =0x15;	//写打印机状态
	public static final int BTP_wpacend            =0x16;	//写自定义图片命令包重头开始操作
	public static final int BTP_wpacket            =0x17;	//写自定义图片数据包
	public static final int BTP_wend               =0x18;	//写自定义图片结束命令
	public static final int BTP_escape             =0x19;	//恢复原厂默认配置值EEPROM
	public static final int BTP_labelpage          =0x1A;	//标签走纸
	public static final int BTP_cashdraw           =0x1B; 	//打开钱箱
	public static final int BTP_paper              =0x1C;	// 纸检测
	public static final int BTP_Cutpaper           =0x1D;	//切纸

	/*
 * 根据不同命令生成对应命令
 * */
	public static byte[] makeCommCmd(int Cmd,int inVal,int inVal2){
		byte[] v;
		
		switch(Cmd){
			case 0x00:	//复位
				v=new byte[]{0x1B,0x40};
	    		return v;
			case 0x01:	//打印并走纸n行
				v=new byte[]{0x1B,0x4A,(byte)inVal};
				return v;
			case 0x02:	//设置打印左边距
				// A 16-bit value split low byte first, so 300 becomes 0x2C, 0x01. Values over
				// 65535 do not fit.
				v=new byte[]{0x1D,0x4C,(byte) (inVal%256),(byte) (inVal/256)};
				return v;
			case 0x03:	//设置打印宽度
				v=new byte[]{0x1D,0x57,(byte) (inVal%256),(byte) (inVal/256)};
				return v;
			case 0x04:	//打开黑白反转模式
				v=new byte[]{0x1D,0x42,(byte)inVal};
				return v;
			case 0x05:	//设置行距
				// inVal2 of 1 picks the two-byte default spacing form and ignores inVal.
				if(1==inVal2) 	v=new byte[]{0x1B,0x32};
				else 			v=new byte[]{0x1B,0x33,(byte)inVal};
				return v;
			case 0x06:	//对齐模式设置
				v=new byte[]{0x1B,0x61,(byte)inVal};
				return v;
			case 0x07:	//重复打印
				v=new byte[]{0x1B,0x47,(byte)inVal};
				return v;
			case 0x08:	//打印条码
				v=new byte[]{0x1D,0x6B,(byte)inVal,(byte)inVal2};
				return v;
			case 0x09:	//打印机状态查询
				v=new byte[]{0x1B,0x76};
				return v;
			case 0x0A:	//条码宽度
				v=new byte[]{0x1D,0x77,(byte)inVal};
				return v;
			case 0x0B:	//条码高度
				v=new byte[]{0x1D,0x68,(byte)inVal};
				return v;
			case 0x0C:	//条码HRI字符串打印
				v=new byte[]{0x1D,0x48,(byte)inVal};
				return v;
			case 0x0D:	//字符格式设置
				v=new byte[]{0x1B,0x21,(byte)inVal};
				return v;
			case 0x0E:	//制表
				v=new byte[]{0x1B,0x44};
				return v;
			case 0x0F:	//打印闪存图片
				v=new byte[]{0x1C,0x70,(byte)inVal,(byte)inVal2};
				return v;
			case 0x10:	//打印QR 控制尺寸
				v=new byte[]{0x1D,0x28,0x6B,0x03,0x00,0x31,0x43,(byte)inVal};
				return v;
			case 0x11:	//打印QR
				// inVal2 is written before inVal, so the QR system mode byte comes ahead of the
				// print mode byte.
				v=new byte[]{0x1D,0x6B,0x20,(byte)inVal2,(byte)inVal};
				return v;
			case 0x12:	//打印换行
				v=new byte[]{0x0A};
				return v;
			case 0x13:	//写自定义数据区数据包大小
				v=new byte[]{0x1F,0x00,0x14,0x00};
				return v;
			case 0x14:	//写自定义数据区
				v=new byte[]{0x1F,0x00,0x14,0x01};
				return v;
			case 0x15:	//写打印机状态
				v=new byte[]{0x1F,0x00,0x14,0x02};
				return v;
			case 0x16:	//写自定义图片命令包重头开始操作
				v=new byte[]{0x1F,0x00,0x12};
				return v;
			case 0x17:	//写自定义图片数据包
				// Both values go out as 16-bit low/high pairs, inVal first.
				v=new byte[]{0x1F,0x00,0x11,(byte)(inVal%256),(byte)(inVal/256),(byte)(inVal2%256),(byte)(inVal2/256)};
				return v;
			case 0x18:	//写自定义图片结束命令
				v=new byte[]{0x1F,0x00,0x13,(byte)(inVal%256),(byte)(inVal/256)};
				return v;
			case 0x19:	//恢复原厂默认配置值EEPROM
    	    	v=new byte[]{0x1A,0x11,0x12,0x13,0x14,0x15};
    	    	return v;
			case 0x1A:	//标签走纸
				v=new byte[]{0x1D,0x0C};
				return v;
			case 0x1B:	//打开钱箱
				// Two drawer pulse commands in a row with parameters 1 then 0, each with pulse
				// timing bytes 112, 112.
				v=new byte[]{0x1B,0x70,0x01,(byte)112,112,0x1B,(byte)0x70,0x00,(byte)112,(byte)112};
				return v;
			case 0x1C: 	//纸检测
				v=new byte[]{0x1F,0x00,0x15,0x02};
				return v;
			case 0x1D:	//切纸命令
				v=new byte[]{0x1D,0x56,0x42,0x00};
    	    	return v;
		}

		return null;

		
	}
	
	
	//字符输出设置命令包 格式1----FONTMODE
	public static byte[] makeFontCmd(boolean bWidth,boolean bHeight, boolean bUnderline, boolean bRev,boolean bThickLight){
		// Three commands in one array: bytes 0 to 2 set the print mode byte, bytes 3 to 5 set the
		// character size byte, bytes 6 to 8 set reverse mode; the flags below OR bits into bytes 2, 5 and 8.
		byte[] v={
				0x1B,0x21,0x00,
				0x1D,0x21,0x00,
				0x1D,0x42,0x00
		};

		// Double width and double height each set a bit in both commands, so the two stay in step.
		if(bWidth==true)
		{
			v[2]|=0x20;
			v[5]|=0x10;
		}

		if(bHeight==true)
		{
			v[2]|=0x10;
			v[5]|=0x01;
		}

		if(bUnderline==true)
		{
			v[2]|=0x80; //U
		}

		if(bRev==true)
		{
			v[8]|=0x01;	//R
		}

		if(bThickLight==true)
		{
			v[2]|=0x01;	//B
		}

		return v;
	}
}
