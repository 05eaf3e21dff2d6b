/*
 * Draws two sliding dialog boxes, one at the top and one at the bottom, and types their messages
 * in chunks of up to 16 characters per draw call. While stage is 0, render shows the top box with
 * pages[0][lineText]. When showBubble is set, render also draws the bottom box for
 * pages[1][count], which types once stage is 1 and showLower is set. Most mode flags are static,
 * so every instance shares them, and reset clears them together with GameCanvas.dialogOpen.
 */
import javax.microedition.lcdui.Graphics;

// 对话面板：绘制滑入的对话框，并逐字显示对白与提示文字
final class HudPanel {

    /**
     * swingPos shifts the top frame right from its start at x -172, and pos shifts the bottom
     * frame from x 196. Both are 0 after reset, which leaves the 152-px top frame ending at x -20,
     * fully off the 240-px screen.
     */
    int swingDirection;
    int swingPos;
    int posDirection;
    int pos;

    int[] cursorFrames = {57, 115, 0};

    int[] arrowFrames = {17, 76, 0};

    private int frameTick = 0;

    /**
     * These static flags are shared by every HudPanel, and reset, which each new instance runs,
     * clears them for all of them.
     */
    static boolean hidden;
    private static boolean ready;
    static boolean finished;
    static boolean active;

    // 箭头上下跳动的偏移
    private int bub;

    int count;
    int lineText;

    // 逐字显示的起始位置
    private int index;
    /**
     * index is where the next 16-character chunk of the bottom message starts, and lineIndex does
     * the same for the top message. Each returns to 0 once its message has been fully typed.
     */
    private int lineIndex;

    boolean typing;
    boolean nextPage;
    boolean showNextLine;
    boolean pageDone;
    /**
     * text holds every character typed so far and is appended to by both dialogs. Only reset
     * empties it.
     */
    String text;

    String hintText = "此关陷阱很多，危险性很大，请用0键进行地图观察，4个箭头代表方向，必须用方向键控制。";

    // 对白：[0] 上方对话框，[1] 下方对话框
    String[][] pages = {
            {"牛魔王，还我师傅，饶你小命，否则我就踏平你的火焰山。", "等着瞧，我让你这妖怪见识一下我齐天大圣的本领"},
            {"泼猴，休得猖狂，有本事就来救出你师傅吧！", "好啊，放马过来吧，我等你哈，哈，哈......"}
    };

    int stage;

    public static boolean showHint;
    public static boolean showMenu;
    public static boolean showTip;
    public int selection = 0;
    public static boolean showDialog;
    public static boolean showEnd;
    public static boolean showEnding;
    public boolean showBubble;
    public boolean showLower;

    public HudPanel() {
        reset();
    }

    public final void reset() {
        swingDirection = 0;
        swingPos = 0;
        posDirection = 0;
        pos = 0;
        hidden = true;
        ready = false;
        finished = false;
        active = false;

        stage = 0;
        bub = 0;
        lineText = 0;
        count = 0;
        index = 0;
        lineIndex = 0;

        typing = true;
        nextPage = true;
        showNextLine = false;
        pageDone = false;
        showHint = false;
        showTip = false;
        showMenu = false;
        selection = 0;
        showDialog = false;
        showEnd = false;
        showEnding = false;
        showBubble = false;
        showLower = false;
        text = "";

        GameCanvas.dialogOpen = false;
    }

    /**
     * With height 1 and baseY 30, the dark rows are 30 and 83 and the olive bands are 31-32 and
     * 81-82. The light body covers 32 to 80 and is painted last, over the upper olive row. The
     * visible border is therefore one dark row and one olive row on top, and two olive rows and
     * one dark row below.
     */
    private static void drawFrame(Graphics g, int baseX, int baseY, int width, int height, int offset) {
        g.setColor(0x161616);
        g.fillRect(baseX + offset, baseY, width, height);
        g.fillRect(baseX + offset, baseY + 53, width, height);

        g.setColor(0x69612A);
        g.fillRect(baseX + offset, baseY + 1, width, height + 1);
        g.fillRect(baseX + offset, baseY + 51, width, height + 1);

        g.setColor(0xE0E0C0);
        g.fillRect(baseX + offset, baseY + 2, width, height + 48);
    }

