/*
 * A TreeView with a one-line text entry strip drawn along the bottom of the screen. Up and down
 * keys scroll the view, and other keys edit a single TextInput. That TextInput is static, so every
 * instance edits and reports the same text, which getSharedText and getSharedBuffer also expose.
 * paint draws the strip, the caret and a case-mode label on top of the superclass drawing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NumberInputField extends TreeView
{

    private static TextInput sharedInput = new TextInput("", (byte)1);
    private String lastKey;

    public final void onKeyRepeated(final int key)
    {
        int keyCode = 0;
        try
        {
            // getGameAction can throw for unmapped keys; keyCode then stays 0 and no game-action
            // test matches.
            keyCode = FormCanvas.instance.getGameAction(key);
        }
        catch (Exception exception) { }
        pointerMoved = false;
        // In MIDP, game actions 1 and 6 are UP and DOWN. Only negative, device-specific key codes
        // scroll here, and the key is also forwarded to FormCanvas.instance.sendKey.
        if (keyCode == 1 && key < 0)
        {
            scrollUp();
            FormCanvas.instance.sendKey(key);
            return;
        }
        if (keyCode == 6 && key < 0)
        {
            scrollDown();
            FormCanvas.instance.sendKey(key);
            return;
        }
        // FIRE (game action 8) on a negative key, key 13, -20 and VContainer.negativePadding all
        // go to TreeView instead of the text.
        if (keyCode == 8 && key < 0 || key == 13 || -20 == key || key == VContainer.negativePadding)
        {
            super.onKeyRepeated(key);
            return;
        }
        lastKey = sharedInput.getTitle();
        sharedInput.onKeyRepeated(key);
        sharedInput.getTitle().trim();
        if (keyCode == 5 && key < 0 || keyCode == 2 && key < 0)
        {
            return;
        }
        if (lastKey.equals(sharedInput.getTitle()))
        {
            return;
        }
    }

    public final void resetLists()
    {
        sharedInput.getTitle();
    }

    public final void onKeyPressed(final int key)
    {
        try
        {
            FormCanvas.instance.getGameAction(key);
        }
        catch (Exception exception) { }
        // Keys -1 and -2 scroll, and keys 48 to 57 (the characters '0' to '9') go to the shared
        // text; all other keys are ignored.
        if (key == -1)
        {
            scrollUp();
        } else
        if (key == -2)
        {
            scrollDown();
        } else
        if (key >= 48 && key <= 57)
        {
            final String s = sharedInput.getTitle();
            sharedInput.onKeyPressed(key);
            sharedInput.getTitle().trim();
            if (s.equals(sharedInput.getTitle()))
            {
                return;
            }
        }
    }

    public final void paint(final Graphics graphics)
    {
        super.paint(graphics);
        graphics.setFont(FormCanvas.smallFont);
        graphics.setColor(colorLight);
        // The strip is smallFontHeight + 3 pixels high and ends one pixel above buttonHeight.
        graphics.fillRect(marginLeft, buttonHeight - (FormCanvas.smallFontHeight + 4), width, FormCanvas.smallFontHeight + 3);
        if (isActive())
        {
            graphics.setColor(colorBorder);
        } else
        {
            graphics.setColor(colorBackground);
        }
        graphics.drawRect(marginLeft, buttonHeight - (FormCanvas.smallFontHeight + 4), width, FormCanvas.smallFontHeight + 3);
        final int cp = sharedInput.getCaretPos();
        final int sis = sharedInput.getSelectionStartIndex();
        final int se = sharedInput.getSelectionEnd();
        graphics.setColor(colorDark);
        final StringBuffer sb1 = new StringBuffer(sharedInput.getTitle());
        // text before the caret, then the caret, then the rest
        graphics.drawString(sb1.toString().substring(sis, cp), marginLeft + padding, buttonHeight - 2, 0x24);
        // The caret x is the strip's left edge plus padding plus the width of the text drawn
        // before it. Anchor 0x24 is BOTTOM | LEFT.
        int boxDims = marginLeft + padding + font.stringWidth(sb1.toString().substring(sis, cp));
        if (isEnabled())
        {
            graphics.setColor(colorCaret);
            graphics.drawString("|", boxDims + 1, buttonHeight - 2, 0x24);
            boxDims += 3;
        }
        graphics.setColor(colorDark);
        int cpos = cp;
        // When the caret lies past the selection end, the tail starts at that end and is empty.
        if (cpos > se)
        {
            cpos = se;
        }
        graphics.drawString(sb1.toString().substring(cpos, se), boxDims, buttonHeight - 2, 0x24);
        final short mode = sharedInput.getCaseMode();
        String s1 = "abc";
        if (mode == 3)
        {
            s1 = "123";
        } else
        if (mode == 2)
        {
            s1 = "ABC";
        }

        // Arguments 32, 0, 8 select a monospace face, plain style and small size. The label shows
        // 123 for case mode 3, ABC for mode 2 and abc otherwise.
        final Font tinyFont = Font.getFont(32, 0, 8);
        final int swidth = tinyFont.stringWidth(s1);
        if (hasScrollBar && !isEmpty())
        {
            boxDims = scrollBarWidth + swidth + 4;
        } else
        {
            boxDims = swidth + 4;
        }
        graphics.setColor(colorLight);
        graphics.fillRect((width - boxDims) - 5, buttonHeight - (FormCanvas.smallFontHeight + 6 + tinyFont.getHeight() + 2), swidth + 4 + 3, tinyFont.getHeight() + 2);
        graphics.setColor(colorAccent);
        graphics.drawRect((width - boxDims) - 5, buttonHeight - (FormCanvas.smallFontHeight + 6 + tinyFont.getHeight() + 2), swidth + 4 + 3, tinyFont.getHeight() + 2);
        graphics.drawString(s1, width - (boxDims - 2) - 5 + 1, buttonHeight - (FormCanvas.smallFontHeight + 7), 0x24);
    }

    public static String getSharedText()
    {
        return sharedInput.getTitle();
    }

    public final String getTitle()
    {
        return sharedInput.getTitle();
    }

    final void updateBounds()
    {
        // Example: screen height 320, marginTop 20 and smallFontHeight 14 give itemHeight 283 and
        // buttonHeight 320. buttonHeight always equals the screen height, so the strip sits at the
        // screen's bottom.
        itemHeight = FormCanvas.screenHeight - marginTop - (FormCanvas.smallFontHeight + 3);
        width = FormCanvas.screenWidth - 2 * marginLeft;
        buttonHeight = itemHeight + marginTop + (FormCanvas.smallFontHeight + 3);
    }

    /**
     * Margins are set first because updateBounds reads them.
     */
    public final void onSizeChanged(final int left, final int top)
    {
        marginLeft = left;
        marginTop = top;
        if (autoResize)
        {
            updateBounds();
        }
        updateLayout();
        running = true;
    }

    public static TextInput getSharedBuffer()
    {
        return sharedInput;
    }
}
