/*
 * Lays out a grid of cells from per-row heights and per-column widths, then draws the table one
 * row per call through a shared graphicPrint. makeTableCell must run first; each drawTableRow call
 * draws the next row's cell borders and wrapped text, and can merge a cell with the cells to its
 * right. Once every row has been drawn, further calls return false.
 */
package rego.PrintLib.PrintOperation;

import rego.PrintLib.regoPrinter;

public class tablePrint {
	private graphicPrint mgp;
	private int mLine;
	private boolean mRotate;
	private TableCell mTableCell[][];

	private int mCurrenRow;
	private	int mRow;
	private	int mColumn;

	public tablePrint(graphicPrint gp, boolean rotate){
		mgp = gp;
		mRotate = rotate;

		mTableCell = null;
		mCurrenRow = 0;
		mRow = 0;
		mColumn = 0;
	}

	/**
	 * Returns false for zero rows or columns, or for an array whose length does not match its
	 * count. A null array splits height or width evenly with integer division; for example, height
	 * 100 over 3 rows gives 33 each, and the leftover pixel is dropped. Cell positions are
	 * cumulative from sx, sy.
	 */
	public boolean makeTableCell(int sx, int sy, int row, int column, int rowHeight[], int columnWidth[], int width, int height, int line){
		if((row==0)||(column==0))
			return false;

		if(rowHeight==null){
			if(height==0)
				return false;
			rowHeight = new int[row];

			for(int i = 0; i<row; i++){
				rowHeight[i] = height/row;
			}
		}else{
			if(rowHeight.length!=row)
				return false;
		}

		if(columnWidth==null){
			if(width==0)
				return false;
			columnWidth = new int[column];

			for(int i = 0; i<column; i++){
				columnWidth[i] = width/column;
			}
		}else{
			if(columnWidth.length!=column)
				return false;
		}

		if(line==0){  //边框线 默认为1
			line = 1;
		}

		mRow = row;
		mColumn = column;
		mLine = line;

		mTableCell = new TableCell[row][column];

		int posX = sx;
		int posY = sy;

		for(int i = 0; i<row; i++){
			posX = sx;

			for(int j = 0; j<column; j++){
				mTableCell[i][j] = new TableCell(posX, posY, columnWidth[j], rowHeight[i], true);

				posX += columnWidth[j];
			}

			posY += rowHeight[i];
		}

		return true;
	}

	/**
	 * coloum has one flag per column; false makes that cell absorb the cells to its right up to
	 * and including the next true column. The text, size and alignment arrays are indexed by drawn
	 * cell, not by column. Example: with four columns and {false, true, true, true}, columns 0 and
	 * 1 merge into one cell, so three entries are read. Returns false if the flag count is wrong
	 * or all rows are done.
	 */
	public boolean drawTableRow(boolean []coloum, String []text, int []text_size, regoPrinter.AlignType []alignType, regoPrinter.VAlignType []vAlign){

		if(coloum.length!=mColumn)
			return false;

		if(mCurrenRow==mRow)  //行号超出范围
			return false;

		int index = 0;
		for(int c = 0; c<mColumn; c++){  //合并单元格
			if(coloum[c]==false){
				int n = c+1;
				while(true){
					// A false flag in the last column leaves n there, so there is nothing to
					// absorb and the cell is drawn at its own width.
					if(n>=mColumn){
						n = mColumn - 1;

						break;
					}

					mTableCell[mCurrenRow][c].mergerCellWidth(mTableCell[mCurrenRow][n]);
					if(coloum[n]==true){
						break;
					}

					n++;
				}

				drawCell(mTableCell[mCurrenRow][c], text[index], text_size[index], alignType[index], vAlign[index]);

				index++;

				// The loop's c++ then resumes after the last absorbed column.
				c = n;
			}else{
				drawCell(mTableCell[mCurrenRow][c], text[index], text_size[index], alignType[index], vAlign[index]);

				index++;
			}
		}

		mCurrenRow++;

		return true;
	}

	/**
	 * Draws the border at the table's line width, then the text inside the same box. It always
	 * returns false, and drawTableRow ignores the result.
	 */
	private boolean drawCell(TableCell tableCell, String text, int text_size, regoPrinter.AlignType alignType, regoPrinter.VAlignType vAlign){
		int sx = tableCell.getPosX();
		int sy = tableCell.getPosY();
		int ex = sx + tableCell.getWidth();
		int ey = sy + tableCell.getHeight();

		mgp.DrawARectangle(sx, sy, ex, ey, mLine, false, mRotate);

		mgp.DrawText(sx, sy, ex, ey, text, text_size, mRotate, alignType, vAlign);

		return false;
	}

	private class TableCell{  //表格单元
		private int _pos_x;
		private int _pos_y;
		private int _width;
		private int _height;

		private boolean _valid;

		public TableCell(int sx, int sy, int width, int height, boolean valid){
			_pos_x = sx;
			_pos_y = sy;
			_width=width;
			_height=height;

			_valid=valid;
		}

		public int getPosX(){
			return _pos_x;
		}

		public int getPosY(){
			return _pos_y;
		}

		public int getWidth(){
			return _width;
		}


		public int getHeight(){
			return _height;
		}

		/**
		 * Widens this cell by the neighbour's width and marks the neighbour invalid; a cell that
		 * is already invalid absorbs nothing.
		 */
		public void mergerCellWidth(TableCell cell){
			if(_valid){
				_width += cell._width;

				cell._valid = false;
			}
		}
	}
}
