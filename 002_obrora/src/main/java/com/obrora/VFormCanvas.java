package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class VFormCanvas extends Canvas implements CommandListener {
	public int menuheight;	

	private Image menuImage;

	private int textcolor;

	public static String EMPTY_STRING = "";

	public static String SPACE_STRING = " ";

	public static String CONTINUATION_STRING = "...";

	public static final byte MODE_TABVIEW = 0;

	public static final byte MODE_FORMVIEW = 1;

	public static final byte TAB_TEXT_DRAW = 0;

	public static final byte TAB_DRAW = 1;

	public static final byte TAB_IMAGE_DRAW = 2;

	public static final byte TAB_GM1 = 3;

	public static final String SONY_PLATFORM = "sony";

	public static Font defaultFont = Font.getFont(
			Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static Font defaultBoldFont = Font.getFont(
			defaultFont.getFace(), Font.STYLE_BOLD, defaultFont.getSize());

	public static int m_defaultFontHeight = defaultFont.getHeight();

	public static int m_defaultBoldFontHeight = defaultBoldFont.getHeight();

	private static String m_devicePlatform = EMPTY_STRING;

	public static int SCREENWIDTH;

	public static int SCREENHEIGHT;

	public int VFormBckColor = 0x0;

	private int m_startIndex;

	private int m_endIndex;

	private Font m_Font = defaultFont;

	private Font m_BoldFont = defaultBoldFont;

	private int m_FontHeight = m_Font.getHeight();

	public static Image m_imgscrollUp;

	public static Image m_imgscrollDown;

	public static Image m_alertScrollUp;

	public static Image m_alertScrollDown;

	private int m_titleHeight = m_FontHeight + 2;

	// Menu Section
	private VMenu m_alertMenu;

	public boolean m_isMenuDisplayed;

	// Menu Command Section
	public Command m_singleCommand;

	public Command m_MenuCommand;

	public Command m_cancelCommand;

	public Command m_selectCommand;

	public Command m_doneCommand;

	private Command m_alertSingleCommand;

	private Command m_alertMenuCommand;

	private boolean m_drawAlert;

	private boolean m_isAlertScrollable = false;

	private int m_alertScrollIndex = 0;

	private String m_AlertText;

	private String m_alertSingleCommandString = EMPTY_STRING;

	private String m_alertMenuCommandString = EMPTY_STRING;

	private String m_singleCommandString = EMPTY_STRING;

	private String m_menuCommandString = EMPTY_STRING;

	private String m_prevSingleCommandString = EMPTY_STRING;

	private String m_prevMenuCommandString = EMPTY_STRING;

	private int m_normal = Integer.parseInt("005BB1", 16);

	private int m_dark = Integer.parseInt("0050AF", 16);

	private int m_light = Integer.parseInt("007FE6", 16);

	public byte m_CommandMode = MODE_FORMVIEW;

	private int m_OFFSET = 5;

	public VTicker m_VTicker;

	private int m_titleYPOS;

	private boolean m_tabFocussed;

	private Vector m_queuedAlerts;

	private CommandHandler m_alertCommandHandler;

	private byte m_currentAlertID;

	private Vector m_currentAlertInfo;

	private boolean m_setFocus;

	private int backColor = 0x00f0f0fa;

	private int BORDER_COLOR = 0x0;

	private int m_mainTabColor = 0x00a5bed7;

	private String m_storeSingleCommandString = EMPTY_STRING;

	public boolean m_textFieldCommandReqd;

	private Alert m_currentAlert;

	private VGridView m_AddSymbol;

	private boolean m_isAddSymbolDisplayed;

	/**
	 * Default symbols offered by the add-symbol grid; setAddSymbolArray replaces the whole array.
	 */
	public char[] m_ElementArr = {'.','@','-','_',',','\'','?','!','"','(',')',
			'/',':',';','+','&','%','*','=','<','>','£','$','¥','[',']','{','}',
			'\\','~','^','#','|','€','←'};

	private static byte m_commandType;

	private boolean m_isMinimized = false;

	private boolean m_commandsModified = false;

	private boolean m_addDelete = false;

	private String m_storeMenuCommand = EMPTY_STRING;

	private int m_tabIndex;

	private boolean m_tickerRemoved = false;

	public boolean showProcessingIcon;

	public boolean activeCommand;

	private int m_tabHeaderHeight;

	private int m_tabWidth;

	private Image tranpBackImage;

	private boolean m_disableTransBackImage = false;

	protected static VFormCanvas objCanvas;

	private VForm m_currentVfrom;

	Image bckImage;

	private boolean m_upArrowShown = false;

	private boolean m_downArrowShown = false;

	private int m_previousSelected = 0;

	private VTextfield m_inputTextBox;

	private boolean m_showTextBox;

	private static String ENGLISH_LANG = "en";

	private static String GERMAN_LANG = "de";

	private static String FRENCH_LANG = "fr";

	private static String SWEDISH_LANG = "sv";

	private static String SLOVAK_LANG = "sk";

	public static String m_languageCode = ENGLISH_LANG;

	private String m_selectCommandString;

	private String m_cancelCommandString;

	private String m_pleaseWaitString;

	private String m_inputTextBoxString;

	private String m_deleteCommandString;

	private String m_menuCommandName;

	private String m_doneCommandString;

	private String m_okCommandString;

	public static Image m_imgCancelButton;

	public boolean m_isTouchScreen;

	public boolean m_isMotorola;

	private int m_toucScreenHeight = 156;

	private String m_p990Platform = "sonyericssonp990";

	private String m_W950Platform = "sonyericssonw950";

	private boolean m_isP990;

	private VTextfield m_symbolTextField;

	private boolean m_tickerOffsetAdded;

	public boolean m_drawBackGroundImage = true;

	boolean forceRepaintVform = false;

	private boolean m_AlertsHalted;

	private Image m_titleImage;

	private int kp;

	private int kr;

	private int krr;

	private boolean setCommandsFors40;

	public static boolean fullScreenRequiredByApp;

	private String LSKCommand = null;

	private String RSKCommand = null;

	private int menuOffsetForFullScreen = 0;

	private int menuBarBorderColor = 0;

	private int menuBarBackGroundColor = 0x00ffffff;

	private int menuBarTextColor = 0;

	/**
	 * Sets the shared screen size and replaces the static monospace fonts with the device default
	 * font. objCanvas always refers to the most recently built canvas.
	 */
	public VFormCanvas()
	{	
			objCanvas = this;
			SCREENWIDTH = getWidth();
			SCREENHEIGHT = getHeight();
			defaultFont = Font.getDefaultFont();
			defaultBoldFont = Font.getFont(defaultFont.getFace(),
					Font.STYLE_BOLD, defaultFont.getSize());
			m_defaultFontHeight = defaultFont.getHeight();
			m_defaultBoldFontHeight = defaultBoldFont.getHeight();
			m_Font = defaultFont;
			m_BoldFont = defaultBoldFont;
			m_FontHeight = m_Font.getHeight();
	}

	public VFormCanvas(byte p_mode)
	{
		
	}
		
	public void initializeSizeParam()
	{
		SCREENWIDTH = getWidth();
		SCREENHEIGHT = getHeight();
		// In full-screen mode a soft-key bar is drawn at the bottom, and its height is taken out
		// of SCREENHEIGHT. The bar is 8% of the canvas height but never shorter than the bold font
		// plus 4 px. Example: height 320 gives 25; height 160 gives 12, raised to 18 for a 14 px
		// bold font. When the flag is off, the offset keeps its earlier value (zero unless set
		// before).
		if(fullScreenRequiredByApp){			
			// calculate menu Offset
			menuOffsetForFullScreen =  ((8 * SCREENHEIGHT)/100);
			if(menuOffsetForFullScreen < (m_BoldFont.getHeight() + 4)){
				menuOffsetForFullScreen = m_BoldFont.getHeight() + 4;
			}
		}
		SCREENWIDTH = getWidth();
		SCREENHEIGHT = getHeight() - menuOffsetForFullScreen;
	}
	
	public boolean isDoubleBufferSupported()
	{
		return this.isDoubleBuffered();
	}

	public void setImageForScroll(Image p_imgscrollUp, Image p_imgscrollDown) {
		m_imgscrollUp = p_imgscrollUp;
		m_imgscrollDown = p_imgscrollDown;
	}

	public void setCommandsForS40() {
		setCommandsFors40 = true;
	}

	/**
	 * Valid only after init has created m_inputTextBox.
	 */
	public void setInputTextBoxTitle(String p_inputTextBoxTitle) {
		m_inputTextBox.setTitle(p_inputTextBoxTitle);
	}

	public void setInputTextBoxTextFieldMode(byte p_mode) {
		m_inputTextBox.setM_textFieldType(p_mode);
	}

	public void setLimitForChar(int p_maxChars) {
		m_inputTextBox.setLimitForChar(p_maxChars);
	}

	public void init() {
		try {
			String l_platform = System.getProperty("microedition.platform");
			if (l_platform != null && l_platform.toLowerCase().startsWith(
					m_p990Platform)) {
				m_isP990 = true;
			}

			m_startIndex = 0;
			// Relies on SCREENHEIGHT having been set by the constructor or initializeSizeParam.
			m_endIndex = SCREENHEIGHT;
			m_alertScrollUp = VWidgetsDefinitions.TREEUP_PNG;

			m_alertScrollDown = VWidgetsDefinitions.TREEDOWN_PNG;

			Image l_image  = VWidgetsDefinitions.SCROLL_PNG;

			m_titleImage = VWidgetsDefinitions.TITLE_PNG;
			// The down arrow is the scroll image rotated 180 degrees; the up arrow is the same
			// image unrotated.
			m_imgscrollDown = Image.createImage(l_image, 0, 0, l_image.getWidth(),
					l_image.getHeight(), Sprite.TRANS_ROT180);
			m_imgscrollUp = l_image;

			l_image = null; 
			
			// initializeStrings must run before init. A null label makes the Command constructor
			// throw NullPointerException, and the catch below then skips the rest of init.
			m_selectCommand = new Command(m_selectCommandString, Command.OK, 0);
			m_cancelCommand = new Command(m_cancelCommandString, Command.OK, 1);
			m_doneCommand = new Command(m_doneCommandString, Command.OK, 0);

			m_inputTextBox = new VTextfield(m_inputTextBoxString,
					(byte) 1, this);

			// In full-screen mode the soft keys are painted by paintMenu, so no command listener
			// is registered.
			if (!fullScreenRequiredByApp) {
				setCommandListener(this);
			}

			// m_isTouchScreen is false only when the platform starts with m_p990Platform and
			// isP990TouchScreen returns false.
			if (!(m_isP990 && !isP990TouchScreen())) {
				m_isTouchScreen = true;
			} else {
				m_isTouchScreen = false;
			}

			m_imgCancelButton = VWidgetsDefinitions.CANCEL_PNG;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setTitleImage(Image p_titleImage) {

		m_titleImage = p_titleImage;

		// The title image is rescaled unless its height is already the bold font height plus 4, so
		// m_titleHeight always follows the font.
		if (m_titleImage.getHeight() != defaultBoldFont.getHeight() + 4) {
			m_titleImage = scaleImageTrans(m_titleImage, m_titleImage
					.getHeight(), defaultBoldFont.getHeight() + 4);
		}

		m_titleHeight = m_titleImage.getHeight();

	}

	/**
	 * Unlike scaleImage this keeps the alpha channel, through createRGBImage with processAlpha
	 * true. On any exception the unscaled image is returned.
	 */
	private static Image scaleImageTrans(Image img, int scaleWidth,
			int scaleHeight) {
		try {

			int[] rgb = new int[img.getWidth() * img.getHeight()];
			img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img
					.getHeight());
			int[] rgb1 = reescaleArray(rgb, img.getWidth(), img.getHeight(),
					scaleWidth, scaleHeight);

			Image tmp = Image.createRGBImage(rgb1, scaleWidth, scaleHeight,
					true);
			rgb = null;
			rgb1 = null;
			img = null;
			return tmp;

		} catch (Exception e) {
			System.out.println("exception in scaleImageTrans");
			return img;
		}

	}

	/**
	 * Nearest-neighbour resize of an ARGB pixel array from x*y to x2*y2. Each output pixel copies
	 * the source pixel at (xx*x/x2, yy*y/y2). Example: x=4, x2=8 maps xx=5 to dx=2. ini must hold
	 * at least x*y entries.
	 */
	public static int[] reescaleArray(int[] ini, int x, int y, int x2, int y2) {
		int[] out = new int[x2 * y2];
		for (int yy = 0; yy < y2; yy++) {
			int dy = yy * y / y2;
			for (int xx = 0; xx < x2; xx++) {
				int dx = xx * x / x2;
				out[(x2 * yy) + xx] = ini[(x * dy) + dx];
			}
		}
		return out;
	}

	public void setAddSymbolArray(char[] p_ElementArr) {
		m_ElementArr = p_ElementArr;
	}

	/**
	 * Matching ignores case. An unrecognised code leaves every string as it was, which is null for
	 * a first call.
	 */
	public void initializeStrings() {
		if (m_languageCode.toLowerCase().equals(ENGLISH_LANG)) {
			m_selectCommandString		=	"Select";
			m_cancelCommandString		=	"Cancel";
			m_pleaseWaitString			=	"Please wait...";
			m_inputTextBoxString		=	"Input text box";
			m_deleteCommandString		=	"Clear";
			m_menuCommandName			=	"Menu";
			m_doneCommandString			=	"Done";
			m_okCommandString			=	"OK";
		} else if (m_languageCode.toLowerCase().equals(GERMAN_LANG)) {
			m_selectCommandString		=	"Auswählen";
			m_cancelCommandString		=	"Abbrechen";
			m_pleaseWaitString			=	"Bitte Warten...";
			m_inputTextBoxString		=	"Texteingabebereich";
			m_deleteCommandString		=	"Löschen";
			m_menuCommandName			=	"Menü";
			m_doneCommandString			=	"Done";
			m_okCommandString			=	"OK";
		} else if (m_languageCode.toLowerCase().equals(FRENCH_LANG)) {
			m_selectCommandString		=	"Sélectionner";
			m_cancelCommandString		=	"Abandonner";
			m_pleaseWaitString			=	"Veuillez patienter...";
			m_inputTextBoxString		=	"Zone de saisie de texte";
			m_deleteCommandString		=	"Effacer";
			m_menuCommandName			=	"Menu";
			m_doneCommandString			=	"Done";
			m_okCommandString			=	"OK";
		} else if (m_languageCode.toLowerCase().equals(SWEDISH_LANG)) {
			m_selectCommandString		=	"Select";
			m_cancelCommandString		=	"Cancel";
			m_pleaseWaitString			=	"Please wait...";
			m_inputTextBoxString		=	"Input text box";
			m_deleteCommandString		=	"Delete";
			m_menuCommandName			=	"Menu";
			m_doneCommandString			=	"Done";
			m_okCommandString			=	"OK";
		}	else if (m_languageCode.toLowerCase().equals(SLOVAK_LANG)) {
			m_selectCommandString		=	"Vybrať";
			m_cancelCommandString		=	"Zrušiť";
			m_pleaseWaitString			=	"Prosím čakaj...";
			m_inputTextBoxString		=	"Vstupné textové pole";
			m_deleteCommandString		=	"Vyčistiť";
			m_menuCommandName			=	"Menu";
			m_doneCommandString			=	"Hotovo";
			m_okCommandString			=	"OK";
		}	
	}


	/**
	 * Passing height -1 keeps the aspect ratio: 100x50 scaled to width 40 gives height 20. Returns
	 * null on failure.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		try {

			 int startWidth = image.getWidth();

			 int startHeight = image.getHeight();

             int targetHeight = height;
             if (targetHeight == -1) {

                     targetHeight = (width * startHeight) / startWidth;
             }

             Image result = Image.createImage(width, targetHeight);
             Graphics g = result.getGraphics();

             for (int y = 0; y < targetHeight; y++) {
                     for (int x = 0; x < width; x++) {


                             // Each target pixel is clipped to 1x1, then the whole source is drawn
                             // shifted so that source pixel (dx, dy) lands on (x, y).
                             g.setClip(x, y, 1, 1);


                             int dx = (x * startWidth) / width;

                             int dy = (y * startHeight) / targetHeight;


                             g.drawImage(image, x - dx, y - dy, Graphics.LEFT	|
                                             Graphics.TOP);
                     }
             }
             // Returns an immutable copy. The result comes from a mutable image, so it is opaque
             // and source transparency is lost.
             return Image.createImage(result);
         } catch(Exception e){
        	 e.printStackTrace();
        	 image =null;
        	 return null;
         }  
		 finally {
			 image = null;
		 }
     }

	/**
	 * Returns false when no form is set. The size is refreshed even if the mode is then rejected.
	 * Only values above 1 are rejected; negative bytes are stored as given.
	 */
	public boolean setMode(byte p_mode) {
		if (m_currentVfrom == null)
			return false;

		initializeSizeParam();

		if (p_mode > 1) {
			return false;
		}

		m_currentVfrom.m_formMode = p_mode;
		return true;
	}

	/**
	 * Requires a current form; otherwise a NullPointerException is thrown.
	 */
	public byte getMode() {
		return m_currentVfrom.m_formMode;
	}

	protected void showNotify() {

		// The minimize flag is cleared on show only while no alert is drawn.
		if (!m_drawAlert && (m_isMinimized)) {
			m_isMinimized = false;
		}

	}

	protected void hideNotify() {

	}

	public void setMinimizeFlag(boolean p_isMinimized) {
		m_isMinimized = p_isMinimized;
	}

	public boolean isMinimizeFlag() {
		return m_isMinimized;
	}

	public boolean isAlertShown() {
		return m_drawAlert;
	}

	/**
	 * The branches are exclusive and checked in priority order: processing icon, open menu, input
	 * text box, alert, then the plain form. Each early return keeps later layers from being drawn
	 * over the one on top. Exceptions are logged so a failed frame does not escape paint.
	 */
	public void paint(Graphics g) {
		
		try{
			if (m_currentVfrom == null)
				return;

			// The flag is cleared after one forced form-and-menu pass.
			if (forceRepaintVform) {
				paintVform(g);
				paintMenu(g);
				forceRepaintVform = false;
			}
			
			if (showProcessingIcon) {
				deFocusBackground(g);
				paintNotifier(g);
				paintMenu(g);
				if(m_VTicker != null){
					m_VTicker.paint(g);
				}
				return;
			}

			if (m_isMenuDisplayed) {
				paintVform(g);
				paintMenu(g);
				deFocusBackground(g);
				if (m_showTextBox) {
					paintInputTextBox(g);
				}
				
				if (m_drawAlert) {
					m_alertMenu.paint(g);
				} else {
					m_currentVfrom.m_screenMenu.paint(g);
				}
				if(m_VTicker != null){
					m_VTicker.paint(g);
				}
				return;
			}

			if (m_showTextBox) {
				paintVform(g);
				deFocusBackground(g);
				paintInputTextBox(g);
				if(m_isAddSymbolDisplayed && (m_AddSymbol != null)){
					m_AddSymbol.paint(g);
				}
				paintMenu(g);
				if (m_drawAlert) {
					paintAlert(g);
				}
				else{
					if(m_VTicker != null){
						m_VTicker.paint(g);
					}					
				}
				return;				
			}

			if (m_drawAlert) {
				paintAlert(g);
				if(m_VTicker != null){
					m_VTicker.paint(g);
				}
				paintMenu(g);
				return;
			}
			bckImage = null;
			if (!forceRepaintVform) {
				paintVform(g);
			}
			
			if(m_isAddSymbolDisplayed && (m_AddSymbol != null)){
				deFocusBackground(g);				
				if(m_symbolTextField != null){
					if(m_AddSymbol.isTextFieldEnabled()){
						m_symbolTextField.paint(g);
					}					
				}
				m_AddSymbol.paint(g);
			}			
			
			if(m_VTicker != null){
				m_VTicker.paint(g);
			}
			
			paintMenu(g);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception in paint of VFORM : "+e.getMessage());
		}
	}

	/**
	 * Draws the soft-key labels itself, only in full-screen mode. With no label for either key,
	 * nothing is drawn.
	 */
	private void paintMenu (Graphics g){
		if(fullScreenRequiredByApp == false ){
			return;
		}
		
		LSKCommand = null;
		RSKCommand = null;
		
		if (m_isMenuDisplayed) {
			LSKCommand = m_selectCommandString;
			RSKCommand = m_cancelCommandString;
		}else if (m_isAddSymbolDisplayed) {
			if(m_AddSymbol!=null && !m_AddSymbol.isTextFieldEnabled()){			
				LSKCommand = m_selectCommandString;
			}else{
				LSKCommand = m_doneCommandString;
			}
			RSKCommand = m_cancelCommandString;
		} else if (m_drawAlert) {
			if (m_alertSingleCommand != null) {
				LSKCommand = m_alertSingleCommandString;
			}
			if (m_alertMenuCommand != null) {
				RSKCommand = m_alertMenuCommandString;
			}
		} else {
			// For a low-level form menu the single command goes on the right key and the menu
			// command on the left.
			if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_LOWLEVEL) {
				if (m_singleCommand != null) {
					RSKCommand = m_singleCommandString;
				}
				if (m_MenuCommand != null) {
					LSKCommand = m_menuCommandString;
				}
			}
		}
		
		if(RSKCommand != null || LSKCommand != null){
			
			if (VMenu.m_Img != null) {
				// The bar image is rescaled once to the bar height; the scaled image replaces the
				// shared VMenu.m_Img.
				if(VMenu.m_Img.getHeight() != menuOffsetForFullScreen){
					VMenu.m_Img = scaleImage(VMenu.m_Img, VMenu.m_Img.getWidth(),  menuOffsetForFullScreen);
				}
				for(int i=0;i<getWidth();i++){
					g.drawImage(VMenu.m_Img, VMenu.m_Img.getWidth() * i, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
				}
			}
			else{
				g.setColor(menuBarBackGroundColor);
				g.fillRect(0, getHeight()-menuOffsetForFullScreen, getWidth(), menuOffsetForFullScreen);
			}
			g.setColor(menuBarBorderColor);
			g.drawRect(0, getHeight()-menuOffsetForFullScreen, getWidth(), menuOffsetForFullScreen);
			
			// Each label is cut to half the screen minus 5 px. Example: width 240 gives 115 px per
			// label.
			int menuWidth = SCREENWIDTH/2 -5;
			
			String t_LSKCommand = null;
			String t_RSKCommand = null;
			
			if(LSKCommand != null){
				t_LSKCommand = VItem.attachContinuationString(LSKCommand, menuWidth, m_BoldFont);
			}
			
			if(RSKCommand != null){
				t_RSKCommand = VItem.attachContinuationString(RSKCommand, menuWidth, m_BoldFont);
			}

			int RSKX = 0;
			
			if(t_RSKCommand != null){
				// The right label is right-aligned 5 px from the edge, matching the 5 px left
				// margin of the left label.
				RSKX = (SCREENWIDTH - 5) - m_BoldFont.stringWidth(t_RSKCommand);
			}

			g.setFont(m_BoldFont);
			g.setColor(menuBarTextColor);
			
			if(t_LSKCommand != null){
				g.drawString(t_LSKCommand, 5, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			
			if(t_RSKCommand != null){
				g.drawString(t_RSKCommand, RSKX, getHeight() - 2, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			
			t_LSKCommand = null;
			t_RSKCommand = null;
			
		}
		
	}

	/**
	 * Zero unless full-screen mode set an offset in initializeSizeParam.
	 */
	public int getMenuHeight() {
		menuheight = menuOffsetForFullScreen;
		return menuheight;
	}
	
	public void setDrawBackGroundImage(boolean p_drawBackGroundImage) {
		m_drawBackGroundImage = p_drawBackGroundImage;
	}

}
