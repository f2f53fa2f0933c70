package rego.PrintLib.PrintOperation.barcode;

import rego.PrintLib.PrintOperation.graphicPrint;

public class Code128 extends absBarCode {
	private graphicPrint graDrawObj;

	public Code128(graphicPrint gView) {
		graDrawObj = gView;
	}

	@Override
	public void SetBarcode2DECC(int value) {

	}

	/*
	 * Return the plus sequence. Upon not success return empty string otherwise
	 * return the plus sequence
	 */
	private String IsCommandSequence(String data, int nIndex) {
		String sTemp = "";

		if (nIndex + 2 >= data.length())
			return sTemp;
		char firstC = data.charAt(nIndex + 1);
		switch (firstC) {
		case 'A':
		case 'B':
		case 'C':
		case 'S':
			if (':' == data.charAt(nIndex + 2))
				sTemp = String.valueOf(data.charAt(nIndex + 1));
			break;
		case 'F':
			firstC = data.charAt(nIndex + 2);
			if ((firstC == '\u0001' || firstC == '\u0002' || firstC == '\u0003'
					|| firstC == '\u0004')
					&& nIndex + 3 < data.length()
					&& ':' == data.charAt(nIndex + 3)) {
				sTemp = String.valueOf(data.charAt(nIndex + 2));
			}
			break;
		default:
			break;
		}

		return sTemp;
	}

