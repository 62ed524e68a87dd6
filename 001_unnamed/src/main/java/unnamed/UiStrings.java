/*
 * Keeps the text shown by the user interface as public static fields that other classes read
 * directly, together with two parallel arrays of country names and dial codes. Index i of
 * COUNTRY_NAMES pairs with index i of COUNTRY_DIAL_CODES, and both hold 56 entries, so index 17
 * gives India and "+91". Canada and the United States share "+1" at indexes 6 and 52, so a dial
 * code alone does not identify one country. Only the two country arrays are final; every other
 * field can be reassigned at run time, and readers then see the new text.
 */
package unnamed;

/**
 * 
 * A UI Strings class to hold the String literals used for display in the UI
 * 
 */
public final class UiStrings
{

    /**
     * Transfer related strings
     */
    public static String[] TRANSFER_LABELS =
    { "Sending ", "Sent ", "Receiving ", "Received ", "Cancelled Sending ",
            "Error Sending ", "Cancelled Receiving ", "Error Receiving " };

    /**
     * Neither EMPTY nor SPACE is final, so each is a shared field that can be reassigned, not a
     * compile-time constant copied into the code that reads it.
     */
    public static String EMPTY = "";

    public static String SPACE = " ";

    /**
     * Single-character text; PLUS is the same sign that starts every entry of COUNTRY_DIAL_CODES.
     */
    public static String PLUS = "+";

    public static String ZERO = "0";

    public static String LOGOUT_ALL = "Logout all";

    public static String LOGIN = "Login";

    public static String SELECT = "Select";

    public static String SET_NICKNAME = "Set Nickname";

    public static String CHANGE_USER = "Change user";

    public static String EXIT = "Exit";

    public static String AVAILABLE = "Available";

    /**
     * Unlike AVAILABLE, AWAY and BUSY, these three are all lowercase, and String.equals is
     * case-sensitive, so "online" does not match "Online".
     */
    public static String ONLINE = "online";
    
    public static String OFFLINE = "offline";
    
    public static String IDLE = "idle";
    
    public static String AWAY = "Away";

    public static String BUSY = "Busy";

    public static String SELECT_SERVICES = "Select services";

    public static String ADD_BUDDY = "Add Buddy";

    public static String ADD_CONTACT = "Add Contact";

    public static String ADD_REQUEST_PROMPT =
            "Select what to do when you receive Add Request";

    public static String ADD_AUTOMATICALLY = "Add Automatically";

    public static String ASK_EVERY_TIME = "Ask Everytime";

    public static String LOGOUT = "Logout";

    public static String CANCEL = "Cancel";

    public static String REMOVE_BUDDY = "Remove Buddy";

    public static String LOGOUT_SERVICES = "Logout services";

    public static String COUNTRY_CODE = "Country Code";

    public static String MOBILE_NUMBER = "Mobile Number";

    public static String YOUR_NAME = "Your Name";

    public static String SELECT_COUNTRY = "Select Country";

    public static String USERNAME = "Username";

    public static String PASSWORD = "Password";

    public static String FORGOT_PASSWORD = "Forgot Password";

    public static String REFRESH = "Refresh";

    /**
     * REMEMBER_ME, INVISIBLE_LOGIN and PHONEBOOK begin with a space that is part of the value, so
     * trim() or a length check sees one character fewer than the field holds.
     */
    public static String REMEMBER_ME = " Remember me";

    public static String INVISIBLE_LOGIN = " Invisible login";

    /**
     * VERIFY_PREFIX ends with "(+" and VERIFY_SUFFIX starts with ")", so they read as one sentence
     * when digits with no plus sign sit between them: prefix + "44" + suffix gives "To complete
     * your phone number (+44) verification, enter the activation code received in the SMS."
     */
    public static String VERIFY_PREFIX =
            "To complete your phone number (+";

    public static String VERIFY_SUFFIX =
            ") verification, enter the activation code received in the SMS.";

    public static String DONE = "Done";

    public static String PREVIOUS = "Previous";

    public static String NEXT = "Next";

    public static String CLEAR = "Clear";

    public static String ADD_SYMBOL = "Add symbol";

    public static String INVISIBLE = "Invisible";

    /**
     * OPEN, OPEN_ITEM and OPEN_ACTION hold equal text, as do SELECT and SELECT_ITEM. Equal
     * literals share one interned String, so while these fields keep their initial values, both
     * equals and == report them as the same.
     */
    public static String OPEN = "Open";

