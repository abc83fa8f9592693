/*
 * Shows one box at a time over a 240 by 320 screen: a timed or key-dismissed message, a scrolling
 * Yes/No confirm, a list, a count picker, a paged message and a Yes/No confirm with inline images.
 * A show method sets the state, lays out the text and measures its height. drawDialog runs once
 * per frame: it grows the box, draws the content, reads Game.keyCode and writes the answer into
 * the cancelled, confirmed, dismissed and selectedIndex fields, which callers poll. close starts
 * the shrink; when the shrink ends, drawDialog hides the box or, for a paged message, reopens it
 * on the next page. All state is static, so a new show call replaces the current box, and load
 * must run before the first draw to load the images, colours and padding.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox
{
    /**
     * Drawn as the still part of the tip button; tipButtonAltImage also serves as the scroll arrow
     * in confirm boxes, turned over for the up arrow.
     */
    private static Image tipButtonImage;
    private static Image tipButtonAltImage;
    /**
     * True while the text may hold "#img<n>#" lines; it switches drawing to drawWithImages and
     * height measuring to per-line image heights.
     */
    private static boolean hasImages = false;
    /**
     * Holds the very array the caller passed in, not a copy, so clearImages also sets the caller's
     * entries to null.
     */
    private static Image[] images;
    /**
     * Page counter for paged messages (state 4); advance raises it and clearImages puts it back to
     * 0.
     */
    private static int pageIndex = 0;
    // 0xfffffff stands for "no key"; 0xffffffe and 0xffffffd select groups of closing keys
    private static int pendingKey = 0xfffffff;
    private static boolean visible;
    /**
     * Picks what drawDialog draws and which keys it reads: 0 message, 1 scrolling confirm, 2 list,
     * 3 count picker, 4 paged message, 5 confirm with images.
     */
    private static byte state;
    /**
     * Raised by each show call and lowered by close when the shrink really starts; the shown code
     * never reads it.
     */
    private static int openDepth;
    private static ScrollingText textPager = new ScrollingText();
    private static Focusable styleSet;
    private static int textColor;
    /**
     * Counts fully open frames for message timeouts in states 0 and 4; state 1 reuses it as a 0..3
     * cycle for the bobbing arrows.
     */
    private static int frameTick;
    private static int tipTick;
    /**
     * -1 makes a message wait for a key; any other value closes it after that many frames or at
     * the first key.
     */
    private static int autoCloseTicks;
    /**
     * opening and closing are never both set at once; contentReady is true only between the end of
     * the grow and the start of the shrink, and it gates content drawing and key handling alike.
     */
    private static boolean opening;
    private static boolean closing;
    private static boolean contentReady;
    /**
     * When true the box keeps the full screenWidth by screenHeight size instead of fitting its
     * content.
     */
    private static boolean fixedSize = false;
    /**
     * Pixel height of the laid-out lines plus spare rows, set by the show methods; drawDialog
     * sizes and centres the box from it.
     */
    private static int contentHeight;
    private static String leftLabel;
    private static String rightLabel;
    /**
     * Inner margin between frame and text, doubled wherever the text area or box size is worked
     * out.
     */
    private static int paddingX = 7;
    private static int paddingY = 7;
    /**
     * Frame image for fill; null when /box.png failed to load, which makes fill draw a plain
     * rectangle.
     */
    private static Image background;
    private static int fillColor;
    /**
     * 100 fills the inside opaque; any other value goes through GfxUtil.fillAlphaRect.
     */
    private static int fillAlpha;
    /**
     * Animated box size for this frame, moved by a fifth of the target size each frame.
     */
    private static int currentWidth;
    private static int currentHeight;
    /**
     * Largest box size; the centring in drawDialog uses the literal 240 and 320 instead.
     */
    private static int screenWidth = 240;
    private static int screenHeight = 320;
    /**
     * Answer flags for callers to poll; reset clears them at each show, and close clears confirmed
     * and cancelled when called before the box is fully open.
     */
    private static boolean cancelled;
    private static boolean confirmed;
    private static boolean dismissed;
    /**
     * Current row in the list box and the count in the picker; reset leaves it alone.
     */
    private static int selectedIndex;
    private static int labelColor;
    private static int itemColor;
    private static int selectedColor;

    /**
     * A failed image load is printed and leaves that image null; without the frame image fill
     * falls back to a plain rectangle.
     */
    public static void load()
    {
        Image boxImage = null;

        try
        {
            tipButtonImage = Image.createImage("/TipBtn1.png");
            tipButtonAltImage = Image.createImage("/TipBtn2.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            boxImage = Image.createImage("/box.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        // One pager serves every box kind, so its separator and colours are set once here.
        textPager.setSeparator('|');
        textPager.setColors(0x8b2805, 0x23fffd);
        labelColor = 0;
        itemColor = 0x8b2805;
        selectedColor = 0xff0000;
        screenWidth = Math.min(240, 240);
        screenHeight = Math.min(320, 320);
        fixedSize = false;
        background = boxImage;
        fillColor = 0xfff798;
        fillAlpha = 100;
        paddingX = 7;
        paddingY = 7;
        styleSet = null;
        textColor = 0xfcbb50;
    }

    public static boolean isVisible()
    {
        return visible;
    }

    public static int getSelection()
    {
        return selectedIndex;
    }

    public static boolean isCancelled()
    {
        return cancelled;
    }

    public static boolean isConfirmed()
    {
        return confirmed;
    }

    public static boolean isDismissed()
    {
        return dismissed;
    }

    /**
     * Clears the answer flags, the pending key and the images so a new box does not report the
     * last box's answer; selectedIndex and the animation size are kept.
     */
    public static void reset()
    {
        hasImages = false;
        dismissed = false;
        pendingKey = 0xfffffff;
        cancelled = false;
        confirmed = false;
        clearImages();
    }

    private static boolean isFinished()
    {
        if(pageIndex > ((Object []) (null)).length - 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Turns a paged message to its next page by starting the shrink; drawDialog's closing branch
     * reopens the box on the new page when the shrink ends. Unlike close it keeps pendingKey and
     * openDepth, so the same closing key also turns the following page.
     */
    private static void advance()
    {
        if(isFinished())
        {
            return;
        }

        pageIndex++;
        closing = true;
        contentReady = false;
    }

    /**
     * Cycles tipTick through 0..3. The second image sits 9 px above the anchor on tick 0 and 12
     * px above on the other three ticks, which makes it bob. A message's timeout counts frameTick.
     */
    public static void drawTipButton(Graphics graphics, int x, int y)
    {
        // The mask wraps the counter: 3 becomes 4 & 3 = 0. Anchor 33 is HCENTER|BOTTOM, so both
        // images stand centred on (x, y).
        tipTick = ++tipTick & 3;
        graphics.drawImage(tipButtonImage, x, y, 33);
        graphics.drawImage(tipButtonAltImage, x, (y - 9) - (tipTick == 0 ? 0 : 3), 33);
    }

    /**
     * Each call works out the target size, steps the grow or shrink, draws the frame and, once
     * fully open, draws the content and handles this frame's key for the current state; a key
     * pressed while the box animates is ignored.
     */
    public static void drawDialog(Graphics graphics)
    {
        if(!visible)
        {
            return;
        }

        int boxWidth = screenWidth;
        int boxHeight = screenHeight;

        // The fitted box is as tall as the content plus top and bottom padding, capped at
        // screenHeight and raised to at least three font rows plus padding. With a font height of
        // 16 and paddingY 7, a two-line message (contentHeight 48) gives 62, which is also the
        // minimum.
        if(!fixedSize)
        {
            if(boxHeight > contentHeight + (paddingY << 1))
            {
                boxHeight = contentHeight + (paddingY << 1);
            }

            if(boxHeight < (Game.fontHeight * 3) + (paddingY << 1))
            {
                boxHeight = (Game.fontHeight * 3) + (paddingY << 1);
            }
        }

        // The test is strictly greater, so with a target of 100 the height goes 20, 40, 60, 80,
        // 100 and is only clamped, with the content shown, on the sixth frame at 120.
        if(opening)
        {
            contentReady = false;
            if((currentWidth += boxWidth / 5) > boxWidth)
            {
                currentWidth = boxWidth;
            }

            if((currentHeight += boxHeight / 5) > boxHeight)
            {
                currentHeight = boxHeight;
                contentReady = true;
                opening = false;
            }
        }
        else if(closing)
        {
            // The shrink mirrors the grow: the box counts as closed only on the frame the height
            // would drop below zero, and then the state decides whether it hides or reopens.
            contentReady = false;
            if((currentWidth -= boxWidth / 5) < 0)
            {
                currentWidth = 0;
            }

            if((currentHeight -= boxHeight / 5) < 0)
            {
                currentHeight = 0;
                closing = false;

                // A paged message reopens on its next page unless isFinished reports the end;
                // every other state just hides.
                switch(state)
                {
                    default:
                        visible = false;
                        break;

                    case 4:
                        if(isFinished())
                        {
                            visible = false;
                        }
                        else if(!isFinished())
                        {
                            // Same set-up as showMessage, but without reset, so the pending key
                            // and images of the paged message carry over to the next page.
                            frameTick = 0;
                            opening = true;
                            closing = false;
                            contentReady = false;
                            visible = true;
                            layoutText(null, (screenWidth - (paddingX << 1)) - 6, screenHeight - (paddingY << 1));
                            if(hasImages)
                            {
                                contentHeight = 0;
                                for(int line = 0; line < textPager.lineCount; line++)
                                {
                                    java.lang.String text = textPager.getLine(line);
                                    boolean isTextLine = true;
                                    // lines of the form "#img<index>#" show an image instead of text
                                    if(text.startsWith("#img"))
                                    {
                                        int imageIndex = -1;

                                        try
                                        {
                                            // Takes the digits between "#img" and the next '#':
                                            // "#img12#" gives 12. With no closing '#' substring
                                            // throws, and non-digits make parseInt throw; both
                                            // leave imageIndex at -1, so the line counts as text.
                                            imageIndex = Integer.parseInt(text.substring(4, 4 + text.substring(4).indexOf("#")));
                                        }
                                        catch(Exception exception)
                                        {
                                            isTextLine = true;
                                        }
                                        if(imageIndex >= 0)
                                        {
                                            isTextLine = false;
                                            images[imageIndex].getWidth();
                                            int imageHeight = images[imageIndex].getHeight();
                                            // An image row takes its own height plus a 4 px gap; a
                                            // text row takes one font height plus 1 px.
                                            contentHeight += imageHeight + 4;
                                        }
                                    }
                                    if(isTextLine)
                                    {
                                        contentHeight += Game.fontHeight + 1;
                                    }
                                }

                                // One spare font row below the last line.
                                contentHeight += Game.fontHeight;
                            } else
                            {
                                contentHeight = (textPager.lineCount * Game.fontHeight) + Game.fontHeight;
                            }
                        }
                        break;
                }
            }
        }
        // Centres the box on the screen; with currentWidth 48 it starts at x 96.
        int boxX = (240 - currentWidth) / 2;
        int boxY = (320 - currentHeight) / 2;
        // The frame is drawn on every visible frame, animation included; content waits for
        // contentReady.
        fill(background, fillColor, fillAlpha, boxX, boxY, currentWidth, currentHeight, graphics);

        if(!contentReady)
        {
            return;
        }

        int textY = boxY + paddingY;
        // Content is shorter than the box only when the box was raised to its minimum height or is
        // fixedSize; the text is then centred vertically instead of starting under the top
        // padding.
        if(contentHeight + (paddingY << 1) < boxHeight)
        {
            textY = (320 - contentHeight) / 2;
        }

        switch(state)
        {
            case 0:
                if(hasImages)
                {
                    textPager.drawWithImages(images, 120, textY, styleSet, textColor, 17);
                } else
                {
                    // One or two lines are centred on x 120 with anchor 17 (HCENTER|TOP); longer
                    // text starts at the left padding with anchor 20 (TOP|LEFT).
                    textPager.draw(textPager.lineCount > 2 ? (boxX + paddingX) : 120, textY, styleSet, textColor, textPager.lineCount <= 2 ? 17 : 20);
                }
                // The tip button sits 15 px in from the right edge and 5 px up from the bottom of
                // the current box.
                drawTipButton(graphics, (boxX + currentWidth) - 15, (boxY + currentHeight) - 5);
                // A key-wait message closes on any key when pendingKey is unset; otherwise only on
                // pendingKey itself or on a key from the group it selects.
                if(autoCloseTicks == -1)
                {
                    if(pendingKey != 0xfffffff)
                    {
                        if(pendingKey == 0xffffffe)
                        {
                            switch(Game.keyCode)
                            {
                                case -6:
                                case -5:
                                case 53:
                                case 103:
                                case 0xffffffe:
                                    // close never touches dismissed, so setting it before or after
                                    // close gives the same result.
                                    dismissed = true;
                                    close();
                                    break;
                            }
                        }
                        else if(pendingKey == 0xffffffd)
                        {
                            switch(Game.keyCode)
                            {
                                case -7:
                                case 0xffffffd:
                                    close();
                                    dismissed = true;
                                    break;
                            }
                        }
                        else if(Game.keyCode == pendingKey)
                        {
                            close();
                            dismissed = true;
                        }
                    }
                    else if(Game.keyCode != 0xfffffff)
                    {
                        close();
                        dismissed = true;
                    }
                }
                else if(++frameTick >= autoCloseTicks || Game.keyCode != 0xfffffff)
                {
                    // frameTick restarts at 0 with each message, so ticks 30 closes it on the 30th
                    // fully open frame, or sooner on any key.
                    close();
                    dismissed = true;
                }
                break;

            case 1:
                // When not every line fits, the text moves 10 px down to leave room for the up
                // arrow.
                textPager.draw(textPager.lineCount > 2 ? (boxX + paddingX) : 120, textY + (textPager.visibleLines >= textPager.lineCount ? 0 : 10), styleSet, textColor, textPager.lineCount <= 2 ? 17 : 20);
                graphics.setColor(labelColor);
                int leftX = boxX + paddingX;
                int rightX = (boxX + boxWidth) - paddingX;
                // The arrows shift by 2 px on three of every four frames, which makes them bob.
                frameTick = ++frameTick & 3;
                if(textPager.scrollOffset > 0)
                {
                    // Sprite transform 3 (TRANS_ROT180) turns the arrow image over; this up arrow
                    // shows while lines are scrolled off the top.
                    graphics.drawRegion(tipButtonAltImage, 0, 0, tipButtonAltImage.getWidth(), tipButtonAltImage.getHeight(), 3, 120, textY - (frameTick != 0 ? 2 : 0), 17);
                }
                if(textPager.scrollOffset + textPager.visibleLines < textPager.lineCount)
                {
                    // Down arrow while lines remain below the visible window.
                    graphics.drawImage(tipButtonAltImage, 120, (boxY + boxHeight) - paddingY - 20 + (frameTick == 0 ? 0 : 2), 17);
                }
                if(textPager.scrollOffset + textPager.visibleLines >= textPager.lineCount)
                {
                    // The left label appears only once the last line is visible, the point at
                    // which Yes is accepted in SMS stages 0 and 2. Anchor 36 is LEFT|BOTTOM and 40
                    // is RIGHT|BOTTOM, so the labels sit in the lower corners inside the padding.
                    graphics.drawString(leftLabel, leftX, ((boxY + boxHeight) - paddingY) - 1, 36);
                }
                graphics.drawString(rightLabel, rightX, ((boxY + boxHeight) - paddingY) - 1, 40);
                switch(Game.keyCode)
                {
                    case -6:
                    case 9232:
                        // Yes never works while GameScreen.smsStage is 1. With stage 0 or 2 it
                        // also needs the text fully scrolled; any other stage may answer at once.
                        if((GameScreen.smsStage != 0 && GameScreen.smsStage != 2 || textPager.scrollOffset + textPager.visibleLines >= textPager.lineCount) && GameScreen.smsStage != 1)
                        {
                            confirmed = true;
                            close();
                        }
                        break;

                    case -7:
                    case 9233:
                        // Refusing an SMS offer (stage 0, 2 or 3) brings the scene music back. No then
                        // ends the SMS flow (stage -1), unless the stage is still 1 or the guide step is 23.
                        if(GameScreen.smsStage == 3 || GameScreen.smsStage == 2 || GameScreen.smsStage == 0)
                        {
                            GameScreen.playSceneMusic();
                        }
                        if(GameScreen.smsStage != 1 && GameScreen.guide.step != 23)
                        {
                            GameScreen.smsStage = -1;
                            cancelled = true;
                            close();
                        }
                        break;
                }
                break;

            case 2:
                int itemY = textY;
                for(int item = 0; item < ((Object []) (null)).length; item++)
                {
                    graphics.setColor(item == selectedIndex ? selectedColor : itemColor);
                    graphics.drawString((null), 120, itemY, 17);
                    itemY += Game.fontHeight;
                }

                // Key 53 is the numeric '5', 56 is '8' and 50 is '2'; each press moves the
                // selection one row.
                switch(Game.keyCode)
                {
                    case -5:
                    case 53:
                        cancelled = true;
                        close();
                        break;

                    case -2:
                    case 56:
                        if(++selectedIndex > ((Object []) (null)).length - 1)
                        {
                            selectedIndex = 0;
                        }
                        break;

                    case -1:
                    case 50:
                        if(--selectedIndex < 0)
                        {
                            selectedIndex = ((Object []) (null)).length - 1;
                        }
                        break;
                }
                break;

            case 3:
                // Two small chevrons, one pointing left that ends at x 88 and one pointing right
                // that ends at x 152, flank the count drawn centred at x 120.
                int arrowY = textY + 9 + 5;
                graphics.drawLine(92, arrowY, 92, arrowY - 6);
                graphics.drawLine(91, arrowY, 88, arrowY - 3);
                graphics.drawLine(88, arrowY - 3, 91, arrowY - 6);
                graphics.drawLine(148, arrowY, 148, arrowY - 6);
                graphics.drawLine(149, arrowY, 152, arrowY - 3);
                graphics.drawLine(152, arrowY - 3, 149, arrowY - 6);
                graphics.drawString(selectedIndex + "", 120, textY, 17);
                int lineY = textY + (Game.fontHeight + 5);
                for(int item = 0; item < ((Object []) (null)).length; item++)
                {
                    graphics.drawString((String) null + (item == ((Object []) (null)).length - 1 ? StageData.costs[GameScreen2.selectIndex] * selectedIndex + "元宝" : ""), 120, lineY, 17);
                    lineY += Game.fontHeight;
                }

                // Once a key has been held for more than 3 ticks, the held key is read instead of
                // this frame's key press.
                int key = Game.keyHoldTime > 3 ? Game.keyHeld : Game.keyCode;
                switch(key)
                {
                    // Here -6 and fire cancel while -7 confirms, the reverse of states 1 and 5,
                    // where -6 answers Yes and -7 No.
                    case -6:
                    case -5:
                    case 53:
                        cancelled = true;
                        close();
                        break;

                    case -7:
                        confirmed = true;
                        close();
                        break;

                    case -4:
                    case 54:
                        if(++selectedIndex > 0)
                        {
                            selectedIndex = 0;
                        }
                        break;

                    case -3:
                    case 52:
                        if(--selectedIndex < 0)
                        {
                            selectedIndex = 0;
                        }
                        break;
                }
                break;

            case 4:
                // Draws and closes like state 0 but without the tip button; each accepted key or
                // timeout turns the page through advance, and only after isFinished does it close
                // and set dismissed.
                if(hasImages)
                {
                    textPager.drawWithImages(images, 120, textY, styleSet, textColor, 17);
                } else
                {
                    textPager.draw(textPager.lineCount <= 2 ? 120 : (boxX + paddingX), textY, styleSet, textColor, textPager.lineCount <= 2 ? 17 : 20);
                }
                if(autoCloseTicks == -1)
                {
                    if(pendingKey != 0xfffffff)
                    {
                        if(pendingKey == 0xffffffe)
                        {
                            switch(Game.keyCode)
                            {
                                case -6:
                                case -5:
                                case 53:
                                case 103:
                                case 0xffffffe:
                                    if(isFinished())
                                    {
                                        dismissed = true;
                                        close();
                                    }
                                    else
                                    {
                                        advance();
                                    }
                                    break;
                            }
                        }
                        else if(pendingKey == 0xffffffd)
                        {
                            switch(Game.keyCode)
                            {
                                case -7:
                                case 0xffffffd:
                                    if(isFinished())
                                    {
                                        dismissed = true;
                                        close();
                                    }
                                    else
                                    {
                                        advance();
                                    }
                                    break;
                            }
                        }
                        else if(Game.keyCode == pendingKey)
                        {
                            if(isFinished())
                            {
                                dismissed = true;
                                close();
                            }
                            else
                            {
                                advance();
                            }
                        }
                    }
                    else if(Game.keyCode != 0xfffffff)
                    {
                        if(isFinished())
                        {
                            dismissed = true;
                            close();
                        }
                        else
                        {
                            advance();
                        }
                    }
                }
                else if(++frameTick >= autoCloseTicks || Game.keyCode != 0xfffffff)
                {
                    // A timed page turns after autoCloseTicks frames; frameTick goes back to 0
                    // when the next page opens.
                    if(isFinished())
                    {
                        dismissed = true;
                        close();
                    }
                    else
                    {
                        advance();
                    }
                }
                break;

            case 5:
                // Unlike state 1 there is no scroll check: both labels always show, and Yes, fire
                // or '5' answer at once.
                if(hasImages)
                {
                    textPager.drawWithImages(images, 120, textY, styleSet, textColor, 17);
                } else
                {
                    textPager.draw(textPager.lineCount <= 2 ? 120 : (boxX + paddingX), textY, styleSet, textColor, textPager.lineCount <= 2 ? 17 : 20);
                }
                graphics.setColor(labelColor);
                int labelLeftX = boxX + paddingX;
                int labelRightX = (boxX + boxWidth) - paddingX;
                graphics.drawString(leftLabel, labelLeftX, ((boxY + boxHeight) - paddingY) - 1, 36);
                graphics.drawString(rightLabel, labelRightX, ((boxY + boxHeight) - paddingY) - 1, 40);
                switch(Game.keyCode)
                {
                    case -6:
                    case 9232:
                    case -5:
                    case 53:
                        confirmed = true;
                        close();
                        break;

                    case -7:
                    case 9233:
                        // While the guide is at step 23 No is ignored, so the box can only be
                        // answered with Yes.
                        if(GameScreen.guide.step != 23)
                        {
                            cancelled = true;
                            close();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Opens a message from zero size; ticks -1 waits for any key. The text area leaves the side
     * padding plus 6 px, and the height is one font row per line plus a spare row, so 3 lines at
     * font height 16 give 64.
     */
    public static void showMessage(java.lang.String s, int ticks)
    {
        currentWidth = 0;
        currentHeight = 0;
        reset();
        pendingKey = 0xfffffff;
        dismissed = false;
        state = 0;
        openDepth++;
        frameTick = 0;
        autoCloseTicks = ticks;
        opening = true;
        closing = false;
        contentReady = false;
        visible = true;
        layoutText(s, (screenWidth - (paddingX << 1)) - 6, screenHeight - (paddingY << 1));
        contentHeight = (textPager.lineCount * Game.fontHeight) + Game.fontHeight;
    }

    /**
     * Opens a key-wait message whose "#img<n>#" lines are drawn from imageList; key sets the
     * closing rule, either one key code or one of the group values. The array is kept and later
     * nulled by clearImages.
     */
    public static void showImageMenu(java.lang.String s, int reserved, int key, Image imageList[])
    {
        reset();
        hasImages = true;
        images = imageList;
        dismissed = false;
        pendingKey = key;
        state = 0;
        openDepth++;
        frameTick = 0;
        autoCloseTicks = -1;
        opening = true;
        closing = false;
        contentReady = false;
        visible = true;
        layoutText(s, (screenWidth - (paddingX << 1)) - 6, screenHeight - (paddingY << 1));
        contentHeight = 0;
        for(int line = 0; line < textPager.lineCount; line++)
        {
            java.lang.String text = textPager.getLine(line);
            boolean isTextLine = true;
            if(text.startsWith("#img"))
            {
                int imageIndex = -1;

                try
                {
                    imageIndex = Integer.parseInt(text.substring(4, 4 + text.substring(4).indexOf("#")));
                }
                catch(Exception exception)
                {
                    isTextLine = true;
                }
                if(imageIndex >= 0)
                {
                    isTextLine = false;
                    imageList[imageIndex].getWidth();
                    int imageHeight = imageList[imageIndex].getHeight();
                    contentHeight += imageHeight + 4;
                }
            }
            if(isTextLine)
            {
                contentHeight += Game.fontHeight + 1;
            }
        }

        contentHeight += Game.fontHeight;
    }

    /**
     * Yes/No box with image rows (state 5); its height gets two spare font rows, one more than the
     * image message, for the label line.
     */
    public static void showImageConfirm(java.lang.String s, java.lang.String left, java.lang.String right, Image imageList[])
    {
        reset();
        leftLabel = left;
        rightLabel = right;
        hasImages = true;
        images = imageList;
        dismissed = false;
        pendingKey = 0;
        state = 5;
        openDepth++;
        frameTick = 0;
        opening = true;
        closing = false;
        contentReady = false;
        visible = true;
        layoutText(s, (screenWidth - (paddingX << 1)) - 6, screenHeight - (paddingY << 1));
        contentHeight = 0;
        for(int line = 0; line < textPager.lineCount; line++)
        {
            java.lang.String text = textPager.getLine(line);
            boolean isTextLine = true;
            if(text.startsWith("#img"))
            {
                int imageIndex = -1;

                try
                {
                    imageIndex = Integer.parseInt(text.substring(4, 4 + text.substring(4).indexOf("#")));
                }
                catch(Exception exception)
                {
                    isTextLine = true;
                }
                if(imageIndex >= 0)
                {
                    isTextLine = false;
                    imageList[imageIndex].getWidth();
                    int imageHeight = imageList[imageIndex].getHeight();
                    contentHeight += imageHeight + 4;
                }
            }
            if(isTextLine)
            {
                contentHeight += Game.fontHeight + 1;
            }
        }

        contentHeight += Game.fontHeight << 1;
    }

    /**
     * Scrolling Yes/No box (state 1): the text area is 30 px shorter than the box so the arrows
     * and labels fit, and contentHeight gets two spare rows.
     */
    public static void showConfirm(java.lang.String s, java.lang.String left, java.lang.String right)
    {
        currentWidth = 0;
        currentHeight = 0;
        reset();
        state = 1;
        openDepth++;
        opening = true;
        closing = false;
        contentReady = false;
        visible = true;
        leftLabel = left;
        rightLabel = right;
        layoutText(s, (screenWidth - (paddingX << 1)) - 6, (screenHeight - (paddingY << 1)) - 30);
        contentHeight = (textPager.lineCount * Game.fontHeight) + (Game.fontHeight << 1);
    }

    /**
     * Nulls every entry of the image array, which is the caller's own array, then drops the
     * reference and rewinds the page counter.
     */
    private static void clearImages()
    {
        hasImages = false;
        if(images != null)
        {
            for(int i = 0; i < images.length; i++)
            {
                images[i] = null;
            }

            images = null;
        }
        pageIndex = 0;
    }

    /**
     * Starts the closing animation and drops the pending key and the images. Each call lowers
     * openDepth, which each show call raises. A box that is not fully open is either closing after
     * its answer or was opened by a show call made after that answer: close then only drops the
     * answer, so the caller does not act on it again while the box shrinks.
     */
    public static void close()
    {
        if(!contentReady)
        {
            confirmed = false;
            cancelled = false;
            return;
        }
        pendingKey = 0xfffffff;
        openDepth--;
        frameTick = 0;
        closing = true;
        contentReady = false;
        clearImages();
    }

    // Draws the box: a plain rectangle without a frame image, else tiled corners and edges around the fill
    private static void fill(Image image, int color, int alpha, int x, int y, int width, int height, Graphics graphics)
    {
        // Resets the clip to the whole screen so a clip left by earlier drawing cannot cut off the
        // frame.
        graphics.setClip(0, 0, 240, 320);
        if(image == null)
        {
            graphics.setColor(color);
            // width - 1 and height - 1 keep the outline inside the animated size.
            graphics.fillRect(x, y, width - 1, height - 1);
            graphics.setColor(0xbf5b02);
            graphics.drawRect(x, y, width - 1, height - 1);
        }
        else
        {
            // The frame image holds two square tiles side by side, a corner on the left and an
            // edge piece on the right. Nothing is drawn until the box is wider and taller than two
            // tiles, so the first grow frames stay blank.
            int tile = image.getWidth() / 2;
            if(width > tile << 1 && height > tile << 1)
            {
                if(alpha == 100)
                {
                    graphics.setColor(color);
                    graphics.fillRect(x + tile, y + tile, width - (tile << 1), height - (tile << 1));
                }
                else
                {
                    GfxUtil.fillAlphaRect(x + tile, y + tile, width - (tile << 1), height - (tile << 1), color, alpha);
                }
                // Edge tiles go at x + col * tile for col from 1 up to the rounded-up tile count
                // minus one; the last is pulled left to x + width - 2 * tile so it meets the right
                // corner. For width 100 and tile 8 that is cols 1 to 12, with the twelfth at x +
                // 84 overlapping its neighbour.
                for(int cols = width / tile, col = 1; col < cols + (width % tile == 0 ? 0 : 1); col++)
                {
                    if(col == cols + (width % tile == 0 ? 0 : 1) - 1)
                    {
                        GameScreen.drawAnchored(graphics, image, x + width - (tile << 1), y, tile, 0, tile, tile, 20);
                        GfxUtil.drawRegionTransformed(image, x + width - (tile << 1), (y + height) - tile, tile, 0, tile, tile, 3);
                    }
                    else
                    {
                        GameScreen.drawAnchored(graphics, image, x + col * tile, y, tile, 0, tile, tile, 20);
                        GfxUtil.drawRegionTransformed(image, x + col * tile, (y + height) - tile, tile, 0, tile, tile, 3);
                    }
                }

                // The left and right edges step down the height the same way.
                for(int rows = height / tile, row = 1; row < rows + (height % tile == 0 ? 0 : 1); row++)
                {
                    if(row == rows + (height % tile == 0 ? 0 : 1) - 1)
                    {
                        GfxUtil.drawRegionTransformed(image, x, (y + height) - (tile << 1), tile, 0, tile, tile, 6);
                        GfxUtil.drawRegionTransformed(image, (x + width) - tile, (y + height) - (tile << 1), tile, 0, tile, tile, 7);
                    }
                    else
                    {
                        GfxUtil.drawRegionTransformed(image, x, y + row * tile, tile, 0, tile, tile, 6);
                        GfxUtil.drawRegionTransformed(image, (x + width) - tile, y + row * tile, tile, 0, tile, tile, 7);
                    }
                }

                // Corners go last so they cover the ends of the edge runs.
                GameScreen.drawAnchored(graphics, image, x, y, 0, 0, tile, tile, 20);
                GfxUtil.drawRegionTransformed(image, (x + width) - tile, y, 0, 0, tile, tile, 5);
                GfxUtil.drawRegionTransformed(image, (x + width) - tile, (y + height) - tile, 0, 0, tile, tile, 3);
                GfxUtil.drawRegionTransformed(image, x, (y + height) - tile, 0, 0, tile, tile, 6);
            }
        }
    }

    /**
     * The show methods read textPager.lineCount straight after this call to size the box.
     */
    private static void layoutText(java.lang.String s, int width, int height)
    {
        textPager.setText(s);
        textPager.setSize(width, height);
    }
}
