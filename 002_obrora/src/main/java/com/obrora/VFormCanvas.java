/*
 * Implements a full-screen LCDUI Canvas that hosts one VForm at a time and draws and drives its
 * items, tab pages, title bar, ticker, soft-key bar, pop-up menu, queued alerts, bottom input text
 * box and symbol grid. setCurrent installs a form and its commands. paint then layers the form
 * under whichever overlay flag is set, and the key, pointer and command callbacks send input to
 * the overlay on top before falling through to the selected item. Focus and scrolling live in the
 * form's m_selectedIndex and m_translateAmt plus this canvas's m_startIndex/m_endIndex window,
 * which traverseUp/traverseDown and scrollUp/scrollDown keep in step. Soft keys are either LCDUI
 * Commands rebuilt by handleCommands or, when fullScreenRequiredByApp is set, labels drawn by
 * paintMenu and sent through commandActionForS40.
 */
package com.obrora;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class VFormCanvas extends Canvas implements CommandListener {
	/**
	 * Copy of menuOffsetForFullScreen; it is refreshed only when getMenuHeight is called, so it
	 * can lag behind the real bar height after a size change.
	 */
	public int menuheight;	

	private Image menuImage;

	/**
	 * Text colour of the processing notice drawn by paintNotifier; it stays 0 (black) until
	 * setColorAndMessageOnActivate supplies another value.
	 */
	private int textcolor;

	/**
	 * Doubles as the "no command" marker: a command name equal to this string means that soft key
	 * is absent, and addMenu, paintMenu and updateTextFieldCommand all test for it by equals.
	 */
	public static String EMPTY_STRING = "";

	public static String SPACE_STRING = " ";

	public static String CONTINUATION_STRING = "...";

	/**
	 * Values stored in VForm.m_formMode. In tab mode (0) add accepts only tab pages, and in form
	 * mode (1) it accepts every other item. Most of the code compares m_formMode with the literals
	 * 0 and 1 rather than with these names.
	 */
	public static final byte MODE_TABVIEW = 0;

	public static final byte MODE_FORMVIEW = 1;

	/**
	 * Tab header draw modes read by paintTabs from VForm.m_tabDrawMode: 0 draws text labels sized
	 * to the widest title, 1 draws icons with the selected tab's label in a title strip below, and
	 * 2 draws icons only. Any other value, such as TAB_GM1, keeps the previous header height and
	 * uses a fixed tab width of 32.
	 */
	public static final byte TAB_TEXT_DRAW = 0;

	public static final byte TAB_DRAW = 1;

	public static final byte TAB_IMAGE_DRAW = 2;

	public static final byte TAB_GM1 = 3;

	public static final String SONY_PLATFORM = "sony";

	/**
	 * These class-load defaults are replaced by the device default font as soon as the no-argument
	 * constructor runs, so a canvas built that way draws with the default face and not this
	 * monospace one.
	 */
	public static Font defaultFont = Font.getFont(
			Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static Font defaultBoldFont = Font.getFont(
			defaultFont.getFace(), Font.STYLE_BOLD, defaultFont.getSize());

	/**
	 * Cached heights of the shared fonts, refreshed together with the fonts in the no-argument
	 * constructor.
	 */
	public static int m_defaultFontHeight = defaultFont.getHeight();

	public static int m_defaultBoldFontHeight = defaultBoldFont.getHeight();

	/**
	 * Prefix-matched, case-insensitively, against fixed platform names in keyPressed to choose
	 * device-specific back and clear key codes. It stays empty and matches nothing until
	 * setDevicePlatform is given a non-null value.
	 */
	private static String m_devicePlatform = EMPTY_STRING;

	/**
	 * Usable drawing area, shared by every instance because it is static. Once initializeSizeParam
	 * or sizeChanged has run, SCREENHEIGHT leaves out the drawn soft-key bar
	 * (menuOffsetForFullScreen), so the bar lies between SCREENHEIGHT and getHeight().
	 */
	public static int SCREENWIDTH;

	public static int SCREENHEIGHT;

	/**
	 * Fill colour that paintVform uses when no background image is drawn and the form has an item
	 * list.
	 */
	public int VFormBckColor = 0x0;

	/**
	 * Visible window of the form in unscrolled item coordinates. scrollDown and scrollUp shift
	 * both ends by the same amount that m_translateAmt changes by, with the opposite sign, so the
	 * window and the translated drawing stay in step.
	 */
	private int m_startIndex;

	private int m_endIndex;

	private Font m_Font = defaultFont;

	private Font m_BoldFont = defaultBoldFont;

	/**
	 * Besides sizing items, this height plus 2 is the vertical space the ticker takes: items, the
	 * title and the start index are moved by m_FontHeight + 2 when a ticker is added or removed.
	 */
	private int m_FontHeight = m_Font.getHeight();

	public static Image m_imgscrollUp;

	public static Image m_imgscrollDown;

	public static Image m_alertScrollUp;

	public static Image m_alertScrollDown;

	/**
	 * Height of the title area. It starts at font height + 2 and is later set from the title image
	 * height, plus the ticker offset while a ticker is shown.
	 */
	private int m_titleHeight = m_FontHeight + 2;

	// Menu Section
	private VMenu m_alertMenu;

	/**
	 * True while a pop-up menu is on screen: the form's menu or, during an alert, the alert's.
	 * paint, the key handlers, the pointer handlers and commandAction check it before anything
	 * else.
	 */
	public boolean m_isMenuDisplayed;

	// Menu Command Section
	public Command m_singleCommand;

	/**
	 * LCDUI commands that wrap m_menuCommandString and m_singleCommandString. addMenu rebuilds
	 * them only when their names change, and commandAction recognises them by identity, so a
	 * rebuilt Command replaces the old one everywhere.
	 */
	public Command m_MenuCommand;

	/**
	 * init builds these three from the localized strings, so initializeStrings must have run
	 * first; select and done share priority 0 and rank above cancel at 1.
	 */
	public Command m_cancelCommand;

	public Command m_selectCommand;

	public Command m_doneCommand;

	private Command m_alertSingleCommand;

	private Command m_alertMenuCommand;

	/**
	 * True while an alert is shown. paint draws the alert panel, keys go to the alert menu, and
	 * the soft keys switch to the alert's own commands.
	 */
	private boolean m_drawAlert;

	/**
	 * Set by paintAlert when the wrapped alert text is taller than the panel; m_alertScrollIndex
	 * is the first wrapped line shown, moved by UP/DOWN in keyPressed and reset by destroyAlert.
	 */
	private boolean m_isAlertScrollable = false;

	private int m_alertScrollIndex = 0;

	private String m_AlertText;

	private String m_alertSingleCommandString = EMPTY_STRING;

	private String m_alertMenuCommandString = EMPTY_STRING;

	private String m_singleCommandString = EMPTY_STRING;

	private String m_menuCommandString = EMPTY_STRING;

	/**
	 * Names from before the last setCommandNames call, so addMenu can rebuild a Command only when
	 * its label actually changed and leave unchanged ones in place.
	 */
	private String m_prevSingleCommandString = EMPTY_STRING;

	private String m_prevMenuCommandString = EMPTY_STRING;

	/**
	 * Title theme colours parsed from hex at construction; m_dark is the text colour paintTabs
	 * uses for the selected tab while the tab header has focus.
	 */
	private int m_normal = Integer.parseInt("005BB1", 16);

	private int m_dark = Integer.parseInt("0050AF", 16);

	private int m_light = Integer.parseInt("007FE6", 16);

	/**
	 * 1 while a form is in control and 2 while an alert is shown; actionPreformed uses 2 to send a
	 * menu choice to the alert's handler instead of the form's.
	 */
	public byte m_CommandMode = MODE_FORMVIEW;

	/**
	 * Gap in pixels between stacked items and from the left edge; setFont lowers it from 5 to 3.
	 */
	private int m_OFFSET = 5;

	/**
	 * Ticker strip at the top of the screen. While it is non-null the title, the items and the
	 * scroll window start below it, m_FontHeight + 2 lower.
	 */
	public VTicker m_VTicker;

	/**
	 * Y at which the title bar or tab header starts: the ticker's END_Y while a ticker is shown,
	 * and 0 after removeTicker.
	 */
	private int m_titleYPOS;

	/**
	 * True when focus is on the tab header rather than on an item. LEFT/RIGHT then switch tabs,
	 * other keys are ignored, and UP/DOWN move focus back into the item list.
	 */
	private boolean m_tabFocussed;

	/**
	 * FIFO of alerts that arrived while another alert was up or alerts were halted; created on
	 * first use and drained one at a time by showQueuedAlert.
	 */
	private Vector m_queuedAlerts;

	/**
	 * Handler that receives the current alert's command choices as action 2; addMenu sets it in
	 * its alert branch.
	 */
	private CommandHandler m_alertCommandHandler;

	/**
	 * ID and info of the shown alert, passed back to command handlers. The ID is reset to 0 when
	 * the alert closes, and 0 is also the ID displayInfoAlert uses.
	 */
	private byte m_currentAlertID;

	private Vector m_currentAlertInfo;

	private boolean m_setFocus;

	private int backColor = 0x00f0f0fa;

	private int BORDER_COLOR = 0x0;

	private int m_mainTabColor = 0x00a5bed7;

	/**
	 * Main command name saved by updateTextFieldCommand before it swaps in the delete command, so
	 * the name can be put back once the field is empty again.
	 */
	private String m_storeSingleCommandString = EMPTY_STRING;

	/**
	 * When true, a focused text field, search tree or the input text box holding text turns one
	 * soft key into the delete command, and the delete command then acts as a clear key.
	 */
	public boolean m_textFieldCommandReqd;

	/**
	 * Queued Alert currently on screen, taken off the queue by showQueuedAlert; null for an alert
	 * shown straight from showAlert. Closing paths release its menu through Alert.destroyAlert.
	 */
	private Alert m_currentAlert;

	/**
	 * Symbol grid opened by AddSymbol; m_isAddSymbolDisplayed is true while it is shown, and
	 * destroyAddSymbol releases it so the next AddSymbol builds a new one.
	 */
	private VGridView m_AddSymbol;

	private boolean m_isAddSymbolDisplayed;

	/**
	 * Default symbol set, replaceable through setAddSymbolArray. AddSymbol uses the array it is
	 * given and does not read this field.
	 */
	public char[] m_ElementArr = {'.','@','-','_',',','\'','?','!','"','(',')',
			'/',':',';','+','&','%','*','=','<','>','£','$','¥','[',']','{','}',
			'\\','~','^','#','|','€','←'};

	/**
	 * Static, so shared by every canvas. showAlert sets 2, which makes the next addMenu call build
	 * alert commands, and that call puts it back to 1; showInputTextBox sets 4, which addMenu
	 * treats like 1.
	 */
	private static byte m_commandType;

	/**
	 * When true, paintAlert fills the whole screen instead of drawing a bottom panel, and
	 * pointerPressedOnAlert looks for the close button near the top. showNotify clears it unless
	 * an alert is up.
	 */
	private boolean m_isMinimized = false;

	/**
	 * Set once updateTextFieldCommand has swapped the delete command in, so the swap is not
	 * applied twice; key and focus handlers clear it right before calling updateTextFieldCommand
	 * so the state is checked again.
	 */
	private boolean m_commandsModified = false;

	private boolean m_addDelete = false;

	/**
	 * Menu command name saved while the delete command takes over the soft keys, and restored by
	 * updateTextFieldCommand.
	 */
	private String m_storeMenuCommand = EMPTY_STRING;

	/**
	 * Tab last chosen by LEFT/RIGHT or by a tap on the tab header.
	 */
	private int m_tabIndex;

	/**
	 * Set by removeTicker so the next updateLocation or addItem pass lifts items that keep their
	 * own positions by m_FontHeight + 2; updateLocation clears it at the end of its pass.
	 */
	private boolean m_tickerRemoved = false;

	/**
	 * While true, paint shows only the processing notice and the key handlers ignore input;
	 * commands still get through if activeCommand is also true.
	 */
	public boolean showProcessingIcon;

	public boolean activeCommand;

	/**
	 * Cached by paintTabs on each paint and read by pointerPressed to find which tab a tap hit, so
	 * taps use the geometry of the last paint.
	 */
	private int m_tabHeaderHeight;

	private int m_tabWidth;

	private Image tranpBackImage;

	private boolean m_disableTransBackImage = false;

	/**
	 * Last canvas built with the no-argument constructor.
	 */
	protected static VFormCanvas objCanvas;

	/**
	 * Form on display. Most methods dereference it without a check, so setCurrent must have
	 * installed a form before input or paint reaches them.
	 */
	private VForm m_currentVfrom;

	/**
	 * Offscreen snapshot built by getVformImage; paint drops it on each plain-form pass so the
	 * next getVformImage allocates a new one.
	 */
	Image bckImage;

	/**
	 * Recorded by paintVform so pointerPressed treats taps on the scroll arrows as UP/DOWN only
	 * while an arrow is drawn.
	 */
	private boolean m_upArrowShown = false;

	private boolean m_downArrowShown = false;

	/**
	 * Index that had focus before the last tap or arrow traversal. pointerPressed compares it with
	 * the tapped index to choose the scroll direction and to tell a second tap on the same item
	 * from a first one.
	 */
	private int m_previousSelected = 0;

	/**
	 * Bottom input text box created in init; while m_showTextBox is true it receives the keys and
	 * is drawn over the form.
	 */
	private VTextfield m_inputTextBox;

	private boolean m_showTextBox;

	/**
	 * initializeStrings compares m_languageCode, lower-cased, with these codes; any other code
	 * leaves the command strings as they were.
	 */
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

	/**
	 * Buttons (control code 0) are painted and hit-tested only while this is true. It is true
	 * unless m_isP990 is set and the screen is not taller than m_toucScreenHeight.
	 */
	public boolean m_isTouchScreen;

	/**
	 * Latched true the first time key -21 or -22 arrives in full-screen mode; from then on
	 * keyPressed no longer treats -6 and -7 as soft keys.
	 */
	public boolean m_isMotorola;

	/**
	 * When m_isP990 is set, a SCREENHEIGHT above this value counts as touch mode in
	 * isP990TouchScreen.
	 */
	private int m_toucScreenHeight = 156;

	private String m_p990Platform = "sonyericssonp990";

	private String m_W950Platform = "sonyericssonw950";

	private boolean m_isP990;

	private VTextfield m_symbolTextField;

	/**
	 * False only during addTicker's updateLocation pass, which tells that pass to add the ticker
	 * height once; it is true afterwards so later passes keep positions that already include it.
	 */
	private boolean m_tickerOffsetAdded;

	public boolean m_drawBackGroundImage = true;

	/**
	 * Set by forceRepaint so the next paint draws the form and the soft-key bar before any
	 * overlay; paint clears it after that pass.
	 */
	boolean forceRepaintVform = false;

	/**
	 * While true, showAlert queues every new alert and showQueuedAlert shows none of them.
	 */
	private boolean m_AlertsHalted;

	/**
	 * Image tiled across the title bar and the mode-1 tab strip; its height is the title height
	 * whenever a title string is set.
	 */
	private Image m_titleImage;

	private int kp;

	private int kr;

	private int krr;

	private boolean setCommandsFors40;

	/**
	 * Static switch. When true the canvas draws its own soft-key bar, reserves
	 * menuOffsetForFullScreen at the bottom, registers no CommandListener in init and maps raw
	 * soft-key codes in keyPressed. Set it before init and initializeSizeParam.
	 */
	public static boolean fullScreenRequiredByApp;

	/**
	 * Labels of the left and right drawn soft keys, chosen by paintMenu on each paint and
	 * dispatched by keyPressed; null means that key currently does nothing.
	 */
	private String LSKCommand = null;

	private String RSKCommand = null;

	/**
	 * Height reserved for the drawn soft-key bar; 0 unless initializeSizeParam ran with
	 * fullScreenRequiredByApp set.
	 */
	private int menuOffsetForFullScreen = 0;

	/**
	 * Colours of the drawn soft-key bar, set by setMenuBarColor; the background colour is used
	 * only when there is no VMenu bar image.
	 */
	private int menuBarBorderColor = 0;

	private int menuBarBackGroundColor = 0x00ffffff;

	private int menuBarTextColor = 0;

	/**
	 * Registers this canvas as objCanvas, reads the screen size and switches the shared static
	 * fonts to the device default font, so the class-load defaults change for every user of those
	 * statics, not only this instance.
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

	/**
	 * Leaves every field at its initializer: objCanvas, SCREENWIDTH and SCREENHEIGHT are not set
	 * here, so initializeSizeParam has to run before any layout. The mode argument is not stored.
	 */
	public VFormCanvas(byte p_mode)
	{
		
	}
		
	/**
	 * Recomputes the usable area. In full-screen mode the bar takes 8% of the height but at least
	 * the bold font height plus 4: a 320 px screen gives 2560/100 = 25, which stays because it
	 * beats 16 + 4 = 20 for a 16 px bold font. SCREENHEIGHT then leaves the bar out. Outside
	 * full-screen mode the offset keeps its previous value, which is 0 unless full-screen mode was
	 * on before.
	 */
	public void initializeSizeParam()
	{
		SCREENWIDTH = getWidth();
		SCREENHEIGHT = getHeight();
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
	
	/**
	 * Reports whether the platform double-buffers this canvas.
	 */
	public boolean isDoubleBufferSupported()
	{
		return this.isDoubleBuffered();
	}

	/**
	 * Sets the shared scroll arrow images; init loads its own arrow images, so call this after
	 * init for these to be the ones drawn.
	 */
	public void setImageForScroll(Image p_imgscrollUp, Image p_imgscrollDown) {
		m_imgscrollUp = p_imgscrollUp;
		m_imgscrollDown = p_imgscrollDown;
	}

	public void setCommandsForS40() {
		setCommandsFors40 = true;
	}

	/**
	 * This method and the next two delegate to the input text box, which init creates, so they
	 * need init to have run.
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

	/**
	 * One-time setup after initializeStrings: flags m_isP990 from the platform property prefix,
	 * loads the arrow, title and cancel images, builds the select, cancel and done commands from
	 * the localized strings and creates the input text box. An exception is printed and the steps
	 * after it are skipped.
	 */
	public void init() {
		try {
			String l_platform = System.getProperty("microedition.platform");
			if (l_platform != null && l_platform.toLowerCase().startsWith(
					m_p990Platform)) {
				m_isP990 = true;
			}

			m_startIndex = 0;
			// The window starts as the whole usable height, from Y 0 to SCREENHEIGHT, with no
			// scrolling.
			m_endIndex = SCREENHEIGHT;
			m_alertScrollUp = VWidgetsDefinitions.TREEUP_PNG;

			m_alertScrollDown = VWidgetsDefinitions.TREEDOWN_PNG;

			Image l_image  = VWidgetsDefinitions.SCROLL_PNG;

			m_titleImage = VWidgetsDefinitions.TITLE_PNG;
			// The down arrow is the up arrow rotated by 180 degrees, so one image serves both
			// directions.
			m_imgscrollDown = Image.createImage(l_image, 0, 0, l_image.getWidth(),
					l_image.getHeight(), Sprite.TRANS_ROT180);
			m_imgscrollUp = l_image;

			l_image = null; 
			
			m_selectCommand = new Command(m_selectCommandString, Command.OK, 0);
			m_cancelCommand = new Command(m_cancelCommandString, Command.OK, 1);
			m_doneCommand = new Command(m_doneCommandString, Command.OK, 0);

			m_inputTextBox = new VTextfield(m_inputTextBoxString,
					(byte) 1, this);

			// In full-screen mode the canvas draws and dispatches soft keys itself, so no
			// CommandListener is registered.
			if (!fullScreenRequiredByApp) {
				setCommandListener(this);
			}

			// Touch mode is on except when m_isP990 is set and the screen is no taller than
			// m_toucScreenHeight; setCurrent and sizeChanged decide it again the same way.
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

	/**
	 * Installs a title bar image and rescales it to exactly bold font height + 4 pixels, keeping
	 * its width; that height becomes the title height. With a 16 px bold font, a 24 px tall image
	 * is resampled to 20 px.
	 */
	public void setTitleImage(Image p_titleImage) {

		m_titleImage = p_titleImage;

		if (m_titleImage.getHeight() != defaultBoldFont.getHeight() + 4) {
			m_titleImage = scaleImageTrans(m_titleImage, m_titleImage
					.getWidth(), defaultBoldFont.getHeight() + 4);
		}

		m_titleHeight = m_titleImage.getHeight();

	}

	/**
	 * Rescales while keeping alpha: the ARGB pixels are read out, resampled by reescaleArray and
	 * turned back into an image with alpha processing on. If anything throws, the input image is
	 * returned unchanged.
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
	 * Nearest-neighbour resampling of a row-major pixel array from x by y to x2 by y2. Each target
	 * pixel copies source column xx*x/x2 and row yy*y/y2, which stay inside the source because xx
	 * < x2 and yy < y2. Shrinking a width of 4 to 2, targets 0 and 1 read columns 0 and 2.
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

	/**
	 * Stores the caller's array itself, so later changes to that array show up here.
	 */
	public void setAddSymbolArray(char[] p_ElementArr) {
		m_ElementArr = p_ElementArr;
	}

	/**
	 * Fills the localized command labels and the wait and text box strings for m_languageCode,
	 * compared in lower case. Call it before init, which builds Commands from these strings; an
	 * unknown code leaves them unchanged.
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
	 * Nearest-neighbour rescale by drawing: each target pixel clips to its 1x1 cell and draws the
	 * whole source shifted so the wanted source pixel lands there. A height of -1 keeps the aspect
	 * ratio, so 100x50 scaled to width 40 gives height 40*50/100 = 20. The copy is made from a
	 * mutable image, which has no transparency. On failure null is returned.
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


                             g.setClip(x, y, 1, 1);


                             int dx = (x * startWidth) / width;

                             int dy = (y * startHeight) / targetHeight;


                             // Drawing the source at (x - dx, y - dy) puts source pixel (dx, dy)
                             // at target (x, y), and the 1x1 clip keeps only that pixel.
                             g.drawImage(image, x - dx, y - dy, Graphics.LEFT	|
                                             Graphics.TOP);
                     }
             }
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
	 * Stores the mode (0 tab, 1 form) on the current form after recomputing the screen size. It
	 * returns false when there is no form or when the value is above 1, and true otherwise.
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
	 * Needs a current form.
	 */
	public byte getMode() {
		return m_currentVfrom.m_formMode;
	}

	/**
	 * Coming back on screen clears the minimized flag, unless an alert is up, so the alert keeps
	 * the layout it was drawn with.
	 */
	protected void showNotify() {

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
	 * Draws layers chosen by the first overlay flag that is set, and each branch returns early:
	 * processing notice, open menu, input text box, alert, then the plain form with the symbol
	 * grid, ticker and soft-key bar on top. Within a branch, later draws cover earlier ones.
	 * Nothing is drawn until a form is installed, and exceptions are printed instead of being
	 * thrown.
	 */
	public void paint(Graphics g) {
		
		try{
			if (m_currentVfrom == null)
				return;

			// Extra full pass requested by forceRepaint. The flag is cleared here, so the
			// plain-form branch below finds it false and paints the form as well.
			if (forceRepaintVform) {
				paintVform(g);
				paintMenu(g);
				forceRepaintVform = false;
			}
			
			// While the notice is up the form is not redrawn; only the background hook, the
			// notice, the soft-key bar and the ticker are painted.
			if (showProcessingIcon) {
				deFocusBackground(g);
				paintNotifier(g);
				paintMenu(g);
				if(m_VTicker != null){
					m_VTicker.paint(g);
				}
				return;
			}

			// The form, the bar and any text box go first, so the menu drawn last covers them;
			// during an alert the alert's menu is drawn instead of the form's.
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

			// Text box branch: form, text box, optional grid and bar, then either the alert panel
			// or the ticker on top.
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

			// Alert branch: only the alert panel, ticker and bar are drawn here; the form is not
			// repainted in this branch.
			if (m_drawAlert) {
				paintAlert(g);
				if(m_VTicker != null){
					m_VTicker.paint(g);
				}
				paintMenu(g);
				return;
			}
			// Dropping the snapshot makes the next getVformImage call allocate a fresh one from
			// the current state.
			bckImage = null;
			if (!forceRepaintVform) {
				paintVform(g);
			}
			
			// The symbol grid sits over the form, with its own text field drawn first when the
			// grid has one.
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
	 * Draws the soft-key bar, only in full-screen mode. The labels are chosen in the same state
	 * order as handleCommands (menu, symbol grid, alert, low-level form menu) and kept in
	 * LSKCommand/RSKCommand for keyPressed. The bar is tiled from the VMenu image or filled, and
	 * each label is cut to fit half the width. For a low-level form the menu label goes on the
	 * left and the main command on the right.
	 */
	private void paintMenu (Graphics g){
		if(fullScreenRequiredByApp == false ){
			return;
		}
		
		// Labels are recomputed from scratch on every paint, so a key press dispatches the label
		// of the state that was last drawn.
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
			
			// The shared VMenu bar image is rescaled once to the bar height and replaces the
			// static, so later paints skip the rescale.
			if (VMenu.m_Img != null) {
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
			
			// Each label gets half the screen less a 5 px margin, and attachContinuationString
			// shortens longer ones; on a 240 px screen each side gets 115 px.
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
				// The right label is right-aligned with a 5 px margin: on a 240 px screen a 60 px
				// wide label starts at x 175.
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
	 * Refreshes the public menuheight field and returns the bar height, which is 0 outside
	 * full-screen mode.
	 */
	public int getMenuHeight() {
		menuheight = menuOffsetForFullScreen;
		return menuheight;
	}
	
	public void setDrawBackGroundImage(boolean p_drawBackGroundImage) {
		m_drawBackGroundImage = p_drawBackGroundImage;
	}

   
   /**
    * Paints the current form: background image or fill, every item shifted by m_translateAmt, the
    * open drop-down again, the title, the scroll arrows, the tab headers and finally the title-bar
    * buttons without the shift. While drawing it records the lowest END_Y to decide whether the
    * down arrow is needed.
    */
   private void paintVform(Graphics g){

	      // The fill covers SCREENHEIGHT plus the bar height, i.e. the whole canvas, and runs only
	      // when the form has an item list.
	      if (m_drawBackGroundImage && 	m_currentVfrom.m_backGroundImage != null)	{
	         g.drawImage(m_currentVfrom.m_backGroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	      }
	      else if (m_currentVfrom.m_Items != null){
	         g.setColor(VFormBckColor);
	         g.fillRect(0,0,SCREENWIDTH,SCREENHEIGHT+menuOffsetForFullScreen);
	      }
	      if (m_currentVfrom.m_Items == null)
	         return;
	      int tmpItemHeight = 0;
	      /*
			 * Draw all the controls until the list is finished
			 */
	      if(m_currentVfrom.m_Items.size()!=0) {
	         //To translate all the components to specified amount
	         g.translate(0, m_currentVfrom.m_translateAmt);

	         // Buttons (control code 0) are drawn only in touch mode, and title-bar buttons are
	         // skipped here so they can be drawn later, outside the translation.
	         VItem t_tempVItem = null;
	         for (int i=0;i<m_currentVfrom.m_Items.size();i++){
	            t_tempVItem = (VItem)m_currentVfrom.m_Items.elementAt(i);
	            //Iterate through the list of controls and paint them

	            if (t_tempVItem.m_ControlCode == 0){
	               if (m_isTouchScreen){
	                  VButton tmpVButton = (VButton) t_tempVItem;
	                  if (tmpVButton.isM_titleBarButton())
	                     continue;
	                  tmpVButton.paint(g);
	               }
	            }
	            else{
	               t_tempVItem.paint(g);
	            }
	            // tmpItemHeight ends as the lowest END_Y of all items in unscrolled coordinates;
	            // the down arrow is shown while m_endIndex is above it.
	            if(tmpItemHeight < ((VItem)m_currentVfrom.m_Items.elementAt(i)).END_Y)
	               tmpItemHeight = ((VItem)m_currentVfrom.m_Items.elementAt(i)).END_Y;
	         }
	         // The selected drop-down (control code 2) is painted a second time so its open list
	         // lies over the items painted after it.
	         t_tempVItem = null;
	         //If the selected item is a drop down list then draw its items
	         if(getSelectedItem().m_ControlCode == 2)
	            getSelectedItem().paint(g);
	         // Undo the translation so the title, arrows and tabs are drawn at fixed screen
	         // positions.
	         g.translate(0, -m_currentVfrom.m_translateAmt);
	      }

	      // The title bar is drawn at m_titleYPOS, so it sits below the ticker when one is shown.
	      if (m_currentVfrom.m_titleString!=null) {
	         paintTitleRect(g, 0,m_titleYPOS,SCREENWIDTH, m_FontHeight+2, m_currentVfrom.m_titleString,defaultBoldFont);
	      }

			 /*
				VERTICAL UP Scroll arrow
		       */
      if(m_startIndex>0) {
         /*
   			 * In the tab mode the arrow is placed below the header of the selected tab page.
   			 */
         if(m_currentVfrom.m_formMode == 1) {
            //draw up scroll arrow at a particular position
            m_upArrowShown= true;
            // The up arrow appears only while m_startIndex > 0. Form mode puts it at bold font
            // height; tab mode puts it below the selected tab's header at header height +
            // m_titleYPOS + 5, near where pointerPressed looks for taps on it (+6 there).
            g.drawImage(m_imgscrollUp, SCREENWIDTH-2,m_BoldFont.getHeight() , Graphics.RIGHT | Graphics.TOP);
         } else if(m_currentVfrom.m_formMode  == 0){
            //draw up scroll arrow at a particular position
            m_upArrowShown= true;
            g.drawImage(m_imgscrollUp, SCREENWIDTH-2, ((VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 5, Graphics.RIGHT | Graphics.TOP);

         }
      }
      else
         m_upArrowShown = false;

	       //VERTICAL DOWN Scroll arrow

      if (!m_currentVfrom.m_Items.isEmpty()){
         // The down arrow needs more than one item and some item ending below the window.
         if(m_endIndex<tmpItemHeight  && m_currentVfrom.m_Items.size()>1){
            //Draw the scroll down arrow at a particular position
            m_downArrowShown= true;
            g.drawImage(m_imgscrollDown, SCREENWIDTH-1, SCREENHEIGHT-1, Graphics.RIGHT | Graphics.BOTTOM);
         }
         else
            m_downArrowShown = false;
      }
			/*
				TAB MODE: draw the tabs
			  */
      if (m_currentVfrom.m_formMode == 0){
         // Tab headers are drawn after the items so items scrolled up under the header are
         // covered.
         paintTabs(g, m_currentVfrom.m_tabDrawMode);
      }
			/*
				Title bar buttons are painted last, on top of the rest
			  */

      if(!m_currentVfrom.m_Items.isEmpty()) {
         // Title-bar buttons are painted last and untranslated, so they stay fixed on top while
         // the content scrolls.
         VItem t_tempVItem = null;
         VButton tmpVButton  = null;
         for (int i=0;i<m_currentVfrom.m_Items.size();i++){
            t_tempVItem = (VItem)m_currentVfrom.m_Items.elementAt(i);
            if (t_tempVItem.m_ControlCode == 0 && m_isTouchScreen){
               tmpVButton = (VButton) t_tempVItem;
               if (tmpVButton.isM_titleBarButton()){
                  tmpVButton.paint(g);
               }
            }
         }
         t_tempVItem = null;
         tmpVButton = null;
      }
   }

   /**
    * Centres the wait message in a filled box 2 px larger on each side, one font height below the
    * vertical centre. On a 240x300 screen with a 12 px font and 100 px text, the box is at (68,
    * 154), 104 by 16, and the text at (70, 156).
    */
   private void paintNotifier(Graphics g) {
      String str=m_pleaseWaitString;

      g.setColor(m_mainTabColor);
      g.setFont(defaultFont);
      g.fillRect((SCREENWIDTH - g.getFont().stringWidth(str))/2-2, (SCREENHEIGHT - g.getFont().getHeight())/2-2 + g.getFont().getHeight(), g.getFont().stringWidth(str) + 4, g.getFont().getHeight() + 4);
      g.setColor(textcolor);
      g.drawString(str,(SCREENWIDTH - g.getFont().stringWidth(str))/2,(SCREENHEIGHT - g.getFont().getHeight())/2+ g.getFont().getHeight(), Graphics.LEFT|Graphics.TOP);

   }

   /**
    * Background, text colour and message of the processing notice; the message replaces the
    * localized wait string.
    */
   public void setColorAndMessageOnActivate(int p_bckcolor, int p_textcolor, String p_message) {
      m_mainTabColor = p_bckcolor;
      textcolor = p_textcolor;
      m_pleaseWaitString = p_message;
   }

   /**
    * Sends a key press to the topmost layer and returns after the first that applies: the open
    * menu, an alert, the input text box, the symbol grid, then the form. In the form, LEFT/RIGHT
    * switch tabs and UP/DOWN move focus unless the selected item still uses them. Full-screen soft
    * keys are dispatched first and do not stop the routing. Nothing happens while the processing
    * notice shows.
    */
   public void keyPressed(int keyCode) {
      kp = keyCode;
      if (showProcessingIcon)
         return;

        /*
         *FOR KEY ACTIONS
         */
      int i = 0;
      // getGameAction throws for codes that are not valid keys; i then stays 0 and matches no game
      // action.
      try {
         i = this.getGameAction(keyCode);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // -21/-22 are taken as the left/right soft keys and latch m_isMotorola; before that latch,
      // -6 and -7 do the same, with -6 skipped when it also maps to DOWN. A null label, meaning no
      // key is shown there, is ignored by commandActionForS40.
      if (fullScreenRequiredByApp){
         if (keyCode == -21){//Handling the LSK button for motorola phones
            m_isMotorola = true;
            commandActionForS40(LSKCommand);
         }else if (keyCode == -22){//Handling RSK button for motorola phones
            m_isMotorola = true;
            commandActionForS40(RSKCommand);
         }

         if (keyCode == -6 && !m_isMotorola
                 && Canvas.DOWN != i)
            commandActionForS40(LSKCommand);
         else if (keyCode == -7 && !m_isMotorola)
            commandActionForS40(RSKCommand);
      }

      if(m_isMenuDisplayed) {
         // With the menu open, a platform-specific back key cancels it: -11 for one platform
         // prefix, and -204 or -8 for two others. For those two, a selected text field or search
         // tree cancels only while its text is empty, so a non-empty field keeps the key for
         // clearing.
         if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
            commandAction(m_cancelCommand, VFormCanvas.this);
            return;
         } else if((m_devicePlatform.toLowerCase().startsWith("jbed") && keyCode==-204) || (m_devicePlatform.toLowerCase().startsWith("j2me") && keyCode==-8)) {
            if(getSelectedItem().m_ControlCode == 8) {
               VTextfield t_VTextfield = (VTextfield)getSelectedItem();
               if(t_VTextfield.getText().length()==0) {
                  commandAction(m_cancelCommand, VFormCanvas.this);
                  return;
               }
            } else if(getSelectedItem().m_ControlCode == 11) {
               VSearchTreeView t_VSearchTreeView = (VSearchTreeView)getSelectedItem();
               if(t_VSearchTreeView.getSearchString().length()==0) {
                  commandAction(m_cancelCommand, VFormCanvas.this);
                  return;
               }
            } else {
               commandAction(m_cancelCommand, VFormCanvas.this);
               return;
            }
         }
         // With an alert's menu open, every other key goes to that menu.
         if(m_drawAlert) {
            if(m_alertMenu != null)
               m_alertMenu.keyPressed(keyCode);
            return;
         }

         // The form menu receives only digits 0-9 (key codes 48-57) and the five navigation
         // actions.
         if(((keyCode>=48 && keyCode<=57) || i==FIRE || i==UP || i==DOWN || i==LEFT || i==RIGHT)) {
            m_currentVfrom.m_screenMenu.keyPressed(keyCode);
         }
         return;
      } else if(m_drawAlert){
         if(m_alertMenu != null)
            m_alertMenu.keyPressed(keyCode);
         if(m_isAlertScrollable) {
            if(i==UP && keyCode<0)
               if(m_alertScrollIndex>0)
                  m_alertScrollIndex--;
            if(i==DOWN && keyCode<0)
               m_alertScrollIndex++;
         }
         return;
      } else if(m_showTextBox) {
         // While the grid is open over the text box, every key goes to the grid.
         if(m_isAddSymbolDisplayed) {
            m_AddSymbol.keyPressed(keyCode);
            repaint();
            return;
         }


         // UP/DOWN with negative codes are not passed to the text box; other keys edit it, and the
         // delete command is checked again after each edit.
         if(!(i==UP  && keyCode<0) && !(i==DOWN  && keyCode <0)) {
            m_inputTextBox.keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         }
         repaint();
         return;
      }
      //Handling Add Symbol Functionality
      else if(m_isAddSymbolDisplayed && m_AddSymbol != null) {
         if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
            commandAction(m_cancelCommand, VFormCanvas.this);
            return;
         } else if( i==FIRE && m_AddSymbol.getElement()<m_AddSymbol.arrayLength()) {
            char tmp =m_AddSymbol.getSelectedChar();
            if(tmp == '\u2190') {
               m_symbolTextField.keyPressed(-8);
               repaint();
               return;
            }
            else if(tmp == '\u2191') {
               if(!m_AddSymbol.m_caseFlag)
                  m_AddSymbol.m_caseFlag= true;
               else if(m_AddSymbol.m_caseFlag)
                  m_AddSymbol.m_caseFlag= false;
               repaint();
               return;
            }
            else {
               if(!m_AddSymbol.m_caseFlag) {
                  int ch = tmp;
                  if(tmp>=65 && tmp<91) {
                     ch= ch + 32;
                     tmp = (char)ch ;
                  }
               }
               m_symbolTextField.insertText(tmp);
               m_symbolTextField.setM_passwordFlag(false);
               m_symbolTextField.updateCaret(true);
               // Field type 2 starts the password thread after each insert.
               if(m_symbolTextField.getM_textFieldType() == 2)
                  m_symbolTextField.startPasswordThread();
            }
         }
         m_AddSymbol.keyPressed(keyCode);
         repaint();
         return ;
      }
        /* END FOR KEY ACTIONS */

      if(m_currentVfrom == null || m_currentVfrom.m_Items == null || m_currentVfrom.m_Items.size() == 0)
         return;
      int t_index    =   0;
      // On the -11 platform key the form's own handler gets the key directly.
      if(m_devicePlatform.toLowerCase().startsWith("sony") && keyCode==-11) {
         keyPressEvents(keyCode);
         return;
      }
      /*
       *	 If the form is in tab mode (and no text field is selected) or the tab is focussed, fetch the next tab
       * 	keycode	 :  KEY_NUM4   and getkeycode of RIGHT key
       */
      if( ((m_currentVfrom.m_formMode==0 && getSelectedItem().m_ControlCode!=8)|| m_tabFocussed) && (i==RIGHT || i==LEFT) ) {

         // Tab switching: RIGHT (not from KEY_NUM4) moves to the next tab and wraps from the last
         // to 0; any other key here moves back and wraps from 0 to the last. With 3 tabs at index
         // 2, RIGHT gives 0. This runs in tab mode unless a text field is selected, or whenever
         // the header has focus.
         t_index = m_currentVfrom.m_selectedTabIndex;
         if(i == RIGHT && keyCode != KEY_NUM4) {
            if(t_index < m_currentVfrom.m_Tabs.size()-1)
               t_index++;
            else
               t_index = 0;
         }
         else {
            if(t_index > 0 )
               t_index--;
            else
               t_index = m_currentVfrom.m_Tabs.size()-1;
         }


         m_tabIndex = t_index;
         // Changing tab drops the ticker first so the new tab is laid out without it; clearing
         // m_tickerRemoved afterwards stops later layout passes from lifting these items a second
         // time.
         if(m_VTicker != null) {
            removeTicker();
            m_tickerRemoved  =  false;
         }
         setTabPage(t_index);
         VItem tmpVItem = getSelectedItem();
         // An empty tree on the new tab cannot hold focus, so focus moves up (to the header in tab
         // mode) and the form handler gets key -1.
         if (tmpVItem.m_ControlCode == 10 || tmpVItem.m_ControlCode == 11) {
            VTreeView t_objTree = (VTreeView)tmpVItem;
            if (t_objTree.getIsListEmpty()){
               traverseUp();
               keyPressEvents(-1);
            }
         }
         m_commandsModified = false;
         updateTextFieldCommand();
         tmpVItem = null;
         return;
      }

      /*
       * 	For all the other modes
		   */
      boolean t_up         =   false;
      boolean t_left			=	false;
      boolean t_dropDownOpen	=	false;
      boolean t_right			=	false;
      boolean t_down         =   false;
      // Only negative key codes count as navigation, so a digit key that also maps to a game
      // action is left to the item.
      if(i == UP  && keyCode<0) {
         t_up      = true;

      }
      if(i == DOWN  && keyCode <0) {
         t_down    = true;

      }
      if(i == LEFT && keyCode<0)
         t_left	= true;
      if(i == RIGHT && keyCode<0)
         t_right	= true;

      VItem t_selectedItem = getSelectedItem();
      // A tree keeps UP/DOWN until it reaches its first or last node, then focus leaves it and the
      // form handler gets the key. In tab mode, an empty list, or an end reached while the header
      // has focus, also lets focus leave.
      if (m_currentVfrom.m_formMode == 0 && t_selectedItem.m_ControlCode == 10) {
         VTreeView t_objTree = (VTreeView)t_selectedItem;
         if (t_up && (t_objTree.IsReachedTop() || t_objTree.getIsListEmpty() || ((t_objTree.IsReachedEnd() || t_objTree.getIsListEmpty()) && m_tabFocussed))) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if ((t_down) && (t_objTree.IsReachedEnd() || t_objTree.getIsListEmpty() || ((t_objTree.IsReachedTop() || t_objTree.getIsListEmpty()) && m_tabFocussed))) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else {
            getSelectedItem().keyPressed(keyCode);
         }
         repaint();
         t_selectedItem = null;
         return;
      }
      else if (m_currentVfrom.m_formMode == 1 && t_selectedItem.m_ControlCode == 10) {
         VTreeView t_objTree = (VTreeView)t_selectedItem;
         if (t_up && t_objTree.IsReachedTop()) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_down && t_objTree.IsReachedEnd()) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_left) {
            keyPressEvents(keyCode);
         } else if (t_right) {
            keyPressEvents(keyCode);
         } else {
            getSelectedItem().keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         }
         repaint();
         t_selectedItem = null;
         return;
      }
      else if (m_currentVfrom.m_formMode == 1 && t_selectedItem.m_ControlCode == 11) {
         VSearchTreeView t_objTree = (VSearchTreeView)t_selectedItem;
         if (t_up && t_objTree.IsReachedTop()) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else if (t_down && t_objTree.IsReachedEnd()) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
         } else {
            getSelectedItem().keyPressed(keyCode);
         }
         repaint();
         t_selectedItem = null;
         return;
      }

		/*
		*	IF dropdown list is open,
		*	Key press to drop down list.
		*/
      if(t_selectedItem.m_ControlCode == 2 && t_selectedItem.isOpen())
         t_dropDownOpen = true;

      // Items other than a text field (8) or an open drop-down go through navigation below; a text
      // field enters only for UP/DOWN and keeps every other key for editing.
      if(!t_dropDownOpen && (t_selectedItem.m_ControlCode != 8 || t_up || t_down)) {
         //For RichTextbox	: check if it is open
         boolean t_richTextBoxOpen = false;
         // A rich text box that has been chosen takes every key until it is released.
         if(t_selectedItem.m_ControlCode == 5) {
            VRichTextBox t_RichTB = (VRichTextBox) t_selectedItem;
            if(t_RichTB.isChosen())
               t_richTextBoxOpen = true;
         }

         //Pass the event	 to Rich text box if its is to be edited
         if(t_richTextBoxOpen) {
            t_selectedItem.keyPressed(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            repaint();
            t_selectedItem = null;
            return;
         }

         // A lone item with control code 6 sends its keys straight to the form handler.
         if (t_selectedItem.m_ControlCode == 6 && m_currentVfrom.m_Items.size() == 1){
            keyPressEvents(keyCode);
            t_selectedItem = null;
            return;
         }

         t_selectedItem = null;
         // After moving focus, the new index is recorded so the next tap can compare against it.
         if(t_up) {
            traverseUp();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            m_previousSelected=m_currentVfrom.m_selectedIndex;
         }
         else if(t_down) {
            traverseDown();
            keyPressEvents(keyCode);
            m_commandsModified = false;
            updateTextFieldCommand();
            m_previousSelected=m_currentVfrom.m_selectedIndex;
         }
	        	/*
				HANDLE TAB TO SELECT ITEMS IN THE CURRENT TAB
				 */
         else {
            //  if it is tab mode and the tab is in focus, ignore the key
            if( m_currentVfrom.m_formMode == 0 && m_tabFocussed) {
               return;
            }
            // FIRE on a closed drop-down scrolls first, because scrollDown reserves room for the
            // list that the key is about to open.
            if (getSelectedItem().m_ControlCode == 2 && ( i == FIRE))
            {
               if (!getSelectedItem().isOpen())
                  scrollDown();
            }
            getSelectedItem().keyPressed(keyCode);

            repaint();
         }

      }
	      /*
				VTextfield or VDropdownList
	        END FOR KEY ACTIONS
	       */
      else {
         //Key press on text box or other drop down list items
         t_selectedItem.setSelected(true);
         // Text fields and open drop-downs get the key themselves, and the delete command is
         // checked again after each key.
         t_selectedItem.keyPressed(keyCode);
         m_commandsModified = false;
         updateTextFieldCommand();
         repaint();
         t_selectedItem = null;
         return;
      }
   }


   /**
    * Sets up the currently selected tab page again
    */
   public void reIntitalizetabPage(){
      // Reloads the current tab through setTabPage, which also resets scrolling and selection to
      // the top and notifies the handler again.
      setTabPage( m_currentVfrom.m_selectedTabIndex);
   }

/**
 * Switches to the tab page at the given index
 */
   private void setTabPage(int p_index) {

      // Switches to tab p_index, which must be a valid index: it closes an open drop-down, moves
      // focus flags from the old tab to the new one, resets scrolling and selection to the top,
      // reloads the item list from the tab and reports action 3 with the tab label to the form's
      // handler. Errors are printed.
      if (m_currentVfrom == null)
         return;
      try {
      if(m_currentVfrom.m_Tabs == null || m_currentVfrom.m_Tabs.size() == 0)
         return;

         VItem t_VItem = getSelectedItem();
         if(t_VItem.m_ControlCode == 2
            && t_VItem.isOpen()  ) {
            t_VItem.m_Open = false;
         }

         //Set focus on the added tab and reset focus of items in the current tab
         VTabPage t_tabPage = (VTabPage)m_currentVfrom.m_Tabs.elementAt(p_index);
         t_tabPage.setFocus(true);
         VTabPage t_prevtabPage = (VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex);
         t_prevtabPage.setFocus(false);
         m_startIndex=0;
         m_endIndex=SCREENHEIGHT;
         m_currentVfrom.m_translateAmt = 0;
         m_currentVfrom.m_selectedIndex = 0;
         m_tabFocussed = false;
         // The old tab's items lose their focus flags, so going back to it starts clean.
         t_prevtabPage.resetFocusOfItems();

        /*
     	 * Set the selected tab index with p_index and add items of the tab to item list
   	     */
         m_currentVfrom.m_selectedTabIndex = p_index;
         // The item list now holds the new tab's items, laid out below its header; the handler
         // gets the current alert ID and info with the event.
         addTabItems(t_tabPage);
         //Perform command handler notification on current tab's event
         m_currentVfrom.m_commandHandler.commandAction((byte) 3,t_tabPage.getLabel(),m_currentAlertID,m_currentAlertInfo);
         repaint();
      }catch (Exception e)
      {
         e.printStackTrace();
      }
   }

    
    /**
     * Traverse focus to the previous item
    */
    private void traverseUp()
    {
      // Moves focus to the previous focusable item. In tab mode, leaving the first item focuses
      // the tab header and leaving the header goes to the last item; form mode wraps from the top
      // to the last item. Scrolling follows the new selection, and trees entered from below take
      // focus at their last node.
      VItem tmpVItem;
      if (m_currentVfrom.m_Items == null) return;

      if (m_currentVfrom.m_selectedIndex > 0)
        {
          // From the header with items above index 0 the focus jumps to the last item, as if
          // wrapping around the header.
          if ((m_currentVfrom.m_formMode == 0)
              && (m_tabFocussed == true))
            {
              m_tabFocussed = false;
              m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
              setSelectedItem((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex), true);
              // a tree view takes focus at its last node
              if ((getSelectedItem().m_ControlCode == 10)
                  || (getSelectedItem().m_ControlCode == 11)) 
                {

                  ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                }
              else 
                {
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                }
              this.repaint();
              return;
            }

          /**
            * Skip the items which are not focussable
           */
          m_currentVfrom.m_selectedIndex--;
          // Walk upward until a focusable item is found; reaching index 0 without one focuses the
          // header in tab mode, or wraps to the bottom in form mode.
          while (true)
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable())
                break;

              if (m_currentVfrom.m_selectedIndex > 0)
                m_currentVfrom.m_selectedIndex--;
              else
                {// No focussable item above the current one.
                  if (m_currentVfrom.m_formMode == 0)
                    {
                      m_tabFocussed = true;
                      setSelectedItem(getSelectedItem(), false);
                      this.repaint();
                      tmpVItem = null;
                      return;
                    }

                  // Wrap to the last item, or to the one before it when the last cannot take
                  // focus; only one step back is taken.
                  m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  if (!tmpVItem.isFocussable())
                    {
                      m_currentVfrom.m_selectedIndex--;
                    }
                  // Wrapping to the bottom needs scrollDown so the new item comes into view.
                  scrollDown();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  // treeview as last element in form
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11))
                    {
                      ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                    }
                  this.repaint();
                  tmpVItem = null;
                  return;
                }
            }
          tmpVItem = null;
          // Moving up within the list only ever needs scrollUp.
          scrollUp();
        }
      else {
          // From index 0 in tab mode the first press focuses the header; a second press leaves it
          // and wraps to the bottom.
          if (m_currentVfrom.m_formMode == 0) 
            {
              if (m_tabFocussed == false) 
                {
                  m_tabFocussed = true;
                  m_startIndex = 0;
                  setSelectedItem(getSelectedItem(), false);
                  this.repaint();
                  return;
                }
              else 
                {
                  m_tabFocussed = false;
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11)) 
                    {
                      ((VTreeView) getSelectedItem()).setFoucsAtLastElement();
                    }
                }
            }
          m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
          // for searchtree view as last element in form
          if(m_currentVfrom.m_formMode==1)
            {
              // In form mode, trailing buttons (control code 0) are stepped back over. If the item
              // reached is a tree or search tree, it takes focus at its last node and the method
              // ends here.
              for(int k=m_currentVfrom.m_Items.size()-1;k>0;k--)
                {
                if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==0)
                  {
                  m_currentVfrom.m_selectedIndex--;
                  }
                else
                  break;
                }
              if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10)
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFoucsAtLastElement();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  this.repaint();
                  return;
                }
              else if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11)
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFoucsAtLastElement();
                  setSelectedItem(getSelectedItem(), false);
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                  this.repaint();
                  return;
                }
            }
          // At least one item must be focusable, since this loop wraps to the end instead of
          // stopping.
          while (true) 
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex > 0) 
                m_currentVfrom.m_selectedIndex--;
              else 
                {
                  m_currentVfrom.m_selectedIndex = m_currentVfrom.m_Items.size() - 1;
                }
            }
          tmpVItem = null;
          scrollDown();
        }
      // The old item's focus flags are cleared first; getSelectedItem still returns it here
      // because m_selectedItem changes only in setSelectedItem.
      setSelectedItem(getSelectedItem(), false);
      setSelectedItem((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex), true);
      this.repaint();
    }

    
    /**
     * Traverse focus to the next item
     */
    private void traverseDown()
    {
      // Moves focus to the next focusable item, mirroring traverseUp: in tab mode passing the last
      // item focuses the header and leaving the header goes to item 0, while form mode wraps to
      // the top. Trees entered from above take focus at their first node.
      int tmpSize = 0;
      VItem tmpVItem;
      if (m_currentVfrom.m_Items == null)  return;
    
      if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1
          - tmpSize) 
        {
          if (m_currentVfrom.m_formMode == 0) 
            {
              // From the header, DOWN returns focus to item 0, and a tree there starts at its
              // first node.
              if (m_tabFocussed == true) 
                {
                  m_tabFocussed = false;
                  m_currentVfrom.m_selectedIndex = 0;
                  setSelectedItem((VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex), true);
                    // a tree view takes focus at its first node
                    if ((getSelectedItem().m_ControlCode == 10)
                        || (getSelectedItem().m_ControlCode 
                        == 11)) 
                      {
                        ((VTreeView) getSelectedItem()).setFocusAtOrigin();
                      }
                    else 
                      {
                        setSelectedItem(getSelectedItem(), false);
                        setSelectedItem((VItem) m_currentVfrom.m_Items
                            .elementAt(m_currentVfrom.m_selectedIndex), true);
                      }
                  this.repaint();
                  return;
                }
              }
          // Step forward; in form mode a tree at the new index is set to its first node before the
          // focusable check.
          m_currentVfrom.m_selectedIndex++;
          /**
          * a tree view entered from above takes focus at its first node
           */
          if ( m_currentVfrom.m_formMode == 1)
            {
                if( ((VItem) m_currentVfrom.m_Items
                   .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10) 
                  {
                    ( (VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                  }
                else if(((VItem) m_currentVfrom.m_Items
                   .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11) 
                  {
                    ( (VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                }
            }
          /**
            * Skip the items which are not focussable
           */
          while (true) 
            {
              // Walk down until a focusable item is found; reaching the end focuses the header in
              // tab mode, or wraps to the top in form mode.
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1) 
                m_currentVfrom.m_selectedIndex++;
              else 
                {
                  // No focussable item below the current one.
                  if (m_currentVfrom.m_formMode == 0) 
                    {
                      m_tabFocussed = true;
                      setSelectedItem(getSelectedItem(), false);
                      this.repaint();
                      tmpVItem = null;
                      return;
                    }
                  // Wrap to item 0, or to item 1 when item 0 cannot take focus; only one step is
                  // taken.
                  m_currentVfrom.m_selectedIndex = 0;
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  if (!tmpVItem.isFocussable())
                    m_currentVfrom.m_selectedIndex++;
                  // scrollUp brings the top back into view, and resets the translation fully when
                  // index 0 is selected.
                  scrollUp();
                  setSelectedItem(getSelectedItem(), false);
                  tmpVItem = (VItem) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex);
                  setSelectedItem(tmpVItem, true);
                  this.repaint();
                  tmpVItem = null;
                  return;
                }
            }
          tmpVItem = null;
          scrollDown();
        }
      else 
        {
          // From the last item in tab mode, the first press focuses the header and the second
          // leaves it for the top.
          if (m_currentVfrom.m_formMode == 0)
            {
              if (m_tabFocussed == false) 
                {
                  m_tabFocussed = true;
                  setSelectedItem(getSelectedItem(), false);
                  this.repaint();
                  return;
                }
              else 
                {
                  m_tabFocussed = false;
                  if ((getSelectedItem().m_ControlCode == 10)
                      || (getSelectedItem().m_ControlCode == 11)) 
                    {
                      ((VTreeView) getSelectedItem()).setFocusAtOrigin();
                    }
                }
            }
          m_currentVfrom.m_selectedIndex = 0;
          // a tree view at the top of the form takes focus at its first node
          if ( m_currentVfrom.m_formMode == 1)
            {
              if( ((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10) 
                {
                  ((VTreeView) m_currentVfrom.m_Items
                      .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                }
              else if(((VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==11) 
                  {
                    ((VTreeView) m_currentVfrom.m_Items
                        .elementAt(m_currentVfrom.m_selectedIndex)).setFocusAtOrigin();
                 }
            }
          // As in traverseUp, at least one item must be focusable for this wrapping loop to end.
          while (true) 
            {
              tmpVItem = (VItem) m_currentVfrom.m_Items
                  .elementAt(m_currentVfrom.m_selectedIndex);
              if (tmpVItem.isFocussable()) 
                break;
              if (m_currentVfrom.m_selectedIndex < m_currentVfrom.m_Items.size() - 1)
                m_currentVfrom.m_selectedIndex++;
              else 
                {
                  m_currentVfrom.m_selectedIndex = 0;
                }
            }
          tmpVItem = null;
          scrollUp();
        }
      setSelectedItem(getSelectedItem(), false);
      setSelectedItem((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex), true);
      // A plain tree (code 10) at the new index always starts at its first node.
      if(((VItem) m_currentVfrom.m_Items
          .elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode==10)
        ( (VTreeView) ( (VItem) m_currentVfrom.m_Items
              .elementAt(m_currentVfrom.m_selectedIndex))).setFocusAtOrigin();
      this.repaint();
    }

    
    /**
     * Sends a key release to the topmost layer: text box (or the grid over it), alert menu, form
     * menu, grid, then the selected item. Releases are dropped while the processing notice shows.
     * After a release on an ordinary item the delete command is checked again; for a tab page item
     * (code 7) it is not.
     */
    protected void keyReleased(int keyCode)
    {
    kr=keyCode;
     if (showProcessingIcon == true) 
       {
         return;
       }
    if (m_currentVfrom == null) 
      {
        return;
      }
    
    if (m_showTextBox == true)
      {
        
        if (m_isAddSymbolDisplayed == true) 
          {
        m_AddSymbol.keyReleased(keyCode);
        this.repaint();
        return;
      }

        m_inputTextBox.keyReleased(keyCode);
        this.repaint();
        return;
      }

    // Check for Alert drawn/displayed
    if (m_drawAlert == true) 
      {
        if (m_alertMenu != null) 
          {
            m_alertMenu.keyReleased(keyCode);
          }
        return;
      }
    if (m_isMenuDisplayed == true) 
      {
        if (m_currentVfrom.m_screenMenu != null) 
          {
            m_currentVfrom.m_screenMenu.keyReleased(keyCode);
          }
        return;
      }
	  
    // grid view handles the key while it is displayed
    if (m_isAddSymbolDisplayed == true && m_AddSymbol != null) 
      {
        m_AddSymbol.keyReleased(keyCode);
        return;
      }
    
    if (m_currentVfrom == null || m_currentVfrom.m_Items == null
        || m_currentVfrom.m_Items.size() == 0) 
      {
        return;
      }
    
    if (getSelectedItem().m_ControlCode == 7) 
      {
        getSelectedItem().keyReleased(keyCode);
        return;
      }

    getSelectedItem().keyReleased(keyCode);
    m_commandsModified = false;
    updateTextFieldCommand();
    }

    /**
     * Sends auto-repeat through the same layers as keyReleased and repaints. While the menu is
     * open, the repeat reaches it only when the nested condition below holds, and the screen is
     * repainted either way.
     */
    protected void keyRepeated(int keyCode)
    {
    krr=keyCode;
      if (showProcessingIcon == true)
        {
          return;
        }
      
      if (m_showTextBox == true) 
        {
          if(m_isAddSymbolDisplayed == true)
            {
              m_AddSymbol.keyRepeated(keyCode);
              this.repaint();
              return;   
            }
              
          m_inputTextBox.keyRepeated(keyCode);
          this.repaint();
          return;
        }
      
      //Check for Alert drawn/displayed
      if(m_drawAlert == true)
        {
          if (m_alertMenu != null)
            {
              m_alertMenu.keyRepeated(keyCode);
            }
          return;
        }
      if(m_isMenuDisplayed == true)
        {
          if ((((m_currentVfrom.m_formMode == 0) 
                    && (getSelectedItem().m_ControlCode != 8))
                    || (m_tabFocussed == true)) 
              && ((keyCode == Canvas.RIGHT) || (keyCode == Canvas.LEFT))) 
          if (keyCode < 0) 
            {
              m_currentVfrom.m_screenMenu.keyRepeated(keyCode);
            }
          this.repaint();
          return;
        }
     
      // grid view handles the key while it is displayed
      if (m_isAddSymbolDisplayed == true)
        {
          m_AddSymbol.keyRepeated(keyCode);
          this.repaint();
          return;
        }

      if (m_currentVfrom == null || m_currentVfrom.m_Items == null
          || m_currentVfrom.m_Items.size() == 0)
        {
          return;
        }

      if (getSelectedItem().m_ControlCode == 7)
        {
          getSelectedItem().keyRepeated(keyCode);
          this.repaint();
          return;
        }

      getSelectedItem().keyRepeated(keyCode);
      m_commandsModified = false;
      updateTextFieldCommand();
      this.repaint();
    }

    
    /**
     * adds an item to the canvas based on mode of the form
     * 
     * @param p_Item
     *          <code>VItem</code> to add to canvas
     * @exception Exception
     *              if the <code>VItem</code> is not of the type
     *              {@link VTabPage} for a tab form
     */
    public void add(VItem p_Item) throws Exception
    {

      // Tab mode accepts only tab pages (code 7): the first one also loads its items and takes
      // focus, and each gets its position in the tab list. Form mode accepts everything else,
      // drops any ticker and places the item with m_OFFSET as the starting Y. A wrong type throws.
      if (m_currentVfrom.m_formMode == 0) 
        {
          if (p_Item.m_ControlCode == 7) 
            {
          VTabPage t_tabPage = (VTabPage) p_Item;
          if (m_currentVfrom.m_Tabs.size() == 0) 
            {
              addTabItems(t_tabPage);
              t_tabPage.setFocus(true);
            }
          m_currentVfrom.m_Tabs.addElement(p_Item);
          t_tabPage.setPosition(m_currentVfrom.m_Tabs.size() - 1);
          t_tabPage = null;
        } 
          else 
            {
          throw new Exception(
              "Cannot add VItem: VTabPage expected. Change mode to add VItems");
        }
    } 
      else 
        {
          if (p_Item.m_ControlCode == 7) 
            {
          throw new Exception(
              "Cannot add VTabPage: VItem expected. Change mode to add Tab page");
        } 
          else 
            {
              if(m_VTicker  != null)
                removeTicker();
              addItem(p_Item, m_OFFSET);
          }
      }
    }

    
    

    /**
     * Add tab items to form and create tab headers
     * 
     * @param p_tabPage
     *          <code>VTabPage</code>
     */
    private void addTabItems(VTabPage p_tabPage)
    {
      
      // Replaces the form's items with the tab's items, placed from header height + m_titleYPOS +
      // m_OFFSET. With a 20 px header, no ticker, no title and m_OFFSET 5, the first item lands at
      // Y 25 and each later one 5 px below the END_Y of the one before.
      Vector t_tabItems = p_tabPage.getTabItems();
      m_currentVfrom.m_Items.removeAllElements();
      int t_height = p_tabPage.getHeaderHeight();
      int t_size = t_tabItems.size();
      for (int i = 0; i < t_size; i++)
        {
          addItem((VItem) t_tabItems.elementAt(i), t_height
              + m_titleYPOS + m_OFFSET);
        }
      // New items are laid out from scratch, so the removal flag must not lift them again later.
      m_tickerRemoved = false;
      t_tabItems = null;
      p_tabPage = null;

    }

    /**
     * Adds a Vitem to canvas based starting Y position
     * 
     * @param p_Item
     *          <code>VItem</code> to add to canvas
     * @param p_startingYpos
     *          starting y position of <code>VItem</code>
     */
     private void addItem(VItem p_Item, int p_startingYpos)
       {
         // The first item added to an empty list becomes the selection and gets focus. Items after
         // the first stack m_OFFSET below the previous END_Y, except title-bar buttons and items
         // with m_locationChanged, which keep their own coordinates. A ticker moves items down by
         // m_FontHeight + 2, and a just-removed ticker moves positioned items up by the same
         // amount.
         if (m_currentVfrom.m_Items.isEmpty())
           {
             m_currentVfrom.m_selectedItem = p_Item;
             m_currentVfrom.m_selectedItem.setFocus(true);
             m_currentVfrom.m_selectedItem.setSelected(true);
           }
        int t_Size = m_currentVfrom.m_Items.size();
        if (t_Size > 0)
          {
           if (p_Item.m_ControlCode != 0) 
             {
               VItem t_prevItem = (VItem) m_currentVfrom.m_Items
                   .elementAt(t_Size - 1);
               // With a ticker present the item keeps its X and moves down one ticker height from
               // whatever Y it holds.
               if (m_VTicker != null) 
                 {             
                   // if ticker is present, shift the item down by the height of the ticker
                   p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                       + (m_FontHeight + 2));
                }
               else if (p_Item.m_locationChanged)
                 {
                   if (m_tickerRemoved) 
                     {
                       // ticker is removed, so the vitem's location needs to be updated
                   // by removing (m_FontHeight+2) from the ticker.
                       p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                           - (m_FontHeight + 2));
                     }
                   else 
                     // Ticker is not available
                     p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
                 }
          else
             {
               // Stacking: with the previous END_Y at 40 and m_OFFSET 5, the new item goes to (5,
               // 45).
               p_Item.setLocation(m_OFFSET, t_prevItem.END_Y 
                   + m_OFFSET);
             }
          }
           else
               {
             // Title-bar buttons keep their own coordinates and are never stacked.
             VButton tmpButton = (VButton) p_Item;
             if (!tmpButton.isM_titleBarButton()) 
               {
                 VItem t_prevItem = (VItem) m_currentVfrom.m_Items
                     .elementAt(t_Size - 1);
                 p_Item.setLocation(m_OFFSET, t_prevItem.END_Y
                     + m_OFFSET);
               }
          }
       }
        // The flow comes here when canvas is empty and started filling
        else if (m_VTicker != null) // Check if ticker is present
       {  
               // First item while a ticker is shown: moved down one ticker height from its own Y.
               p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                   + ( m_FontHeight + 2));
         }
        else if (m_currentVfrom.m_titleString != null) 
          {
            if (p_Item.m_locationChanged)
              {
            if (m_tickerRemoved) 
              {
                // Ticker is removed but the vitems location is still changed.   
                p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                      - (m_FontHeight + 2));
              }
                else
              {
                // Ticker is not available
                p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
          }
        }
        else 
          {  
            // First item under a title: title height plus starting Y, e.g. 20 + 5 gives Y 25.
            p_Item.setLocation(m_OFFSET, m_titleHeight
                + p_startingYpos);
          }
      }
      else 
        {
          if (p_Item.m_locationChanged)
            {
          if (m_tickerRemoved) 
            {
              // Ticker is removed but the vitems location is still changed.   
              p_Item.setLocation(p_Item.XPOS, p_Item.YPOS 
                    - (m_FontHeight + 2));
            }
              else
            {
              // Ticker is not available
              p_Item.setLocation(p_Item.XPOS, p_Item.YPOS);
        }
          }
          else 
            {
              // First item with neither ticker nor title starts at the given Y.
              p_Item.setLocation(m_OFFSET, p_startingYpos);
            }
        }
        // The item is appended only after placement, so the size checks above saw the list without
        // it.
        m_currentVfrom.m_Items.addElement(p_Item);

      // move the focus past leading items that are not focussable
      if ((m_currentVfrom.m_selectedIndex == 0)
                        && (m_currentVfrom.m_Items.size() - 1 > 0))
      {
        // While the selection is still index 0, it moves past leading items that cannot take focus
        // among those added before this one, so focus lands on the first item that can hold it.
        for(int i = 0; i < m_currentVfrom.m_Items.size() - 1; i++)
          {
            VItem t_ListedItem = ((VItem) m_currentVfrom.m_Items.elementAt(i));
            if(t_ListedItem.isFocussable()== true)
              {
                break;
              }
            else 
              {
                m_currentVfrom.m_selectedIndex++;
              }
          }
        setSelectedItem(getSelectedItem(), false);
        setSelectedItem((VItem) m_currentVfrom.m_Items
            .elementAt(m_currentVfrom.m_selectedIndex), true);
      }
      
    }

    
    /**
     * Adds a <code>VTicker</code> to the canvas and shifts down all the canvas
     * and shifts the scroll down
     * 
     * @param p_VTicker                   
     *          <code>VTicker</code> to show on canvas
     */
    public void addTicker(VTicker p_VTicker)
    {
      // Shows a ticker above the title. Only the first ticker changes the layout: the title height
      // becomes ticker END_Y plus font height + 2 when a title exists, updateLocation moves every
      // item down once while m_tickerOffsetAdded is false, and focus returns to item 0. A ticker
      // replacing an existing one only moves m_titleYPOS.
      boolean t_var = true;
      if (m_VTicker != null)
        t_var = false;
  
       m_VTicker = p_VTicker;
    
      m_titleYPOS = m_VTicker.END_Y ;
      
      if ( t_var
          )
        {
        if (m_currentVfrom.m_titleString != null) 
          {
          m_titleHeight = m_titleYPOS + m_FontHeight + 2;
        }
        else
          m_titleHeight = m_titleYPOS;
        
        // The flag is false only for this pass so updateLocation adds the ticker height exactly
        // once; later passes see true and keep positions as they are.
        m_tickerOffsetAdded = false;
        updateLocation();
        m_tickerOffsetAdded = true;
        
        // Without a title, the scroll window starts just below the ticker.
        setFocusOnIndex(0);
        if(m_currentVfrom.m_titleString == null)
        m_startIndex = m_titleHeight;
      }
        
      this.repaint();
    }

    
    
    /**This routine checks for grid view visibility
     * otherwise it makes it visible
     * @param p_elementArr
     * @param mode
     */
    public void AddSymbol(char[] p_elementArr , int mode)
    {
      // Opens the symbol grid for a text field: the input text box if shown, else the selected
      // search tree's field, else the selected text field, else the first enabled text field,
      // which is then selected and scrolled into view. A disabled target closes the request. The
      // grid is built only when none exists, with its own field copying the target's text, caret
      // and limit when that option is on.
      try
        {
          VTextfield tmpVTextfield=null;

          if(m_showTextBox == false)
            {
              if(getSelectedItem().m_ControlCode == 11)
                {
                tmpVTextfield = ((VSearchTreeView) getSelectedItem()).getTextField();
                }
              else
                {
                  if(getSelectedItem().m_ControlCode != 8)
                    {
                      // select the first enabled text field of the form
                      int t_temp = 0;
                      // Scans from the top for an enabled text field; the scroll direction follows
                      // whether it lies below or above the previous selection.
                      boolean t_tempCondition = m_currentVfrom.m_Items.size() > t_temp;
                      while(t_tempCondition == true)
                        {
                          if(((VItem)m_currentVfrom.m_Items.elementAt(t_temp)).m_ControlCode == 
                            8)
                            {
                              tmpVTextfield = (VTextfield) m_currentVfrom.m_Items.elementAt(t_temp);
                              if(!tmpVTextfield.isDisabled())
                                {
                                  int t_prevSelectedIndex = m_currentVfrom.m_selectedIndex ;
                                  m_currentVfrom.m_selectedIndex =t_temp;
                                  if(t_prevSelectedIndex < t_temp )
                                    scrollDown();
                                  else if(t_prevSelectedIndex > t_temp )
                                    scrollUp();
                                  setSelectedItem(getSelectedItem(), false);
                                  setSelectedItem((VTextfield)m_currentVfrom.
                                      m_Items.elementAt(t_temp), true);
                                  break;
                                }
                              }
                          t_temp ++;
                          t_tempCondition = m_currentVfrom.m_Items.size() > t_temp;
                          }
                    }
                  tmpVTextfield = (VTextfield) getSelectedItem();
                } 
                }
              else
                {
                  tmpVTextfield=m_inputTextBox;
                }
              
            // can't open grid for disabled textbox
            if( tmpVTextfield.isDisabled() == true )
              {
                m_isAddSymbolDisplayed=false;
                return;
              }
            // An existing grid is reused as it is; location and mode are set only when a grid is
            // created.
            if(m_AddSymbol == null)
              {
              m_AddSymbol = new VGridView(this,p_elementArr);

          if (m_AddSymbol.isTextFieldEnabled()) 
            {
              m_symbolTextField = new VTextfield(null, tmpVTextfield.getM_textFieldType(), this);
              m_symbolTextField.setParent(m_currentVfrom);
              m_symbolTextField.setWidth(m_AddSymbol.getM_gridBoxWidth());
              m_symbolTextField.setLimitForChar(tmpVTextfield.getLimitForChar());
              m_symbolTextField.setSelected(true);
              m_symbolTextField.setText(tmpVTextfield.getText(),
                  tmpVTextfield.getTextStartIndex());
              m_symbolTextField.setCaretPosition(tmpVTextfield.getCaretPosition());
          }
            // Grid positions are in screen space, so item coordinates get m_translateAmt added.
            // The grid goes below the field if it fits, otherwise above it when that leaves more
            // than 4 px at the top. With END_Y 200, grid height 90 and translate -40, 250 < 320
            // fits, so the grid is placed at Y 160.
            if (m_AddSymbol.isTextFieldEnabled() == false)
              {
                // Enough space for the lists to be added below textbox
                if ((tmpVTextfield.END_Y + m_AddSymbol
                    .getTotalGridHeight() + m_currentVfrom.m_translateAmt) < this
                    .getHeight())
                  {
                    m_AddSymbol.setLocation(tmpVTextfield.XPOS,
                        (tmpVTextfield.END_Y + m_currentVfrom.m_translateAmt));
                }
                else
                  {
                    // Check if enough space above textbox.
                    if ((tmpVTextfield.YPOS + m_currentVfrom.m_translateAmt-m_AddSymbol.getTotalGridHeight())>4)
                      {
                    // Enough space for the list to be added above textbox.
                    m_AddSymbol.setLocation(tmpVTextfield.XPOS, (tmpVTextfield.YPOS
                        - m_AddSymbol.getTotalGridHeight() + m_currentVfrom.m_translateAmt));
                }
              }
          }          
            else 
              {
                // With its own field, the grid's field sits directly above the grid, its bottom at
                // the grid's top.
                m_symbolTextField.setLocation(m_AddSymbol.getM_gridX(),
                    m_AddSymbol.getM_gridY() - m_symbolTextField.getHeight());
            }
        m_AddSymbol.setMode(mode);
      }
          
      // Marking the grid as shown makes handleCommands offer select or done plus cancel.
      m_isAddSymbolDisplayed=true;
          handleCommands();
          this.repaint();
          tmpVTextfield =null;
          
        } 
      catch(Exception ex)
        {
          ex.printStackTrace();
        }
    }

	// interface for AddSymbol screen: the grid of AddSymbol(p_elementArr, 1), bound to the text field
	// it commits into (built without one, Select in the grid threw on the missing field)
	public void AddSymbol(char[] p_elementArr) {
		AddSymbol(p_elementArr, 1);
	}

	// interface for removing ticker
	public void removeTicker() {
		// Destroys the ticker and restores the layout: the title moves to Y 0, the title height
		// becomes the title image height (0 without a title), scrolling returns to the top, and
		// m_tickerRemoved makes updateLocation lift positioned items by m_FontHeight + 2 while the
		// rest restack from the top.
		if (m_VTicker == null) {
			return;
		}

		m_VTicker.destroy();
		m_VTicker = null;

		m_titleYPOS = 0;

		if (m_currentVfrom.m_titleString != null) {
			m_titleHeight = m_titleYPOS + m_titleImage.getHeight();
		} else {
			m_titleHeight = 0;
		}

		if (m_currentVfrom.m_titleString == null) {
			m_startIndex = 0;
		}

		m_currentVfrom.m_translateAmt = 0;
		m_endIndex = VFormCanvas.SCREENHEIGHT;

		m_tickerRemoved = true;

		updateLocation();

		repaint();

		return;
	}

	public void remove(VItem p_Item) {

		// Removes the item, clears its focus flags and relays out the list; m_selectedIndex and
		// m_selectedItem are left as they were.
		if (m_currentVfrom == null) {
			return;
		}

		m_currentVfrom.m_Items.removeElement(p_Item);

		p_Item.setFocus(false);
		p_Item.setSelected(false);

		updateLocation();
	}

	public void removeAllElements() {
		// Resets only the scroll window and the delete-command state; the form's item list is not
		// touched.
		m_startIndex = 0;
		m_endIndex = VFormCanvas.SCREENHEIGHT;
		m_commandsModified = false;
		m_storeSingleCommandString = VFormCanvas.EMPTY_STRING;
	}

	/**
	 * returns the translate amount of the canvas
	 * 
	 * @return int translate amt
	 */
	public int getTranslateAmt() {
		return m_currentVfrom.m_translateAmt;
	}

	protected VItem getSelectedItem() {
		// Returns the form's m_selectedItem, which between the two setSelectedItem calls used by
		// the traversal code can still be the old item while m_selectedIndex already points at the
		// new one.
		return m_currentVfrom.m_selectedItem;
	}

	/**
	 * this function will set the selected VItem and focus
	 * 
	 * @param p_selectedItem -
	 *            vItem to be shown as selected
	 * @param p_selection -
	 *            true or false
	 */
	public void setSelectedItem(VItem p_selectedItem, boolean p_selection) {
		// Stores the item as the form's selection and sets both its focus and selected flags to
		// p_selection; callers clear the old item with false before setting the new one with true.
		m_currentVfrom.m_selectedItem = p_selectedItem;
		m_currentVfrom.m_selectedItem.setFocus(p_selection);
		m_currentVfrom.m_selectedItem.setSelected(p_selection);
	}

	private void scrollDown() {
		// Scrolls down just enough to show the bottom of the selected item, plus the open list for
		// a drop-down with several elements, with 2 px to spare. With END_Y 330 and m_endIndex 300
		// it moves by 32: translate goes down by 32 and the window becomes 32..332 from 0..300.
		int t_HEIGHT = 0;

		// get the selected item
		VItem t_VItem = (VItem) m_currentVfrom.m_Items
				.elementAt(m_currentVfrom.m_selectedIndex);

		// an open drop down (control code 2) with several elements also
		// needs room for its visible elements
		if ((t_VItem.m_ControlCode == 2)
				&& (!t_VItem.isSingleElementDropDown())) {
			t_HEIGHT = t_VItem.END_Y
					+ (t_VItem.getMAX_VISIBLE_ELEMENTS() * t_VItem.HEIGHT_DRAW);
		} else {
			t_HEIGHT = t_VItem.END_Y;

		}

		// Nothing moves when the item's bottom is already inside the window.
		if (t_HEIGHT > m_endIndex) {
			// amt to be translated
			int t_amtReqd = t_HEIGHT - m_endIndex + 2;

			m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
					- t_amtReqd;
			m_startIndex = m_startIndex + t_amtReqd;
			m_endIndex = m_endIndex + t_amtReqd;
		}

		t_VItem = null;

	}

	/**
	 * Scrolls up until the selected item's top is below the title or tab header with 3 px to
	 * spare, then, for a drop-down, down again if its list would pass the bottom. With
	 * m_startIndex 100, a 20 px title and the item at Y 110, the limit is 120 and the move is 13,
	 * giving a start of 87. Index 0 resets everything to the top.
	 */
	private void scrollUp() {

		// get the selected item
		VItem t_VItem = (VItem) m_currentVfrom.m_Items
				.elementAt(m_currentVfrom.m_selectedIndex);

		// check if VItem is within the screen. if not then scroll up
		int t_YPOS = t_VItem.YPOS;

		int t_startIndex = 0;

		// the visible area starts below the title or the tab header
		if (m_currentVfrom.m_titleString != null) {
			t_startIndex = m_startIndex + m_titleHeight;
		} else if (m_currentVfrom.m_formMode == 0) {
			t_startIndex = m_startIndex
					+ ((VTabPage) m_currentVfrom.m_Tabs
							.elementAt(m_currentVfrom.m_selectedTabIndex))
							.getHeaderHeight() + m_titleYPOS;
		} else {
			t_startIndex = m_startIndex;
		}

		if (t_YPOS < t_startIndex) {
			// amt to be translated
			int t_amtReqd = t_startIndex - t_YPOS + 3;

			m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
					+ t_amtReqd;
			m_startIndex = m_startIndex - t_amtReqd;
			m_endIndex = m_endIndex - t_amtReqd;
		}

		// if it is a drop down then check if its end is present
		// in the view else scroll down to it.
		if (t_VItem.m_ControlCode == 2) {
			// get the end index...
			int t_HEIGHT = t_VItem.END_Y
					+ (t_VItem.getMAX_VISIBLE_ELEMENTS() * t_VItem.HEIGHT_DRAW);
			// Unlike scrollDown, this adjustment adds no spare pixels.
			if (t_HEIGHT > m_endIndex) {
				// amt to be translated
				int t_amtReqd = t_HEIGHT - m_endIndex;

				m_currentVfrom.m_translateAmt = m_currentVfrom.m_translateAmt
						- t_amtReqd;
				m_startIndex = m_startIndex + t_amtReqd;
				m_endIndex = m_endIndex + t_amtReqd;
			}

		}
		t_VItem = null;

		// if the first item then set the translation amt to 0
		// and reset the start and end index;
		if (m_currentVfrom.m_selectedIndex == 0) {
			// At index 0 the translation is cleared, and the window starts below the ticker when
			// one is shown.
			m_currentVfrom.m_translateAmt = 0;

			if (m_VTicker != null) {
				m_startIndex = m_titleHeight;
			} else {
				m_startIndex = 0;
			}

			m_endIndex = VFormCanvas.SCREENHEIGHT;
		}

	}

	/**
	 * this function will return the title String of the current form
	 * 
	 * @return String title string
	 */
	public String getTitleString() {
		return m_currentVfrom.m_titleString;
	}

	/**
	 * this function will set the title of the screen
	 * 
	 * @param p_titleString -
	 *            reset the title string
	 */
	public void setTitleString(String p_titleString) {

		// error check
		if (m_currentVfrom == null) {
			// Changes only the title string; the title height is taken from the title image alone
			// and the items are not laid out again.
			return;
		}
		m_currentVfrom.m_titleString = p_titleString;
		m_titleHeight = m_titleImage.getHeight();
	}

	/**
	 * this function will set the title of the screen
	 * 
	 * @param p_titleString -
	 *            reset the title string
	 * @param p_titleStringImage -
	 *            reset the title string image
	 */
	public void setTitleStringAndImage(String p_titleString,
			Image p_titleStringImage) {

		// error check
		if (m_currentVfrom == null) {
			return;
		}

		// Same as setTitleString, plus an image drawn beside the title according to the form's
		// m_image_alignment.
		m_currentVfrom.m_titleString = p_titleString;
		m_currentVfrom.m_titleStringImage = p_titleStringImage;
		m_titleHeight = m_titleImage.getHeight();
	}

	public void setFont(Font p_Font) {
		// Changes the item font, and with it the ticker offset and tab label font; the bold font
		// is left as it was, and the gap between items drops from 5 to 3.
		m_Font = p_Font;
		m_FontHeight = m_Font.getHeight();
		m_titleHeight = m_titleImage.getHeight();
		m_OFFSET = 3;
	}

	/**
	 * this function will update the locations of all the vItems.
	 */
	public void updateLocation() {
		// error check...
		if (m_currentVfrom == null) {
			// Recomputes every item's position from top to bottom with addItem's rules: tab pages
			// reload their items, and later items stack m_OFFSET below the previous END_Y unless
			// they keep their own position. The ticker offset is added once while
			// m_tickerOffsetAdded is false, or taken off once while m_tickerRemoved is true.
			// Positions depend on the item before, so list order matters. An empty list only
			// repaints.
			return;
		}

		if ((m_currentVfrom.m_Items == null) || (m_currentVfrom.m_Items.isEmpty())) {
			repaint();
			return;
		}

		int t_Size = m_currentVfrom.m_Items.size();
		VItem t_prevItem = null, t_VItem = null;

		for (int i = 0; i < t_Size; i++) {
			t_VItem = (VItem) m_currentVfrom.m_Items.elementAt(i);

			if (t_VItem.m_ControlCode == 7) {
				// Update tab item
				addTabItems((VTabPage) t_VItem);
			} else if (i > 0) {
				if (t_VItem.m_ControlCode != 0) {
					t_prevItem = (VItem) m_currentVfrom.m_Items
							.elementAt(i - 1);

					// if ticker then add font height + 2 to ypos of the VItem
					if (m_VTicker != null) {
						if (m_tickerOffsetAdded == false) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									+ (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else if (t_VItem.m_locationChanged) {
						if (m_tickerRemoved) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									- (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else {
						t_VItem.setLocation(m_OFFSET, t_prevItem.END_Y
								+ m_OFFSET);
					}
				} else
				{

					// Buttons take the same path as other items here, title-bar buttons included.
					VButton tmpButton = (VButton) t_VItem;
					t_prevItem = (VItem) m_currentVfrom.m_Items
							.elementAt(i - 1);

					if (m_VTicker != null) {
						if (m_tickerOffsetAdded == false) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									+ (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else if (t_VItem.m_locationChanged) {
						if (m_tickerRemoved) {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
									- (m_FontHeight + 2));
						} else {
							t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
						}
					} else {
						t_VItem.setLocation(m_OFFSET, t_prevItem.END_Y
								+ m_OFFSET);
					}
				}
			} else if (m_VTicker != null) {
				// First item with a ticker: on the adding pass an unpositioned item goes to
				// m_OFFSET plus the ticker height, e.g. 12 + 2 + 5 = Y 19 for a 12 px font.
				if (t_VItem.m_locationChanged) {
					if (m_tickerOffsetAdded == false) {
						t_VItem.setLocation(t_VItem.XPOS, (m_FontHeight + 2)
								+ t_VItem.YPOS);
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}

				} else {
					if (m_tickerOffsetAdded == false) {
						t_VItem.setLocation(m_OFFSET, (m_FontHeight + 2)
								+ m_OFFSET);
					} else {
						t_VItem.setLocation(m_OFFSET, m_OFFSET);
					}
				}

			} else if (m_currentVfrom.m_titleString != null) {

				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else
				{
					// First item under a title: title height plus m_OFFSET.
					t_VItem.setLocation(m_OFFSET, m_titleHeight + m_OFFSET);
				}
			} else if (m_currentVfrom.m_formMode == 0) {
				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else {
					// First item in tab mode: below the selected tab's header, offset by
					// m_titleYPOS and m_OFFSET.
					t_VItem
							.setLocation(
									m_OFFSET,
									((VTabPage) m_currentVfrom.m_Tabs
											.elementAt(m_currentVfrom.m_selectedTabIndex))
											.getHeaderHeight()
											+ m_OFFSET + m_titleYPOS);
				}
			} else {
				if (t_VItem.m_locationChanged) {
					if (m_tickerRemoved) {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS
								- (m_FontHeight + 2));
					} else {
						t_VItem.setLocation(t_VItem.XPOS, t_VItem.YPOS);
					}
				} else {
					// First item of an untitled form goes to the fixed point (5, 5).
					t_VItem.setLocation(5, 5);
				}
			}
		}
		// reset the flag once the locations are updated
		if (m_tickerRemoved)
			m_tickerRemoved = false;
		repaint();
	}

	/**
	 * this function will set the command handler of the current form and
	 * refresh the commands on the screen.
	 * 
	 * @param p_commandHandler
	 *            - the command handler of the current form
	 * @param p_screenMenu
	 *            - the menu items to be assigned to the screen.
	 */
	public void addHighLevelMenu(Vector p_screenMenu,
			CommandHandler p_commandHandler) {

		// For high-level forms: with a non-empty command list, stores the handler, removes every
		// soft-key command and name, and lets handleCommands add the form's own m_commands. The
		// vector argument is only checked for size; handleCommands reads
		// m_currentVfrom.m_commands.
		int size;
		if ((p_screenMenu != null) && ((size = p_screenMenu.size()) > 0)) {
			m_currentVfrom.m_commandHandler = p_commandHandler;
			removeCommandsFromScreen();
			handleCommands();
			p_screenMenu = null;
			p_commandHandler = null;
		}
	}

	/**
	 * this function will set the menu items to the screen, this will
	 * automatically rearrange the menu items to fit in the left command and
	 * right commands on the screen.
	 * 
	 * @param p_commandHandler
	 *            - the command handler for the menu
	 * @param p_screenMenu
	 *            - the menu items to be assigned to the screen.
	 */
	public void addMenu(VMenu p_screenMenu, CommandHandler p_commandHandler) {

		// Turns a VMenu into soft keys. With m_commandType not 2 it serves the form. A list of
		// more than two items gets the localized Menu entry appended once, and the last two names
		// become the main and menu commands; one item gives only a main command. A menu without an
		// item list uses its left and right commands. With m_commandType 2 the same is done for
		// the alert, and the type returns to 1.
		if (m_commandType != 2) {
			m_currentVfrom.m_commandHandler = p_commandHandler;

			m_currentVfrom.m_screenMenu = p_screenMenu;

			if ((m_currentVfrom.m_screenMenu != null)
					&& (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem() != null)) {

				// With [A, B, C] the Menu entry is appended to give [A, B, C, Menu], so the soft
				// keys become C and Menu, and A and B are reached through the pop-up.
				if (m_currentVfrom.m_screenMenu != null) {
					if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
							.size() > 2) {
						if (!m_currentVfrom.m_screenMenu.getNameOfLastItem()
								.equals(m_menuCommandName)) {
							m_currentVfrom.m_screenMenu.add(m_menuCommandName);
						}
					}
				}

				VMenu.VMenuItem tmpVMenuItem1, tmpVMenuItem2;

				if (m_currentVfrom.m_screenMenu != null) {
					if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
							.size() > 0) {

						if (m_currentVfrom.m_screenMenu.getM_ListOFMenuItem()
								.size() > 1) {
							tmpVMenuItem1 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 2);
							tmpVMenuItem2 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 1);

							// With two items [X, Y], X becomes the main command and Y the menu
							// command.
							setCommandNames(tmpVMenuItem1.getM_Name(),
									tmpVMenuItem2.getM_Name());
						} else if (m_currentVfrom.m_screenMenu
								.getM_ListOFMenuItem().size() > 0) {
							tmpVMenuItem1 = (VMenu.VMenuItem) m_currentVfrom.m_screenMenu
									.getM_ListOFMenuItem()
									.elementAt(
											m_currentVfrom.m_screenMenu
													.getM_ListOFMenuItem()
													.size() - 1);
							setMainCommand(tmpVMenuItem1.getM_Name());
						}
					}
				}

				tmpVMenuItem1 = null;
				tmpVMenuItem2 = null;
			} else if (m_currentVfrom.m_screenMenu != null) {
				String tmpVMenuItem1;

				if ((m_currentVfrom.m_screenMenu.getM_leftCommand() != null)
						&& (m_currentVfrom.m_screenMenu.getM_rightCommand() != null)) {
					String tmpVMenuItem11 = m_currentVfrom.m_screenMenu
							.getM_leftCommand();
					String tmpVMenuItem2 = m_currentVfrom.m_screenMenu
							.getM_rightCommand();
					setCommandNames(tmpVMenuItem11, tmpVMenuItem2);
				} else if (m_currentVfrom.m_screenMenu.getM_leftCommand() != null) {
					String tmpVMenuItem11 = m_currentVfrom.m_screenMenu
							.getM_leftCommand();
					setMainCommand(tmpVMenuItem11);

				} else {
					tmpVMenuItem1 = m_currentVfrom.m_screenMenu
							.getM_rightCommand();
					setMainCommand(tmpVMenuItem1);
				}

				tmpVMenuItem1 = null;
				String tmpVMenuItem2 = null;
			}

			// set command only if there was a change in command name
			if (!m_prevMenuCommandString.equals(m_menuCommandString)
					|| m_drawAlert) {
				// Commands are rebuilt only when a name changed, or always for the menu command
				// while an alert is shown, so an unchanged menu keeps its Command objects. An
				// empty name leaves no menu command at all.
				removeCommand(m_MenuCommand);
				m_MenuCommand = null;

				if (!m_menuCommandString.equals(VFormCanvas.EMPTY_STRING)) {
					m_MenuCommand = new Command(m_menuCommandString,
							Command.OK, 0);
					m_commandsModified = false;
				}
			}

			// The main command is rebuilt whenever its name changed, even to the empty string.
			if (!m_prevSingleCommandString.equals(m_singleCommandString)) {
				removeCommand(m_singleCommand);
				m_singleCommand = null;
				m_singleCommand = new Command(m_singleCommandString,
						Command.OK, 1);
			}

			// Soft keys are re-added only after a change, and not while the delete-command swap is
			// in effect, because updateTextFieldCommand manages them then.
			if (!m_prevMenuCommandString.equals(m_menuCommandString)
					|| !m_prevSingleCommandString.equals(m_singleCommandString)) {
				if (!m_commandsModified)
					handleCommands();
			}

			if (m_isMenuDisplayed) {
				repaint();
			}

		} else {
			// The alert setup is done once per showAlert; the type drops back to 1 so the next
			// addMenu serves the form again.
			m_commandType = 1;
			m_alertCommandHandler = p_commandHandler;

			m_alertMenu = p_screenMenu;

			if ((m_alertMenu != null)
					&& (m_alertMenu.getM_ListOFMenuItem() != null)) {

				if (m_alertMenu.getM_ListOFMenuItem().size() > 2) {
					if (!m_alertMenu.getNameOfLastItem().equals(m_menuCommandName)) {
						m_alertMenu.add(m_menuCommandName);
					}
				}

				VMenu.VMenuItem tmpVMenuItem1, tmpVMenuItem2;

				if (m_alertMenu.getM_ListOFMenuItem().size() > 0) {

					if (m_alertMenu.getM_ListOFMenuItem().size() > 1) {
						tmpVMenuItem1 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 2);
						tmpVMenuItem2 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 1);
						setAlertCommandNames(tmpVMenuItem1.getM_Name(),
								tmpVMenuItem2.getM_Name());
					} else if (m_alertMenu.getM_ListOFMenuItem().size() > 0) {
						tmpVMenuItem1 = (VMenu.VMenuItem) m_alertMenu
								.getM_ListOFMenuItem().elementAt(
										m_alertMenu.getM_ListOFMenuItem()
												.size() - 1);
						setAlertMainCommand(tmpVMenuItem1.getM_Name());
					}
				}

				tmpVMenuItem1 = null;
				tmpVMenuItem2 = null;
			} else if (m_alertMenu != null) {
				String tmpVMenuItem1;

				if ((m_alertMenu.getM_leftCommand() != null)
						&& (m_alertMenu.getM_rightCommand() != null)) {
					String tmpVMenuItem11 = m_alertMenu.getM_leftCommand();
					String tmpVMenuItem2 = m_alertMenu.getM_rightCommand();
					setAlertCommandNames(tmpVMenuItem11, tmpVMenuItem2);
				} else if (m_alertMenu.getM_leftCommand() != null) {
					String tmpVMenuItem11 = m_alertMenu.getM_leftCommand();
					setAlertMainCommand(tmpVMenuItem11);

				} else {
					tmpVMenuItem1 = m_alertMenu.getM_rightCommand();
					setAlertMainCommand(tmpVMenuItem1);
				}

				tmpVMenuItem1 = null;
				String tmpVMenuItem2 = null;
			}

			// Alert commands are always rebuilt; an empty menu name leaves only the main alert
			// command.
			removeCommand(m_alertMenuCommand);
			m_alertMenuCommand = null;

			if (!m_alertMenuCommandString.equals(VFormCanvas.EMPTY_STRING)) {
				m_alertMenuCommand = new Command(m_alertMenuCommandString,
						Command.OK, 0);
			}

			removeCommand(m_alertSingleCommand);
			m_alertSingleCommand = null;
			m_alertSingleCommand = new Command(m_alertSingleCommandString,
					Command.OK, 1);

			handleCommands();
		}

	}

	// does nothing
	public void removeMenu(VMenu p_screenMenu) {
	}

	public VMenu getMenu() {
		return m_currentVfrom.m_screenMenu;
	}

	/**
	 * Helps to identify the command option the user selects. This method gets
	 * called whenever the user selects a command option. If the menu is
	 * displayed and a command is selected, then this will pass the command to
	 * the menu. If the main screen is displayed, then this will pass the
	 * command to the command handler of the current form.
	 * 
	 * @param command
	 *            The command option selected by the user.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Commands are ignored while the processing notice shows unless activeCommand is set.
		// High-level forms get every label first as action 1, outside alerts and the grid. The
		// command is then matched by identity: select or done applies the menu choice or commits
		// the grid, cancel closes a submenu, the menu or the grid, and other commands notify their
		// handler with action 2 for alerts, 4 while the text box shows and 1 otherwise.
		try {
			if (!(showProcessingIcon && !activeCommand)) {
				if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL
						&& !m_drawAlert && !m_isAddSymbolDisplayed) {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 1,
							command.getLabel(), (byte) 0,
							null);
				}

				if ((command == m_selectCommand) || (command == m_doneCommand)) {
					if (m_isMenuDisplayed) {
						actionPreformed();
					} else if (m_isAddSymbolDisplayed) {
						// Grid over the input text box: commit into the box, close the grid, then
						// refreshRequiredByAddSymbol redraws the form without it.
						if (m_showTextBox && (m_AddSymbol != null)) {
							char symbol = m_AddSymbol
									.getSelectedChar();
							if (!m_AddSymbol
									.isTextFieldEnabled()) {
								// Without its own field the grid inserts the highlighted
								// character; with one, the field's whole text and caret replace
								// the target's.
								m_inputTextBox.insertText(symbol);
							} else {
								m_inputTextBox.clear();
								m_inputTextBox.setText(m_symbolTextField
										.getText());
								m_inputTextBox.setCaretPosition(m_symbolTextField
										.getCaretPosition());
							}
							m_inputTextBox.updateCaret(true);
							if (m_inputTextBox.getM_textFieldType() == 2) {
								m_inputTextBox.startPasswordThread();
							}

							m_isAddSymbolDisplayed = false;
							handleCommands();
							destroyAddSymbol();
							refreshRequiredByAddSymbol();
							return;
						}
						// Grid over a form field: commit into the selected text field, or into the
						// text field of a selected search tree.
						VItem t_selectedItem = getSelectedItem();

						if (t_selectedItem.m_ControlCode == 8) {
							VTextfield t_txtField = ((VTextfield) t_selectedItem);

							if (m_AddSymbol != null) {
								if (!m_AddSymbol
										.isTextFieldEnabled()) {
									// A highlighted cell past the end of the symbol array inserts
									// nothing and leaves the grid open.
									if (m_AddSymbol.getElement() >= m_AddSymbol
											.arrayLength()) {
										return;
									}
									char symbol = m_AddSymbol
											.getSelectedChar();
									t_txtField.insertText(symbol);
								} else {
									t_txtField.clear();
									t_txtField
											.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
									t_txtField
											.setCaretPosition(m_symbolTextField
													.getCaretPosition());
								}
								t_txtField.updateCaret(true);
								if (t_txtField.getM_textFieldType() == 2) {
									t_txtField.startPasswordThread();
								}
								// Fields flagged m_searchBuddy also send key -4 to the form
								// handler after the change.
								if (t_txtField.m_searchBuddy) {
									keyPressEvents(-4);
								}
								m_isAddSymbolDisplayed = false;
								handleCommands();
								destroyAddSymbol();
							}
						} else if (t_selectedItem.m_ControlCode == 11) {
							VTextfield t_txtField = ((VSearchTreeView) t_selectedItem)
									.getTextField();
							if (m_AddSymbol != null) {
								if (!m_AddSymbol
										.isTextFieldEnabled()) {
									if (m_AddSymbol.getElement() >= m_AddSymbol
											.arrayLength()) {
										return;
									}
									char symbol = m_AddSymbol
											.getSelectedChar();
									// A search tree reruns its search after each inserted symbol.
									t_txtField.insertText(symbol);
									((VSearchTreeView) t_selectedItem)
											.searchLogic();
								} else {
									t_txtField.clear();
									t_txtField
											.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
									t_txtField
											.setCaretPosition(m_symbolTextField
													.getCaretPosition());
								}
								t_txtField.updateCaret(true);
								if (t_txtField.getM_textFieldType() == 2) {
									t_txtField.startPasswordThread();
								}
								if (t_txtField.m_searchBuddy) {
									keyPressEvents(-4);
								}
								m_isAddSymbolDisplayed = false;
								handleCommands();
								destroyAddSymbol();
							}
						}
						repaint();
					}
				}

				else if (command == m_cancelCommand) {
					// Cancel closes an open submenu first and the menu itself only on the next
					// cancel.
					if (m_isMenuDisplayed) {
						if (!m_drawAlert) {
							if (!m_currentVfrom.m_screenMenu.isSubMenuDisplayed()) {
								m_isMenuDisplayed = false;
								handleCommands();
							} else {
								m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
							}
						} else {
							if (!m_alertMenu.isSubMenuDisplayed()) {
								m_isMenuDisplayed = false;
								handleCommands();
							} else {
								m_alertMenu.setSubMenuDisplayed(false);
							}
						}
					} else if (m_isAddSymbolDisplayed) {
						m_isAddSymbolDisplayed = false;
						handleCommands();
						destroyAddSymbol();
						if(m_showTextBox){
							refreshRequiredByAddSymbol();
							return;
						}
					}
					repaint();
				}

				else if (command == m_alertMenuCommand) {
					// An alert menu with more than two items opens as a pop-up; otherwise the
					// command closes the alert.
					if (m_alertMenu != null
							&& m_alertMenu.getM_ListOFMenuItem() != null
							&& m_alertMenu.getM_ListOFMenuItem().size() > 2) {
						m_isMenuDisplayed = true;
						if (m_alertMenu != null) {
							m_alertMenu.reInitializedCustomMenu();
						}
					} else {
						destroyAlert();

						// The label, ID, info and handler are copied before showQueuedAlert, which
						// can overwrite them with the next alert, so the handler hears about the
						// alert that was actually closed.
						String t_alertMenuCommandString = m_alertMenuCommandString;
						byte t_currentAlertID = (byte) m_currentAlertID;
						Vector t_currentAlertInfo = m_currentAlertInfo;
						CommandHandler t_alertCommandHandler = m_alertCommandHandler;
						m_currentAlertID = 0;

						if (m_currentAlert != null)
							m_currentAlert.destroyAlert();
						m_currentAlert = null;

						showQueuedAlert();

						if (t_alertCommandHandler != null) {
							t_alertCommandHandler
									.commandAction(
											(byte) 2,
											t_alertMenuCommandString,
											t_currentAlertID,
											t_currentAlertInfo);
						}
					}
					handleCommands();
					repaint();
				}

				else if (command == m_MenuCommand) {
					// More than two items open the pop-up; otherwise the menu command goes
					// straight to the handler, as action 4 while the text box shows and 1
					// otherwise.
					if (isMenuPop()) {
						m_isMenuDisplayed = true;
						m_currentVfrom.m_screenMenu
								.reInitializedCustomMenu();
						handleCommands();
						repaint();
					} else {
						if (isTextBoxShown()) {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 4, m_menuCommandString,
									(byte) m_currentAlertID, m_currentAlertInfo);
						} else {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 1,
									m_menuCommandString, (byte) m_currentAlertID,
									m_currentAlertInfo);
						}
						repaint();
					}
				}

				else if (command == m_singleCommand) {
					// the delete command on the text box or a focused text field acts as a clear key
					if (m_textFieldCommandReqd
							&& (m_showTextBox
									|| getSelectedItem().m_ControlCode == 8 || getSelectedItem().m_ControlCode == 11)) {
						// Matched by label because, while the swap is in effect, the main command
						// carries the delete label.
						if (command.getLabel().equals(m_deleteCommandString)) {
							if (m_showTextBox) {
								m_inputTextBox.keyPressed(-8);
								m_commandsModified = false;
								updateTextFieldCommand();
							} else {
								getSelectedItem().keyPressed(-8);
							}
							repaint();
							return;
						}
					}
					if (isTextBoxShown()) {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 4, m_singleCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					} else {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 1,
								m_singleCommandString, (byte) m_currentAlertID,
								m_currentAlertInfo);
					}
					repaint();
				}

				else if (command == m_alertSingleCommand) {
					// Closes the alert the same way as the alert menu command, again copying its
					// details before the queue advances.
					destroyAlert();

					String t_alertSingleCommandString = m_alertSingleCommandString;
					byte t_currentAlertID = (byte) m_currentAlertID;
					Vector t_currentAlertInfo = m_currentAlertInfo;
					CommandHandler t_alertCommandHandler = m_alertCommandHandler;
					m_currentAlertID = 0;

					if (m_currentAlert != null)
						m_currentAlert.destroyAlert();
					m_currentAlert = null;

					showQueuedAlert();

					if (t_alertCommandHandler != null) {

						t_alertCommandHandler.commandAction(
								(byte) 2,
								t_alertSingleCommandString, t_currentAlertID,
								t_currentAlertInfo);
					}
					handleCommands();
					repaint();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Helps to identify the command option the user selects. This method gets
	 * called whenever the user selects a command option. If the menu is
	 * displayed and a command is selected, then this will pass the command to
	 * the menu. If the main screen is displayed, then this will pass the
	 * command to the command handler of the current form. This variant is used
	 * on S40, where the command arrives as its label.
	 * 
	 * @param command
	 *            The label of the command option selected by the user.
	 */
	public void commandActionForS40(String command) {

		// Label-based counterpart of commandAction for the drawn soft-key bar. Each label is
		// accepted only in the state that shows it (select, done and cancel with the menu or grid
		// outside alerts, alert labels during an alert, form labels outside one), so the same text
		// in two states is not confused. Here the alert handler is called before showQueuedAlert,
		// so it still sees the closing alert's ID and info.
		try {
			// command is null for a soft key that paintMenu gave no label
			if (command == null || showProcessingIcon && !activeCommand) {
				return;
			}

			if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL
					&& !m_drawAlert && !m_isAddSymbolDisplayed) {
				m_currentVfrom.m_commandHandler.commandAction((byte) 1,
						command, (byte) 0, null);
			}

			// The grid commit logic matches commandAction's, with the same handling for the text
			// box, plain text fields and search trees.
			if ((command.equals(m_selectCommandString) || command
					.equals(m_doneCommandString))
					&& ((m_isAddSymbolDisplayed || m_isMenuDisplayed) && !m_drawAlert)) {
				if (m_isMenuDisplayed) {
					actionPreformed();
				} else if (m_isAddSymbolDisplayed) {
					if (m_showTextBox && (m_AddSymbol != null)) {
						char symbol = m_AddSymbol.getSelectedChar();
						if (!m_AddSymbol.isTextFieldEnabled()) {
							m_inputTextBox.insertText(symbol);
						} else {
							m_inputTextBox.clear();
							m_inputTextBox.setText(m_symbolTextField.getText());
							m_inputTextBox.setCaretPosition(m_symbolTextField
									.getCaretPosition());
						}
						m_inputTextBox.updateCaret(true);
						if (m_inputTextBox.getM_textFieldType() == 2) {
							m_inputTextBox.startPasswordThread();
						}

						m_isAddSymbolDisplayed = false;
						handleCommands();

						destroyAddSymbol();
						refreshRequiredByAddSymbol();
						return;
					}
					VItem t_selectedItem = getSelectedItem();
					if (t_selectedItem.m_ControlCode == 8) {
						VTextfield t_txtField = ((VTextfield) t_selectedItem);
						if (m_AddSymbol != null) {
							if (!m_AddSymbol.isTextFieldEnabled()) {
								if (m_AddSymbol.getElement() >= m_AddSymbol
										.arrayLength()) {
									return;
								}
								char symbol = m_AddSymbol.getSelectedChar();
								t_txtField.insertText(symbol);
							} else {
								t_txtField.clear();
								t_txtField
										.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
								t_txtField
										.setCaretPosition(m_symbolTextField
												.getCaretPosition());
							}
							t_txtField.updateCaret(true);
							if (t_txtField.getM_textFieldType() == 2) {
								t_txtField.startPasswordThread();
							}
							if (t_txtField.m_searchBuddy) {
								keyPressEvents(-4);
							}
							m_isAddSymbolDisplayed = false;
							handleCommands();

							destroyAddSymbol();
						}
					} else if (t_selectedItem.m_ControlCode == 11) {
						VTextfield t_txtField = ((VSearchTreeView) t_selectedItem)
								.getTextField();
						if (m_AddSymbol != null) {
							if (!m_AddSymbol.isTextFieldEnabled()) {
								if (m_AddSymbol.getElement() >= m_AddSymbol
										.arrayLength()) {
									return;
								}
								char symbol = m_AddSymbol.getSelectedChar();
								t_txtField.insertText(symbol);
								((VSearchTreeView) t_selectedItem)
										.searchLogic();
							} else {
								t_txtField.clear();
								t_txtField
										.setText(m_symbolTextField.getText(), m_symbolTextField.getTextStartIndex());
								t_txtField
										.setCaretPosition(m_symbolTextField
												.getCaretPosition());
							}
							t_txtField.updateCaret(true);
							if (t_txtField.getM_textFieldType() == 2) {
								t_txtField.startPasswordThread();
							}
							if (t_txtField.m_searchBuddy) {
								keyPressEvents(-4);
							}
							m_isAddSymbolDisplayed = false;
							handleCommands();
							destroyAddSymbol();
						}
					}

					repaint();
				}
			} else if (command.equals(m_cancelCommandString)
					&& ((m_isAddSymbolDisplayed || m_isMenuDisplayed) && !m_drawAlert))
			{
				if (m_isMenuDisplayed) {
					if (!m_drawAlert) {
						if (!m_currentVfrom.m_screenMenu.isSubMenuDisplayed()) {
							m_isMenuDisplayed = false;
							handleCommands();
						} else {
							m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
						}
					} else {
						if (!m_alertMenu.isSubMenuDisplayed()) {
							m_isMenuDisplayed = false;
							handleCommands();
						} else {
							m_alertMenu.setSubMenuDisplayed(false);
						}
					}
				} else if (m_isAddSymbolDisplayed) {
					m_isAddSymbolDisplayed = false;
					handleCommands();
					destroyAddSymbol();
					if(m_showTextBox){
						refreshRequiredByAddSymbol();
						return;
					}
				}
				repaint();
			} else if (command.equals(m_alertMenuCommandString) && m_drawAlert) {
				if (m_alertMenu != null
						&& m_alertMenu.getM_ListOFMenuItem() != null
						&& m_alertMenu.getM_ListOFMenuItem().size() > 2) {
					m_isMenuDisplayed = true;
					if (m_alertMenu != null) {
						m_alertMenu.reInitializedCustomMenu();
					}
				} else {
					destroyAlert();

					if (m_alertCommandHandler != null) {
						m_alertCommandHandler.commandAction(
								(byte) 2,
								m_alertMenuCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					}
					// Reset only after the handler has run, so the handler saw the real ID.
					m_currentAlertID = 0;

					if (m_currentAlert != null)
						m_currentAlert.destroyAlert();
					m_currentAlert = null;

					showQueuedAlert();
				}
				handleCommands();
				repaint();
			} else if (command.equals(m_menuCommandString) && !m_drawAlert) {
				if (isMenuPop()) {
					m_isMenuDisplayed = true;
					m_currentVfrom.m_screenMenu
							.reInitializedCustomMenu();
					handleCommands();
					repaint();
				} else {
					if (isTextBoxShown()) {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 4, m_menuCommandString,
								(byte) m_currentAlertID, m_currentAlertInfo);
					} else {
						m_currentVfrom.m_commandHandler.commandAction(
								(byte) 1,
								m_menuCommandString, (byte) m_currentAlertID,
								m_currentAlertInfo);
					}
					repaint();
				}

			} else if (command.equals(m_singleCommandString) && !m_drawAlert) {
				if (m_textFieldCommandReqd
						&& (getSelectedItem().m_ControlCode == 8 || getSelectedItem().m_ControlCode == 11)) {
					if (command.equals(m_deleteCommandString)) {
						// the delete command acts as a clear key on the focused field
						getSelectedItem().keyPressed(-8);

						repaint();
						return;
					}
				}
				if (isTextBoxShown()) {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 4, m_singleCommandString,
							(byte) m_currentAlertID, m_currentAlertInfo);
				} else {
					m_currentVfrom.m_commandHandler.commandAction(
							(byte) 1,
							m_singleCommandString, (byte) m_currentAlertID,
							m_currentAlertInfo);
				}
				repaint();
			} else if (command.equals(m_alertSingleCommandString)
					&& m_drawAlert) {
				destroyAlert();

				if (m_alertCommandHandler != null) {
					m_alertCommandHandler.commandAction(
							(byte) 2,
							m_alertSingleCommandString, (byte) m_currentAlertID,
							m_currentAlertInfo);
				}
				m_currentAlertID = 0;

				if (m_currentAlert != null)
					m_currentAlert.destroyAlert();
				m_currentAlert = null;

				showQueuedAlert();

				handleCommands();
				repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Repaints once more after any branch, including one that threw.
		repaint();
	}

	/**
	 * Removes existing commands and adds the commands matching the current
	 * state: open menu, symbol grid, alert, or the menu type of the current
	 * form.
	 * 
	 */
	public void handleCommands() {

		// removing hl menu
		removeHighLevelCommands();

		// removing other commands if present
		removeCommand(m_cancelCommand);
		// Removes every command this canvas may have added, then adds the set for the current
		// state in the order paintMenu uses: menu, grid, alert, low-level menu, then the
		// high-level command list. In full-screen mode nothing is added, because paintMenu draws
		// the keys. Ends by checking the delete-command swap again.
		removeCommand(m_selectCommand);
		removeCommand(m_singleCommand);
		removeCommand(m_MenuCommand);
		removeCommand(m_alertSingleCommand);
		removeCommand(m_alertMenuCommand);
		removeCommand(m_doneCommand);

		// Full-screen mode keeps the canvas free of LCDUI commands; the drawn bar replaces them.
		if(!fullScreenRequiredByApp){
		
		if (m_isMenuDisplayed) {
			addCommand(m_selectCommand);
			addCommand(m_cancelCommand);
		} else if (m_isAddSymbolDisplayed) {
			if (m_AddSymbol != null
					&& !m_AddSymbol.isTextFieldEnabled()) {
				addCommand(m_selectCommand);
			} else {
				addCommand(m_doneCommand);
			}
			addCommand(m_cancelCommand);

		} else if (m_drawAlert) {
			if (m_alertSingleCommand != null)
				addCommand(m_alertSingleCommand);
			if (m_alertMenuCommand != null)
				addCommand(m_alertMenuCommand);
		} else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_LOWLEVEL) {
			if (m_singleCommand != null) {
				addCommand(m_singleCommand);
			}
			if (m_MenuCommand != null) {
				addCommand(m_MenuCommand);
			}
		} else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL) {

			// High-level forms show their own command objects; entries that are null or fail are
			// skipped.
			int size = m_currentVfrom.m_commands.size();

			for (int i = 0; i < size; i++) {
				try {
					Command t_command = (Command) m_currentVfrom.m_commands
							.elementAt(i);
					if (t_command != null) {
						addCommand(t_command);
					}
					t_command = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		}
		
		// The swap runs before the flag is cleared, so the flag it sets does not outlast this
		// call.
		updateTextFieldCommand();
		m_commandsModified = false;
	}

	public void actionPreformed() {

		// Applies the highlighted entry of the open menu, the alert's during an alert and the
		// form's otherwise; a null result leaves the menu open. In alert mode it closes the alert
		// and sends action 2 to the alert handler; otherwise it hides the menu and sends action 4
		// or 1 to the form handler.
		VMenu t_Menu = null;
		if (m_drawAlert) {
			if (m_alertMenu != null) {
				t_Menu = m_alertMenu;
			}
		} else {
			t_Menu = m_currentVfrom.m_screenMenu;
				
		}
			
			if (t_Menu != null) {
				String t_commandSelected = t_Menu.commandSelected();
				if (t_commandSelected != null) {
					m_isMenuDisplayed = false;

					// The alert handler is called before the queue advances, so it still sees the
					// ID and info of the closing alert.
					if (m_CommandMode == 2) {
						destroyAlert();
						m_alertCommandHandler.commandAction(
								(byte) 2,
								t_commandSelected, (byte) m_currentAlertID,
								m_currentAlertInfo);
						m_currentAlertID = 0;
						if (m_currentAlert != null)
							m_currentAlert.destroyAlert();
						m_currentAlert = null;
						showQueuedAlert();
						repaint();
						handleCommands();
					} else {
						// serviceRepaints flushes the frame without the menu before the handler
						// runs, so the handler starts from a redrawn form.
						repaint();
						serviceRepaints();
						handleCommands();
						if (isTextBoxShown()) {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 4, t_commandSelected,
									(byte) m_currentAlertID, m_currentAlertInfo);
						} else {
							m_currentVfrom.m_commandHandler.commandAction(
									(byte) 1,
									t_commandSelected, (byte) m_currentAlertID,
									m_currentAlertInfo);
						}
					}

				}
		}
	}

	/**
	 * Initializes the menu command names for a screen.
	 * 
	 * @param p_singleCommandString
	 *            string to be displayed as main option.
	 * @param p_menuCommandString
	 *            string to be displayed as menu option.
	 */
	private void setCommandNames(String p_singleCommandString,
			String p_menuCommandString) {
		// Keeps the old names as the previous ones so addMenu can tell what changed; an empty main
		// name is not recorded, so the last real name is kept as previous.
		if (!m_singleCommandString.equals(EMPTY_STRING)) {
			m_prevSingleCommandString = m_singleCommandString;
		}
		m_prevMenuCommandString = m_menuCommandString;
		m_singleCommandString = p_singleCommandString;
		m_menuCommandString = p_menuCommandString;
	}

	/**
	 * Sets the main command name to be displayed.
	 * 
	 * @param p_singleCommandString
	 */
	private void setMainCommand(String p_singleCommandString) {
		// An empty menu name means no menu command is created.
		setCommandNames(p_singleCommandString, EMPTY_STRING);
	}

	/**
	 * Sets the main and menu command names to be displayed for Alerts.
	 * 
	 * @param p_alertSingleCommandString
	 * @param p_alertMenuCommandString
	 */
	public void setAlertCommandNames(String p_alertSingleCommandString,
			String p_alertMenuCommandString) {
		// Only stores the names; addMenu builds the alert commands from them.
		m_alertSingleCommandString = p_alertSingleCommandString;
		m_alertMenuCommandString = p_alertMenuCommandString;
	}

	/**
	 * Initializes the main command name to be displayed for Alerts.
	 * 
	 * @param p_AlertSingleCommandString
	 */
	public void setAlertMainCommand(String p_AlertSingleCommandString) {
		setAlertCommandNames(p_AlertSingleCommandString, EMPTY_STRING);
	}

	public boolean isMenuPop() {
		// A pop-up is used only with more than two items; two or fewer fit directly on the soft
		// keys.
		if (m_currentVfrom.m_screenMenu != null
				&& m_currentVfrom.m_screenMenu.getM_ListOFMenuItem() != null
				&& m_currentVfrom.m_screenMenu.getM_ListOFMenuItem().size() > 2) {
			return true;
		}
		return false;
	}

	
	public void paintTabs(Graphics graphics, int p_code)
	{	
		// Draws the tab strip at m_titleYPOS. Mode 0 sizes every tab to the widest label plus 4
		// and writes the labels; modes 1 and 2 split the width evenly and draw icons, mode 1
		// adding the selected tab's label in a title strip below. The selected tab is filled with
		// m_mainTabColor, and a dotted outline marks header focus in the icon modes.
		// m_tabHeaderHeight and m_tabWidth are cached for pointerPressed.
		try
		{
			int p_xOffset=0;
			int p_yOffset=m_titleYPOS;
			
			
			VTabPage t_drawingTab=null;
			
			t_drawingTab = (VTabPage)m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex);
			
			int t_lowerRectHeight=0;
			
			int t_code = p_code;
						
			if(t_code==1)
			{
				t_code=p_code;
				// Mode 1 uses half the tab's header height for the icon row, e.g. 40 gives 20, and
				// one font height for the label strip below.
				m_tabHeaderHeight=t_drawingTab.getHeaderHeight()/2;
				t_lowerRectHeight=m_FontHeight;
			
			}	
			else if(t_code==2 || t_code==0)
			{
				// In modes 0 and 2 the header height only grows, so it keeps the tallest header
				// seen so far.
				if(t_drawingTab.getHeaderHeight()>m_tabHeaderHeight)
					m_tabHeaderHeight=t_drawingTab.getHeaderHeight();
				t_lowerRectHeight=1;
				
			}
			
			//fill the white background
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0,p_yOffset,SCREENWIDTH,t_lowerRectHeight+m_tabHeaderHeight);	
		
			
			int width = SCREENWIDTH - p_xOffset;
			int t_noOfTabs = m_currentVfrom.m_Tabs.size();
			m_tabWidth = 32;
			
			
			
			
			if(t_code==1 || t_code==2)
			{
				
				// Equal widths over the screen less 16 px, then the leftover shared out: 240 px
				// and 3 tabs give 224/3 = 74, leftover 240 - 222 = 18, so each tab is 74 + 6 = 80
				// and together they span 240.
				m_tabWidth = (SCREENWIDTH-(2*8))/t_noOfTabs;
				
				int avl_width=SCREENWIDTH-(m_tabWidth*t_noOfTabs);
				
				m_tabWidth += (avl_width/t_noOfTabs);
				
				
			}
			else if(t_code==0)
			{
				for(int i=0;i<t_noOfTabs;i++)// for finding wider tab
				{
					if(i==0)
					{
						// Mode 0 uses one width for every tab, the widest title plus 4 px.
						m_tabWidth=m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4;
					}
					else
					{
						if(m_tabWidth<m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4)
							m_tabWidth=m_Font.stringWidth(((VTabPage)m_currentVfrom.m_Tabs.elementAt(i)).getTitle())+4;
					}
				}
			}				
			
			graphics.setColor(backColor);
			graphics.fillRect(p_xOffset,p_yOffset,t_noOfTabs*m_tabWidth,m_tabHeaderHeight);
			
			graphics.setColor(BORDER_COLOR);
			graphics.drawRect(p_xOffset,p_yOffset,t_noOfTabs*m_tabWidth,m_tabHeaderHeight);
				
			
			
			graphics.drawLine(0,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2,SCREENWIDTH,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2);
			
			
			String p_title=EMPTY_STRING;
			
			for(int imageCnt=0;imageCnt<t_noOfTabs;imageCnt++)
			{
				t_drawingTab=(VTabPage)m_currentVfrom.m_Tabs.elementAt(imageCnt);
				int t_x=p_xOffset+imageCnt*m_tabWidth;
				if(t_code==0)
					p_title=t_drawingTab.getLabel();
				
				graphics.setColor(BORDER_COLOR);
				graphics.drawRect(t_x,p_yOffset,m_tabWidth,t_lowerRectHeight+m_tabHeaderHeight);
				
				Image img=t_drawingTab.getImage();
				
				if(imageCnt==m_currentVfrom.m_selectedTabIndex)
				{
					graphics.setColor(m_mainTabColor);
					graphics.fillRect(t_x+1,p_yOffset+1,m_tabWidth-1,t_lowerRectHeight+m_tabHeaderHeight);
					
					if(t_code==1 || t_code==2)
					{
							// The icon is centred horizontally in its tab; the selected tab's icon
							// sits 1 px lower than the others.
							graphics.drawImage(img,t_x+(m_tabWidth-img.getWidth())/2,p_yOffset+m_tabHeaderHeight/2+1,Graphics.VCENTER|Graphics.LEFT);						
						
						p_title=t_drawingTab.getLabel();
						
						if(m_tabFocussed)
						{
							graphics.setColor(0xFFFFFF);
							graphics.setStrokeStyle(Graphics.DOTTED);
							graphics.drawRect(t_x+2,p_yOffset+2,m_tabWidth-4,m_tabHeaderHeight-2);
							graphics.setStrokeStyle(Graphics.SOLID);
						}
					}
					else if(t_code==0)
					{
						graphics.setFont(m_Font);
						if(m_tabFocussed)
							graphics.setColor(m_dark);
						else
							graphics.setColor(0x000000);
						graphics.drawString(p_title,t_x+(m_tabWidth-graphics.getFont().stringWidth(p_title))/2+1,m_tabHeaderHeight+p_yOffset+1,Graphics.BOTTOM|Graphics.LEFT);
												
					}
				}
				else
				{
					if(t_code==1 || t_code==2)
					{
							graphics.drawImage(img,t_x+(m_tabWidth-img.getWidth())/2,p_yOffset+m_tabHeaderHeight/2,Graphics.VCENTER|Graphics.LEFT);
					}
					else if(t_code==0)
					{
						graphics.setFont(m_Font);
						graphics.setColor(0x000000);
						graphics.drawString(p_title,t_x+(m_tabWidth-graphics.getFont().stringWidth(p_title))/2+1,m_tabHeaderHeight+p_yOffset-1,Graphics.BOTTOM|Graphics.LEFT);
					}
				}
			}
			
			graphics.setColor(m_mainTabColor);
			// Vertical lines at tab boundaries in the tab colour, skipping both edges of the
			// selected tab.
			for(int i=0;i<t_noOfTabs+1;i++)
			{
				if(i==m_currentVfrom.m_selectedTabIndex || i==m_currentVfrom.m_selectedTabIndex+1)
					continue;
				if(i==0)
				graphics.drawLine(1,p_yOffset+1,1,p_yOffset+m_tabHeaderHeight-1);
				else if(i==t_noOfTabs)
					graphics.drawLine((i*m_tabWidth)-1,p_yOffset+1,(i*m_tabWidth)-1,p_yOffset+m_tabHeaderHeight-1);
				else
					graphics.drawLine(i*m_tabWidth,p_yOffset+1,i*m_tabWidth,p_yOffset+m_tabHeaderHeight-1);				
			}
	
			graphics.setColor(BORDER_COLOR);
			graphics.drawLine(t_noOfTabs*m_tabWidth+1,p_yOffset+m_tabHeaderHeight,width,p_yOffset+m_tabHeaderHeight);
			
			graphics.drawLine(0,p_yOffset+m_tabHeaderHeight+1,0,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+2);
			
			graphics.drawLine(SCREENWIDTH-1,p_yOffset+m_tabHeaderHeight,SCREENWIDTH-1,p_yOffset+t_lowerRectHeight+m_tabHeaderHeight+1);
			
			
			graphics.setColor(m_mainTabColor);
			graphics.fillRect(1,p_yOffset+m_tabHeaderHeight+1,SCREENWIDTH-2,t_lowerRectHeight+1);
						
			
			// title of the selected tab
			if(t_code==1)
			{
				if(m_tabFocussed)
					graphics.setColor(m_dark);
				else
					graphics.setColor(0xFFFFFF);

				// Each step advances by the image width minus 1, so neighbouring copies overlap by
				// a pixel.
				for(int t_x=0;t_x<SCREENWIDTH-1;t_x=t_x+m_titleImage.getWidth()-2,t_x++)
				{
					graphics.drawImage(m_titleImage,t_x-2, p_yOffset+m_tabHeaderHeight, Graphics.TOP|Graphics.LEFT);
				}

				graphics.setColor(0);
				graphics.drawRect(0, p_yOffset+m_tabHeaderHeight,SCREENWIDTH,m_titleImage.getHeight()-1);

				if(m_tabFocussed)
					graphics.setColor(m_dark);
				else
					graphics.setColor(0xFFFFFF);
				graphics.setFont(m_BoldFont);
				if(p_title!=null)
					graphics.drawString(p_title,(SCREENWIDTH-graphics.getFont().stringWidth(p_title))/2,t_lowerRectHeight+m_tabHeaderHeight+p_yOffset+2,Graphics.BOTTOM|Graphics.LEFT);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}

	public void paintTitleRect(Graphics graphics,int x, int y, int width, int height, String title,Font p_Font)
	{
		// Tiles the title image across the screen at y, outlines the bar and writes the title in
		// white, centred in width and bottom-anchored 2 px above the bar's bottom. An extra title
		// image goes at the left for alignment 1, at the right for 2, and otherwise just after the
		// centred text.
		for(int t_x=0;t_x<SCREENWIDTH;t_x=t_x+m_titleImage.getWidth()-2,t_x++)
		{
			graphics.drawImage(m_titleImage,t_x, y, Graphics.TOP|Graphics.LEFT);
		}

		graphics.setColor(0);
		graphics.drawRect(0, 0,SCREENWIDTH-1,m_titleImage.getHeight()-1);

		graphics.setFont(p_Font);
		graphics.setColor(0xFFFFFF);
		if(m_currentVfrom.m_titleStringImage!=null)
		{
			int tmpX = 0, t_image_x=0;
			// alignment 1: image on the left, 2: image on the right, otherwise after the title
			if(m_currentVfrom.m_image_alignment==1)
			{
				tmpX = x+(width-p_Font.stringWidth(title))/2;

				graphics.drawString(title, tmpX , y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

				t_image_x=x;
			}
			else if(m_currentVfrom.m_image_alignment==2)
			{
				tmpX = x+(width-p_Font.stringWidth(title))/2;

				graphics.drawString(title, tmpX, y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

				t_image_x=width-m_currentVfrom.m_titleStringImage.getWidth();
			}
			else 
			{
				if(3==3)
				{
					// Text and image are centred together with a 2 px gap: width 240, image 16 and
					// text 100 put the text at x 62 and the image at 164.
					tmpX = x+(width-m_currentVfrom.m_titleStringImage.getWidth()-p_Font.stringWidth(title))/2;

					graphics.drawString(title, tmpX, y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);

					t_image_x=tmpX+p_Font.stringWidth(title)+2;
				}
			}

			graphics.drawImage(m_currentVfrom.m_titleStringImage,t_image_x,y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		}
		else
		{
			graphics.drawString(title,x+(width-p_Font.stringWidth(title))/2,y+m_titleImage.getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		}

	}

	
	public void setAlertToBeHalted(boolean p_AlertsHalted)
	{
		// Halting queues every new alert; clearing the flag does not show queued alerts by itself,
		// so showQueuedAlert must be called afterwards.
		m_AlertsHalted = p_AlertsHalted;
	}

	
	public boolean getAlertToBeHalted()
	{
		return m_AlertsHalted;
		
	}

	
	public void showQueuedAlert()
	{
		// Shows the oldest queued alert (FIFO) unless the queue is empty or alerts are halted, and
		// keeps it in m_currentAlert so its menu is released when it closes. Callers close the
		// current alert first; otherwise showAlert would put this alert back at the end of the
		// queue.
		if(m_queuedAlerts == null)
		{
			return;
		}
		if(m_queuedAlerts.size()==0 || m_AlertsHalted)
		{
			return;
		}
		
		try
		{
			m_currentAlert = (Alert) m_queuedAlerts.elementAt(0);
			m_queuedAlerts.removeElementAt(0);
			
			// showAlert can throw for an empty message; that is printed and the alert is dropped
			// from the queue.
			showAlert(m_currentAlert.m_alertID,m_currentAlert.m_alertMessage,m_currentAlert.m_mainMenu,m_currentAlert.m_commandHandler,m_currentAlert.m_OKText,m_currentAlert.m_CANCELText,m_currentAlert.m_alertInfo);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean isQueuedAlertsPresent()
	{
		// True when at least one alert is waiting.
		if(m_queuedAlerts == null)
		{
			return false;
		}
		if(m_queuedAlerts.size()==0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	
	//Alert management apis
	public void showAlert(byte p_alertID,String p_message,VMenu p_mainMenu,CommandHandler p_commandHandler,String p_OK,String p_CANCEL,Vector p_alertInfo) throws Exception
	{
			// Shows an alert, or queues it while another is shown or alerts are halted. Without a
			// form the alert is dropped. Showing closes any open menu, sets command mode 2 and,
			// when a menu is given, builds the alert's commands through addMenu, which picks its
			// alert branch because m_commandType is 2.
			if(m_currentVfrom==null)// If Form is not present, it should not show message
				return;			
			
			if(p_message==null || p_message.equals(EMPTY_STRING))
			{
				showQueuedAlert();
				// The queue is moved on before the empty message is rejected.
				throw new Exception("Alert message cannot be null or empty");
			}
			
			if(m_drawAlert || m_AlertsHalted)
			{			
				if(m_queuedAlerts == null)
					m_queuedAlerts = new Vector();

				// The OK and cancel texts are kept only with queued alerts and handed back when
				// they are shown.
				Alert queuedAlert = new Alert(p_alertID,p_message,p_mainMenu,p_commandHandler,p_OK,p_CANCEL,p_alertInfo);
				m_queuedAlerts.addElement(queuedAlert);
				
			return;
			}
			
			if(m_isMenuDisplayed)
			{
				if(m_currentVfrom.m_screenMenu!=null)
					m_currentVfrom.m_screenMenu.setSubMenuDisplayed(false);
				
				m_isMenuDisplayed=false;
			}
			
			m_currentAlertID = p_alertID;
			m_currentAlertInfo = p_alertInfo;
			m_CommandMode=2;
			m_drawAlert=true;
			m_AlertText=p_message;
			m_commandType = 2;
			
			if(p_mainMenu!=null)
			{	
				addMenu(p_mainMenu,p_commandHandler);
			}
			repaint();
			try 
			{
				// Blocks the calling thread for 500 ms after asking for the repaint.
				Thread.sleep(500);
			}
			catch (Exception ex) 
			{
			}	
			 
	}	

	
	public void showInputTextBox(String t_textToBeShown)
	{
		// Shows the bottom input text box with optional starting text; it takes focus and keys
		// until hideInputTextBox. m_commandType 4 is not 2, so later addMenu calls still build
		// form commands.
		if(t_textToBeShown!=null)
			m_inputTextBox.setText(t_textToBeShown);
		
		m_inputTextBox.setFocus(true);
		
		m_inputTextBox.setSelected(true);
		
		m_showTextBox = true;
		m_commandType = 4;
		
		repaint();
	}

	public boolean isTextBoxShown()
	{
		return m_showTextBox;
	}

	public void hideInputTextBox()
	{
		// Clears the text, so read getInputTextBoxString before calling this; command mode returns
		// to 1 and the next queued alert is offered.
		m_showTextBox = false;
		m_inputTextBox.clear();
		m_inputTextBox.setFocus(false);
		m_inputTextBox.setSelected(false);
		repaint();
		
		m_CommandMode=1;
		
		showQueuedAlert();
	}

	public String getInputTextBoxString()
	{
		return m_inputTextBox.getText();
	}

	public void paintInputTextBox(Graphics g)
	{
		// Black panel at the bottom, 10 px taller than the field, with the field placed 5 px in
		// from its top and left edges.
		g.setColor(0x000000);
		g.fillRect(0, SCREENHEIGHT-(m_inputTextBox.getHeight()+10), SCREENWIDTH, (m_inputTextBox.getHeight()+10));
		
		g.setColor(0xFFFFFF);
		g.drawRect(0, SCREENHEIGHT-(m_inputTextBox.getHeight()+10), SCREENWIDTH-1, (m_inputTextBox.getHeight()+10)-1);
		
		m_inputTextBox.setLocation(5,SCREENHEIGHT-(m_inputTextBox.getHeight()+5));
		m_inputTextBox.paint(g);
	}

	public void destroyAlert()
	{
		// Clears only the alert's own state; callers still reset m_currentAlertID, release
		// m_currentAlert, show the next queued alert and rebuild commands, as
		// destroyAlertExplicitly does.
		if(m_drawAlert)
			m_drawAlert=false;
		
		m_isAlertScrollable=false;
		m_alertScrollIndex=0;
		m_CommandMode=1;
	}

	
	public void paintAlert(Graphics g)
	{		
		// Wraps the alert text to the screen width less 16 and the close button, and sizes a
		// bottom panel to lines times font height plus 40, between a quarter and four fifths of
		// the screen. Taller text scrolls: 20 lines at 14 px give 320, capped to 256 on a 320 px
		// screen, showing (256 - 40)/14 = 15 lines. Minimized mode fills the screen instead.
		try
		{
			int t_BackgndColor= VItem.COLOR_BACK,t_TextColor=0x000000;
			Vector t_AlerttxtVec=VItem.getWrappedText(m_AlertText,(SCREENWIDTH-(2*8))-m_imgCancelButton.getWidth(),0,m_BoldFont);	
			int rectHeight=t_AlerttxtVec.size()*m_FontHeight+40;
				
		
			int t_maxNoOfLinesDisplayed=0;
		
			int t_alertTextVectSize=t_AlerttxtVec.size();

			if(rectHeight<(SCREENHEIGHT>>2))
			{
				rectHeight=SCREENHEIGHT>>2;
			}
			else if(rectHeight>(SCREENHEIGHT-(SCREENHEIGHT/5)) && !m_isMinimized)
			{
				m_isAlertScrollable=true;
			
				rectHeight = SCREENHEIGHT-(SCREENHEIGHT/5);		
						
				t_maxNoOfLinesDisplayed = (rectHeight-40)/m_FontHeight;
				
				// Steps the index back by one when the window would pass the last line, which
				// undoes a DOWN press made at the end.
				if(m_alertScrollIndex+t_maxNoOfLinesDisplayed>t_alertTextVectSize)
					m_alertScrollIndex--;
				
				t_AlerttxtVec = setScrollAlertText(m_alertScrollIndex, t_AlerttxtVec);
			}
			int t_y=0;
			if(!m_isMinimized)
			{
				g.setColor(t_BackgndColor);
				g.fillRect(1,SCREENHEIGHT-rectHeight-2,SCREENWIDTH-3,rectHeight);
				t_y=SCREENHEIGHT-rectHeight;
				g.setColor(t_TextColor);
				g.setStrokeStyle(Graphics.SOLID);
				g.drawRect(1,SCREENHEIGHT-rectHeight-2,SCREENWIDTH-3,rectHeight);
				if(m_isTouchScreen)
					g.drawImage(m_imgCancelButton,SCREENWIDTH-4-m_imgCancelButton.getWidth()-2,SCREENHEIGHT-rectHeight+2,Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				// Minimized layout: the whole screen with a 15 px margin, scrolling only when the
				// lines do not fit.
				rectHeight=SCREENHEIGHT-2;
				if((t_alertTextVectSize*m_FontHeight)+15>rectHeight)
				{
					t_maxNoOfLinesDisplayed = (rectHeight-15)/m_FontHeight;
					m_isAlertScrollable=true;
					if(m_alertScrollIndex+t_maxNoOfLinesDisplayed>t_alertTextVectSize)
						m_alertScrollIndex--;
					
					t_AlerttxtVec = setScrollAlertText(m_alertScrollIndex, t_AlerttxtVec);
				}
				
				g.setColor(VItem.COLOR_BACK);
				g.fillRect(1,1,SCREENWIDTH-2,SCREENHEIGHT-2);
				g.setColor(t_TextColor);
				g.drawRect(0,0,SCREENWIDTH-1,SCREENHEIGHT-1);
				t_y=5;
				if(m_isTouchScreen)
					g.drawImage(m_imgCancelButton,SCREENWIDTH-4-m_imgCancelButton.getWidth()-2,5,Graphics.LEFT | Graphics.TOP);
			}
			
			if(m_AlertText!=null && !m_AlertText.equals(EMPTY_STRING))
			{
				g.setColor(t_TextColor);
				drawString(g,t_AlerttxtVec, 0, 6, t_y+2,defaultFont);
				
				t_AlerttxtVec.removeAllElements();t_AlerttxtVec=null;
				
			}
	
			// Arrows show only when text lies above the first shown line or below the last.
			if(m_isAlertScrollable)
			{
				if(m_alertScrollIndex>0)
					g.drawImage(m_alertScrollUp, SCREENWIDTH-3, SCREENHEIGHT-rectHeight,Graphics.TOP | Graphics.RIGHT);
				if(m_alertScrollIndex+t_maxNoOfLinesDisplayed<t_alertTextVectSize)
					g.drawImage(m_alertScrollDown,SCREENWIDTH-3,SCREENHEIGHT-3,Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
	}

	
	public Vector setScrollAlertText(int p_index,Vector p_alertTextVect)
	{
		// Returns the lines from p_index on: index 2 of 5 lines gives the last 3. Too many lines
		// for the panel are not cut here.
		Vector t_textVector = new Vector(1);
		int size = p_alertTextVect.size();
		for(int i=0;i<size;i++)
		{
			if(i<p_index)
				continue;
			else
				t_textVector.addElement(p_alertTextVect.elementAt(i));
		}
		return t_textVector;
	}

	
	public String getAlertText(byte p_alertID)
	{
		// Text of the shown alert when the ID matches it, else of the first queued alert with that
		// ID, else null.
		if(m_currentAlertID == p_alertID)
		{
			return m_AlertText;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					if(t_alert.m_alertID == p_alertID)
					{
						String t_alertText = t_alert.m_alertMessage;
						t_alert = null;
						return t_alertText;
					}
				}
			}
		}
		return null;
	}

	
	public void setAlertText(byte p_alertID,String p_alertMessage)
	{
		// Changes the shown alert's text, or the text of every queued alert with that ID, then
		// repaints.
		if(m_currentAlertID == p_alertID)
		{
			m_AlertText = p_alertMessage;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					if(t_alert.m_alertID == p_alertID)
					{
						t_alert.m_alertMessage = p_alertMessage;
						t_alert = null;
					}
				}
			}
			t_alert =null;
		}
		repaint();
	}

	public boolean isAlertQueued(byte p_alertID)
	{
		// True when the ID is the shown alert's or belongs to any queued alert.
		if(m_currentAlertID == p_alertID)
		{
			return true;
		}
		else
		{
			Alert t_alert = null;
			if(m_queuedAlerts != null && !m_queuedAlerts.isEmpty())
			{
				for(int i=0;i<m_queuedAlerts.size();i++)
				{
					t_alert = (Alert)m_queuedAlerts.elementAt(i);
					if(t_alert.m_alertID == p_alertID)
					{
						t_alert = null;
						return true;
					}
				}
			}
			t_alert = null;
		}
		return false;
	}

	
	public int drawString(Graphics g,Vector srtVector,int offset,int x,int y,Font strFont)
	{
		// Draws lines top-down, font height + 2 apart, indenting only the first by offset, and
		// returns the Y just below the last line: 3 lines of a 12 px font from Y 10 return 52.
		int LineHeight;
		LineHeight = strFont.getHeight()+2;
		g.setFont(strFont);
		for(int j=0;j<srtVector.size();j++)
		{
			String str=(String)srtVector.elementAt(j);
			if(j==0)
				g.drawString(str, x+offset, y,Graphics.TOP | Graphics.LEFT);
			else
				g.drawString(str, x, y,Graphics.TOP | Graphics.LEFT);
			y+=LineHeight;
		}
		return y;
	}

	
    public void setThemeforAllVItems(int p_colorFocusGained, int p_border, int p_3dborder, int p_RTBsenderTxtColor, int p_RTBrcvrTxtColor, int p_SelectedForeColor, int p_SelectedBackColor, int p_ScrollForeG, int p_ScrollBackG)
    {
     // Forwards the item theme colours to VItem, where they are shared by all items.
     VItem.setThemeforAllVItems(p_colorFocusGained, p_border,p_3dborder,p_RTBsenderTxtColor, p_RTBrcvrTxtColor, p_SelectedForeColor,p_SelectedBackColor, p_ScrollForeG,p_ScrollBackG);
    }

    public void setColorForScroll(int p_scrollforeG, int p_scrollBackG)
    {
     VItem.setColor_ForScrolls(p_scrollforeG,p_scrollBackG);
    }

    public void resetThemeforAllVItems()
    {
      VItem.resetThemeforAllVItems();
    }

    /**
     * Stores the title theme colours; resetTitleThemeColors restores the starting values.
     */
    public void setTitleThemeColors(int p_normal, int p_dark, int p_light)
    {
    	m_normal = p_normal;
    	m_dark = p_dark; 
    	m_light = p_light;
    }

    public void resetTitleThemeColors()
      {
    	m_normal = 23473;//0x005BB1; //No I18N
    	m_dark = 20655;//0x0050AF; //No I18N 
    	m_light = 32742;//0x007FE6; //No I18N
    }

    
    /**
     * Colours for the tab strip background, borders and selected tab; the reset values differ from
     * the starting field values.
     */
    public void setThemeforVTabs(int p_backGcolor,int p_borderColor, int p_mainTabColor)
    {
	   backColor = p_backGcolor;
	   BORDER_COLOR = p_borderColor;
	   m_mainTabColor = p_mainTabColor;
    }

    public void resetThemeforVTabs()
    {
      backColor = 0Xffffff;
      BORDER_COLOR = 0X915394;
      m_mainTabColor = 0X4E164F;
    }

    
    public void refreshScreenRequestedByMenu()
    {
		// Hides the menu and flushes a repaint so the form underneath is drawn, then reopens the
		// menu if it still has more than two items; otherwise the soft keys are rebuilt for the
		// plain form.
		m_isMenuDisplayed=false;
		repaint();
		serviceRepaints();
    	if(isMenuPop())
    	{
    		m_isMenuDisplayed=true;
            repaint();
    	}
    	else
            handleCommands();
    }

    
    //Repaints once with the text box hidden, then again with it shown.
    public void refreshRequiredByAddSymbol()
    {
    	// The flushed paint in between runs with the box hidden, so the closed grid is gone from
    	// the frame before the box is shown again.
    	m_showTextBox=false;
    	repaint();
		serviceRepaints();
		m_showTextBox=true;
        repaint();
    }

    
    public boolean containsCommand(String p_CommandName)
    {
    	// Compares with the current main and menu command names only; p_CommandName must not be
    	// null.
    	if(m_singleCommandString != null)
			if(p_CommandName.equals(m_singleCommandString))
				return true;
    	if(m_menuCommandString != null)
			if(p_CommandName.equals(m_menuCommandString))
				return true;
    	
    	return false;
    }

    
	public void setFocusOnTabIndex(int p_selectedIndex)
	{
	    	// Only acts in tab mode with a valid index; otherwise nothing happens.
	    	if(m_currentVfrom.m_formMode == 0)
	    	{
	    		if(p_selectedIndex >= 0 && p_selectedIndex < m_currentVfrom.m_Tabs.size())
	    		{
	    			setTabPage(p_selectedIndex);
	    		}
	    	}
	}

	public void setFocusOnIndex(int p_selectedIndex)
	{
		// Moves the selection to a valid index, clears the old item's flags, releases a chosen
		// rich text box being left when the form has more than one item, and scrolls in the
		// direction of the move. Invalid indices are ignored.
		if(m_currentVfrom.m_Items == null)
			return;
		int t_prevSelectedIndex=m_currentVfrom.m_selectedIndex;
		if(p_selectedIndex >=0 && p_selectedIndex < m_currentVfrom.m_Items.size())
		{
			m_currentVfrom.m_selectedIndex= p_selectedIndex;
			setSelectedItem(getSelectedItem(),false);
			//checks if selected item is a rich text box having items
			if(getSelectedItem().m_ControlCode == 5)
			{
				if(m_currentVfrom.m_Items.size() > 1)
				if( ((VRichTextBox)getSelectedItem()).isChosen())	
				{
					((VRichTextBox)getSelectedItem()).setChoosen(false); 
				}	
					
			}
			
				
		       	
	       	setSelectedItem((VItem)m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex),true);      	
			if(getSelectedItem().m_ControlCode == 5)
			{
				
				// The delete command is checked again only when the new item is a rich text box
				// (code 5).
				updateTextFieldCommand();
			}
			if(t_prevSelectedIndex < p_selectedIndex)
				scrollDown();
			else if(t_prevSelectedIndex > p_selectedIndex)
				scrollUp();
		}
	}

	public void updateTextFieldCommand()
	{
		// Swaps the delete command in and out. With m_textFieldCommandReqd and no alert, menu or
		// grid, a focused text field or search tree holding text (or the shown input box) saves
		// the main command name and rebuilds the menu so the delete label takes a soft key; once
		// the text is empty again the saved names are restored. m_commandsModified marks the swap
		// as in effect so it is not applied twice.
		if (getSelectedItem() == null)
			return;
		if(!m_drawAlert)
		{
		if(m_textFieldCommandReqd && !m_isMenuDisplayed && !m_isAddSymbolDisplayed)
		{
			if(	((!m_showTextBox && ((getSelectedItem().m_ControlCode == 8) || (getSelectedItem().m_ControlCode == 11)) ) || (m_showTextBox))
				&& ((!m_showTextBox && getSelectedItem().getText().length() != 0)  || (m_showTextBox && m_inputTextBox.getText().length() != 0)) )
			{
					// With a pop-up, delete takes the main command's place, the main command moves
					// to the front and the Menu entry is dropped before addMenu rebuilds the soft
					// keys.
					if(!m_commandsModified && !m_singleCommandString.equals(m_deleteCommandString))
					{
	     				m_storeSingleCommandString = m_singleCommandString;
				    	if(isMenuPop())
					   	{     			    	
			     		m_currentVfrom.m_screenMenu.replace(m_singleCommandString, m_deleteCommandString);
			     		m_currentVfrom.m_screenMenu.add(m_singleCommandString, 0);
			     		m_currentVfrom.m_screenMenu.remove(m_menuCommandName);
				     	addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else if (!m_menuCommandString.equals(EMPTY_STRING))
					   	{
					   		// With a menu command, the menu becomes [main, menu, delete], which
					   		// addMenu extends with Menu. With "Send", "Options" and "Clear", the
					   		// soft keys become "Clear" and "Menu", and "Send" and "Options" move
					   		// into the pop-up.
					   		m_storeMenuCommand = m_menuCommandString;
                            if(m_currentVfrom.m_screenMenu == null)
                            {
                                   m_currentVfrom.m_screenMenu = new VMenu(this,null);	
                                   
                            }
                            else
                            {
                                   m_currentVfrom.m_screenMenu.removeAll();
                            }
 
					    	m_currentVfrom.m_screenMenu.add(m_singleCommandString);
			     			m_currentVfrom.m_screenMenu.add(m_menuCommandString);
			     			m_currentVfrom.m_screenMenu.add(m_deleteCommandString);
				    		addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else
					   	{
					   		 if(m_currentVfrom.m_screenMenu == null)
		                     {
		                            m_currentVfrom.m_screenMenu = new VMenu(this,null);	
		                           
		                     }
		                     else
		                     {
		                            m_currentVfrom.m_screenMenu.removeAll();
		                     }

				      		// Without a menu command the list [delete, main] has two items, so
				      		// delete becomes the main command and the old main command takes the
				      		// menu key.
				      		m_currentVfrom.m_screenMenu.add(m_deleteCommandString);
				      		m_currentVfrom.m_screenMenu.add(m_singleCommandString);
			      			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	m_commandsModified = true;
					}
			}
			else
			{
 				    // Not text or now empty: if the delete label is still in the menu the swap
 				    // counts as in effect and is undone.
 				    if(m_currentVfrom.m_screenMenu != null && m_currentVfrom.m_screenMenu.isCommandPresent(m_deleteCommandString) )
					{
				    	m_commandsModified = true;
					} 	
				   	if(m_commandsModified)
				   	{
				   		if(isMenuPop())
					   	{
				   			// Pop-up restore: the moved main command is dropped, delete is renamed
				   			// back to it, and the Menu entry is dropped before rebuilding.
				   			if(m_currentVfrom.m_screenMenu.isCommandPresent(m_storeSingleCommandString))
				   				m_currentVfrom.m_screenMenu.remove(m_storeSingleCommandString);
				   			if(m_currentVfrom.m_screenMenu.isCommandPresent(m_deleteCommandString))
				   				m_currentVfrom.m_screenMenu.replace(m_deleteCommandString, m_storeSingleCommandString);
				   			m_currentVfrom.m_screenMenu.remove(m_menuCommandName);//Remove Menu 
				   			if(!m_currentVfrom.m_screenMenu.getNameOfLastItem().equals(m_menuCommandName) )
				   			{
				   				// If only two items remain, the menu is rebuilt from the saved
				   				// main and menu names.
				   				if(m_currentVfrom.m_screenMenu.getM_ListOFMenuItem().size() == 2)
				   				{	
				   					m_currentVfrom.m_screenMenu.removeAll();
				   					m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
				   					m_currentVfrom.m_screenMenu.add(m_storeMenuCommand);
				   				}
				   			}
				   			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
					   	}
					   	else
				   		{
					   		if(!m_menuCommandString.equals(EMPTY_STRING))
					   		{
                     			if(m_currentVfrom.m_screenMenu == null)
	                            {
                                   m_currentVfrom.m_screenMenu = new VMenu(this,null);	
                                   
	                            }
	                            else
	                            {
	                                   m_currentVfrom.m_screenMenu.removeAll();
	                            }
		                    	// Without a pop-up the menu is rebuilt from the saved names, and
		                    	// the saved menu name is then forgotten.
		                    	m_currentVfrom.m_screenMenu.add(m_storeMenuCommand);
		                    	m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
		                    	m_storeMenuCommand = EMPTY_STRING;
					   		}
					   		else
					   		{
					   			//There is no menu command
                                m_currentVfrom.m_screenMenu.removeAll();
				    			m_currentVfrom.m_screenMenu.add(m_storeSingleCommandString);
					   		}
			      			addMenu(m_currentVfrom.m_screenMenu, m_currentVfrom.m_commandHandler);
				   		}
				      	m_commandsModified = false;
				   	}
			}
		}
		}
	}

	public void setDevicePlatform(String p_devicePlatform) {
		// A null value keeps the previous platform string.
		if (p_devicePlatform != null){
			m_devicePlatform = p_devicePlatform;
		}
	}

	
	 public void destroyAlertExplicitly()
	    {
	        // Closes the shown alert without calling its handler, then shows the next queued alert
	        // and rebuilds commands.
	        destroyAlert();
	        m_currentAlertID=0;
            if(m_currentAlert != null)
				m_currentAlert.destroyAlert();
			m_currentAlert = null;
	        showQueuedAlert();
		    handleCommands();
	    }

	 public void forceRepaint(){
		 // Resets scrolling to the top, drops the ticker and asks for a repaint on which paint
		 // draws the form and bar once more before any overlay; the soft keys are rebuilt unless a
		 // pop-up menu exists.
		 forceRepaintVform = true;
		 m_currentVfrom.m_translateAmt=0;
	      removeTicker();
	      
		  repaint();
		  if(!isMenuPop())
			  handleCommands();
	 }

	 public void setResetProcessingImage(boolean imgFlag) {
			// serviceRepaints puts the notice on screen before this returns.
			showProcessingIcon = imgFlag;
			repaint();
			serviceRepaints();
		}

		
		public void setResetProcessingImagewithActiveCommand(boolean imgFlag) {
			// activeCommand follows the flag, so commands still work while this notice is up.
			showProcessingIcon = imgFlag;
			activeCommand = imgFlag;
			repaint();
			serviceRepaints();
		}

    
	public boolean isForceRepaintReqd()
	    {
		// True when a menu, grid or ticker is up.
		if(m_isMenuDisplayed || m_isAddSymbolDisplayed || m_VTicker != null)
			return true;
		else
			return false;
	    }

	public byte getCurrentAlertID()
	    {
	        return m_currentAlertID;
	    }

	public void removeCommandsFromScreen()
		{
			try
			{
				// Removes form and alert commands and clears their names, so the next addMenu sees
				// every name as changed and builds fresh Commands. The done command and high-level
				// commands are left in place.
				removeCommand(m_cancelCommand);
				removeCommand(m_selectCommand);
				removeCommand(m_singleCommand);
				removeCommand(m_MenuCommand);
				removeCommand(m_alertSingleCommand);
				removeCommand(m_alertMenuCommand);
				m_singleCommandString = EMPTY_STRING;
				m_menuCommandString = EMPTY_STRING;
				m_prevSingleCommandString = EMPTY_STRING;
		        m_prevMenuCommandString =EMPTY_STRING;
			}
			catch(Exception e)
			{
			}
		}

	public void removeHighLevelCommands()
	{	
		// Removes each of the form's high-level commands, printing any failure and going on with
		// the rest.
		if(m_currentVfrom != null && m_currentVfrom.m_commands != null)
		{
			int size = m_currentVfrom.m_commands.size();
			if(size>0 )
			{
				for(int i=0;i<size;i++)
				{
					try
					{	Command t_command = (Command)m_currentVfrom.m_commands.elementAt(i);
						removeCommand(t_command);
						t_command = null;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** The commands removed above may still be null; MIDP treats that as a no-op, some emulators throw. */
	public void removeCommand(Command c){ if (c != null) super.removeCommand(c); }

	public void keyPressEvents(int keyCode)
	{
		// Forwards to the form's handler and prints any exception; besides real keys, callers pass
		// -1, -4 and -5.
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.keyPressEvents(keyCode);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards a button label to the form's handler.
	 */
	public void buttonPressed(String lable)
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.buttonPressed(lable);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards raw screen coordinates to the form's handler.
	 */
	public void pointerPressedEvents(int p_X,int p_Y)
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.pointerPressedEvents(p_X,p_Y);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void pointerPressedTwice()
	{
		
		try
		{
			if(m_currentVfrom == null)
				return;
			m_currentVfrom.pointerPressedTwice();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void sizeChanged(int w, int h) {
		// After a size change the usable height again leaves out the bar, the grid is cancelled
		// and touch mode is decided again. Clearing m_currentVfrom before setCurrent makes it
		// treat the same form as new, so the form is resized, laid out and given its commands
		// again before reload and forceRepaint.
		SCREENWIDTH = w;
		SCREENHEIGHT = h - menuOffsetForFullScreen;
			m_startIndex=0;
			m_endIndex=SCREENHEIGHT;
			
			//Close the symbol grid before the form is reloaded.
			if(m_isAddSymbolDisplayed && m_AddSymbol != null)
				commandAction(m_cancelCommand, this);
			
			// Same touch rule as init: touch unless m_isP990 is set on a short screen.
			if((m_isP990 && isP990TouchScreen()) ||!m_isP990)
				m_isTouchScreen = true;
			else
				m_isTouchScreen = false;
			VForm tmpVForm = m_currentVfrom;
			unloadPreviousScreen();
			m_currentVfrom = null;
			setCurrent(tmpVForm);
			if (tmpVForm != null) {
				tmpVForm.reload();
			}
			forceRepaint();
	}

	
	public void setDisableTransBackImage(boolean p_disableTransBackImage)
	{
	   m_disableTransBackImage = p_disableTransBackImage;
	}

	/**
	 * Empty hook; paint calls it wherever an overlay covers the form, so a subclass can dim the
	 * background there.
	 */
	protected void deFocusBackground(Graphics g)
	{

	}

	public void paintCallBack(Graphics g,int x,int y,Object dataCallBack,boolean isFocused,VItem objvItem){
		// Forwards custom item drawing to the current form, if any.
		if(m_currentVfrom != null)
			m_currentVfrom.paintCallBack(g,x, y, dataCallBack, isFocused,objvItem);
		g = null;
		dataCallBack = null;
		objvItem = null;
		
	}

	/******************************************FOR JAVA CANVAS********************************************/
	protected void pointerDragged(int x, int y) {
        // Drags go to the open menu, to the grid while its highlighted cell is inside the symbol
        // array, or else to the selected item.
        if(m_isMenuDisplayed)
    	{
        	m_currentVfrom.m_screenMenu.pointerDragged(x,y);
    		return ;
    	}
    	if(m_isAddSymbolDisplayed)
    	{
    		if(m_AddSymbol.getElement() < m_AddSymbol.arrayLength()) //ArrayLength() is used to check only max size  
    			m_AddSymbol.pointerDragged(x,y);
    		repaint();
            return;
    	}
		VItem t_Item = getSelectedItem();

		t_Item.pointerDragged(x,y);
		repaint();
		t_Item =null;
	}

    /**
     * This method is called when user presses a pointer on Canvas; processes
     * the pointer press event and takes appropriate action based on pointer
     * co-ordinates
     *
     * @param x correspond to X co-ordinate of pointer press
     * @param y correspond to Y co-ordinate of pointer press
     */
    protected void pointerPressed(int x, int y) {
        // press in the soft key area below the screen
        if (y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen) && !m_isMenuDisplayed) {
            // Taps below SCREENHEIGHT and above the bar's bottom act as soft keys, which can only
            // happen in full-screen mode because menuOffsetForFullScreen is 0 otherwise. The left
            // half commits the grid, opens a pop-up, closes the alert with its main command or
            // sends the form's menu command, matching the left label paintMenu draws. The right
            // half cancels the grid, sends the main command or runs the alert menu command.
            if (x > 0 && x < (SCREENWIDTH / 2) && y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen)) {
                // if add symbol screen is currently displayed
                if (m_isAddSymbolDisplayed) {
                    if ((m_showTextBox == true) && (m_AddSymbol != null)) {
                        char symbol = m_AddSymbol.getSelectedChar();
                        if (!m_AddSymbol.isTextFieldEnabled()) {
                            m_inputTextBox.insertText(symbol);
                        } else {
                            m_inputTextBox.clear();
                            m_inputTextBox.setText(m_symbolTextField.getText());
                            m_inputTextBox.setCaretPosition(m_symbolTextField.getCaretPosition());
                        }
                        m_inputTextBox.updateCaret(true);
                        if (m_inputTextBox.getM_textFieldType() == 2) {
                            m_inputTextBox.startPasswordThread();
                        }
                        m_isAddSymbolDisplayed = false;
                        handleCommands();
                        destroyAddSymbol();
                        refreshRequiredByAddSymbol();
                        return;
                    }
                    VItem t_selectedItem = getSelectedItem();
                    if (t_selectedItem.m_ControlCode == 8) {
                        VTextfield t_txtField = (VTextfield) t_selectedItem;
                        if (m_AddSymbol != null) {
                            if (!m_AddSymbol.isTextFieldEnabled()) {
                                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                                    return;
                                }
                                char symbol = m_AddSymbol.getSelectedChar();
                                t_txtField.insertText(symbol);
                            } else {
                                t_txtField.clear();
                                t_txtField.setText(this.m_symbolTextField.getText(), this.m_symbolTextField.getTextStartIndex());
                                t_txtField.setCaretPosition(this.m_symbolTextField.getCaretPosition());
                            }
                            t_txtField.updateCaret(true);
                            if (t_txtField.getM_textFieldType() == 2) {
                                t_txtField.startPasswordThread();
                            }
                            if (t_txtField.m_searchBuddy) {
                                keyPressEvents(-4);
                            }
                            m_isAddSymbolDisplayed = false;
                            handleCommands();
                            destroyAddSymbol();
                        }
                    } else if (t_selectedItem.m_ControlCode == 11) {
                        VTextfield t_txtField = ((VSearchTreeView) t_selectedItem).getTextField();
                        if (m_AddSymbol != null) {
                            if (!m_AddSymbol.isTextFieldEnabled()) {
                                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                                    return;
                                }
                                char symbol = m_AddSymbol.getSelectedChar();
                                t_txtField.insertText(symbol);
                                ((VSearchTreeView) t_selectedItem).searchLogic();
                            } else {
                                t_txtField.clear();
                                t_txtField.setText(this.m_symbolTextField.getText(), this.m_symbolTextField.getTextStartIndex());
                                t_txtField.setCaretPosition(this.m_symbolTextField.getCaretPosition());
                            }
                            t_txtField.updateCaret(true);
                            if (t_txtField.getM_textFieldType() == 2) {
                                t_txtField.startPasswordThread();
                            }
                            if (t_txtField.m_searchBuddy) {
                                keyPressEvents(-4);
                            }
                            m_isAddSymbolDisplayed = false;
                            handleCommands();
                            destroyAddSymbol();
                        }
                    }
                    repaint();
                } else if (isMenuPop() && !m_drawAlert) {
                    System.out.println("  Menu not displayed");
                    m_isMenuDisplayed = true;
                    m_currentVfrom.m_screenMenu.reInitializedCustomMenu();
                    handleCommands();
                    repaint();
                } else if (m_drawAlert) {
                    System.out.println(" alert displayed ");
                    destroyAlert();
                    if (m_alertCommandHandler != null) {
                        this.m_alertCommandHandler.commandAction((byte) 2, m_alertSingleCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    }
                    m_currentAlertID = 0;
                    if (m_currentAlert != null) {
                        m_currentAlert.destroyAlert();
                    }
                    m_currentAlert = null;
                    showQueuedAlert();
                    handleCommands();
                    repaint();
                } else {
                    if (isTextBoxShown()) {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 4, m_menuCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    } else {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 1, m_menuCommandString,
                                m_currentAlertID, m_currentAlertInfo);
                    }
                    repaint();
                }
            } else if (x > (SCREENWIDTH / 2) && x < SCREENWIDTH && y > SCREENHEIGHT && y < (SCREENHEIGHT + menuOffsetForFullScreen)) {
                if (m_isAddSymbolDisplayed) {
                    m_isAddSymbolDisplayed = false;
                    handleCommands();
                    destroyAddSymbol();
                    if (this.m_showTextBox == true) {
                        refreshRequiredByAddSymbol();
                        return;
                    }
                    repaint();
                } else if (!m_drawAlert) {
                    if (isTextBoxShown()) {
                        m_currentVfrom.m_commandHandler.commandAction((byte) 4,
                                m_singleCommandString, m_currentAlertID, m_currentAlertInfo);
                    } else {
                        this.m_currentVfrom.m_commandHandler.commandAction((byte) 1,
                                m_singleCommandString, m_currentAlertID, m_currentAlertInfo);
                    }
                } else {
                    if (m_alertMenu != null && m_alertMenu.getM_ListOFMenuItem() != null && m_alertMenu.getM_ListOFMenuItem().size() > 2) {
                        m_isMenuDisplayed = true;
                        if (m_alertMenu != null) {
                            m_alertMenu.reInitializedCustomMenu();
                        }
                    } else {
                        destroyAlert();
                        if (this.m_alertCommandHandler != null) {
                            m_alertCommandHandler.commandAction((byte) 2, m_alertMenuCommandString,
                                    m_currentAlertID, m_currentAlertInfo);
                        }
                        m_currentAlertID = 0;
                        if (m_currentAlert != null) {
                            m_currentAlert.destroyAlert();
                        }
                        m_currentAlert = null;
                        showQueuedAlert();
                    }
                    handleCommands();
                    repaint();
                }
            }
            return;
        } // alert menu currently on display
        else if (m_drawAlert && m_alertMenu != null && m_isMenuDisplayed) {
            m_alertMenu.pointerPressed(x, y);
            repaint();
            return;
        } else if (m_drawAlert) {
            pointerPressedOnAlert(x, y);
            return;
        } else if (m_isMenuDisplayed) {
            m_currentVfrom.m_screenMenu.pointerPressed(x, y);
            repaint();
            return;
        } else if (m_isAddSymbolDisplayed) {
            handlePointerPressedGridView(x, y);
            return;
        }
        boolean t_dropDownOpen = false;
        // Arrows are tappable only while drawn. In form mode a tap on them moves focus like
        // UP/DOWN; in tab mode it is fed to keyPressed as -1/-2 so tab and tree rules apply.
        if (m_upArrowShown || m_downArrowShown) {
            if (m_currentVfrom.m_formMode == 1) {
                if ((x > SCREENWIDTH - 1 - m_imgscrollUp.getWidth() && y > m_titleHeight) && (x < SCREENWIDTH - 1 && y < m_titleHeight + m_imgscrollUp.getHeight())) {
                    keypressUp();
                    repaint();
                    return;
                } else if (x > SCREENWIDTH - 1 - m_imgscrollDown.getWidth() && y > SCREENHEIGHT - 1 - m_imgscrollDown.getHeight()
                        && (x < SCREENWIDTH - 1 && y < SCREENHEIGHT - 1)) {
                    keypressDown();
                    repaint();
                    return;
                }
            } else if (m_currentVfrom.m_formMode == 0) {
                if ((x > SCREENWIDTH - 1 - m_imgscrollUp.getWidth() && y > ((VTabPage) m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 6) && (y < ((VTabPage) m_currentVfrom.m_Tabs.elementAt(m_currentVfrom.m_selectedTabIndex)).getHeaderHeight() + m_titleYPOS + 6 + m_imgscrollUp.getHeight() && x < SCREENWIDTH - 1))
                {
                    keyPressed(-1);
                    return;
                } else if (x > SCREENWIDTH - 1 - m_imgscrollDown.getWidth() && y > SCREENHEIGHT - 1 - m_imgscrollDown.getHeight() && (x < SCREENWIDTH - 1 && y < SCREENHEIGHT - 1)) {
                    keyPressed(-2);
                    return;
                }
            }
        }
        // An open drop-down takes the tap itself, in item coordinates.
        VItem t_selectedItem = getSelectedItem();
        if (t_selectedItem.m_ControlCode == 2) {
            VDropDown t_dropDown = (VDropDown) t_selectedItem;
            if (t_dropDown.isOpen()) {
                t_dropDownOpen = true;
            }
        }
        // An item with control code 6 also sends the raw tap to the form handler.
        if (t_selectedItem.m_ControlCode == 6) {
            pointerPressedEvents(x, y);
        }
        if (t_dropDownOpen) {
            t_selectedItem.setSelected(true);
            t_selectedItem.pointerPressed(x, y
                    - m_currentVfrom.m_translateAmt);
            m_commandsModified = false;
            updateTextFieldCommand();
            repaint();
            return;
        } else {
            // Items are tested from last to first, and the first hit wins. Items are tested where
            // paint draws them: shifted by m_translateAmt, except title-bar buttons, drawn unshifted.
            for (int i = m_currentVfrom.m_Items.size() - 1; i >= 0; i--) {
                if (((VItem) m_currentVfrom.m_Items.elementAt(i)).m_ControlCode == 0) {
                    VButton t_vVItem = (VButton) m_currentVfrom.m_Items.elementAt(i);
                    int t_y = t_vVItem.isM_titleBarButton() ? y : y - m_currentVfrom.m_translateAmt;
                    if (t_y > t_vVItem.YPOS && t_y < t_vVItem.END_Y && x > t_vVItem.XPOS && x < t_vVItem.XPOS + t_vVItem.WIDTH) {
                        t_vVItem.pointerPressed(x, t_y);
                        return;
                    }
                    t_vVItem = null;
                } else {
                    VItem t_vVItem = (VItem) m_currentVfrom.m_Items.elementAt(i);
                    // For non-button items, a tap in the header band is handled before
                    // hit-testing. In tab mode it picks the tab whose column holds x, keeping the
                    // current one if none does: with 80 px tabs, x 170 lies in 160..239, so tab 2.
                    // In form mode it goes to a rich text box.
                    if (y >= m_titleYPOS && y <= m_titleYPOS + m_tabHeaderHeight) {
                        if (m_currentVfrom.m_formMode == 0) {
                            int t_index = m_currentVfrom.m_selectedTabIndex;
                            for (int j = 0; j < m_currentVfrom.m_Tabs.size(); j++) {
                                if (x >= j * m_tabWidth && x < (j + 1) * m_tabWidth) {
                                    t_index = j;
                                    break;
                                }
                            }
                            m_tabIndex = t_index;
                            if (m_VTicker != null) {
                                removeTicker();
                                m_tickerRemoved = false;
                            }
                            setTabPage(t_index);
                            m_commandsModified = false;
                            updateTextFieldCommand();
                            repaint();
                            return;
                        } else {
                            if (getSelectedItem().m_ControlCode == 5) {
                                VRichTextBox tmpVrtb = (VRichTextBox) getSelectedItem();
                                tmpVrtb.pointerPressed(x, y - m_currentVfrom.m_translateAmt);
                                repaint();
                                return;
                            }
                            if (t_vVItem.m_ControlCode == 5) {
                                setSelectedItem(getSelectedItem(), false);
                                setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(i), true);
                                repaint();
                                return;
                            }
                        }
                    } else if (y > t_vVItem.YPOS + m_currentVfrom.m_translateAmt && y < t_vVItem.END_Y + m_currentVfrom.m_translateAmt && x > t_vVItem.XPOS && x < t_vVItem.XPOS + t_vVItem.WIDTH) {
                        // A hit moves the selection, releases a rich text box being left, and
                        // scrolls toward the new item based on m_previousSelected.
                        m_currentVfrom.m_selectedIndex = i;
                        if (getSelectedItem().m_ControlCode == 5 && ((VItem) m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex)).m_ControlCode != 5) {
                            VRichTextBox tmpVrtb = (VRichTextBox) getSelectedItem();
                            if (tmpVrtb.isChosen()) {
                                tmpVrtb.setChoosen(false);
                            }
                        }
                        setSelectedItem(getSelectedItem(), false);
                        setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(m_currentVfrom.m_selectedIndex), true);
                        if (m_previousSelected != m_currentVfrom.m_selectedIndex) {
                            if (m_previousSelected > m_currentVfrom.m_selectedIndex) {
                                scrollUp();
                            } else {
                                scrollDown();
                            }
                        }
                        // A second tap on the selected drop-down reaches the form handler here
                        // and, through the last branch, the drop-down itself.
                        if (getSelectedItem().m_ControlCode == 2 && m_previousSelected == m_currentVfrom.m_selectedIndex) {
                            pointerPressedEvents(x, y);
                        }
                        // A first tap on a new item is recorded and goes only to the form handler;
                        // a repeat tap goes to the form handler for text fields and to the item
                        // itself, in unscrolled coordinates, for others.
                        if (m_previousSelected != m_currentVfrom.m_selectedIndex) {
                            m_previousSelected = m_currentVfrom.m_selectedIndex;
                            pointerPressedEvents(x, y);
                        } else if (getSelectedItem().m_ControlCode == 8) {
                            if (m_previousSelected == m_currentVfrom.m_selectedIndex) {
                                pointerPressedEvents(x, y);
                            }
                        } else {
                            t_vVItem.pointerPressed(x, y - m_currentVfrom.m_translateAmt);
                        }
                        repaint();
                        return;
                    }
                    t_vVItem = null;
                }
            }
        }
    }

    /**
     * This method is called when user releases a pointer on Canvas
     *
     * @param x correspond to X co-ordinate of pointer press
     * @param y correspond to Y co-ordinate of pointer press
     */
    protected void pointerReleased(int x, int y) {
        // Releases go to the menu, to the grid, or to every button, each of which checks the
        // coordinates itself; other items get no release.
        if (m_isMenuDisplayed) {
            this.m_currentVfrom.m_screenMenu.pointerReleased(x, y);
            repaint();
            return;
        }
        if (m_isAddSymbolDisplayed && m_AddSymbol != null) {
            m_AddSymbol.pointerReleased(x, y);
            repaint();
            return;
        }
        for (int i = 0; i < m_currentVfrom.m_Items.size(); i++) {
            if (((VItem) m_currentVfrom.m_Items.elementAt(i)).m_ControlCode == 0) {
                VButton t_vVItem = (VButton) m_currentVfrom.m_Items.elementAt(i);
                t_vVItem.pointerReleased(x, y);
                t_vVItem = null;
                repaint();
            }
        }
    }

    public boolean collision(int p_x, int p_y, int p_width, int p_height, int p_pointerX, int p_pointerY) {
        // Strict bounds, so edges miss: for x 10 and width 20, pointer x 10 and 30 miss and 11..29
        // hit.
        if (p_pointerX > p_x && p_pointerX < p_x + p_width && p_pointerY > p_y && p_pointerY < p_y + p_height) {
            return true;
        }
        return false;
    }

    private void handlePointerPressedGridView(int x, int y) {
        // Taps inside the grid's own text field are ignored. With that field present, a tap the
        // grid accepts applies the chosen cell to it, and a tap the grid rejects closes it.
        // Without that field any tap closes the grid.
        if (m_symbolTextField != null && m_symbolTextField.getXPOS() < x && x < m_symbolTextField.getXPOS() + m_symbolTextField.getWidth()
                && m_symbolTextField.getYPOS() < y && m_symbolTextField.getYPOS() + m_symbolTextField.getHeight() > y) {
            return;
        } else if (m_symbolTextField != null) {
            if (m_AddSymbol.pointerPressed(x, y)) {
                // A cell past the end of the array only refreshes the caret.
                if (m_AddSymbol.getElement() >= m_AddSymbol.arrayLength()) {
                    m_symbolTextField.updateCaret(true);

                    repaint();
                    return;
                }
                char tmp = m_AddSymbol.getSelectedChar();
                // delete key of the grid
                if (tmp == '\u2190') {
                    this.m_symbolTextField.keyPressed(-8);
                    repaint();
                    return;
                }
                if (m_AddSymbol.getMode() == 2) {
                    if (tmp == '\u2190') {
                        this.m_symbolTextField.keyPressed(-8);
                        repaint();
                        return;
                    } else if (tmp == '\u2191') {
                        if (!m_AddSymbol.m_caseFlag) {
                            m_AddSymbol.m_caseFlag = true;
                        } else if (m_AddSymbol.m_caseFlag) {
                            m_AddSymbol.m_caseFlag = false;
                        }
                        repaint();
                        return;
                    } else if (tmp == '\u2386') {
                        try {
                            keyPressEvents(-5);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                        repaint();
                        return;
                    }
                    // lower-case the upper-case letters
                    if (m_AddSymbol.m_caseFlag == false) {
                        int ch = 0;
                        ch = tmp;
                        if (ch >= 65 && ch < 91) {
                            ch += 32;
                            tmp = (char) ch;
                        }
                    }
                }
                // Inserts only below the field's limit: with a limit of 10 and 10 characters, the
                // tap adds nothing.
                if (m_symbolTextField.getText().length() < m_symbolTextField.getLimitForChar()) {
                    m_symbolTextField.insertText(tmp);
                    m_symbolTextField.setM_passwordFlag(false);
                    m_symbolTextField.updateCaret(true);
                }
                if (m_symbolTextField.m_searchBuddy) {
                    keyPressEvents(-4);
                }
                if (m_symbolTextField.getM_textFieldType() == 2) {
                    m_symbolTextField.startPasswordThread();
                }
            } else {
                this.m_isAddSymbolDisplayed = false;
                handleCommands();
                destroyAddSymbol();
            }
            repaint();
        } else {
            m_isAddSymbolDisplayed = false;
            handleCommands();
            destroyAddSymbol();
        }
    }

    private void pointerPressedOnAlert(int x, int y) {
        try {
            // Recomputes the panel height as paintAlert does to find the close button, which sits
            // its width plus 6 px in from the right edge, 2 px below the panel top, or 5 px from
            // the top when minimized. A hit closes the alert without notifying its handler and
            // shows the next queued one.
            Vector t_AlerttxtVec = VItem.getWrappedText(m_AlertText, SCREENWIDTH - 16 - m_imgCancelButton.getWidth(), 0, m_BoldFont);
            // The alert height is the wrapped line count times the font height plus 40, never
            // less than a quarter of the screen and, as in paintAlert, at most four fifths. For
            // example, 3 lines at 12 px give 76, which is raised to 80 on a 320 px screen.
            int rectHeight = t_AlerttxtVec.size() * m_FontHeight + 40;
            if (rectHeight < (SCREENHEIGHT >> 2)) {
                rectHeight = SCREENHEIGHT >> 2;
            } else if (rectHeight > (SCREENHEIGHT - (SCREENHEIGHT / 5)) && !m_isMinimized) {
                rectHeight = SCREENHEIGHT - (SCREENHEIGHT / 5);
            }
            t_AlerttxtVec = null;

            if ((!m_isMinimized && collision(SCREENWIDTH - 4 - m_imgCancelButton.getWidth() - 2, SCREENHEIGHT - rectHeight + 2, m_imgCancelButton.getWidth(),
                    m_imgCancelButton.getHeight(), x, y))
                    || (m_isMinimized && collision(SCREENWIDTH - 4 - m_imgCancelButton.getWidth() - 2, 5, m_imgCancelButton.getWidth(),
                    m_imgCancelButton.getHeight(), x, y))) {
                destroyAlert();

                m_currentAlertID = 0;
                if (m_currentAlert != null) {
                    m_currentAlert.destroyAlert();
                }

                m_currentAlert = null;
                showQueuedAlert();
                handleCommands();
                repaint();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void keypressUp() {
        // Scroll-arrow equivalent of UP; records the new index so the next tap compares against
        // it.
        traverseUp();
        m_commandsModified = false;
        updateTextFieldCommand();
        m_previousSelected = m_currentVfrom.m_selectedIndex;
    }

    public void keypressDown() {
        // Scroll-arrow equivalent of DOWN, with the same bookkeeping as keypressUp.
        traverseDown();
        m_commandsModified = false;
        updateTextFieldCommand();
        m_previousSelected = m_currentVfrom.m_selectedIndex;
    }

	public void setCurrent(VForm p_objVForm)
	{
		// Installs a form. For the form already shown it returns early after deciding touch mode
		// again. Otherwise the previous form is unloaded, the new one is resized if its stored
		// size differs, selection defaults to item 0, scrolling starts at the top, any pending
		// layout runs and its menu or high-level commands are installed. null only unloads.
		m_previousSelected = 0;
		if (m_isP990 && isP990TouchScreen() || !m_isP990)
			m_isTouchScreen = true;
		else
			m_isTouchScreen = false;		
		
		if (m_currentVfrom == p_objVForm)
			return;
		else
			m_startIndex = 0;
		// unload the previous screen
		m_tabFocussed = false;
		unloadPreviousScreen();
		m_currentVfrom = p_objVForm;
		if (m_currentVfrom == null)
			return;
		// After a resize, a tab-mode form reloads its selected tab so the items follow the new
		// size.
		if ((m_currentVfrom.m_formWidth != SCREENWIDTH)
				|| (m_currentVfrom.m_formHeight != SCREENHEIGHT))
		{
			m_currentVfrom.sizeChanged(SCREENWIDTH, SCREENHEIGHT);

			if(m_currentVfrom.m_formMode == 0)
			{
				setTabPage(m_currentVfrom.m_selectedTabIndex);
			}
		}

		// Forms with pending layout keep their selection for setFocusOnIndex below instead of
		// defaulting to item 0.
		if (m_currentVfrom.updateLocationWhileLoading == false
		        && m_currentVfrom.m_selectedItem == null && m_currentVfrom.m_Items != null
		        && m_currentVfrom.m_Items.size() > 0)
			setSelectedItem((VItem) m_currentVfrom.m_Items.elementAt(0), true);
		m_startIndex = 0;
		m_endIndex = SCREENHEIGHT;
		m_currentVfrom.m_translateAmt = 0; // the form is shown from its top, as the range says

		if (m_currentVfrom.m_titleString != null)
		{
			// m_titleYPOS is non-zero only with a ticker, so the title height includes the ticker
			// offset.
			m_titleHeight = m_titleYPOS + m_titleImage.getHeight();
		}
		else
			m_titleHeight = 0;

		// Pending layout runs once, then focus is restored and scrolled into view.
		if (m_currentVfrom.updateLocationWhileLoading == true)
		{
			m_currentVfrom.updateLocationWhileLoading = false;
			updateLocation();
			setFocusOnIndex(m_currentVfrom.m_selectedIndex);
		}
		m_currentVfrom.isLoaded = true;

		// Low-level forms install their VMenu; high-level forms install their command list.
		if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_LOWLEVEL)
		{
			if ( m_currentVfrom.getVFormMenu() != null && 
					m_currentVfrom.getVFormCommandHandler() != null)
			{
				addMenu(m_currentVfrom.getVFormMenu(), m_currentVfrom
					.getVFormCommandHandler());
			}
		}
		else if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL)
		{
			if (m_currentVfrom.m_commands != null
					&& m_currentVfrom.getVFormCommandHandler() != null)
			{
				addHighLevelMenu(m_currentVfrom.m_commands, m_currentVfrom
						.getVFormCommandHandler());
			}
		}
		repaint();
	}

	public void unloadPreviousScreen()
	{
		// High-level forms remove their own commands; low-level commands stay until the next
		// handleCommands.
		if (m_currentVfrom != null)
		{

			if (m_currentVfrom.MENUTYPE == m_currentVfrom.MENUTYPE_HIGHLEVEL)
			{
				m_currentVfrom.removeCommands();
			}
			m_currentVfrom.isLoaded = false;
		}
	}

	public VForm getCurrentVForm()
	{
		return m_currentVfrom;
	}

	public boolean setTabMode(byte p_mode)
	{
		// Stores the tab draw mode (see TAB_TEXT_DRAW and the others) on the current form; false
		// without a form.
		if (m_currentVfrom == null)
			return false;
		m_currentVfrom.m_tabDrawMode = p_mode;
		return true;
	}

	public void addMsgTicker(String p_msg)
	{
		// Adds the message to the ticker text, joined with ", ", unless the text already contains
		// it: "A" then "B" gives "A, B", and adding "A" again changes nothing. A ticker is created
		// when none exists; addTicker shifts the layout only in that case.
		VTicker objtemp = m_VTicker;
		if (objtemp == null)
			objtemp = new VTicker(this);
		String m_tickerMsg = objtemp.getTickerMessage();
		if (m_tickerMsg == null)
			m_tickerMsg = p_msg;
		else if (m_tickerMsg.indexOf(p_msg) == -1)
		{
			StringBuffer t_sb = new StringBuffer(m_tickerMsg);
			m_tickerMsg = t_sb.append(",").append(SPACE_STRING).append(p_msg)
					.toString();
			t_sb.delete(0, t_sb.length());
			t_sb = null;
		}
		objtemp.setTicker(m_tickerMsg);
		addTicker(objtemp);
		objtemp = null;
		p_msg = null;
	}

	public void removeMsgTicker()
	{
		// Nothing to do without a ticker.
		if (m_VTicker == null)
			return;
		removeTicker();
	}

	public void displayInfoAlert(String msg)
	{
		// One-item OK menu with no handler and ID 0. With a single item the OK label becomes the
		// alert's main command, and choosing it closes the alert with no callback; a failed
		// showAlert is printed.
		try
		{
			VMenu p_screenMenu = new VMenu(this, null);
			p_screenMenu.add(m_okCommandString);
			showAlert((byte) 0, msg, p_screenMenu, null, null, null, null);
			p_screenMenu = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * This method is used for back ground image.It will return the Image
	 */
	public Image getVformImage()
	{
		// Renders the form, any alert and the ticker into a screen-sized offscreen image, reused
		// until paint drops it; menus and the soft-key bar are not included.
		if (bckImage == null)
			bckImage = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
		paintVform(bckImage.getGraphics());
		if (m_drawAlert == true)
			paintAlert(bckImage.getGraphics());
		
		if (m_VTicker != null)
			m_VTicker.paint(bckImage.getGraphics());

		return bckImage;
	}

	
	public void setTabFocussedFlag(boolean p_tabFocussed)
	{
		this.m_tabFocussed = p_tabFocussed;
	}

	public boolean getTabFocussedFlag()
	{
		return m_tabFocussed;
	}

	public boolean isP990TouchScreen()
	{
		// True for every device without m_isP990; for those with it, only when SCREENHEIGHT is
		// above m_toucScreenHeight.
		if(!m_isP990)
			return true;
		return m_isP990 && SCREENHEIGHT > m_toucScreenHeight;
	}

	public boolean isPhoneP990()
	{
		 return m_isP990;
	}

	public boolean isPhoneW950()
	{
		// Reads the platform property on each call and compares its lower-cased prefix.
		String plateform = System.getProperty("microedition.platform");
		if(plateform.toLowerCase().startsWith(m_W950Platform))
			return true;
		return false;
	}

	
	private void destroyAddSymbol()
	{
		// Releases the grid and its field, so the next AddSymbol builds a new grid at the new
		// target's position.
		if(m_AddSymbol != null)
		{
			m_AddSymbol.destroy();			
			m_AddSymbol = null;
		}
		if(m_symbolTextField != null)
		{
			m_symbolTextField.destroy();
			m_symbolTextField = null;
		}
	}

	
	public int getTitleImageHeight()
	{
		// Returns the title height, which includes the ticker offset while a ticker is shown.
		return m_titleHeight;
	}

	public void setTranslateToZero()
	{
		// Scrolls back to the top, starting the window below the ticker when one is shown.
		m_currentVfrom.m_translateAmt = 0;
		if (m_VTicker != null)
			m_startIndex = m_titleHeight;
		else
			m_startIndex = 0;
		m_endIndex = SCREENHEIGHT;
	}

	
	public void setbackcolor(int p_vFormBckColor)
	{
		// Fill colour for forms drawn without a background image.
		VFormBckColor = p_vFormBckColor;
	}

	public void setMenuBarColor(int p_textColor, int p_backGroundColor, int p_borderColor)
	{
		// Colours for the drawn bar; the background colour is used only when VMenu has no bar
		// image.
		menuBarBorderColor = p_borderColor;
		menuBarBackGroundColor = p_backGroundColor;
		menuBarTextColor = p_textColor;
	}



	/*
	 *Utility Classes 
	 * 
	 */
	
	class Alert
	{
		/**
		 * Holds a queued alert's arguments until showQueuedAlert passes them back to showAlert;
		 * destroyAlert then releases its menu and clears the canvas's alert handler.
		 */
		protected String m_alertMessage;
		protected VMenu m_mainMenu;
		protected String m_OKText;
		protected String m_CANCELText;
		protected CommandHandler m_commandHandler;
		protected byte m_alertID;
		protected Vector m_alertInfo;
		/*
		 * Alert: This method will set the Alert Messages.
		 * @param p_alertID - alert type
		 * @param p_message - messageString.[p_message-message to be displayed in alert]
		 * @param p_mainMenu -Menu[p_mainMenu- Menu to be displayed in alert]
		 * @param p_commandHandler - alertCommandHandler[p_commandHandler- Menu Handler to be Handled in alert]
		 * @param p_OK - OkButton[p_OK- Name of the OkButtion In Alert]
		 * @param p_CANCEL - CACELButton[p_CANCEL- Name of the CANCELButtion In Alert]
		 * @param p_alertInfo - extra alert information
		 *  Returns : N/A
		 *  Post-Condition:It Will Set The Alert Message. 
		 **/
		Alert(byte p_alertID, String p_message, VMenu p_mainMenu,
				CommandHandler p_commandHandler, String p_OK, String p_CANCEL,
				Vector p_alertInfo)
		{
			try
			{
				this.m_alertMessage = p_message;
				this.m_mainMenu = p_mainMenu;
				this.m_commandHandler = p_commandHandler;
				this.m_OKText = p_OK;
				this.m_CANCELText = p_CANCEL;
				this.m_alertID = p_alertID;
				this.m_alertInfo = p_alertInfo;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		protected void destroyAlert()
		{
			// Also clears the canvas's current alert handler, so callers that notify the handler
			// use a copy taken first or call it before this runs.
			this.m_alertMessage = null;
			if (this.m_mainMenu != null)
				this.m_mainMenu.destroy();
			VFormCanvas.this.m_alertCommandHandler = null;
			this.m_mainMenu = null;
			this.m_OKText = null;
			this.m_CANCELText = null;
			this.m_alertInfo = null;
		}

	}//END:Alert
}