    public static String CHAT = "Chat";

    public static String SEND_OFFLINE_MESSAGE = "Send offline message";

    public static String SHOW_OFFLINE_CONTACTS = "Show offline contacts";

    public static String HIDE_OFFLINE_CONTACTS = "Hide offline contacts";

    public static String COLLAPSE_GROUPS = "Collapse groups";

    public static String EXPAND_GROUPS = "Expand groups";

    public static String SETTINGS = "Settings";

    public static String STATUS_MENU = "Status";

    public static String OPTIONS = "Options";

    public static String PHONEBOOK = " Phonebook";

    public static String LOGIN_OTHER_SERVICES = "Login to other services";

    public static String SEARCH = "Search";

    public static String MINIMIZE = "Minimize";

    public static String ABOUT = "About UM";

    public static String LOGIN_STATUS = "Login status";

    public static String BACK = "Back";

    public static String OPEN_ITEM = "Open";

    public static String CLOSE_ALL = "Close all";

    public static String SEND = "Send";

    public static String SAVE = "Save";

    public static String SEND_FILE = "Send File";

    public static String OPEN_ACTION = "Open";

    public static String ADD = "Add";

    public static String CHAT_SESSIONS = "Chat sessions";

    public static String BUZZ = "BUZZ!!!";

    public static String CLOSE_CHAT = "Close chat";

    public static String SHOW_CONTACTS = "Show contacts";

    public static String OPEN_CHATS = "Open chats";

    public static String SMARTCHAT_STATUS = "I'm on SmartChat";

    public static String OK = "Ok";

    /**
     * Button of the "new message" alert (alert 15). The alert's handler compares the command
     * with this field.
     */
    public static String READ_MESSAGE = "Read";

    public static String ACCEPT = "Accept";

    public static String T9_DICTIONARY_ON = "T9 Dictionary ON";

    public static String T9_DICTIONARY_OFF = "T9 Dictionary OFF";

    public static String YES = "Yes";

    public static String NO = "No";    

    public static String CONTACTS = "Contacts";

    public static String ADD_FAVORITE = "Add to favorites";

    public static String REMOVE_FAVORITE = "Remove from favorites";
    
    public static String GROUPS = "Groups";
    
    /**
     * Service ids of the Favorites and Groups root nodes of the contact list. Each is also the
     * node's label, so they must differ from every protocol id in ProtocolConfig.
     */
    public static String FAVORITES_ID = "Favorites";

    /**
     * Same text as GROUPS, so the Groups root node's id and the GROUPS label start out as one
     * interned String.
     */
    public static String GROUPS_ID = "Groups";

    public static String ALL_CONTACTS = "All Contacts";

    /**
     * A command that is never a menu label. The contact list ignores it.
     */
    public static String NO_ACTION = "No action";
    
    public static String CREATE_GROUP = "Create Group";
    
    public static String FIND_USERS = "Find UM Users";
    
    public static String SMS_BALANCE = "SMS Balance";
    
    public static String SMS_SETTINGS = "SMS Settings";
    
    public static String INVITE_TO_CONFERENCE = "Invite to Conference";
    
    public static String EDIT_CONTACTS = "Edit Contacts";
    
    public static String GET_BUDDIES = "Get Buddies";

    public static String LEAVE_CONFERENCE = "Leave Conference";

    public static String DESTROY_ROOM = "Destroy Room";

    public static String DENY = "Deny";

    /**
     * SOUND_ON_IM, VIBRATE_ON_IM and SHOW_ONLINE_ONLY are only label text; no on or off state for
     * these settings is held in this class.
     */
    public static String SOUND_ON_IM = "Sound on IM";

    public static String VIBRATE_ON_IM = "Vibrate on IM";

    public static String SHOW_ONLINE_ONLY = "Show online contacts only";

    public static String ENABLE_PROXY = "Enable proxy";

    public static String PROXY_IP = "Proxy IP";

    public static String PROXY_PORT = "Proxy Port";

    public static String SELECT_ITEM = "Select";

    public static String CUSTOM_MESSAGE = "Custom Message";

    public static String BE_RIGHT_BACK = "Be Right Back";
    
