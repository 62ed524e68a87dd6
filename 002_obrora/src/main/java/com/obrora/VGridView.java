/*
 * Draws a scrollable on-screen grid of characters that the user moves through with keys or taps,
 * building a string from the characters chosen. init sizes square cells from the widest character
 * and the screen width, with at most 10 columns, and fits as many rows as half the screen height
 * allows; paint then draws the visible window starting at m_startIndex. keyPressed and
 * pointerPressed both update one shared focus state, which must stay consistent: the element
 * index, its absolute row and column, its row within the window, the highlight's pixel position,
 * and the window's start and end indexes. Selecting a character either edits createdString or,
 * when the text field is disabled, sends the canvas select command. After any pointer event, the
 * next key press only returns the focus to the first cell.
 */
package com.obrora;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class VGridView extends VItem {
   private int        m_Xcoord;        // Decides x coordinate of grid
   private int m_Ycoord;               // Decides y coordinate of grid
   private int m_gridY;                // Present y coordinate of grid
   private int m_gridX;                // Present x coordinate of grid
   /**
    * Cells are square, so this value is used as both the width and the height of a cell: the
    * widest character plus 4 or 6 pixels of padding.
    */
   private int m_gridWidth;            // width of grid element
   /**
    * Pixel top of the focused cell, moved by m_gridWidth per row; init first sets it to the grid
    * top, SCREENHEIGHT / 3.
    */
   private int m_traversy;
   /**
    * Pixel left of the focus highlight, one pixel right of the cell's grid line so the fill sits
    * inside the cell.
    */
   private int m_traversx;
   /**
    * Index into m_ElementArr of the focused character; FIRE and taps select this index.
    */
   private int m_element;              // element arrary index
   private int m_NoOfElements;         // total no of elements  in the array
   private int m_maxVisibleRows;       // Maximum Visible Rows
   private int m_maxVisibleElements;   // Maximum visible Elements
   /**
    * 1-based row of the focus within the visible window; while rows scroll it stays put and
    * m_startIndex moves instead.
    */
   private int m_currentFocused;       // Currently Focused Row
   private int m_Rows;                 // Maximum Rows
   /**
    * Index of the first visible character; it only changes in steps of m_Columns as rows scroll.
    */
   private int m_startIndex;
   /**
    * Index of the last visible character; paint stops drawing rows after the first once past it.
    */
   private int m_endIndex;
   /**
    * m_presentRow and m_presentColumn are the 1-based row and column of the focus in the whole
    * grid, not just the visible part.
    */
   private int m_presentRow;
   private int m_presentColumn;
   /**
    * When 2, paint fills the cells that hold a space.
    */
   private int m_mode;
   private int m_gridBoxHeight;
   private int m_gridBoxWidth;
   private int m_sety;
   private int m_Columns;              // Maximum Columns
   private boolean     m_pointerPressed;       // determines whether pointer is pressed
   /**
    * Set by pointer events; while true, the next key press only calls reset and clears this flag.
    */
   public boolean m_useKeyPress;
   /**
    * When false, 'A' to 'Z' are both drawn and entered in lower case.
    */
   public boolean m_caseFlag;
   /**
    * Text built by selecting characters; the left-arrow character removes its last character.
    */
   public StringBuffer createdString;
   /**
    * When true, FIRE and taps add the focused character to createdString; when false, FIRE sends
    * the select command and taps add nothing.
    */
   private boolean isTextFieldEnabled;

   private char[]      m_ElementArr;
   /**
    * String.valueOf turns a missing property into "null", so toLowerCase never runs on null; a
    * value starting with "j2me" changes cell sizing and text anchoring.
    */
   private static final String m_platform = String.valueOf(System.getProperty("microedition.platform")).toLowerCase();

   /**
    * Keeps the caller's array itself, not a copy, and sizes the grid at once through init.
    */
   public VGridView(VFormCanvas p_parent, char[] p_elementArr) {
      m_ControlCode = 3;
      m_ElementArr  = p_elementArr;
      m_useKeyPress = false;
      m_caseFlag         = false;
      m_pointerPressed   = false;
      isTextFieldEnabled    = true;

      init();
   }

   /**
    * Sizes the grid from the font and screen, then puts the window and the focus at the first row
    * and column. For example, a 240 by 320 screen with a widest character of 14 gives 20-pixel
    * cells, 10 columns, 8 rows that fit, and a box starting at x 20 and y 106.
    */
   public void init() {
      createdString = new StringBuffer();
      m_NoOfElements  = m_ElementArr.length;

      // On "j2me" platforms the font height is the starting width; otherwise the first character's
      // width is, so the array must not be empty here.
      if (m_platform.startsWith("j2me")) {
         m_gridWidth = m_FONTHeight;
      } else {
         m_gridWidth = FONT.charWidth(m_ElementArr[0]);
      }

      // Keeps the widest of the starting value and the widths of the remaining characters.
      for (int i = 0; i < (m_NoOfElements - 1); i++) {
         if (m_gridWidth < FONT.charWidth(m_ElementArr[i + 1])) {
            m_gridWidth = FONT.charWidth(m_ElementArr[i + 1]);
         }
      }

      // Narrow screens, under 176 pixels, get 4 pixels of padding per cell and wider screens get
      // 6.
      if (VFormCanvas.SCREENWIDTH < 176) {
         m_gridWidth += 4;
      } else {
         m_gridWidth += 6;
      }

      // About 11/12 of the screen width is used; with 240 pixels and 20-pixel cells that is (240 -
      // 20) / 20 = 11 columns, which the cap below reduces to 10.
      m_Columns   = (VFormCanvas.SCREENWIDTH - (VFormCanvas.SCREENWIDTH / 12)) / m_gridWidth;

      if (m_Columns > 10) {
         m_Columns = 10;
      }

      m_traversy       = VFormCanvas.SCREENHEIGHT / 3;
      // Centres the columns horizontally; with 10 columns of 20 pixels on 240 pixels, (240 - 200)
      // / 2 = 20.
      m_Xcoord         = (VFormCanvas.SCREENWIDTH - (m_Columns*m_gridWidth))/2;
      m_traversx       = m_Xcoord + 1;
      m_element        = 0;
      m_Ycoord         = ((VFormCanvas.SCREENHEIGHT / 2) + m_traversy);
      // Ycoord - m_traversy is always SCREENHEIGHT / 2, so the window holds as many whole rows as
      // fit in half the screen: 160 / 20 = 8 rows of 10 gives 80 elements.
      m_maxVisibleElements = (((m_Ycoord - m_traversy) / m_gridWidth) * m_Columns);
      m_maxVisibleRows     = m_maxVisibleElements / m_Columns;
      m_currentFocused     = 1;
      m_gridY              = m_traversy;
      m_gridX              = m_Xcoord;

      // Ceiling division: 46 elements in 10 columns give 5 rows, the last one partly filled.
      if ((m_NoOfElements % m_Columns) == 0) {
         m_Rows = m_NoOfElements / m_Columns;
      } else {
         m_Rows = (m_NoOfElements / m_Columns) + 1;
      }

      // With fewer rows than fit, the box shrinks to the real row count; 40 elements give 4
      // visible rows and an 80-pixel box.
      if (m_maxVisibleRows >= m_Rows) {
         m_maxVisibleRows = m_Rows;
      }

      m_gridBoxHeight      = m_maxVisibleRows * m_gridWidth;
      m_gridBoxWidth       = m_Columns * m_gridWidth;
      m_startIndex        = 0;
      // Based on the window size rather than the array length, so it can pass the last index;
      // paint's t_startIndex < m_NoOfElements check keeps drawing inside the array.
      m_endIndex = m_maxVisibleElements - 1;
      m_presentColumn     = 1;
      m_presentRow        = 1;
   }

   /**
    * Draws, in order, the white box, its border and grid lines, the space-cell fills in mode 2,
    * the focus highlight, then the visible characters, so that text stays on top of the fills.
    */
   public void paint(Graphics g) {
      if (isObjectDistroyed)
         return;

      try {
         g.setColor(255, 255, 255);
         g.fillRect(m_gridX, m_gridY, m_gridBoxWidth, m_gridBoxHeight);

         // outer box
         g.setColor(m_border3DColor);         
         // The loop below draws one vertical line between each pair of columns and, for indexes
         // below m_maxVisibleRows, the horizontal line at the same index.
         g.drawRect(m_gridX, m_gridY, m_gridBoxWidth, m_gridBoxHeight);

         // For drawing grid lines
         for (int i = 1; i < m_Columns; i++) {

            // To Draw the vertical Lines
            g.drawLine(m_Xcoord + m_gridWidth * i, m_gridY, m_Xcoord + m_gridWidth * i, m_gridY + m_gridBoxHeight);

            // TO Draw The Horizontal Lines
            if (i < m_maxVisibleRows) {
               g.drawLine(m_Xcoord, m_gridY + m_gridWidth * i, m_Xcoord + m_gridBoxWidth, m_gridY + m_gridWidth * i);
            }
       }
         for (int i = m_Columns; i < m_maxVisibleRows; i++) {
            g.drawLine(m_Xcoord, m_gridY + m_gridWidth * i, m_Xcoord + m_gridBoxWidth, m_gridY + m_gridWidth * i);
         }

         // Draw space box
         if (m_mode == 2) {
            boolean spaceFlag = false;
            int tmpX  = m_gridX + 1;
            int tmpY  = m_gridY;
	    int k	= m_startIndex;
            // k counts from m_startIndex, matching the drawn characters. Only cells holding ' ' are
            // filled, and with the highlight colour only while the focused character is also ' '.
            for (int j = 1; j <= m_maxVisibleRows; j++) {
               if(m_element <= m_NoOfElements){
                       tmpX = m_gridX + 1;
                       for (int in = 0; in < m_Columns; in++) {
                            if(k < m_NoOfElements &&  m_ElementArr[k] == ' ') {
                                if(m_pointerPressed)
                                {
                                	// Taps on empty cells in the last row can leave m_element past
                                	// the end, so it is checked before getSelectedChar reads the
                                	// array.
                                	if(m_element < arrayLength() && getSelectedChar() == ' ') {
                                       g.setColor(m_bckGndColor);
                                	}
                                		else{
                                    g.setColor(255, 255, 255);
                                	}
                           }
                                else{
                                	g.setColor(255, 255, 255);
                           }
                                // The first space cell is filled at tmpX; later ones start one
                                // pixel further left.
                                if(!spaceFlag) {
                              g.fillRect(tmpX, tmpY + 1, m_gridWidth, m_gridWidth - 1);
                                    spaceFlag = true;
}
                                else {
                              g.fillRect(tmpX - 1 , tmpY + 1, m_gridWidth, m_gridWidth - 1);
                           }
                       }
                            k++;
           tmpX += m_gridWidth;
         }
               }
               tmpY +=	m_gridWidth;
            }
         }

         // To Focus The Element
         g.setColor(0xC0C0C0);         	 // focus highlight colour

         // The highlight only shows after key presses or a tap, and pointer release or drag hides
         // it.
         if (m_pointerPressed) {
            g.fillRect(m_traversx, m_traversy + 1, m_gridWidth - 1, m_gridWidth - 1);
         }

         g.setColor(COLOR_TEXT);
         int j = 0,
                 newx = 0;

         int t_startIndex;
         // A working copy, so painting never moves the scroll position.
         t_startIndex = m_startIndex;

         // To Draw Elements
        g.setFont(FONT);
		char tmp;
		int ch = 0;
         // Each pass draws at most one character, counting i from the window start; once
         // t_startIndex reaches the end of the array, the remaining passes draw nothing.
         for(int i = 0; i < m_NoOfElements; i++)
		 {
             if (t_startIndex < m_NoOfElements) {
				tmp = m_ElementArr[t_startIndex];
				if(!m_caseFlag){
 					
					ch = tmp;
            	   // Codes 65 to 90 are 'A' to 'Z'; adding 32 gives the lower-case letter.
            	   if( ch >= 65 && ch < 91 )
                    {
                	   ch = ch + 32;
                	   tmp	= (char)ch;
                    }
				}

                // Each time i reaches a multiple of m_Columns, a new row starts: newx goes back to
                // 0 and j becomes the 1-based row. With 10 columns, i = 13 draws in row 2, column
                // 4.
                if ((i == (j * m_Columns)) && (j < m_Rows)) {
                  newx = 0;
                  j++;
               }

               // "j2me" platforms anchor each character at the bottom of its cell, one pixel above
               // the line below; other platforms anchor it at the top and centre it vertically
               // using the font height. Horizontal centring uses the width of the unconverted
               // character.
               if(m_platform.startsWith("j2me")) {
                  if (i < m_Columns) {
                     g.drawChar(tmp,
                                 (m_Xcoord + m_gridWidth / 2) - FONT.charWidth(m_ElementArr[t_startIndex]) / 2 + newx * m_gridWidth,
                                 m_gridY + (m_gridWidth) - 1,
                                 Graphics.BOTTOM | Graphics.LEFT);
                  } else if (t_startIndex < (m_endIndex + 1)) {
                     // Rows after the first stop at m_endIndex, so characters beyond the window
                     // are not drawn below the box.
                     g.drawChar(tmp,
                                 (m_Xcoord + m_gridWidth / 2) - FONT.charWidth(m_ElementArr[t_startIndex]) / 2 + newx * m_gridWidth,
                                 m_gridY + ((j - 1) * m_gridWidth) + (m_gridWidth - 1),
                                 Graphics.BOTTOM | Graphics.LEFT);
                  }
               } else {
                  if (i < m_Columns) {
                     g.drawChar(tmp,
                                 (m_Xcoord + m_gridWidth / 2) - FONT.charWidth(m_ElementArr[t_startIndex]) / 2 + newx * m_gridWidth,
                                 m_gridY + ((m_gridWidth / 2 - m_FONTHeight / 2)) + 1,
                                 Graphics.TOP | Graphics.LEFT);
                  } else if (t_startIndex < (m_endIndex + 1)) {
                     g.drawChar(tmp,
                                 (m_Xcoord + m_gridWidth / 2) - FONT.charWidth(m_ElementArr[t_startIndex]) / 2 + newx * m_gridWidth,
                                 m_gridY + ((j - 1) * m_gridWidth) + ((m_gridWidth / 2 - m_FONTHeight / 2)) + 1,
                                 Graphics.TOP | Graphics.LEFT);
                  }
               }

               t_startIndex++;
            }
            // Column offset within the current row, reset to 0 at each row start.
            newx +=1;
		 }
      } catch (Exception e) {
         // Errors while drawing are printed and not rethrown, so a failed paint leaves the rest of
         // the form running.
         System.out.println("EXCEPTION IN PAINT OF GRID VIEW     " + e);
	e.printStackTrace();
      }
   }

   // For returning the selected charecter
   public char getSelectedChar() {
      // Returns the focused character as stored, without the lower-case conversion; m_element must
      // be inside the array.
      char tmp = m_ElementArr[m_element];
      return tmp;
   }

   public int arrayLength() {
      return (m_ElementArr.length);
   }

   protected void keyReleased(int keyCode) {}
   /**
    * Moves the focus with the game-action keys, scrolling the window by one row when the focus
    * would leave it, and selects on FIRE. Every branch must update m_element, m_presentRow,
    * m_presentColumn, m_currentFocused, m_traversx, m_traversy and the window indexes together, or
    * painting and selection will disagree.
    */
   protected void keyPressed(int keyCode) {
      int gameAction = VFormCanvas.objCanvas.getGameAction(keyCode);
      // The first key after a pointer event only returns the focus to the first cell and consumes
      // the key.
      if (m_useKeyPress) {
         {
            reset();
            m_useKeyPress = false;
         }

         return;
      }
      m_pointerPressed = true;

      switch (gameAction) {

      case Canvas.UP:
         // UP does nothing on the first row.
         if (m_presentRow > 1) {
            // Above absolute row 2, with the focus in the top two visible rows, the window scrolls
            // up instead of the highlight moving.
            if ((m_presentRow > 2) && (m_currentFocused < 3)) {
               if (m_element > 0)
                  m_element -= m_Columns;

               m_presentRow -= 1;

               if (m_endIndex < m_NoOfElements) {    // Max condition
                  m_startIndex -= m_Columns;

                  // Trims m_endIndex back to the end of the previous row. With 10 columns, 45
                  // becomes 45 - 6 = 39, 49 becomes 39 and 40 becomes 30.
                  if ((m_endIndex % m_Columns) == 0) {
                     m_endIndex -= m_Columns;
                  } else {
                     m_endIndex -= ((m_endIndex % m_Columns) + 1);
                  }

                  // Once scrolled back to the top, the window is rebuilt from its initial size.
                  if (m_startIndex <= 0) {
                     m_startIndex = 0;
                     m_endIndex = (m_maxVisibleElements - 1);
                  }
               }
            } else {
               // Otherwise the highlight itself moves up one row within the window.
               m_presentRow    -= 1;
               m_currentFocused -= 1;
               m_traversy       -= m_gridWidth;

               if (m_element > 0) {
                  m_element -= m_Columns;
               }
            }
         }

         if (m_currentFocused < 1) {
            m_currentFocused = 1;
         }
         break;

      case Canvas.LEFT:
         // LEFT does nothing at the very first cell.
         if ((m_presentColumn == 1) && (m_presentRow == 1)) {
            return;
         }
         if ((m_presentColumn >= 1) && (m_presentRow >= 1)) {
            if (m_presentColumn > 1) {
               m_traversx -= m_gridWidth;
               m_presentColumn -= 1;
               m_element       -= 1;
            } else if (m_presentColumn == 1) {
               // From the first column of visible row 2 further down the grid, wraps to the end of
               // the previous row by scrolling the window up one row; the highlight stays on
               // visible row 2.
               if ((m_currentFocused == 2) && (m_presentRow > 2)) {
                  m_presentRow    -= 1;
                  m_element       -= 1;

                  m_startIndex -= m_Columns;
                  m_endIndex   = m_startIndex + (m_maxVisibleElements - 1);

                  if(m_endIndex >= m_NoOfElements) {
                     m_endIndex = (m_NoOfElements -1);
                  }
                  m_presentColumn = m_Columns;
                  m_traversx = m_Xcoord + (m_Columns - 1) * m_gridWidth + 1;
               } else if (m_presentRow > 1) {
                  // Otherwise wraps to the last column of the row above by moving the highlight
                  // up.
                  m_presentRow -= 1;

                  if (m_currentFocused > 1) {
                     m_currentFocused -= 1;
                  }
                  m_presentColumn = m_Columns;
                  m_traversx       = m_Xcoord + (m_Columns - 1) * m_gridWidth + 1;
                  m_traversy       -= m_gridWidth;
                  m_element       -= 1;
               }
            }
         }

         if (m_currentFocused < 1) {
            m_currentFocused = 1;
         }

         break;

      case Canvas.RIGHT:
         // RIGHT stops at the last cell of the grid or at the last element, which can sit before
         // the end of a partly filled last row.
         if (((m_presentColumn == m_Columns) && (m_presentRow == m_Rows)) || (m_element >= (m_NoOfElements - 1))) {
            return;
         }

         if ((m_presentColumn <= m_Columns) && (m_presentRow <= m_Rows)) {
            if (m_presentColumn < m_Columns) {
               m_traversx += m_gridWidth;
               m_presentColumn   += 1;
               m_element       += 1;
            } else if (m_presentColumn == m_Columns) {
               // At the end of a row, when the focus is on the second-to-last visible row and more
               // rows follow, the window scrolls down and the highlight stays on the same visible
               // row. One row below the focus therefore stays in view until the end of the grid.
               if ((m_currentFocused == (m_maxVisibleRows - 1))
                       && (m_presentRow < (m_Rows - 1))) {
                  m_presentRow    += 1;

                  m_startIndex    += m_Columns;
                  m_endIndex      += m_Columns;

                  if (m_endIndex >= m_NoOfElements) {
                     m_endIndex = (m_NoOfElements -1);
                  }
                  m_presentColumn   = 1;
                  m_element += 1;

                  m_traversx =  m_Xcoord + 1;
               } else if (m_presentRow == m_Rows - 1) {
                  // Wrapping into the last row moves the highlight down, since no further
                  // scrolling is needed.
                  m_presentRow   += 1;

                  if (m_currentFocused < m_maxVisibleRows) {
                     m_currentFocused += 1;
                  }
                  m_presentColumn = 1;
                  m_element       += 1;
                  m_traversx       = m_Xcoord + 1;
                  m_traversy       += m_gridWidth;
               } else if ((m_currentFocused < m_maxVisibleRows - 1)
                       && (m_presentRow < m_Rows - 1)) {
                  // Higher in the window, wrapping moves the highlight down one row.
                  m_presentRow    += 1;

                  if (m_currentFocused < m_maxVisibleRows) {
                     m_currentFocused += 1;
                  }
                  m_presentColumn = 1;
                  m_element       += 1;
                  m_traversx       = m_Xcoord + 1;
                  m_traversy       += m_gridWidth;
               }
            }
         }

         if (m_currentFocused > m_maxVisibleRows) {
            m_currentFocused = m_maxVisibleRows;
         }
         break;

      case Canvas.DOWN:
         // DOWN only moves if an element exists directly below; in a partly filled last row,
         // columns past its end block the move.
         if (((m_element + m_Columns) > (m_NoOfElements - 1))) {
            return;
         }

         if (m_presentRow < m_Rows) {
            // The same scrolling rule as RIGHT: from the second-to-last visible row, the window
            // moves and the highlight stays.
            if ((m_presentRow >= (m_maxVisibleRows - 1))
                    && (m_presentRow < (m_Rows - 1))
                    && (m_currentFocused == (m_maxVisibleRows - 1))) {
               if (m_element < m_NoOfElements) {
                  m_element += m_Columns;
               }
               m_presentRow += 1;

               if (m_endIndex < m_NoOfElements) {    // Max condition
                  m_startIndex += m_Columns;
                  m_endIndex   += m_Columns;

                  if(m_endIndex >= m_NoOfElements) {
                     m_endIndex = (m_NoOfElements -1);
                  }
               }
            } else if (m_presentRow == m_Rows - 1) {
               m_presentRow     += 1;
               m_currentFocused += 1;
               m_traversy        += m_gridWidth;

               if (m_element < m_NoOfElements) {
                  m_element += m_Columns;
               }
            } else if (m_presentRow < m_Rows - 1) {
               m_presentRow   += 1;
               m_currentFocused += 1;
               m_traversy       += m_gridWidth;

               if (m_element < m_NoOfElements) {    // Max condition
                  m_element += m_Columns;
               }
            }
         }

         if (m_currentFocused > m_maxVisibleRows) {
            m_currentFocused = m_maxVisibleRows;
         }
         break;

      case Canvas.FIRE:
         // With the text field enabled, FIRE edits createdString; otherwise it sends the select
         // command to the canvas.
         if(isTextFieldEnabled) {
		getSelectedChar(m_element);	        
         }
         else{
             VFormCanvas.objCanvas.commandAction(VFormCanvas.objCanvas.m_selectCommand, VFormCanvas.objCanvas );
        	 
         }

         break;

      default:
         // call key on Nokia devices acts as select
         if(keyCode == VForm.keyCodeForCallKeyInNokia) {
        	 VFormCanvas.objCanvas.commandAction(VFormCanvas.objCanvas.m_selectCommand, VFormCanvas.objCanvas );
         }

         break;
      }

      m_pointerPressed = true;
   }

    public void clear() {
    }

    protected void keyRepeated(int keyCode) {
        // Holding a key repeats the same move as pressing it.
        keyPressed(keyCode);
   }

   protected void destroy() {
      // paint checks this flag first, so it returns before touching the array cleared below.
      isObjectDistroyed = true;
      // Clears this view's m_ElementArr.
      m_ElementArr = null;
      createdString = null;
   }

   /**
    * Only y is used: it becomes the grid top, the visible rows are recomputed from half the screen
    * height, and the window and row focus return to the start.
    */
   protected void setLocation(int x, int y) {
      m_traversy       = y;
      m_sety = y;

      m_Ycoord              = ((VFormCanvas.SCREENHEIGHT / 2) + m_traversy);
      m_maxVisibleElements = (((m_Ycoord - m_traversy) / m_gridWidth) * m_Columns);
      m_maxVisibleRows          = m_maxVisibleElements / m_Columns;

      if ((m_NoOfElements % m_Columns) == 0) {
         m_Rows = m_NoOfElements / m_Columns;
      } else {
         m_Rows = (m_NoOfElements / m_Columns) + 1;
      }

      if (m_maxVisibleRows >= m_Rows) {
         m_maxVisibleRows = m_Rows;
      }
      m_currentFocused   = 1;
      m_gridY            = m_traversy;
      m_gridX        = m_Xcoord;
      m_gridBoxHeight    = m_maxVisibleRows * m_gridWidth;
      m_gridBoxWidth     = m_Columns * m_gridWidth;
      m_startIndex       = 0;
      m_endIndex = m_maxVisibleElements - 1;
      m_presentColumn    = 1;
      m_presentRow       = 1;
   }

   public void reset() {   // for reseting the values of grid to default Posiiton
      // The focus returns to the top row and the grid top stays where it is.
      if(isTextFieldEnabled) {
         m_traversy         = m_gridY;
      }
      m_traversx         = m_Xcoord + 1;
      m_element          = 0;
      m_currentFocused   = 1;
      m_traversy         = m_gridY;
      m_gridX        = m_Xcoord;
      m_startIndex       = 0;
      m_endIndex = m_maxVisibleElements - 1;
      m_presentColumn    = 1;
      m_presentRow       = 1;
      // Makes the highlight visible at the first cell.
      m_pointerPressed   = true;
   }

   public void setMode(int p_mode) {
      m_mode = p_mode;
   }

   public int getMode() {
      return m_mode;
   }

   /**
    * Bounds are inclusive, so a pointer on the right or bottom edge still hits; a box at x 20, 200
    * wide, accepts x from 20 to 220.
    */
   public boolean collision(int p_x, int p_y, int p_width, int p_height, int p_pointerX, int p_pointerY){

      if( (p_pointerX>=p_x) && (p_pointerX<=(p_x+p_width))
            && (p_pointerY>=p_y) && (p_pointerY<=(p_y+p_height)))
        {
            return true;
      }
      return false;
   }


   /**
    * Focuses and, with the text field enabled, selects the tapped cell, returning false when the
    * tap is outside the box. The next key press after the tap only resets the focus.
    */
   protected boolean pointerPressed(int x, int y) {
      if(!collision(m_gridX, m_gridY, m_gridBoxWidth, m_gridBoxHeight, x, y)) {
         return false;
      }
      m_useKeyPress = true;
      int i = 0;

            // find the column under the pointer
            for (i = 0; (i < (m_Columns - 1)); i++) {
               // Stops at the first column whose span includes x; a tap on a shared grid line
               // picks the left column, and no match leaves i at the last column.
               if ((x >= (m_Xcoord + m_gridWidth * i)) && (x <= ( m_Xcoord + m_gridWidth  + m_gridWidth * i))) {
                  break;
               }
            }
      for (int j = 0; j < m_Rows; j++) {
         // Each cell's hit area is one pixel larger than the cell, so taps on its right and bottom
         // lines count.
         if (collision(m_Xcoord + m_gridWidth * i, m_gridY + m_gridWidth * j, m_gridWidth + 1, m_gridWidth + 1, x, y)) {
            m_traversx           = (m_Xcoord + i * m_gridWidth) + 1;
            m_traversy           = m_gridY + j * m_gridWidth;
            m_element            = i + (m_Columns * j);

            // A scrolled window adds its start index. With 10 columns, m_startIndex 20, column i 3
            // and row j 1, m_element = 3 + 10 + 20 = 33 and m_presentRow = 21 / 10 + 2 = 4.
            if (m_startIndex > 0) {
               m_element   += m_startIndex;
               m_presentColumn = i + 1;
               m_presentRow    = ((m_startIndex + 1) / m_Columns) + (j + 1);
            } else {
               m_presentColumn = i + 1;
               m_presentRow    = j + 1;
            }

            m_pointerPressed = true;

            if(isTextFieldEnabled) {
            getSelectedChar(m_element);
            }
            return true;
         }
      }

      return false;
   }

   protected void pointerReleased(int x, int y) {
      // Hides the focus highlight and makes the next key press reset the focus.
      m_pointerPressed = false;
      m_useKeyPress    = true;
   }

   protected void pointerDragged(int x, int y) {
      m_pointerPressed = false;
      m_useKeyPress    = true;
   }

   public int getTotalGridHeight() {
      // Matches m_gridBoxHeight after init or setLocation.
      return m_gridWidth * m_maxVisibleRows;
   }

   public int  getElement() {
      return m_element;
   }

   private void getSelectedChar(int p_element) {
      // Taps on empty cells past the last element select nothing.
      if(p_element > (m_NoOfElements-1))
         return;
      char tmp = m_ElementArr[p_element];
	  if(!m_caseFlag){
		int ch = 0;
		ch = tmp;
		if( ch >= 65 && ch < 91 )
		{
			ch = ch + 32;
			tmp	= (char)ch;
		}
	}

      // U+2190, the left arrow, works as backspace: "ab" becomes "a", and an empty string stays
      // empty.
      if (tmp == '\u2190') {
         if ((createdString.length() > 0)) {
            createdString.deleteCharAt(createdString.length() - 1);

         }

         return;
      } else if ((tmp != '\u2190') && (tmp != '\u2191')) {
         // U+2191, the up arrow, adds nothing; every other character is appended after the case
         // conversion above.
         createdString.append(tmp);
      }
   }

   public StringBuffer getCreatedString() {
      // Returns the live buffer, so later selections keep changing what the caller holds.
      return createdString;
   }

   public void setCreatedString(StringBuffer createdString) {
      this.createdString = createdString;
   }

   public boolean isTextFieldEnabled() {
	return isTextFieldEnabled;
}

public void setTexFieldEnabled(boolean textFiledEnabled) {
	// Changes what FIRE and taps do from the next event on.
	isTextFieldEnabled = textFiledEnabled;
}

public int getM_gridY() {
	return m_gridY;
}

public void setM_gridY(int m_gridY) {
	// Moves the box, the characters and the position reset returns the highlight to, but not the
	// current highlight.
	this.m_gridY = m_gridY;
}

public int getM_gridX() {
	return m_gridX;
}

public void setM_gridX(int m_gridX) {
	// Only the box fill, the border, the space fills and the outer tap test use m_gridX; grid
	// lines, characters and the focus use m_Xcoord.
	this.m_gridX = m_gridX;
}

public int getM_gridBoxWidth() {
	return m_gridBoxWidth;
}

}
