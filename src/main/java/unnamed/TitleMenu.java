/*
 * Title-screen scene run as a small state machine held in the state field: logo splash, sound
 * prompt, banner intro, a bar-by-bar reveal, then the main menu and its sub-screens (about, help,
 * exit confirmation, more-games page). load must run before update or paint, because it creates
 * the three panels both of them use, and release must only follow a load. Each tick update reads
 * keys and advances state, timer, barLevels and selected, and paint draws whatever the current
 * state shows. The help and about pages share the Font text-paging calls, and the help view also
 * reads keys during paint.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleMenu implements Scene
{

    private GameCanvas game;
    /**
     * Current screen, 0 to 8, as listed in the comment on update; load does not reset it, so a
     * later load resumes the screen that was left.
     */
    int state;
    /**
     * True until the first load, which alone loads the logos and plays the banner intro with the
     * menu hidden.
     */
    private boolean firstLoad;
    private Image[] logos = new Image[1];
    /**
     * Splash counter, raised by 100 on each update in state 0 and compared for exact equality with
     * fractions of duration.
     */
    private int timer = 0;
    private int logoIndex = 1;
    private int duration;
    private Panel titleBanner;
    private Panel titleMenu;
    public Panel helpPanel;
    public boolean soundOn;
    private int selected;
    /**
     * One entry per reveal bar, each an index 0 to 5 into the band heights used by paint; 0 is a
     * full 40px black band and 5 is none.
     */
    private int[] barLevels;
    /**
     * Highest bar allowed to grow so far, so the bars start one tick apart.
     */
    private int barIndex;
    public int choice;
    private Font helpView;
    private String helpText = null;
    /**
     * Number of main-menu entries; selected stays within 0 to itemCount-1 through modular wrap.
     */
    private int itemCount = 7;
    /**
     * Whether state 8 was reached from the exit confirmation (true) or from the menu entry
     * (false); it picks the image, the right soft-key label and what the right key does.
     */
    private boolean exitPrompt = false;
    private Image lastImage;
    private Image exitImage;

    /**
     * Starts on the splash screen, and marks the next load as the first.
     */
    public TitleMenu(GameCanvas game)
    {
        this.game = game;
        state = 0;
        firstLoad = true;
    }

    /**
     * Drops the images, panels and text; every panel is dereferenced, so calling this before load
     * throws NullPointerException.
     */
    public final void release()
    {            
        logos = null;            
        titleBanner.sprite.release();
        titleBanner = null;
        titleMenu.sprite.release();
        titleMenu = null;
        helpPanel.sprite.release();
        helpPanel = null;
        // Clears the shared Font instance used by the about page, not only this scene's own help
        // view.
        Font.instance = null;
        helpText = null;
        helpView = null;        
    }

    public final void load()
    {
        if(firstLoad)
        {
            firstLoad = false;
            for (int i = 0; i < logos.length; i++) {
                logos[i] = ImageLoader.load("/logo_" + i + ".png");
            }
            titleBanner = new Panel("/title_ui", 0, false);
            titleBanner.setAction(0, 1);
            titleBanner.sprite.play(titleBanner.action, titleBanner.loopCount);
            titleMenu = new Panel("/title_ui", 1, false);
            // The menu starts on action 1, which setMenuFrame also gives item 0, matching selected
            // = 0 set below.
            titleMenu.setAction(1, -1);
            titleMenu.visible = false;
            helpPanel = new Panel("/help_ui", 0, false);
            helpPanel.visible = true;
            // One reveal bar per Layout.revealBars entry, all starting at level 0, which paints as a
            // fully covering 40px black band.
            barLevels = new int[Layout.revealBars.length];
            for (int i = 0; i < barLevels.length; i++) {
                barLevels[i] = 0;
            }            
            barIndex = 0;
        }
        else
        {
            // Later loads skip the intro: the banner loops (-1) and the menu is visible at once.
            titleBanner = new Panel("/title_ui", 0, false);
            titleBanner.setAction(0, -1);            
            titleMenu = new Panel("/title_ui", 1, false);
            titleMenu.setAction(1, -1);
            titleMenu.visible = true;
            helpPanel = new Panel("/help_ui", 0, false);
            helpPanel.visible = true;           
        }        
        // On the first load soundOn is still false, so music stays silent until the sound prompt
        // answers yes.
        game.music.load("/0_slgmode.mid");
        game.music.setLooping(true);
        if(soundOn)
            game.music.play();
        timer = 0;        
        logoIndex = 0;
        // With 6000 and steps of 100, timer reaches duration / 3 = 2000 after 20 updates, which
        // moves state 0 to the sound prompt.
        duration = 6000;
        selected = 0;
    }

    public final void onDestroy()
    {
    }

    public final void onShow()
    {
    }

    public final void onHide()
    {
    }

    public final void onResume()
    {
    }

    public final void onPause()
    {
    }

    /**
     * 状态：0 标志，1 询问声音，2 标题动画，3 主菜单，4 菜单展开，
     * 5 关于产品，6 游戏帮助，7 退出确认，8 更多游戏页面
     */
    public final void update()
    {
        switch(state) {
            case 0:
                timer += 100;
                if (timer == duration / 3) {
                    state = 1;
                    logoIndex = 1;
                } else if (timer == 2 * duration / 3) {
                    logoIndex = 2;
                } else if (timer == duration) {
                    state = 1;
                }
            break;
            case 1:
                //选择音效
                if (Display.isLeftSoftKey()) { //左键选择是
                    SoundFx.playKeySound();
                    soundOn = true;
                    game.music.setLooping(true);
                    game.music.play();
                    state = 2;
                    return;
                }
                if (Display.isRightSoftKey()) { //右键选择否
                    SoundFx.playKeySound();
                    soundOn = false;
                    state = 2;
                    return;
                }

            break;
            case 2:
                titleBanner.sprite.play(titleBanner.action, titleBanner.loopCount);
                // Once the one-shot intro finishes, the banner switches to a looping action, the
                // menu appears, and state 4 starts the bar reveal.
                if(titleBanner.sprite.isFinished()) {
                    timer = 0;
                    duration = 500;
                    titleBanner.setAction(0, -1);
                    titleMenu.visible = true;
                    state = 4;
                }
                break;
            case 3:
                titleBanner.sprite.play(titleBanner.action, titleBanner.loopCount);
                titleMenu.sprite.play(titleMenu.action, titleMenu.loopCount);
                if (Display.isUpKey()) { //上
                    SoundFx.playKeySound();
                    // Adding itemCount keeps the left side non-negative, because Java's % keeps
                    // the dividend's sign: from 0, (0 - 1 + 7) % 7 = 6 wraps to the last item.
                    selected = (selected - 1 + itemCount) % itemCount;
                    setMenuFrame(selected);
                    return;
                }
                if (Display.isDownKey()) {//下
                    SoundFx.playKeySound();
                    selected = (selected + 1) % itemCount;
                    setMenuFrame(selected);
                    return;
                }
                if (Display.isFireKey() || Display.isLeftSoftKey()) {// 左键和中键 
                    SoundFx.playKeySound();
                    if (selected == 0) {
                        choice = 0;
                        // Music stops only for item 0; item 1 changes scene with the music left
                        // playing.
                        game.music.stop();
                        game.changeScene(14, 0);
                        return;
                    } else if (selected == 1) {
                        choice = 1;
                        game.changeScene(11, 0);
                        return;
                    } else if (selected == 2) {//更多游戏页面
                        exitPrompt = false;
                        loadExitImage();
                        state = 8;
                        return;
                    } else if (selected == 3) {//游戏帮助
                        loadHelp();
                        state = 6;
                        return;
                    } else if (selected == 4) {//关于产品
                        Font.getInstance().setText("游戏版本：\nV1.0\n服务提供商：\n示例互动\n游戏工作室\n客服电话：\n4000000000\n客服邮箱：\nsupport@mail.example",
                                Display.font,
                                Display.width - 16,
                                Display.height - (Display.titleFont.getHeight() << 1) - 20,
                                0,
                                false);
                        state = 5;
                        return;
                    } else if (selected == 5) {//更改音乐开、关
                        // soundOn must flip before setMenuFrame, because the frame for item 5
                        // depends on it.
                        soundOn = !soundOn;
                        setMenuFrame(selected);
                        if(soundOn) {
                            game.music.setLooping(true);
                            game.music.play();
                        } else {
                            game.music.stop();
                        }
                    } else if (selected == 6) {//退出确认
                        state = 7;
                    }
                }
                break;
            case 4:
                // Each tick lets one more bar start, and raises every started bar by one level up
                // to 5. Trace: tick 1 gives bars 0 and 1 level 1; tick 2 gives them 2 and bar 2
                // level 1. Bar j (j ≥ 1) reaches 5 at tick j + 4, so the last of 8 bars finishes
                // at tick 11 and the menu takes input.
                if (barIndex < barLevels.length - 1)
                    barIndex++;
                for (int i = 0; i < barLevels.length; i++)
                    if (i <= barIndex && barLevels[i] < 5)
                        barLevels[i]++;
                titleBanner.sprite.play(titleBanner.action, titleBanner.loopCount);
                titleMenu.sprite.play(titleMenu.action, titleMenu.loopCount);
                if (barLevels[barLevels.length - 1] == 5) {
                    state = 3;
                }
                break;
            case 5:
                helpPanel.sprite.play(0, -1);
                if (Display.isUpKey()) {
                    SoundFx.playKeySound();
                    if (Font.getInstance().topLine - Font.getInstance().pageLines > 0)
                    {
                        Font.getInstance().scroll(-(Font.getInstance().pageLines - 1));
                        return;
                    } else
                    {
                        Font.getInstance().setTopLine(0);
                        return;
                    }
                }
                // Down pages only while lines remain below the page. Because the soft-key test is
                // an else-if, a down press at the end blocks leaving on that same tick.
                if (Display.isDownKey()) {
                    SoundFx.playKeySound();
                    if (Font.getInstance().topLine + Font.getInstance().pageLines < Font.getInstance().lineCount) {
                        Font.getInstance().scroll(Font.getInstance().pageLines - 1);
                        return;
                    }
                } else if (Display.isRightSoftKey() || Display.isLeftSoftKey()) {
                    SoundFx.playKeySound();
                    state = 3;
                }
                break;
            case 6:
                // Help paging is handled in paintHelp; this state only watches for leaving.
                if (Display.isRightSoftKey() || Display.isLeftSoftKey()) {
                    SoundFx.playKeySound();
                    state = 3;
                }
            break;
            case 7:
                if (Display.isLeftSoftKey()) {
                    SoundFx.playKeySound();
                    exitPrompt = true;
                    loadExitImage();
                    state = 8;
                    return;
                }
                if (Display.isRightSoftKey()) {
                    SoundFx.playKeySound();
                    state = 3;
                    return;
                }
            break;
            case 8:
                if (Display.isLeftSoftKey() || Display.isFireKey()) {
                    // Fire or left closes the music if it is playing, hands a URL to the platform
                    // and exits; if the platform cannot open it, the scene stays on this page.
                    try {
                        if(soundOn)
							game.music.close();
                        String url = "http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel";
                        MainLet.instance.platformRequest(url);
                        MainLet.instance.exit();
                        return;
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if(Display.isRightSoftKey()) {
                    // From the menu entry, the right key goes back and drops the loaded image;
                    // from the exit confirmation, it only sets Settings.exitRequested.
                    if(!exitPrompt) {
                        state = 3;
                        lastImage = null;
                        exitImage = null;
                        return;
                    } 						
                    Settings.exitRequested = true;
                }
                break;
        }
    }

    public final void paint(Graphics graphics)
    {
        switch(state) {
            case 0:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, Display.width, Display.height);
                // If the logo image failed to load, a loading message is shown in its place.
                if (logos[logoIndex] != null) {
                    graphics.drawImage(logos[logoIndex], Display.width / 2, Display.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.setColor(0);
                    graphics.drawString("加载中。。。", Display.width >> 1, Display.height >> 1,Display.textAnchor);
                }
            break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.width, Display.height);
                graphics.setFont(Display.font);
                graphics.setColor(0xffffff);
                graphics.drawString("是否开启声音", Display.width / 2, Display.height / 2, Graphics.HCENTER | Graphics.BASELINE);
                // The soft-key labels sit in the bottom corners to match update: left is yes,
                // right is no.
                graphics.drawString("是", 0, Display.height, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", Display.width, Display.height, Graphics.RIGHT | Graphics.BOTTOM);
            break;
            case 2:
                titleBanner.sprite.draw(graphics, Display.width / 2, Display.height / 2);
            break;
            case 3:
            case 4:
                titleBanner.sprite.draw(graphics, Display.width / 2, Display.height / 2);
                titleMenu.sprite.draw(graphics, Display.width / 2, Display.height / 2);
                graphics.setColor(0);
                // Band height per bar level. Bar j fills y from (j+1)*40 - h to (j+1)*40, so each
                // band shrinks toward the bottom of its 40px strip: level 1 covers y 8 to 40 for
                // bar 0. After the reveal, every height is 0.
                int[] offsets = {40, 32, 20, 8, 2, 0};
                for (int j = 0; j < barLevels.length; j++) {
                    graphics.fillRect(0, (j + 1) * 40 - offsets[barLevels[j]], Display.width, offsets[barLevels[j]]);
                }
            break;
            case 5:            
                helpPanel.sprite.draw(graphics, Display.width >> 1, Display.height >> 1);
                Font.getInstance().drawTitle(graphics, "关于产品", Display.width >> 1, 8, Graphics.HCENTER | Graphics.TOP, Display.titleFont);
                drawTopRule(graphics);
                // Text starts 12px below the title font height, just under the top rule drawn 8px
                // below it.
                Font.getInstance().drawText(graphics, 8, Display.titleFont.getHeight() + 12, 0xffffff, Graphics.LEFT | Graphics.TOP);
                drawBottomRule(graphics);
            break;
            case 6:
                paintHelp(graphics);
            break;
            case 7:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.width, Display.height);
                graphics.setColor(0xffffff);
                graphics.drawString("确认离开游戏吗?", Display.width >> 1, Display.height >> 1, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("是", 0, Display.height, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", Display.width, Display.height, Graphics.RIGHT | Graphics.BOTTOM);
            break;
            case 8:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.width, Display.height);
                // Draws the image that loadExitImage loaded for the current exitPrompt; the other
                // one is null.
                if(!exitPrompt)
                    graphics.drawImage(lastImage, Display.width >> 1, Display.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                else
                    graphics.drawImage(exitImage, Display.width >> 1, Display.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setColor(0xffffff);
                graphics.setFont(Display.font);
                graphics.drawString("更多精彩游戏", Display.width >> 1, 60, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("尽在游戏频道", Display.width >> 1, 90, Graphics.HCENTER | Graphics.TOP);                
                graphics.drawString("wap.games.example", Display.width >> 1, 120, Graphics.HCENTER | Graphics.TOP);
                if(!exitPrompt) {
                    graphics.drawString("确定", 0, Display.height, Graphics.LEFT | Graphics.BOTTOM);
                    graphics.drawString("返回", Display.width, Display.height, Graphics.RIGHT | Graphics.BOTTOM);
                } else {
                    graphics.drawString("确定", 0, Display.height, Graphics.LEFT | Graphics.BOTTOM);
                    graphics.drawString("退出", Display.width, Display.height, Graphics.RIGHT | Graphics.BOTTOM);
                }
            break;
        }
    }
    
    /**
     * Nulls both images first, so at most one of the two pictures is held at a time.
     */
    private void loadExitImage()
    {        
        lastImage = null;
        exitImage = null;
        if(!exitPrompt)
        {
            lastImage = ImageLoader.load("/last.png");
        } else
        {
            exitImage = ImageLoader.load("/exit.png");
        }        
    }

    /**
     * Maps menu entries to titleMenu actions: 0 to 4 use 1, 2, 9, 3, 4, entry 5 uses 5 or 6
     * depending on soundOn, and entry 6 uses 7. Any other value leaves the action unchanged.
     */
    private void setMenuFrame(int selected)
    {        
        if(selected == 0)
        {
            titleMenu.setAction(1, -1);
            return;
        }
        if(selected == 1)
        {
            titleMenu.setAction(2, -1);
            return;
        }
        if(selected == 2)
        {
            titleMenu.setAction(9, -1);
            return;
        }
        if(selected == 3)
        {
            titleMenu.setAction(3, -1);
            return;
        }
        if(selected == 4)
        {
            titleMenu.setAction(4, -1);
            return;
        }
        if(selected == 5)
            if(soundOn)
            {
                titleMenu.setAction(5, -1);
                return;
            } else
            {
                titleMenu.setAction(6, -1);
                return;
            }
        if(selected == 6)
            titleMenu.setAction(7, -1);
    }

    public final void loadHelp()
    {
        // The view is built once and reused, but it is sent back to the top line on every call, so
        // help always reopens at its start.
        if(helpView == null)
            helpView = new Font(0);
        
        helpView.setTopLine(0);
        if(helpPanel == null)
            helpPanel = new Panel("/help_ui", 0, false);
        // The file is read and paged only once; later calls reuse the cached text and its layout.
        if(helpText == null)
        {
            InputStream input = getClass().getResourceAsStream("/help.txt");
            try
            {
                // The buffer is sized from available(), and bytes are copied one at a time until
                // end of stream.
                byte chars[] = new byte[input.available()];
                int index = 0;
                int read;                
                while((read = input.read()) != -1) 
                    chars[index++] = (byte)read;
               
                helpText = (new String(chars, "UTF-8")).trim();
                // Drops the first character of the trimmed text.
                helpText = helpText.substring(1);
                StringBuffer helpTextBuf = new StringBuffer();
               
                for (int i = 0; i < helpText.length(); i++) {
                    char c = helpText.charAt(i);
                    // Carriage returns are removed so that CRLF line ends become single newlines
                    // for the layout.
                    if (c != '\r') {
                        helpTextBuf.append(c);
                    }
                }
               
                helpText = helpTextBuf.toString();
            }
            catch(IOException ioexception) { }
            finally
            {
                try { input.close(); } catch(IOException ioexception) { }
            }
            
            // Width keeps an 8px margin on each side; height leaves two title-font heights plus
            // 20px for the title and the two rules.
            helpView.setText(helpText, Display.font, Display.width - 16, Display.height - (Display.titleFont.getHeight() << 1) - 20, 0, false);
        }        
    }

    /**
     * Draws the help page and also pages it on up and down keys, because update's state 6 only
     * handles leaving; the paging rules match state 5.
     */
    public final void paintHelp(Graphics graphics)
    {        
        helpPanel.sprite.play(0, -1);
        helpPanel.sprite.draw(graphics, Display.width >> 1, Display.height >> 1);
        helpView.drawTitle(graphics, "游戏帮助", Display.width >> 1, 8, Graphics.HCENTER | Graphics.TOP, Display.titleFont);
        drawTopRule(graphics);
        helpView.drawText(graphics, 8, Display.titleFont.getHeight() + 12, 0xffffff, Graphics.LEFT | Graphics.TOP);
        drawBottomRule(graphics);
        if (Display.isUpKey()) {
            SoundFx.playKeySound();
            if (helpView.topLine - helpView.pageLines > 0) {
                helpView.scroll(-(helpView.pageLines - 1));
                return;
            } else {
                helpView.setTopLine(0);
                return;
            }
        }
        if (Display.isDownKey()) {
            SoundFx.playKeySound();
            if (helpView.topLine + helpView.pageLines < helpView.lineCount) {
                helpView.scroll(helpView.pageLines - 1);
                return;
            }
        }
    }

    /**
     * Draws a black line one pixel below and right of a yellow line to give a shadow, placed just
     * under the title.
     */
    private static void drawTopRule(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.drawLine(11, Display.titleFont.getHeight() + 8 + 1, Display.width - 10 - 1, (Display.titleFont.getHeight() + 8) + 1);
        graphics.setColor(0xffde00);
        graphics.drawLine(10, Display.titleFont.getHeight() + 8, Display.width - 10, Display.titleFont.getHeight() + 8);
    }

    /**
     * Mirrors the top rule at 10px plus a title-font height above the bottom, which is the lower
     * edge of the text area.
     */
    private static void drawBottomRule(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.drawLine(11, Display.height - 9 - Display.titleFont.getHeight(), Display.width - 10 - 1, (Display.height - 9 - Display.titleFont.getHeight()));
        graphics.setColor(0xffde00);
        graphics.drawLine(10, Display.height - 10 - Display.titleFont.getHeight(), Display.width - 10, Display.height - 10 - Display.titleFont.getHeight());
    }

}