    /**
     * Built once when UiStrings is initialized from ProtocolConfig.buildNumber, so a later change
     * to that field does not update this text. It ends in "(build " with no closing parenthesis,
     * so anything appended follows that space directly.
     */
    public static String VERSION_LABEL = "v"+ProtocolConfig.buildNumber + "(build ";

    public static String WEBSITE_URL = "www.vendor.example";

    public static String KEYPAD_NAME = "keyPad";
    
    /**
     * The two literals joined by + form one constant string, and the space at the end of the first
     * part is the only separator between "receive" and "an".
     */
    public static String SMS_ACTIVATION_NOTICE = "You will shortly receive " +
                "an SMS with the activation code.";
    
    /**
     * SMS_VERIFY_PREFIX ends inside an opened quotation mark after the code word and a space, and
     * SMS_VERIFY_SUFFIX starts by closing it. Text placed between them therefore appears inside
     * the quotes: prefix + "1234" + suffix puts 1234 right after the code word, before the closing
     * quote.
     */
    public static String SMS_VERIFY_PREFIX = 
            "To complete your verification, please send SMS \"UMREG ";
    public static String SMS_VERIFY_SUFFIX = 
            "\" from registered phone to +910000000000 and then Verify.";

    // /////////////////////////////////////////////////////////////////////////
    // Country codes and their names
    // /////////////////////////////////////////////////////////////////////////
    // Australia = 0
    // Austria = 1
    // Bangladesh = 2
    // Belgium = 3
    // Brazil = 4
    // Bulgaria = 5
    // Canada = 6
    // Czech Republic = 7
    // Denmark = 8
    // Ecuador = 9
    // Egypt = 10
    // Finland = 11
    // France = 12
    // Germany = 13
    // Greece = 14
    // Hong Kong = 15
    // Hungary = 16
    // India = 17
    // Indonesia = 18
    // Iran = 19
    // Ireland = 20
    // Israel = 21
    // Italy = 22
    // Japan = 23
    // Kenya = 24
    // Kuwait = 25
    // Malaysia = 26
    // Mexico = 27
    // Nepal = 28
    // Netherlands = 29
    // Norway = 30
    // Oman = 31
    // Pakistan = 32
    // Philippines = 33
    // Poland = 34
    // Portugal = 35
    // Qatar = 36
    // Republic Of Korea = 37
    // Romania = 38
    // Russia = 39
    // Saudi Arabia = 40
    // Singapore = 41
    // South Africa = 42
    // Spain = 43
    // Sri Lanka = 44
    // Sweden = 45
    // Switzerland = 46
    // Taiwan = 47
    // Thailand = 48
    // Turkey = 49
    // United Arab Emirates = 50
    // United Kingdom = 51
    // United States = 52
    // Uruguay = 53
    // Venezuela = 54
    // Vietnam = 55

    /**
     * String Array of Country Names
     */
    public static final String COUNTRY_NAMES[] =
    { "Australia", "Austria", "Bangladesh", "Belgium", "Brazil", "Bulgaria",
            "Canada", "Czech Republic", "Denmark", "Ecuador", "Egypt",
            "Finland", "France", "Germany", "Greece", "Hong Kong", "Hungary",
            "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
            "Japan", "Kenya", "Kuwait", "Malaysia", "Mexico", "Nepal",
            "Netherlands", "Norway", "Oman", "Pakistan", "Philippines",
            "Poland", "Portugal", "Qatar", "Republic Of Korea", "Romania",
            "Russia", "Saudi Arabia", "Singapore", "South Africa", "Spain",
            "Sri Lanka", "Sweden", "Switzerland", "Taiwan", "Thailand",
            "Turkey", "United Arab Emirates", "United Kingdom",
            "United States", "Uruguay", "Venezuela", "Vietnam" };

    /**
     * String Array of Country Dial Codes
     */
    public static final String COUNTRY_DIAL_CODES[] =
    { "+61", "+43", "+880", "+32", "+55", "+359", "+1", "+420", "+45",
            "+593", "+20", "+358", "+33", "+49", "+30", "+852", "+36", "+91",
            "+62", "+98", "+353", "+972", "+39", "+81", "+254", "+965",
            "+60", "+52", "+977", "+31", "+47", "+968", "+92", "+63",
            "+48", "+351", "+974", "+82", "+40", "+7", "+966", "+65",
            "+27", "+34", "+94", "+46", "+41", "+886", "+66", "+90",
            "+971", "+44", "+1", "+598", "+58", "+84" };
}