	/*
	 * This method draws 128 according to the predefined pattern and data
	 * encoding rules.
	 */
	@Override
	public void DrawBarcode(String data, int xPos, int yPos, boolean clr) {
		int nModulusWidth = 0;

		switch (getThinkness()) {
		case 0:
			nModulusWidth = 2;
			break;
		case 1:
			nModulusWidth = 3;
			break;
		case 2:
			nModulusWidth = 4;
			break;
		default:
			nModulusWidth = 3;
			break;
		}

		int nOffsetX;
		int nSymbolValue = 0;
		int nStop;
		int nDeltaY = 0;
		int nWeight = 1;
		int nSumCheck;
		// 0 - code A, 1 - code B, 2 - code C
		int nCodeSet;
		String pattern = "";
		nDeltaY = yPos + getHeight();
		String seq = MakeStringSequence(data);
		int sizeOfSeq = seq.length();

		// draw the start symbol
		switch (seq.charAt(1)) {
		case 'A':
			graDrawObj.DrawARectangle(xPos, yPos, xPos + nModulusWidth * 2,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX = xPos + nModulusWidth * 3;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX += nModulusWidth * 5;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth,
					nDeltaY, nModulusWidth, true, clr);
			nStop = nOffsetX + nModulusWidth * 3;
			nSumCheck = 103;
			nCodeSet = 0;
			break;
		case 'B':
			graDrawObj.DrawARectangle(xPos, yPos, xPos + nModulusWidth * 2,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX = xPos + nModulusWidth * 3;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX += nModulusWidth * 3;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX += nModulusWidth * 5;
			nStop = nOffsetX;
			nSumCheck = 104;
			nCodeSet = 1;
			break;
		case 'C':
			graDrawObj.DrawARectangle(xPos, yPos, xPos + nModulusWidth * 2,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX = xPos + nModulusWidth * 3;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX += nModulusWidth * 3;
			graDrawObj.DrawARectangle(nOffsetX, yPos, nOffsetX + nModulusWidth * 3,
					nDeltaY, nModulusWidth, true, clr);
			nOffsetX += nModulusWidth * 5;
			nStop = nOffsetX;
			nSumCheck = 105;
			nCodeSet = 2;
			break;
		default:
			nOffsetX = xPos;
			nStop = 0;
			nSumCheck = 0;
			nCodeSet = 0;
			break;
		}
		// start loop after the "S" + code set prefix
		for(int i = 2; i < sizeOfSeq; i++)
		{
			if (seq.charAt(i) == '+') {
				String unknown = IsCommandSequence(seq, i);
				int sizeOfUnknown = unknown.length();
				if (sizeOfUnknown == 1) {
					// move forward to the ':'
					i += sizeOfUnknown + 1;
					switch(unknown.charAt(0))
					{
						case 'S':
							pattern = Get128Symbol(98);
							nSumCheck += 98 * nWeight++;
							nOffsetX = DrawChar(pattern, nOffsetX, yPos, nStop,
									nDeltaY, nModulusWidth, clr);
							nStop = nOffsetX;
							continue;
						case 'A':
							pattern = Get128Symbol(101);
							nSumCheck += 101 * nWeight++;
							nOffsetX = DrawChar(pattern, nOffsetX, yPos, nStop,
									nDeltaY, nModulusWidth, clr);
							nStop = nOffsetX;
							nCodeSet = 0;
							continue;
						case 'B':
							pattern = Get128Symbol(100);
							nSumCheck += 100 * nWeight++;
							nOffsetX = DrawChar(pattern, nOffsetX, yPos, nStop,
									nDeltaY, nModulusWidth, clr);
							nStop = nOffsetX;
							nCodeSet = 1;
							continue;
						case 'C':
							pattern = Get128Symbol(99);
							nSumCheck += 99 * nWeight++;
							nOffsetX = DrawChar(pattern, nOffsetX, yPos, nStop,
									nDeltaY, nModulusWidth, clr);
							nStop = nOffsetX;
							nCodeSet = 2;
							continue;
						default:
							break;
					}
				} else if(sizeOfUnknown == 2){
					i += sizeOfUnknown + 2;
					switch(unknown.charAt(0))
					{
						case '1':
							pattern = Get128Symbol(102);
							nSumCheck += (102 * nWeight++);
							break;
						case '2':
							pattern = Get128Symbol(97);
							nSumCheck += (97 * nWeight++);
							break;
						case '3':
							pattern = Get128Symbol(96);
							nSumCheck += (96 * nWeight++);
							break;
						case '4':
							if(nCodeSet == 0)
							{
								pattern = Get128Symbol(101);
								nSumCheck += (101 * nWeight++);
							}
							if(nCodeSet == 1)
							{
								pattern = Get128Symbol(100);
								nSumCheck += (100 * nWeight++);
							}
							break;
						default:
							break;
					}
				}
			}
			
			if(nCodeSet == 0)
			{
				pattern = Get128Symbol(seq.charAt(i) + 64);
				nSumCheck += ((seq.charAt(i) + 64) * nWeight++);
			}
			else if(nCodeSet == 2)
			{
				for (int j = i; j < sizeOfSeq; j++) {
					if (FindC(seq, i)) {
						nSymbolValue = (seq.charAt(j) - 0x30) * 10
								+ (seq.charAt(++j) - 0x30);
						pattern = Get128Symbol(nSymbolValue);
						nSumCheck += (nSymbolValue * nWeight++);
						i++;
						break;
					}
				}
			}
			else if(nCodeSet == 1)
			{
				if (seq.charAt(i) > 127)
					continue;
				pattern = Get128Symbol(seq.charAt(i) - 32);
				nSumCheck += (seq.charAt(i) - 32) * nWeight++;
			}
			else if(seq.charAt(i) != ':')
			{
				pattern = Get128Symbol(seq.charAt(i) - 32);
				nSumCheck += (seq.charAt(i) - 32) * nWeight++;
			}
			
			int haveToDraw = 1;
			int sizeOfSymbol = 0;
			for(int j = 0; j < 11; j++)
			{
				char value = pattern.charAt(j);
				if (value == '1') {
					if (haveToDraw == 1)
						sizeOfSymbol++;
					else {
						nOffsetX = nStop + sizeOfSymbol * nModulusWidth;
						sizeOfSymbol = 1;
						haveToDraw = 1;
					}
				} else {
					if (haveToDraw == 1) {
						nStop = nOffsetX + sizeOfSymbol * nModulusWidth;
						graDrawObj.DrawARectangle(nOffsetX, yPos, nStop,
								nDeltaY, nModulusWidth, true, clr);
						haveToDraw = 0;
						sizeOfSymbol = 1;
					} else {
						sizeOfSymbol++;
					}
					if (j == 10) {
						nStop += sizeOfSymbol * nModulusWidth;
						nOffsetX = nStop;
					}
				}
			}
		}
		int nCheckSumSymbol = nSumCheck % 103;
		pattern = Get128Symbol(nCheckSumSymbol);

		int haveToDraw = 1;
		int sizeOfSymbol = 0;
		for (int i = 0; i < 11; i++) {
			char value = pattern.charAt(i);
			if (value == '1') {
				if (haveToDraw == 1)
					sizeOfSymbol++;
				else {
					nOffsetX = nStop + sizeOfSymbol * nModulusWidth;
					haveToDraw = 1;
					sizeOfSymbol = 1;
				}
			} else {
				if (haveToDraw == 1) {
					nStop = nOffsetX + sizeOfSymbol * nModulusWidth;
					graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
							nModulusWidth, true, clr);
					haveToDraw = 0;
					sizeOfSymbol = 1;
				} else {
					// the situation when we have '00' in sequence.
					sizeOfSymbol++;
				}
				if (i == 10) {
					// The situation when the last symbol finished.
					nStop += sizeOfSymbol * nModulusWidth;
					nOffsetX = nStop;
				}
			}
		}

		// stop symbol
		nStop = nOffsetX + nModulusWidth * 2;
		graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
				nModulusWidth, true, clr);
		nOffsetX = nStop + nModulusWidth * 3;
		nStop = nOffsetX + nModulusWidth * 3;
		graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
				nModulusWidth, true, clr);
		nOffsetX = nStop + nModulusWidth;
		nStop = nOffsetX + nModulusWidth;
		graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
				nModulusWidth, true, clr);
		nOffsetX = nStop + nModulusWidth;
		nStop = nOffsetX + nModulusWidth * 2;
		graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
				nModulusWidth, true, clr);
		int nOffsetText = xPos + (nStop - xPos - data.length() * 17) / 2;
		graDrawObj.DrawText(nOffsetText, nDeltaY + 10, data, 30, clr);
	}

	/*
	 * Draws the bars of one symbol pattern and returns the position after it.
	 */
	private int DrawChar(String pattern, int nOffsetX, int yPos, int nStop,
			int nDeltaY, int nModulusWidth, boolean clr) {
		int haveToDraw = 1;
		int sizeOfSymbol = 0;
		for (int i = 0; i < 11; i++) {
			if (pattern.charAt(i) == '1') {
				if (haveToDraw == 1)
					sizeOfSymbol++;
				else {
					nOffsetX = nStop + sizeOfSymbol * nModulusWidth;
					sizeOfSymbol = 1;
					haveToDraw = 1;
				}
			} else {
				if (haveToDraw == 1) {
					nStop = nOffsetX + sizeOfSymbol * nModulusWidth;
					graDrawObj.DrawARectangle(nOffsetX, yPos, nStop, nDeltaY,
							nModulusWidth, true, clr);
					haveToDraw = 0;
					sizeOfSymbol = 1;
				} else {
					sizeOfSymbol++;
				}
				if (i == 10) {
					nStop += sizeOfSymbol * nModulusWidth;
					nOffsetX = nStop;
				}
			}
		}
		return nStop;
	}

	/*
	 * Searching C symbols sequence and return the result
	 */
	private boolean FindC(String data, int nIndex) {
		if (data.length() - nIndex < 2)
			return false;
		return (data.charAt(nIndex) > '/' && ':' > data.charAt(nIndex)
				&& data.charAt(nIndex + 1) > '/' && ':' > data
				.charAt(nIndex + 1));
	}

	/*
	 * This function make all the plus:SYMBOL sequence after parsing the input
	 * string.
	 */
	private String MakeStringSequence(String data) {
		int sizeOfS = data.length();
		int nPlusPos = -1;
		lastCode enCode = lastCode.CODEB;

		String strTest = "";
		int nStartIndex = 0;

		if (FindA(data.charAt(0))) {
			enCode = lastCode.CODEA;
			strTest += "SA";
			strTest += data.charAt(0);
			nStartIndex++;
		} else if (FindC(data, 0)) {
			// Find C121212
			int nFoundC = 0;
			int nCounter = 0;
			while (nCounter < sizeOfS && FindC(data, nCounter)) {
				nCounter += 2;
				nFoundC += 2;
			}
			if (nFoundC == sizeOfS) {
				strTest += "SC";
				strTest += data;
				return strTest;
			}
			if (! (nFoundC % 2 == 0) || (nFoundC <= 3)) {
				enCode = lastCode.CODEB;
				strTest += "SB";
				strTest += data.charAt(0);
				nStartIndex++;
			} else {
				enCode = lastCode.CODEC;
				strTest += "SC";
				strTest += data.substring(0, nFoundC);
				nStartIndex = nFoundC;
			}
		} else {
			enCode = lastCode.CODEB;
			strTest += "SB";
			strTest += data.charAt(0);
			nStartIndex++;
		}
		for (int i = nStartIndex; i < sizeOfS; i++) {
			if (FindA(data.charAt(i)) && (enCode != lastCode.CODEA)) {
				strTest += "+A:";
				enCode = lastCode.CODEA;
			} else if (FindB(data.charAt(i)) && (enCode != lastCode.CODEB)) {
				strTest += "+B:";
				enCode = lastCode.CODEB;
			} else if (FindC(data, i)) {
				if (enCode != lastCode.CODEC) {
					// prepare to read by two
					nPlusPos = i;
					int k = i;
					// looking for C:
					int nFoundC = 0;
					while (k < sizeOfS && FindC(data, k)) {
						k += 2;
						nFoundC += 2;
					}
					if (nFoundC > 5) {
						strTest += "+C:";
						strTest += data.substring(nPlusPos, nPlusPos + nFoundC);
						i = nPlusPos + nFoundC - 1;
						enCode = lastCode.CODEC;
						continue;
					}
				}
			}
			strTest += data.charAt(i);
		}

		return strTest;
	}

	private boolean FindA(char uChar) {
		return (uChar < 0x20);
	}

	private boolean FindB(char uChar) {
		return (uChar >= 0x20);
	}

	/*
	 * This method returns the binary sequence of matching Code128 character.
	 */
	private String Get128Symbol(int nSymbol) {
		String pattern = "";

		switch (nSymbol) {
		case 0:
			pattern = "11011001100";
			break;
		case 1:
			pattern = "11001101100";
			break;
		case 2:
			pattern = "11001100110";
			break;
		case 3:
			pattern = "10010011000";
			break;
		case 4:
			pattern = "10010001100";
			break;
		case 5:
			pattern = "10001001100";
			break;
		case 6:
			pattern = "10011001000";
			break;
		case 7:
			pattern = "10011000100";
			break;
		case 8:
			pattern = "10001100100";
			break;
		case 9:
			pattern = "11001001000";
			break;
		case 10:
			pattern = "11001000100";
			break;
		case 11:
			pattern = "11000100100";
			break;
		case 12:
			pattern = "10110011100";
			break;
		case 13:
			pattern = "10011011100";
			break;
		case 14:
			pattern = "10011001110";
			break;
		case 15:
			pattern = "10111001100";
			break;
		case 16:
			pattern = "10011101100";
			break;
		case 17:
			pattern = "10011100110";
			break;
		case 18:
			pattern = "11001110010";
			break;
		case 19:
			pattern = "11001011100";
			break;
		case 20:
			pattern = "11001001110";
			break;
		case 21:
			pattern = "11011100100";
			break;
		case 22:
			pattern = "11001110100";
			break;
		case 23:
			pattern = "11101101110";
			break;
		case 24:
			pattern = "11101001100";
			break;
		case 25:
			pattern = "11100101100";
			break;
		case 26:
			pattern = "11100100110";
			break;
		case 27:
			pattern = "11101100100";
			break;
		case 28:
			pattern = "11100110100";
			break;
		case 29:
			pattern = "11100110010";
			break;
		case 30:
			pattern = "11011011000";
			break;
		case 31:
			pattern = "11011000110";
			break;
		case 32:
			pattern = "11000110110";
			break;
		case 33:
			pattern = "10100011000";
			break;
		case 34:
			pattern = "10001011000";
			break;
		case 35:
			pattern = "10001000110";
			break;
		case 36:
			pattern = "10110001000";
			break;
		case 37:
			pattern = "10001101000";
			break;
		case 38:
			pattern = "10001100010";
			break;
		case 39:
			pattern = "11010001000";
			break;
		case 40:
			pattern = "11000101000";
			break;
		case 41:
			pattern = "11000100010";
			break;
		case 42:
			pattern = "10110111000";
			break;
		case 43:
			pattern = "10110001110";
			break;
		case 44:
			pattern = "10001101110";
			break;
		case 45:
			pattern = "10111011000";
			break;
		case 46:
			pattern = "10111000110";
			break;
		case 47:
			pattern = "10001110110";
			break;
		case 48:
			pattern = "11101110110";
			break;
		case 49:
			pattern = "11010001110";
			break;
		case 50:
			pattern = "11000101110";
			break;
		case 51:
			pattern = "11011101000";
			break;
		case 52:
			pattern = "11011100010";
			break;
		case 53:
			pattern = "11011101110";
			break;
		case 54:
			pattern = "11101011000";
			break;
		case 55:
			pattern = "11101000110";
			break;
		case 56:
			pattern = "11100010110";
			break;
		case 57:
			pattern = "11101101000";
			break;
		case 58:
			pattern = "11101100010";
			break;
		case 59:
			pattern = "11100011010";
			break;
		case 60:
			pattern = "11101111010";
			break;
		case 61:
			pattern = "11001000010";
			break;
		case 62:
			pattern = "11110001010";
			break;
		case 63:
			pattern = "10100110000";
			break;
		case 64:
			pattern = "10100001100";
			break;
		case 65:
			pattern = "10010110000";
			break;
		case 66:
			pattern = "10010000110";
			break;
		case 67:
			pattern = "10000101100";
			break;
		case 68:
			pattern = "10000100110";
			break;
		case 69:
			pattern = "10110010000";
			break;
		case 70:
			pattern = "10110000100";
			break;
		case 71:
			pattern = "10011010000";
			break;
		case 72:
			pattern = "10011000010";
			break;
		case 73:
			pattern = "10000110100";
			break;
		case 74:
			pattern = "10000110010";
			break;
		case 75:
			pattern = "11000010010";
			break;
		case 76:
			pattern = "11001010000";
			break;
		case 77:
			pattern = "11110111010";
			break;
		case 78:
			pattern = "11000010100";
			break;
		case 79:
			pattern = "10001111010";
			break;
		case 80:
			pattern = "10100111100";
			break;
		case 81:
			pattern = "10010111100";
			break;
		case 82:
			pattern = "10010011110";
			break;
		case 83:
			pattern = "10111100100";
			break;
		case 84:
			pattern = "10011110100";
			break;
		case 85:
			pattern = "10011110010";
			break;
		case 86:
			pattern = "11110100100";
			break;
		case 87:
			pattern = "11110010100";
			break;
		case 88:
			pattern = "11110010010";
			break;
		case 89:
			pattern = "11011011110";
			break;
		case 90:
			pattern = "11011110110";
			break;
		case 91:
			pattern = "11110110110";
			break;
		case 92:
			pattern = "10101111000";
			break;
		case 93:
			pattern = "10100011110";
			break;
		case 94:
			pattern = "10001011110";
			break;
		case 95:
			pattern = "10111101000";
			break;
		case 96:
			pattern = "10111100010";
			break;
		case 97:
			pattern = "11110101000";
			break;
		case 98:
			pattern = "11110100010";
			break;
		case 99:
			pattern = "10111011110";
			break;
		case 100:
			pattern = "10111101110";
			break;
		case 101:
			pattern = "11101011110";
			break;
		case 102:
			pattern = "11110101110";
			break;
		case 103:
			pattern = "11010000100";
			break;
		case 104:
			pattern = "11010010000";
			break;
		case 105:
			pattern = "11010011100";
			break;
		default:
			// Unrecognized value
			pattern = "";
			break;
		}

		return pattern;
	}
	
	private static enum lastCode
	{
		CODEA,
		CODEB,
		CODEC;
}
}
