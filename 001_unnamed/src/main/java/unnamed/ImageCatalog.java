/*
 * Loads the UI images from /images/ resources into static fields, applies one of two colour themes
 * to the form canvas and UI components, and cuts small protocol and badge icons out of sprite
 * sheets. loadImages has to run before any icon method, because the cut icons are sliced from
 * serviceIconsImage, is2Image and is3Image, and cutting from a null sheet fails. Icon lookups are
 * lazy: each cropped image is created on its first request and kept in a static cache field for
 * later calls. setState stores the state that getState returns and picks the theme; the bgColor it
 * sets fills the background of copies built by getIconCopy.
 */
package unnamed;

import com.raltelin.MunduLite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCatalog {
    /**
     * Fill colour for unselected icon copies in getIconCopy; it stays 0 until setState picks a
     * theme.
     */
    private static int bgColor;

    /* ---- UI background images (loaded in loadImages) ---- */
    public static Image splashImage;
    private static Image bottomImage;
    public static Image contactImage;
    public static Image transferImage;
    public static Image chatImage;
    public static Image topImage;

    /* ---- Menu state identifiers ---- */
    private static byte kindZero = 0;
    private static byte stateMain = 1;

    /* ---- Additional UI images ---- */
    public static Image aboutImage;
    public static Image aboutUsImage;
    public static Image favouritesImage;
    private static Image onlineImage;
    public static Image offlineImage;
    private static Image serviceIconsImage;
    private static Image is2Image;
    private static Image is3Image;
    public static Image fileImage;
    public static Image folderImage;
    // Icons of the Groups root node and of a favourite's copy; loadImages points them at the
    // folder and favourites images.
    public static Image groupsIcon;
    public static Image favoriteBuddyIcon;

    /* ---- Sprite layout data ---- */
    // Widths and heights used to cut small images from the sprite sheet
    private static final byte[] iconWidths = {17, 17, 14, 12, 10};
    /**
     * Read in parallel with iconWidths and smallIconX by getSmallIcon, so all three tables must
     * keep five entries each, in the same order.
     */
    private static final byte[] iconHeights = {14, 13, 12, 11, 7};

    // X-offsets for the three icon sprite sheets
    private static final int[] serviceIconX = {0, 12, 24, 36, 44, 57, 70, 82, 93, 105, 118, 132};
    /**
     * Left edges of the two 8x8 badges in is2.png, read by getBadgeIcon.
     */
    private static final int[] statusIconX = {0, 9};
    private static final int[] smallIconX = {0, 18, 35, 49, 62};

    // Vertical positioning offset for badge icons
    private static byte iconYOffset = 4;

    /* ---- Cached pre-cut small icons ---- */
    private static Image cachedContactOnline;
    private static Image cachedContactOnlineAlt;
    private static Image cachedTransferIcon;
    private static Image cachedTransferIconAlt;
    private static Image cachedFolderIcon;
    private static Image cachedFolderIconAlt;
    private static Image cachedFileIcon;
    private static Image cachedFileIconAlt;
    private static Image cachedChatIcon;
    private static Image cachedChatIconAlt;
    private static Image cachedStatusOffline;
    private static Image cachedStatusOnline;
    private static Image cachedArrowUp;
    private static Image cachedArrowDown;

    /* ---- Menu rendering state ---- */
    private static int scrollPosition;
    /**
     * Set only by setState; the value 1 equals stateMain and selects the main theme, and 0 selects
     * the alternate one.
     */
    private static int currentState;

    /* ---- UI images loaded in loadImages ---- */
    public static Image checkboxImage;
    public static Image checkboxSelectedImage;
    public static Image scrollImage;
    public static Image treeImage;
    public static Image treeDownImage;
    public static Image appIconImage;

    /**
     * Transitions the UI to the given state and applies the appropriate
     * color scheme, icons, and backgrounds to all UI components.
     */
    public static void setState(int state) {
        // The state is stored first so the second test reads the new value; any state other than 0
        // or 1 is recorded without changing colours, bgColor or the cursor image.
        currentState = state;

        // Apply main menu styling
        if (state == stateMain) {
            FormCanvas.setColors(14408560, 15654274, 15395502, 12092939, 15641870, 15657407, 9135368, 9135368, 15657407);
            MunduLite.objVformCanvas.setHeaderColors(15589033, 9135368, 14466646);
            MunduLite.objVformCanvas.setFooterColors(15589033, 9135368, 14466646);
            bgColor = 9135368;
            MunduLite.objVformCanvas.setBodyColors(0, 15589033, 14466646);
            UiComponent.setThemeLight(9135368, 0, 0, 0, 11197693, 0);
            UiComponent.setThemeAccent(0, 16777215, 0, 15589033, 14466646, 15589033);
        }

        // Apply alternate (non-main) menu styling
        if (currentState == 0) {
            FormCanvas.resetColors();
            MunduLite.objVformCanvas.resetHeaderColors();
            MunduLite.objVformCanvas.resetFooterColors();
            MunduLite.objVformCanvas.setBodyColors(16777215, 5117519, 5117519);
            UiComponent.setThemeDark(16777215, 5117519, 16777215, 5117519, 0);
            UiComponent.setThemeLight(11814627, 0, 0, 0, 16777215, 0);
            UiComponent.setThemeAccent(16777215, 16777215, 0, 5117519, 5117519, 5117519);
            ChoiceMenu.cursorImage = bottomImage;
            bgColor = 5117519;
            MessageBubble.setBackground(topImage);
        }
    }

    /**
     * Returns the current menu state.
     */
    public static int getState() {
        return currentState;
    }

    /**
     * Returns the current scroll position.
     */
    public static int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Resets scroll position to zero; the argument is ignored.
     */
    public static void resetScrollPosition(int ignored) {
        scrollPosition = 0;
    }

    /**
     * Loads all UI images from the /images/ resources.
     */
    public static void loadImages() {
        // One try covers every load, so the first missing resource stops the rest; on a first call
        // the later fields stay null and the error is only logged.
        try {
            appIconImage = Image.createImage("/images/appicon.png");
            checkboxImage = Image.createImage("/images/checkbox.png");
            checkboxSelectedImage = Image.createImage("/images/checkbox_selected.png");
            scrollImage = Image.createImage("/images/scroll.png");
            treeImage = Image.createImage("/images/tree.png");
            treeDownImage = Image.createImage("/images/treeDown.png");
            splashImage = Image.createImage("/images/splashscreen.png");
            bottomImage = Image.createImage("/images/bottom.png");
            contactImage = Image.createImage("/images/contact.png");
            transferImage = Image.createImage("/images/transfer.png");
            chatImage = Image.createImage("/images/chat.png");
            topImage = Image.createImage("/images/top.png");
            fileImage = Image.createImage("/images/file.png");
            folderImage = Image.createImage("/images/folder.png");
            favouritesImage = Image.createImage("/images/Favourites.png");
            // Aliases, not copies: the Groups root icon and the favourite icon share the same
            // Image objects as the folder and favourites images.
            groupsIcon = folderImage;
            favoriteBuddyIcon = favouritesImage;
            // Online / offline status images
            onlineImage = Image.createImage("/images/UM_ONLINE.png");
            offlineImage = Image.createImage("/images/UM_OFFLINE.png");
            // These five loads are guarded by null checks, so a repeated call keeps the existing
            // images instead of loading them again.
            if (aboutImage == null) {
                aboutImage = Image.createImage("/images/about_img_new.png");
            }

            if (aboutUsImage == null) {
                aboutUsImage = Image.createImage("/images/aboutus_m.png");

            }
            if (serviceIconsImage == null) {
                serviceIconsImage = Image.createImage("/images/service_icons.png");
            }

            if (is2Image == null) {
                is2Image = Image.createImage("/images/is2.png");

            }

            if (is3Image == null) {
                is3Image = Image.createImage("/images/is3.png");

            }
        } catch (Exception ex) {
            Logger.log("Error in MunduImages init :" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Draws a badge icon at the specified position.
     */
    private static void drawIcon(Graphics g, int x, int y, byte status) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y + 4) is the badge's top-left corner;
        // statuses without a badge draw nothing.
        if (getBadgeIcon(status) != null) {
            g.drawImage(getBadgeIcon(status), x, y + iconYOffset, 20);
        }
    }

    /**
     * Returns the service icon image for the given protocol, if any.
     */
    public static Image getIcon(Object protocol, byte status) {
        Image icon = null;

        // Each protocol block picks between two adjacent sheet cells: statuses -1, 13 and 4 take
        // the second cell, and every other status takes the first. The tests are separate ifs, so
        // an unmatched protocol returns null, and a null protocol throws from equals.
        if (protocol.equals(ProtocolConfig.yahooProtocol)) {
            if (status != -1 && status != 13 && status != 4) {
                if (cachedContactOnline == null) {
                    cachedContactOnline = loadServiceIcon((byte) 4);
                }
                icon = cachedContactOnline;
            } else {
                if (cachedContactOnlineAlt == null) {
                    cachedContactOnlineAlt = loadServiceIcon((byte) 5);
                }
                icon = cachedContactOnlineAlt;
            }
        }

        if (protocol.equals(ProtocolConfig.aimProtocol)) {
            if (status != -1 && status != 13 && status != 4) {
                if (cachedFileIcon == null) {
                    cachedFileIcon = loadServiceIcon((byte) 6);
                }

                icon = cachedFileIcon;
            } else {
                if (cachedFileIconAlt == null) {
                    cachedFileIconAlt = loadServiceIcon((byte) 7);
                }

                icon = cachedFileIconAlt;
            }
        }

        if (protocol.equals(ProtocolConfig.gtalkProtocol)) {
            if (status != -1 && status != 13 && status != 4) {
                if (cachedChatIcon == null) {
                    cachedChatIcon = loadServiceIcon((byte) 8);
                }

                icon = cachedChatIcon;
            } else {
                if (cachedChatIconAlt == null) {
                    cachedChatIconAlt = loadServiceIcon((byte) 9);
                }

                icon = cachedChatIconAlt;
            }
        }

        if (protocol.equals(ProtocolConfig.msnProtocol)) {
            if (status != -1 && status != 4 && status != 13) {
                if (cachedTransferIcon == null) {
                    cachedTransferIcon = loadServiceIcon((byte) 0);
                }

                icon = cachedTransferIcon;
            } else {
                if (cachedTransferIconAlt == null) {
                    cachedTransferIconAlt = loadServiceIcon((byte) 1);
                }

                icon = cachedTransferIconAlt;
            }
        }

        if (protocol.equals(ProtocolConfig.xmppProtocol)) {
            if (status != -1 && status != 4 && status != 13) {
                if (cachedFolderIcon == null) {
                    cachedFolderIcon = loadServiceIcon((byte) 10);
                }

                icon = cachedFolderIcon;
            } else {
                if (cachedFolderIconAlt == null) {
                    cachedFolderIconAlt = loadServiceIcon((byte) 11);
                }

                icon = cachedFolderIconAlt;
            }
        }

        // This protocol uses the whole status images instead of sheet cells, through
        // loadStatusIcon.
        if (protocol.equals(ProtocolConfig.umsProtocol)) {
            if (status != -1 && status != 4 && status != 13) {
                if (cachedStatusOnline == null) {
                    cachedStatusOnline = loadStatusIcon((byte) 1);
                }

                icon = cachedStatusOnline;
            } else {
                if (cachedStatusOffline == null) {
                    cachedStatusOffline = loadStatusIcon((byte) 0);
                }

                icon = cachedStatusOffline;
            }
        }

        return icon;
    }

    /**
     * Returns the small badge icon for the given status, or null.
     */
    private static Image getBadgeIcon(byte status) {
        Image badge = null;
        // Statuses 3 and 14 share the badge at x 0, status 2 gets the one at x 9, and all others
        // get null; each badge is cut once and then cached.
        if (status != 3 && status != 14) {
            if (status == 2) {
                if (cachedArrowDown == null) {
                    cachedArrowDown = Image.createImage(is2Image, statusIconX[1], 0, 8, 8, 0);
                }
                badge = cachedArrowDown;
            }
        } else {
            if (cachedArrowUp == null) {
                cachedArrowUp = Image.createImage(is2Image, statusIconX[0], 0, 8, 8, 0);
            }
            badge = cachedArrowUp;
        }
        return badge;
    }

    /**
     * Draws the badge icon of a list item, vertically centered in the row.
     */
    public static void drawItem(Graphics g, int x, int y, int indent, Object protocol, byte status, boolean selected, int rowHeight) {
        int offsetY;
        // Centres a 12-pixel-high icon in the row: rowHeight 20 gives (20 - 12) / 2 = 4, and with
        // drawIcon's offset the badge lands at y + 4 + 1 + 4 = y + 9; rows of height 12 or less
        // use 0.
        if ((offsetY = rowHeight - 12) > 0) {
            offsetY /= 2;
        } else {
            offsetY = 0;
        }

        // Selected rows show the badge only at indent 8; the protocol argument is not used here.
        if (!selected) {
            drawIcon(g, x + indent, y + offsetY + 1, status);
        } else {
            if (indent == 8) {
                drawIcon(g, x + indent, y + offsetY + 1, status);
            }
        }
    }

    /**
     * Cuts a 12x12 icon from the service icon sheet.
     */
    private static Image loadServiceIcon(byte index) {
        // Index 4, for example, takes the 12x12 square starting at x 44 on the top edge of the
        // sheet.
        return Image.createImage(serviceIconsImage, serviceIconX[index], 0, 12, 12, 0);
    }

    /**
     * Returns a copy of the online (1) or offline status image.
     */
    private static Image loadStatusIcon(byte index) {
        // Index 1 picks the online image; any other index falls through to the offline one.
        if (index == 1) {
            return Image.createImage(onlineImage);

        } else {
            return Image.createImage(offlineImage);
        }
    }

    /**
     * Returns a composed image copy with background and icon.
     */
    public static Image getIconCopy(Object protocol, byte status, boolean selected) {
        Image icon;
        if ((icon = getIcon(protocol, status)) != null) {
            // A size-only createImage gives a mutable image, which is what allows getGraphics to
            // draw into it.
            Image copy = Image.createImage(icon.getWidth(), icon.getHeight());
            Image badge = getBadgeIcon(status);
            Graphics g;
            g = (g = copy.getGraphics());
            // 16777215 is 0xFFFFFF, white; unselected copies use the theme's bgColor instead.
            if (selected) {
                g.setColor(16777215);
            } else {
                g.setColor(bgColor);
            }

            g.fillRect(0, 0, copy.getWidth(), copy.getHeight());
            // With a badge, the icon and badge are both anchored top-left, the badge 4 pixels
            // down; without one, anchor 3 (HCENTER | VCENTER) centres the icon in a copy of its
            // own size, which gives the same placement.
            if (badge != null) {
                g.drawImage(icon, 0, 0, 20);
                g.drawImage(badge, 0, 4, 20);
            } else {
                g.drawImage(icon, copy.getWidth() / 2, copy.getHeight() / 2, 3);
            }

            return copy;
        } else {
            return null;
        }
    }

    /**
     * Cuts a small icon from the is3 sprite sheet.
     */
    public static Image getSmallIcon(int index) {
        // The index must be 0 to 4; index 2, for example, cuts a 14x12 image at x 35 from is3.png.
        return Image.createImage(is3Image, smallIconX[index], 0, iconWidths[index], iconHeights[index], 0);
    }

    /**
     * Returns the empty icon (always null).
     */
    public static Image getEmptyIcon() {
        return null;
    }
}