    // 绘制上方对话框并逐字显示 message
    public final void drawTopDialog(Graphics g, int x, int y, int w, int h, int offset, int targetX, int targetY, int iconSize, String message) {
        // 重置裁剪，刷新背景和边框
        g.setClip(0, 0, 240, 320);
        drawFrame(g, -172, 30, 152, 1, swingPos);
        g.setClip(-20 + swingPos, 31, 20, 52);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot25), -20 + swingPos, 31, 20);
        g.setClip(-172 + swingPos, 1, 65, 81);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot26), -172 + swingPos, 1, 20);

        if ((showHint || showDialog)) {
            // 逐字追加到显示文本，每次最多 16 个字
            if (typing) {
                char[] letters = message.toCharArray();
                // For a 20-character message, the first call appends characters 0-15, stores 16 in
                // lineIndex and clears typing. Once typing is set again, the next call appends
                // 16-19, then sets showNextLine and returns lineIndex to 0. An empty message
                // leaves typing set and adds nothing.
                for (int i = 0 + lineIndex; i < message.length(); i++) {
                    text += letters[i];
                    if (i >= message.length() - 1) {
                        typing = false;
                        showNextLine = true;
                        lineIndex = 0;
                        break;
                    } else if (i == 15 + lineIndex) {
                        i++;
                        lineIndex = i;
                        typing = false;
                        break;
                    }
                }
            }

            ResourceUtil.drawWrappedText(67, 33, 160, 52, 5, 33, 0, text, g);
            drawArrow(g, 145, 72);
        }
    }

    // 绘制下方对话框并逐字显示 message
    private void drawBottomDialog(Graphics g, int x, int y, int w, int h, int offset, int targetX, int targetY, int iconSize, String message) {

        // 重置裁剪，刷新背景和边框
        g.setClip(0, 0, 240, 320);
        drawFrame(g, 196, 152, 153, 1, pos);
        g.setClip(176 + pos, 153, 20, 52);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot25), 176 + pos - 20, 153, 20);
        g.setClip(269 + pos, 122, 80, 81);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot26), 269 + pos - 65, 122, 20);


        // The bottom box types only in stage 1 with showLower set. It uses nextPage, index and
        // pageDone in place of the top box's typing, lineIndex and showNextLine.
        if (!finished && active && stage == 1 && showLower) {
            // 逐字追加到显示文本，每次最多 16 个字
            if (nextPage) {
                char[] letters = message.toCharArray();
                for (int i = 0 + index; i < message.length(); i++) {
                    text += letters[i];
                    if (i >= message.length() - 1) {
                        nextPage = false;
                        pageDone = true;
                        index = 0;
                        break;
                    } else if (i == 15 + index) {
                        i++;
                        index = i;
                        nextPage = false;
                        break;
                    }
                }
            }

            ResourceUtil.drawWrappedText(100, 155, 160, 52, 5, 155, 0, text, g);
            drawArrow(g, 100, 196);
        }
    }

    /**
     * 绘制上方对话框，需要时再绘制下方对话框
     */
    public final void render(Graphics g) {

        // Nothing is drawn unless hidden is true. The top box types only while stage is 0, active
        // is set and finished is clear.
        if (hidden) {

            // 重置裁剪，刷新背景和边框
            g.setClip(0, 0, 240, 320);
            drawFrame(g, -172, 30, 152, 1, swingPos);
            g.setClip(-20 + swingPos, 31, 20, 52);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot25), -20 + swingPos, 31, 20);
            g.setClip(-172 + swingPos, 1, 65, 81);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot26), -172 + swingPos, 1, 20);

            if (!finished && active && stage == 0) {
                // 逐字追加到显示文本，每次最多 16 个字
                if (typing) {
                    char[] letters = pages[0][lineText].toCharArray();
                    for (int i = 0 + lineIndex; i < pages[0][lineText].length(); i++) {
                        text += letters[i];
                        if (i >= pages[0][lineText].length() - 1) {
                            typing = false;
                            showNextLine = true;
                            lineIndex = 0;
                            break;
                        } else if (i == 15 + lineIndex) {
                            i++;
                            lineIndex = i;
                            typing = false;
                            break;
                        }
                    }
                }

                ResourceUtil.drawWrappedText(67, 33, 160, 52, 5, 33, 0, text, g);
                drawArrow(g, 145, 72);
            }

            if (showBubble) drawBottomDialog(g, 196, 152, 153, 1, 176, 269, 20, 65, pages[1][count]);
        } 
    }

    private void drawArrow(Graphics g, int x, int y) {
        // bub alternates 0, 1, 0, … on each call, so the 7x5 arrow bobs by 1 px every frame it is
        // drawn.
        bub = ++bub % 2;
        g.setClip(x, y + bub, 7, 5);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot21), x, y + bub, 20);
    }
}
