/*
 * Runs the whole game on one full-screen canvas: the integer screenState picks what paint draws
 * and how keyPressed reacts, and both methods switch on it. The run loop repaints about every 50
 * ms and, on the play screen with no menu open, calls updateGame, which scrolls the map, spawns
 * enemies and counts the ticks that end a stage. startStage loads each stage on a background
 * thread, setting up map data, images and the player object, and reports its progress through
 * charge for the loading screen. State is kept in fields and statics (stage, enemies, bullets,
 * gamePaused, saveDone) that other classes reach through the static instance. frameLock keeps
 * updateGame and the drawing of the play screen from running at the same time, and a record store
 * named "sms" keeps smsCount across runs.
 */
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements Runnable
{

    /**
     * screenState is left at its default of 0, so the first paint shows the title screen. The
     * title images (menuImage, coinImages) and the shared panel image load here, while the
     * main-menu images wait for returnToMenu. smsCount is read from storage before the first paint
     * because the title screen picks its corner coin image from it.
     */
    public GameScreen()
    {
        stopped = false;
        menuOpen = false;
        frameLock = new Object();
        menuIndex = 0;
        // timeLimit counts units of two ticks, and a tick is seven run-loop frames of at least 50
        // ms each. With 60 the stage ends when tickCount reaches 120, that is after 840 frames,
        // which is at least 42 seconds.
        timeLimit = 60;
        charge = 0;
        // -1 stays here until the first stage load copies SaveData.petKind into savedPetKind.
        savedPetKind = -1;
        stageState = 2;
        lastStage = 0;
        tipVisible = true;
        storyLines = (new String[] {
            "\u5728\u4e2d\u4e16\u7eaa\u7684\u6b27\u6d32\uff0c\u7531\u4e8e",
            "\u653f\u5e9c\u7684\u5012\u53f0\uff0c\u5f88\u591a\u843d\u9b44",
            "\u7684\u7235\u58eb\u500d\u53d7\u6076\u9738\u7684\u6b3a\u538b",
            "\u6211\u662f\u4e2a\u6076\u9738\uff0c\u6211\u6015\u8c01\u3002", "\u54c8\u54c8\u54c8\u54c8\uff01",
            "\u542c\u8bf4\u6700\u8fd1\u8fd9\u4e2a\u9547\u65b0\u642c\u6765",
            "\u4e00\u4e2a\u843d\u9b44\u7684\u7235\u58eb\uff0c\u90a3\u8001",
            "\u5934\u5230\u6ca1\u4ec0\u4e48\u53ef\u662f\u4ed6\u7684\u5973",
            "\u513f\u5374\u5f88\u6f02\u4eae\uff0c\u8981\u662f\u80fd\u628a",
            "\u4ed6\u7684\u5973\u513f\u5a36\u8fc7\u6765\uff0c\u563f\u563f"
        });
        storyPage = 0;
        // Each entry holds two groups of lines, drawn in the upper and lower text areas of the
        // dialog image. Entry 0 is used while talkFirst is set; otherwise paint uses entry
        // stage+1.
        dialogLines = (new String[][][] {
            {
                {
                    "\u8001\u5934\uff0c\u542c\u8bf4\u4f60\u662f\u521a",
                    "\u642c\u5230\u8fd9\u6765\u7684\uff0c\u5e9f\u8bdd", "\u6211\u5c31\u4e0d\u8bf4\u4e86\uff0c\u53bb\u628a",
                    "\u4f60\u7684\u5973\u513f\u53eb\u51fa\u6765\uff0c", "\u6211\u8981\u628a\u5979\u5e26\u8d70\u3002"
                }, {
                    "\u5148\u751f\uff0c\u4f60\u3001\u4f60\u3001\u4f60", "\u4e0d\u80fd\u8fd9\u4e48\u505a\uff0c\u90a3\u662f",
                    "\u6211\u552f\u4e00\u7684\u5973\u513f\u3002\u8bf4", "\u4ec0\u4e48\u6211\u4e5f\u4e0d\u4f1a\u8ba9\u4f60",
                    "\u5e26\u8d70\u5979\u7684\u3002"
                }
            }, {
                {
                    "\u770b\u6765\u4f60\u843d\u9b44\u5f97\u5df2\u7ecf", "\u8eab\u65e0\u5206\u6587\u4e86\u3002\u6211\u51fa",
                    "\u94b1\u5e2e\u4f60\u6062\u590d\u7235\u58eb\u7684", "\u8eab\u4efd\uff0c\u4f46\u662f\u4f60\u8981\u628a",
                    "\u5973\u513f\u5ac1\u7ed9\u6211\u3002"
                }, {
                    "\u90a3\u597d\u5427\uff0c\u6211\u7b54\u5e94\u4f60", "\u7684\u6761\u4ef6\u3002\u90a3\u4e48\u73b0\u5728",
                    "\u5148\u62ff400\u78c5\u6765\uff0c\u6211", "\u8981\u53bb\u627e\u5927\u4e3b\u6559\u5546\u91cf",
                    "\u4e00\u4e0b\u3002"
                }
            }, {
                {
                    "\u600e\u4e48\u6837\uff0c\u6211\u662f\u8bf4\u5230", "\u505a\u5230\u7684\u5427\u3002\u4f60\u7684\u5973",
                    "\u513f\u5462\uff1f\u5feb\u8ba9\u5979\u8ddf\u6211", "\u8d70\u5427\u3002"
                }, {
                    "\u4f60\u529e\u4e8b\u5f88\u5229\u843d\uff0c\u4f46", "\u662f\u8fd9\u70b9\u94b1\u600e\u4e48\u591f\u5462",
                    "\u518d\u53bb\u627e700\u78c5\u5427\uff0c", "\u5927\u4e3b\u6559\u8bf4\u8981\u62ff\u4e9b\u94b1",
                    "\u53bb\u758f\u901a\u5173\u7cfb\u3002"
                }
            }, {
                {
                    "\u8fd9\u662f\u4f60\u8981\u7684\u94b1\uff0c\u5dee", "\u4e0d\u591a\u4e86\u5427\uff0c\u5e9f\u8bdd\u4e0d",
                    "\u8bf4\u4e86\uff0c\u5148\u628a\u4f60\u5973\u513f", "\u53eb\u51fa\u6765\u3002"
                }, {
                    "\u8fd9\u70b9\u54ea\u591f\u554a\uff0c\u8fd8\u5dee", "\u5f88\u591a\u5462\uff0c\u518d\u62ff1300",
                    "\u78c5\u6765\uff0c\u5927\u4e3b\u6559\u529e\u8fd9", "\u4e8b\u9700\u8981\u5f88\u591a\u94b1\u5462\u3002"
                }
            }, {
                {
                    "\u884c\u4e86\u5427\uff0c\u8fd9\u56de\u591f\u4e86", "\u5427\uff0c\u5feb\u628a\u4f60\u7684\u5973\u513f",
                    "\u4ea4\u51fa\u6765\u3002"
                }, {
                    "\u5927\u4e3b\u6559\u5df2\u7ecf\u56de\u8bdd\u4e86", "\u73b0\u5728\u5c31\u5dee\u5730\u65b9\u5b98\u4e86",
                    "\u518d\u53bb\u5e2e\u6211\u641e2200", "\u78c5\u6765\u5427\u3002\u6211\u7684\u5973\u513f",
                    "\u5f88\u60f3\u4f60\u54e6\u3002"
                }
            }, {
                {
                    "\u8fd9\u662f\u6700\u540e\u4e00\u6b21\u4e86\uff0c", "\u5feb\u628a\u94b1\u62ff\u8d70\uff0c\u628a\u4f60",
                    "\u5973\u513f\u53eb\u51fa\u6765\u3002"
                }, {
                    "\u522b\u522b\u522b\uff0c\u521a\u624d\u5927\u4e3b", "\u6559\u8fd8\u8bf4\u8ba9\u518d\u9001\u8fc7\u53bb",
                    "3400\u78c5\u5462\uff0c\u5feb\u5148", "\u53bb\u51c6\u5907\u94b1\u5427\u3002"
                }
            }, {
                {
                    "\u8981\u4e0d\u662f\u4e3a\u4e86\u4f60\u5973\u513f", "\u6211\u4f1a\u6740\u6389\u4f60\u7684\u3002"
                }, {
                    "\u4e0d\u9519\u4e0d\u9519\u3002\u6709\u94b1\u5c31", "\u662f\u597d\u529e\u4e8b\u554a\uff0c\u8fd9\u6b21",
                    "\u662f4900\u78c5\uff0c\u5927\u4e3b", "\u6559\u5df2\u7ecf\u8981\u5e26\u6211\u53bb\u9762",
                    "\u89c1\u56fd\u738b\u4e86\u3002"
                }
            }, {
                {
                    "\u8001\u5934\uff0c\u6211\u7684\u5fcd\u8010\u662f", "\u6709\u9650\u5ea6\u7684\uff0c\u4f60\u7684\u5973",
                    "\u513f\u5462\uff0c\u5feb\u4ea4\u51fa\u6765\uff01", "\u5c0f\u5fc3\u6211\u4e0d\u5ba2\u6c14\u4e86\u3002"
                }, {
                    "\u4f60\u5148\u522b\u6025\uff0c\u8fd9\u662f\u6700", "\u540e\u4e00\u6b21\u4e86\uff0c\u8fd8\u9700\u8981",
                    "6700\u78c5\u6211\u7684\u7235\u4f4d", "\u5c31\u6062\u590d\u4e86\uff0c\u5feb\u53bb\u627e", "\u5427\u3002"
                }
            }
        });
        // When true, the dialog screen shows entry 0 of dialogLines. keyPressed sets it again from
        // stage each time it opens screen 4.
        talkFirst = true;
        animFrame = 0;
        // All drawing in this class uses fixed 128 by 160 coordinates and never asks the canvas
        // for its width or height.
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        random = new Random();
        enemies = new Vector();
        bullets = new Vector();
        // This holds a millisecond time only until startStage or a key press puts a tick count in
        // it; during play it is compared with tickCount.
        pauseStartTick = System.currentTimeMillis();
        // The stage-loading thread reads instance and hands it to each new SaveData.
        instance = this;
        loadSmsCount();
        coinImages = new Image[2];
        coinImages[0] = ImageUtil.loadImage("/money0.png");
        coinImages[1] = ImageUtil.loadImage("/money1.png");
        panelImage = ImageUtil.loadImage("/inmenu.png");
        soundSetIcon = ImageUtil.loadImage("/png/other/soundSet.png");
        menuImage = ImageUtil.loadImage("/png/other/menu.png");
    }

    /**
     * stage is raised before loading, so a caller that wants to replay a stage first lowers it by
     * one, as screens 16 and 17 do. The method returns at once while loading is set. The loading
     * screen, state 9, stays up until the thread switches to state 2.
     */
    private void startStage()
    {
        if (loading)
        {
            return;
        }
        stage++;
        // stageState is reset to 2 only when the stage number differs from the last one loaded, so
        // a replay of the same number keeps its value.
        if (lastStage != stage)
        {
            lastStage = stage;
            stageState = 2;
        }
        screenState = 9;
        // Loads the stage in the background; charge counts the loading steps for the progress bar
        (new Thread() {

            public final void run()
            {
                // The main-menu images are dropped and the collector is run to free memory before
                // the stage images load; returnToMenu reloads them when it finds menuBackground
                // null.
                menuBackground = null;
                wordIcon = null;
                selectIcon = null;
                dialogImage = null;
                System.gc();
                menuIndex = 0;
                charge++;
                loading = true;
                charge++;
                charge++;
                tickCount = 0L;
                charge++;
                scrollX = 0;
                charge++;
                timerRunning = false;
                hasWallAhead = false;
                charge++;
                // This has to run before loadLevel, which sizes the map from timeLimit. Unlocked
                // item 3 adds 15 units, giving 75 instead of 60.
                if (SaveData.unlocked[3])
                {
                    timeLimit = 75;
                } else
                {
                    timeLimit = 60;
                }
                charge++;
                loadLevel(GameScreen.stage);
                charge++;
                // player is null after returnToMenu, so the first stage of a new game builds a new
                // SaveData; later stages reuse it through restart.
                if (player == null)
                {
                    player = new SaveData(GameScreen.instance);
                } else
                {
                    player.restart();
                }
                charge++;
                // Twelve times four calls to prepareCell, each adding one to charge, so across
                // these loops charge rises from 9 to 57 and the loading bar grows to 122*57/67 =
                // 103 pixels.
                for (int i = 0; i < 12; i++)
                {
                    for (int k = 0; k < 4; k++)
                    {
                        ImageUtil.prepareCell(i, k);
                        charge++;
                    }

                }

                for (int j = 0; j < 3; j++)
                {
                    // Bullet.images is static and kept between stages, so each of the three frames
                    // is loaded only the first time through.
                    if (Bullet.images[j] == null)
                    {
                        Bullet.images[j] = ImageUtil.loadImage("/png/other/m" + j + ".png");
                    }
                    charge++;
                }

                // These HUD images outlive a stage and are set to null only by returnToMenu, so
                // they load again on the first stage after the main menu.
                if (hintImage == null)
                {
                    hintImage = ImageUtil.loadImage("/png/other/htp.png");
                }
                if (goldDigits == null)
                {
                    goldDigits = ImageUtil.loadImage("/png/goods/num.png");
                }
                if (timeDigits == null)
                {
                    timeDigits = ImageUtil.loadImage("/png/other/time.png");
                }
                if (goldLabel == null)
                {
                    goldLabel = ImageUtil.loadImage("/png/goods/money.png");
                }
                if (timeLabel == null)
                {
                    timeLabel = ImageUtil.loadImage("/png/other/tt.png");
                }
                charge++;
                stageCleared = false;
                charge++;
                stageOver = false;
                charge++;
                GameScreen.gamePaused = false;
                charge++;
                pauseStartTick = 0L;
                charge++;
                // Play starts and loading clears before the snapshot below is taken, so the game
                // loop may already be running while the saved values are copied. At this point
                // charge is 65, so the loading bar never grows past 122*65/67 = 118 pixels.
                screenState = 2;
                charge++;
                loading = false;
                instance.repaint();
                // The coins, unlocked items and petKind held at the start of the stage are
                // copied here, so that screen 16 can restore them when the player replays the
                // stage.
                GameScreen.saveDone = false;
                keyHeld = false;
                savedCoins = SaveData.coins;
                for (int l = 0; l < SaveData.unlocked.length; l++)
                {
                    savedItems[l] = SaveData.unlocked[l];
                    charge++;
                }

                savedPetKind = SaveData.petKind;
                // Putting charge back to 0 makes the next loading screen start with an empty bar.
                charge = 0;
            }
        }).start();
    }

    /**
     * The text is drawn four times offset by one pixel in the outline colour, then once in the fill
     * colour on top. The fill must come last or the outline would cover it.
     */
    private static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int outline, int fill)
    {
        graphics.setColor(outline);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fill);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws the screen that screenState selects; each branch paints its own background and
     * returns. The states handled are 0 to 9, 11 to 14, 16 to 18, 50 (written as KEY_NUM2) and 60,
     * and any other value draws nothing.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setFont(font);
        switch (screenState)
        {
        case 0:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            drawTitleScreen(graphics);
            return;

        case 1:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            drawMainMenu(graphics);
            return;

        case 2:
            // The play screen is painted while holding frameLock, the same lock updateGame holds,
            // so a frame never shows the enemy list or scroll position halfway through an update.
            synchronized (frameLock)
            {
                if (popupShowing)
                {
                    graphics.drawImage(hintImage, popupX, popupY, 0);
                    graphics.setClip(0, 0, 128, 160);
                    // The flags are tested in the order attack, stun, dodge, so the first of them
                    // found at 1 decides which text is shown.
                    if (attackWarned == 1)
                    {
                        graphics.drawString("\u653b\u51fb\u5973\u5deb\u5979\u4f1a\u628a", popupX + 3, popupY + 3, 0);
                        graphics.drawString("\u4f60\u53d8\u6210\u732b\uff0c\u9664\u975e", popupX + 3, popupY + 18, 0);
                        graphics.drawString("\u4f60\u62e5\u6709\u5341\u5b57\u67b6!", popupX + 3, popupY + 33, 0);
                    } else
                    if (stunWarned == 1)
                    {
                        graphics.drawString("\u666e\u901a\u653b\u51fb\u5bf9\u4ed6\u65e0", popupX + 3, popupY + 3, 0);
                        graphics.drawString("\u6548\u5fc5\u987b\u4f7f\u7528\u84c4\u529b", popupX + 3, popupY + 18, 0);
                        graphics.drawString("\u624d\u80fd\u5c06\u5176\u6253\u5012!", popupX + 3, popupY + 33, 0);
                    } else
                    if (dodgeWarned == 1)
                    {
                        graphics.drawString("\u5f53\u4ed6\u4e0e\u4f60\u64e6\u8eab\u800c", popupX + 3, popupY + 3, 0);
                        graphics.drawString("\u8fc7\u65f6\u4f1a\u5077\u8d70\u4f60\u7684", popupX + 3, popupY + 17, 0);
                        graphics.drawString("\u91d1\u94b1\u8df3\u8d77\u8eb2\u907f\u662f", popupX + 3, popupY + 31, 0);
                        graphics.drawString("\u4e2a\u4e0d\u9519\u7684\u529e\u6cd5!", popupX + 3, popupY + 45, 0);
                    }
                } else
                if (menuOpen)
                {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 128, 160);
                    // The sound switch is a 15 by 15 window at (56, 80) into soundSetIcon. Drawing
                    // the image at x 48 shows its columns 8 to 22 there for on, and at x 19 its
                    // columns 37 to 51 for off.
                    if (soundMenuOpen)
                    {
                        graphics.drawImage(panelImage, 0, 16, 0);
                        graphics.drawImage(soundSetIcon, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.setColor(12, 12, 232);
                        graphics.fillRect(40, 80, 50, 20);
                        graphics.setClip(56, 80, 15, 15);
                        if (StrongManMIDlet.soundOn)
                        {
                            graphics.drawImage(soundSetIcon, 48, 52, 0);
                        } else
                        {
                            graphics.drawImage(soundSetIcon, 19, 52, 0);
                        }
                        graphics.setClip(0, 0, 128, 160);
                        graphics.setGrayScale(255);
                        graphics.drawString("\u786e\u5b9a", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
                        graphics.drawString("\u8fd4\u56de", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
                    } else
                    {
                        graphics.drawImage(panelImage, 0, 16, 0);
                        // Items sit 20 pixels apart, on baselines 50, 70, 90 and 110.
                        for (int i1 = 0; i1 < menuLabels.length; i1++)
                        {
                            if (i1 == menuIndex)
                            {
                                graphics.setColor(0, 0, 0);
                            } else
                            {
                                graphics.setColor(255, 255, 255);
                            }
                            // The selected item is drawn in black, the others in white.
                            graphics.drawString(menuLabels[i1], 64, 50 + i1 * 20, Graphics.BASELINE | Graphics.HCENTER);
                        }

                        graphics.setColor(255, 255, 255);
                        // Label 1 is changed after the loop has drawn the labels, so the new text
                        // appears from the next repaint; the next key pressed in the menu puts the
                        // old label back.
                        if (saveDone)
                        {
                            menuLabels[1] = "\u4fdd\u5b58\u6210\u529f";
                        }
                        graphics.drawString("\u786e\u5b9a", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
                        graphics.drawString("\u7ee7\u7eed", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                } else
                {
                    drawGame(graphics);
                }
            }
            return;

        case 3:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setColor(16771590);
            graphics.drawString("\u80cc\u666f\u8bf4\u660e", 64, 0, Graphics.TOP | Graphics.HCENTER);
            graphics.setGrayScale(255);
            if (storyPage == 0)
            {
                for (int j1 = 0; j1 < 6; j1++)
                {
                    graphics.drawString(storyLines[j1], 64, 20 + j1 * 20, Graphics.TOP | Graphics.HCENTER);
                }

            } else
            {
                for (int k1 = 0; k1 < storyLines.length - 6; k1++)
                {
                    graphics.drawString(storyLines[k1 + 6], 64, 20 + k1 * 20, Graphics.TOP | Graphics.HCENTER);
                }

            }
            graphics.drawString("\u7ee7\u7eed", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            return;

        case 4:
            graphics.setClip(0, 0, 128, 160);
            // dialogImage is loaded on first use and set to null when a stage loads or the shop
            // opens, to free memory.
            if (dialogImage == null)
            {
                dialogImage = ImageUtil.loadImage("/png/other/dialog.png");
            }
            graphics.drawImage(dialogImage, 0, 0, 0);
            graphics.setColor(0xffffff);
            // Entry stage+1 is the talk that comes before that stage: on a new game, stage 0 shows
            // entry 0 and then entry 1, and startStage then raises stage to 1. Lines are 15 pixels
            // apart, the upper group from y 5 at x 30 and the lower group from y 85 at x 2.
            if (!talkFirst)
            {
                for (int l1 = 0; l1 < dialogLines[stage + 1][0].length; l1++)
                {
                    graphics.drawString(dialogLines[stage + 1][0][l1], 30, 5 + l1 * 15, 0);
                }

                for (int i2 = 0; i2 < dialogLines[stage + 1][1].length; i2++)
                {
                    graphics.drawString(dialogLines[stage + 1][1][i2], 2, 85 + i2 * 15, 0);
                }

            } else
            {
                for (int j2 = 0; j2 < dialogLines[0][0].length; j2++)
                {
                    graphics.drawString(dialogLines[0][0][j2], 30, 5 + j2 * 15, 0);
                }

                for (int k2 = 0; k2 < dialogLines[0][1].length; k2++)
                {
                    graphics.drawString(dialogLines[0][1][k2], 2, 85 + k2 * 15, 0);
                }

            }
            return;

        case 5:
            graphics.fillRect(0, 0, 128, 160);
            if (dialogImage == null)
            {
                dialogImage = ImageUtil.loadImage("/png/other/dialog.png");
            }
            graphics.drawImage(dialogImage, 0, 0, 0);
            graphics.setGrayScale(255);
            // Stage 7 has its own set of lines; every other stage shares the first set.
            if (stage != 7)
            {
                graphics.drawString("\u592a\u597d\u4e86\uff0c\u7235\u4f4d\u6709\u6307", 2, 85, 0);
                graphics.drawString("\u671b\u4e86\u3002\u6211\u5973\u513f\u5bf9\u4f60", 2, 100, 0);
                graphics.drawString("\u4e5f\u5f88\u671f\u671b\u5462\u3002\u4f60\u5e94", 2, 115, 0);
                graphics.drawString("\u8be5\u53bb\u5546\u5e97\u770b\u770b\uff0c\u90a3", 2, 130, 0);
                graphics.drawString("\u6709\u4f60\u9700\u8981\u7684\u4e1c\u897f\u3002", 2, 145, 0);
                graphics.drawString("\u8fd9\u662f\u7ed9\u4f60\u7684\u94b1\uff0c", 30, 5, 0);
                graphics.drawString("\u62ff\u597d\u4e86\u3002", 30, 20, 0);
            } else
            {
                graphics.drawString("\u7235\u4f4d\u5df2\u7ecf\u6062\u590d\u4e86\uff0c", 2, 85, 0);
                graphics.drawString("\u6211\u4f1a\u628a\u5973\u513f\u5ac1\u7ed9\u4f60", 2, 100, 0);
                graphics.drawString("\u7684\uff0c\u4ee5\u540e\u4f60\u5c31\u7559\u5728", 2, 115, 0);
                graphics.drawString("\u8fd9\u91cc\u5427\uff0c\u4e0d\u8981\u518d\u53bb", 2, 130, 0);
                graphics.drawString("\u5e72\u90a3\u4e9b\u4e8b\u4e86\u3002", 2, 145, 0);
                graphics.drawString("\u6069\uff0c\u6069\u3002\u662f\uff0c\u6211\u5c0a", 30, 5, 0);
                graphics.drawString("\u656c\u7684\u5cb3\u7236\u5927\u4eba\u3002", 30, 20, 0);
            }
            return;

        case 6:
            // Any key on this screen moves on to the replay prompt, screen 16.
            graphics.fillRect(0, 0, 128, 160);
            graphics.setGrayScale(255);
            graphics.drawString("\u7235\u58eb\u7684\u7235\u4f4d\u6ca1\u80fd\u6062\u590d\uff0c", 64, 20, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u53cd\u800c\u56e0\u4e3a\u89e6\u6012\u4e86\u5927\u4e3b\u6559", 64, 40, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u88ab\u9010\u51fa\u4e86\u57ce\u5e02\uff0c\u4f60\u4e5f\u6ca1", 64, 60, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u80fd\u5a36\u5230\u7235\u58eb\u7684\u5973\u513f\u3002", 64, 80, Graphics.TOP | Graphics.HCENTER);
            return;

        case 7:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            // shop exists only once screen 5 or screen 50 has created it, and the check lets a
            // paint that comes before that draw just the black screen.
            if (shop != null)
            {
                shop.paint(graphics);
            }
            return;

        case 8:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            // winImage is loaded when first shown and set to null again when the shop opens or the
            // game returns to the menu.
            if (winImage == null)
            {
                winImage = ImageUtil.loadImage("/png/win.png");
            }
            graphics.drawImage(winImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u901a\u5173\u4e86", 64, 150, Graphics.BASELINE | Graphics.HCENTER);
            return;

        case 9:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u7b2c" + stage + "\u5173", 64, 50, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u957f\u63095\u952e\u84c4\u529b", 64, 70, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u529b\u91cf\u6ee1\u540e\u91ca\u653e\u66b4\u51fb", 64, 90, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawRect(3, 150, 122, 10);
            // The bar fills in proportion to charge over 67: with charge at 33 it is 122*33/67 =
            // 60 pixels wide.
            graphics.fillRect(3, 150, (122 * charge) / 67, 10);
            return;

        case 11:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.drawImage(soundSetIcon, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
            // wordIcon is a strip of labels 13 pixels high. Clipping to one 54 by 13 slot at y 0
            // and drawing the strip at y -26 shows the label that starts 26 pixels down, the third
            // one. Screens 12, 13 and 14 use offsets of 39, 52 and 65 for the fourth, fifth and
            // sixth labels.
            graphics.setClip(37, 0, 54, 13);
            graphics.drawImage(wordIcon, 37, -26, 0);
            graphics.setColor(12, 12, 232);
            graphics.setClip(40, 80, 50, 20);
            graphics.fillRect(40, 80, 50, 20);
            graphics.setClip(56, 80, 15, 15);
            if (StrongManMIDlet.soundOn)
            {
                graphics.drawImage(soundSetIcon, 48, 52, 0);
            } else
            {
                graphics.drawImage(soundSetIcon, 19, 52, 0);
            }
            graphics.setClip(0, 0, 128, 160);
            graphics.setGrayScale(255);
            graphics.drawString("\u786e\u5b9a", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u8fd4\u56de", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 12:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setClip(37, 0, 54, 13);
            graphics.drawImage(wordIcon, 37, -39, 0);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, 128, 160);
            graphics.drawString("\u540d\u6b21", 0, 20, 0);
            graphics.drawString("\u6635\u79f0", 20, 20, 0);
            graphics.drawString("\u91d1\u94b1", 80, 20, 0);
            // Each ranking entry is "name*money"
            for (int l2 = 0; l2 < rankings.length; l2++)
            {
                // The text before the first '*' goes in the name column at x 22 and the rest in
                // the money column at x 82; rows are 20 pixels apart starting at y 36.
                int j3 = rankings[l2].indexOf("*");
                graphics.drawString(String.valueOf(l2 + 1), 2, 36 + 20 * l2, 0);
                graphics.drawString(rankings[l2].substring(0, j3), 22, 36 + 20 * l2, 0);
                graphics.drawString(rankings[l2].substring(j3 + 1), 82, 36 + 20 * l2, 0);
            }

            graphics.drawString("\u786e\u5b9a", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u7b2c1\u9875/\u51711\u9875", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 13:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setClip(37, 0, 54, 13);
            graphics.drawImage(wordIcon, 37, -52, 0);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, 128, 160);
            // helpPage runs from 0 to 5, held in range by keyPressed, and the footer shows
            // helpPage+1 out of 6.
            if (helpPage == 0)
            {
                graphics.drawString("\u6e38\u620f\u8bf4\u660e\uff1a", 0, 20, 0);
                graphics.drawString("\u4e00\u6b3e\u52a8\u4f5c\u76ca\u667a\u7c7b\u6e38\u620f.", 0, 36, 0);
                graphics.drawString("\u6e38\u620f\u89c4\u5219\uff1a", 0, 52, 0);
                graphics.drawString("\u73a9\u5bb6\u63a7\u5236\u731b\u7537\u5728\u89c4\u5b9a\u65f6", 0, 68, 0);
                graphics.drawString("\u95f4\u5185\u63a0\u593a\u5230\u8981\u6c42\u7684\u94b1\u6570.", 0, 84, 0);
                graphics.drawString("\u6e38\u620f\u73a9\u6cd5\uff1a", 0, 100, 0);
                graphics.drawString("\u5408\u7406\u4f7f\u7528\u9053\u5177\u548c\u6b66\u5668\uff0c", 0, 116, 0);
            } else
            if (helpPage == 1)
            {
                graphics.drawString("\u7075\u654f\u7684\u53cd\u5e94\u662f\u6e38\u620f\u83b7\u80dc", 0, 20, 0);
                graphics.drawString("\u7684\u5173\u952e.", 0, 36, 0);
                graphics.drawString("\u64cd\u4f5c\u8bf4\u660e\uff1a", 0, 52, 0);
                graphics.drawString("5\u952e:\u666e\u901a\u653b\u51fb,\u957f\u63095", 0, 68, 0);
                graphics.drawString("\u952e\u91ca\u653e\u4e3a\u84c4\u529b\u653b\u51fb.", 0, 84, 0);
                graphics.drawString("2\u952e\u6216\u4e0a\u952e:\u5411\u4e0a\u8df3.", 0, 100, 0);
                graphics.drawString("8\u952e\u6216\u4e0b\u952e:\u5411\u4e0b\u8df3.", 0, 116, 0);
            } else
            if (helpPage == 2)
            {
                graphics.drawString("\u6bcf\u4e00\u5173\u7ed3\u675f\u540e\u53ef\u4ee5\u5728\u5546", 0, 20, 0);
                graphics.drawString("\u5e97\u8d2d\u4e70\u6b66\u5668\u548c\u9053\u5177\uff0c\u5584", 0, 36, 0);
                graphics.drawString("\u4e8e\u4f7f\u7528\u9053\u5177\u4f1a\u7ed9\u4f60\u5e26\u6765", 0, 52, 0);
                graphics.drawString("\u610f\u5916\u7684\u60ca\u559c\uff01", 0, 68, 0);
                graphics.drawString("\u7269\u54c1\u8bf4\u660e:", 0, 84, 0);
                graphics.drawString("\u51cf\u901f\u5668:\u53ef\u4ee5\u4f7f\u4e0b\u4e00\u5173", 0, 100, 0);
                graphics.drawString("\u4e2d\u654c\u4eba\u7684\u901f\u5ea6\u51cf\u6162.", 0, 116, 0);
            } else
            if (helpPage == 3)
            {
                graphics.drawString("\u6076\u72d7:\u4e70\u4e00\u6761\u6076\u72d7\u53ef\u4ee5", 0, 20, 0);
                graphics.drawString("\u5e2e\u52a9\u73a9\u5bb6\u5bf9\u8fd9\u4e9b\u519c\u6c11\u8fdb", 0, 36, 0);
                graphics.drawString("\u884c\u53cc\u91cd\u5265\u524a,\u4f46\u662f\u4e0d\u5c0f", 0, 52, 0);
                graphics.drawString("\u5fc3\u662f\u5f88\u5bb9\u6613\u8bef\u4f24\u81ea\u5df1\u72d7", 0, 68, 0);
                graphics.drawString("\u72d7\u7684\u54e6.", 0, 84, 0);
                graphics.drawString("\u718a:\u9ad8\u7ea7\u5ba0\u7269,\u6301\u7eed30\u79d2.", 0, 100, 0);
                graphics.drawString("\u5ea7\u949f:\u4f7f\u4e0b\u4e00\u5173\u7684\u65f6\u95f4", 0, 116, 0);
            } else
            if (helpPage == 4)
            {
                graphics.drawString("\u5ef6\u957f15\u79d2.", 0, 20, 0);
                graphics.drawString("\u5341\u5b57\u67b6:\u53ef\u4ee5\u653b\u51fb\u5973\u5deb", 0, 36, 0);
                graphics.drawString("\u5c0f\u5077\u548c\u5730\u75de.", 0, 52, 0);
                graphics.drawString("\u62a4\u8155:\u5982\u679c\u73a9\u5bb6\u653b\u51fb\u6ca1", 0, 68, 0);
                graphics.drawString("\u6709\u547d\u4e2d,\u5219\u4e0d\u9700\u8981\u4f11\u606f", 0, 84, 0);
                graphics.drawString("\u5c31\u53ef\u8fdb\u884c\u4e0b\u6b21\u653b\u51fb.", 0, 100, 0);
                graphics.drawString("\u4f53\u529b\u836f\u6c34:\u53ef\u4ee5\u4f7f\u73a9\u5bb6", 0, 116, 0);
            } else
            if (helpPage == 5)
            {
                graphics.drawString("\u5728\u4e0b\u4e00\u5173\u4e2d\u84c4\u529b\u6240\u82b1\u8d39", 0, 20, 0);
                graphics.drawString("\u7684\u65f6\u95f4\u51cf\u5c11.", 0, 36, 0);
            }
            graphics.drawString("\u786e\u5b9a", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u7b2c" + (helpPage + 1) + "\u9875/\u51716\u9875", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 14:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setClip(61, 20, 54, 13);
            // The clip starts at y 20 and the strip is drawn at y -45, so the slot shows the strip
            // from 65 pixels down, its sixth label.
            graphics.drawImage(wordIcon, 61, -45, 0);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, 128, 160);
            graphics.drawString("\u7b2c1\u9875/\u51711\u9875", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 16:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setGrayScale(255);
            graphics.drawString("\u91cd\u73a9\u6b64\u5173\u5417?", 64, 80, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u662f", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u5426", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 17:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setGrayScale(255);
            graphics.drawString("\u5728\u672c\u5173\u518d\u63a0\u593a\u4e00\u6b21?", 64, 80, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u662f", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u4e0b\u4e00\u5173", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        case 18:
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.drawImage(panelImage, 0, 16, 0);
            graphics.setGrayScale(255);
            graphics.drawString("\u8fd4\u56de\u5c06\u653e\u5f03\u672c\u6b21\u6e38\u620f", 64, 50, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355?", 64, 70, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("\u662f", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u5426", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
            return;

        // KEY_NUM2 is the MIDP constant 50, so this branch is screen state 50, the picture screen
        // that keyPressed opens after stages 1, 4 and 7.
        case KEY_NUM2:
            if (pictureImage == null)
            {
                // Only stages 1, 4 and 7 have a picture. The image is kept until the shop opens
                // and clears it, so each picture stage loads its own.
                switch (stage)
                {
                case 1:
                    pictureImage = ImageUtil.loadImage("/pic1.png");
                    break;

                case 4:
                    pictureImage = ImageUtil.loadImage("/pic2.png");
                    break;

                case 7:
                    pictureImage = ImageUtil.loadImage("/pic3.png");
                    break;
                }
            }
            graphics.drawImage(pictureImage, 0, 0, 0);
            return;

        case 60:
            // This is the screen shown while the thread started from the title screen runs;
            // keyPressed state 0 starts that thread.
            graphics.setColor(0);
            graphics.fillRect(0, 0, 128, 160);
            graphics.setColor(0xffffff);
            graphics.drawString("\u7cfb\u7edf\u5c06\u56db\u6b21\u53d1\u9001\u6587\u5b57\u77ed", 64, 50, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u4fe1,\u8bf7\u8fde\u7eed\u6309'\u786e\u5b9a'\u952e\uff0c", 64, 70, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u5373\u53ef\u5f00\u59cb\u7cbe\u5f69\u6e38\u620f\uff0c\u8981", 64, 90, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u6709\u8010\u5fc3\u54e6\uff01", 64, 110, Graphics.TOP | Graphics.HCENTER);
            return;
        }
    }

    /**
     * animFrame advances once per paint and goes back to 0 after 60, so the two prompt lines show
     * on frames 3 to 5 of each group of six and are hidden on frames 0 to 2. Both lines are
     * anchored on y 80, one by its bottom and one by its top, so they sit just above and below the
     * centre. The corner image switches to the second coin once smsCount reaches 4.
     */
    private void drawTitleScreen(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(menuImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        if (animFrame % 6 > 2)
        {
            drawOutlinedString(graphics, "\u6309\u4efb\u610f\u952e\u786e\u5b9a", 64, 80, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, 0);
            drawOutlinedString(graphics, "\u5f00\u542f\u65e0\u9650\u4e50\u8da3", 64, 80, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
        }
        if (animFrame < 60)
        {
            animFrame++;
        } else
        {
            animFrame = 0;
        }
        if (smsCount >= 4)
        {
            graphics.drawImage(coinImages[1], 0, 160, Graphics.BOTTOM | Graphics.LEFT);
        } else
        {
            graphics.drawImage(coinImages[0], 0, 160, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    private void drawMainMenu(Graphics graphics)
    {
        // The label slot at (37, 105) shows row menuIndex of the 13-pixel rows in wordIcon; index
        // 5 shows row 6 rather than row 5, the row screen 14 uses.
        graphics.drawImage(menuBackground, 0, 0, 0);
        graphics.setClip(37, 105, 54, 13);
        if (menuIndex == 5)
        {
            graphics.drawImage(wordIcon, 37, 105 - 13 * (menuIndex + 1), 0);
        } else
        {
            graphics.drawImage(wordIcon, 37, 105 - 13 * menuIndex, 0);
        }
        graphics.setClip(19, 106, 90, 11);
        // Picks one of two 11-pixel rows of selectIcon by whether the current millisecond count is
        // even, so the row shown changes from paint to paint without a fixed rhythm.
        if (System.currentTimeMillis() % 2L == 0L)
        {
            graphics.drawImage(selectIcon, 19, 106, 0);
        } else
        {
            graphics.drawImage(selectIcon, 19, 95, 0);
        }
    }

    /**
     * Two copies of the background, 128 pixels apart, leave no gap while bgScrollX moves between 0
     * and -128. Then come the tile columns on screen, enemies, pet, bullets, player and HUD. Tiles
     * are 12 pixels square, and a map value is a 1-based index into cellImage: 0 is an empty cell
     * and the sign is ignored when drawing.
     */
    private void drawGame(Graphics graphics)
    {
        graphics.drawImage(backgroundImage, bgScrollX, 0, 0);
        graphics.drawImage(backgroundImage, bgScrollX + 128, 0, 0);
        // i is the first column touching the screen and j is one past the last; 128 pixels can
        // need 11 columns of 12 when the first is cut off. Example: scrollX -30 gives i 2, drawn
        // at x -6, and j 13.
        int i = -scrollX / 12;
        int j = i + 10 + 1;
        for (int k = 0; k < mapHeight; k++)
        {
            for (int l = i; l < j && l < mapWidth; l++)
            {
                int j1 = l * 12 + scrollX;
                int l1 = k * 12;
                int j2;
                if ((j2 = map[k][l]) == 0)
                {
                    continue;
                }
                // A negative value draws the same tile as its absolute value. Example: -7 with
                // cellsPerRow 5 becomes index 6, which is column 1, row 1, so cellImage is drawn
                // at (x-12, y-12) inside a 12 by 12 clip and only that cell shows.
                int k2 = j2 >= 0 ? j2 : -j2;
                k2--;
                int i3 = k2 % cellsPerRow;
                int k3 = k2 / cellsPerRow;
                graphics.setClip(j1, l1, 12, 12);
                graphics.drawImage(cellImage, j1 - i3 * 12, l1 - k3 * 12, 0);
            }

        }

        // The bottom map row is drawn a second time at y mapHeight*12, one cell below its own
        // place.
        for (int i1 = i; i1 < j && i1 < mapWidth; i1++)
        {
            int k1 = i1 * 12 + scrollX;
            int i2 = mapHeight * 12;
            int l2;
            if ((l2 = map[mapHeight - 1][i1]) == 0)
            {
                continue;
            }
            int j3 = l2 >= 0 ? l2 : -l2;
            j3--;
            int l3 = j3 % cellsPerRow;
            int i4 = j3 / cellsPerRow;
            graphics.setClip(k1, i2, 12, 12);
            graphics.drawImage(cellImage, k1 - l3 * 12, i2 - i4 * 12, 0);
        }

        // The first time a special enemy comes on screen, show its hint popup
        for (int j4 = 0; j4 < enemies.size(); j4++)
        {
            Enemy enemy;
            (enemy = (Enemy)enemies.elementAt(j4)).draw(graphics);
            // An enemy counts as on screen once x <= 128 - width, that is, fully inside the right
            // edge. The popup goes 90 pixels to its left and 55 above y - height, clamped only at
            // the top: an enemy at x 100, y 90 with height 30 puts it at (10, 5).
            if (!stageOver && attackWarned == 0 && enemy.type == 10 && enemy.x <= 128 - enemy.width)
            {
                attackWarned = 1;
                popupShowing = true;
                popupX = enemy.x - 90;
                popupY = (enemy.y - enemy.height) - 55;
                if (popupY < 0)
                {
                    popupY = 0;
                }
                popupStartTime = System.currentTimeMillis();
                // continue skips the other hint checks for this enemy once its attack hint is
                // raised.
                continue;
            }
            if (!stageOver && dodgeWarned == 0 && (enemy.type == 9 || enemy.type == 12) && enemy.x <= 128 - enemy.width)
            {
                dodgeWarned = 1;
                popupShowing = true;
                popupX = enemy.x - 90;
                popupY = (enemy.y - enemy.height) - 55;
                if (popupY < 0)
                {
                    popupY = 0;
                }
                popupStartTime = System.currentTimeMillis();
            } else
            if (!stageOver && stunWarned == 0 && enemy.type == 11 && enemy.x <= 128 - enemy.width)
            {
                popupShowing = true;
                stunWarned = 1;
                popupX = enemy.x - 90;
                popupY = (enemy.y - enemy.height) - 55;
                if (popupY < 0)
                {
                    popupY = 0;
                }
                popupStartTime = System.currentTimeMillis();
            }
        }

        if (pet != null)
        {
            pet.draw(graphics);
        }
        for (int k4 = 0; k4 < bullets.size(); k4++)
        {
            Bullet bullet;
            (bullet = (Bullet)bullets.elementAt(k4)).draw(graphics);
        }

        // Draw order depends on player.lane. At 79 the player is drawn first, so the row 6
        // overlay covers it. Otherwise the overlay is drawn first and the player goes in
        // front.
        if (player.lane != 79)
        {
            if (stage != 2 && stage != 5 && stage != 7)
            {
                for (int i5 = i; i5 < j && i5 < mapWidth; i5++)
                {
                    int l4 = i5 * 12 + scrollX;
                    graphics.setClip(l4, 72, 12, 12);
                    byte byte0;
                    // This second drawing of row 6, at y 72, covers only the columns where row 6
                    // holds a positive tile and row 7 holds a negative value.
                    if ((byte0 = map[6][i5]) <= 0 || map[7][i5] >= 0)
                    {
                        continue;
                    }
                    int l5 = byte0;
                    l5--;
                    int k6 = l5 % cellsPerRow;
                    int i7 = l5 / cellsPerRow;
                    graphics.drawImage(cellImage, l4 - k6 * 12, 72 - i7 * 12, 0);
                }

            }
            player.draw(graphics);
        } else
        {
            player.draw(graphics);
            if (stage != 2 && stage != 5 && stage != 7)
            {
                for (int j5 = i; j5 < j && !stageOver && j5 < mapWidth; j5++)
                {
                    int i6 = j5 * 12 + scrollX;
                    graphics.setClip(i6, 72, 12, 12);
                    byte byte1;
                    if ((byte1 = map[6][j5]) <= 0 || map[7][j5] >= 0)
                    {
                        continue;
                    }
                    int i8 = byte1;
                    i8--;
                    int k8 = i8 % cellsPerRow;
                    int l8 = i8 / cellsPerRow;
                    graphics.drawImage(cellImage, i6 - k8 * 12, 72 - l8 * 12, 0);
                }

            }
        }
        // Column j is the first column past the drawn range, so hasWallAhead tells whether row 7
        // of the column about to scroll in holds a negative value.
        if (map != null && map[7][j] < 0)
        {
            hasWallAhead = true;
        } else
        {
            hasWallAhead = false;
        }
        drawHud(graphics);
        // returnToMenu sets tipVisible and startStage does not, so once it clears at tick 10 it
        // stays off for later stages until the main menu is visited again.
        if (tipVisible)
        {
            graphics.setClip(0, 0, 128, 160);
            graphics.drawString("\u4f60\u63a0\u593a\u7684\u65f6\u95f4\u53ea\u670960\u79d2!", 64, 50, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    /**
     * This loads the background, tile image and map for the stage, then repeats the map's opening
     * columns until there are enough for the time limit.
     */
    private void loadLevel(int level)
    {
        // Stages 1 and 4 use tile set 1, stages 2, 5 and 7 set 2, stages 3 and 6 set 3, and
        // anything else set 0; that number picks the bk and cell images.
        int tileSet = 0;
        if (level == 1 || level == 4)
        {
            tileSet = 1;
        } else
        if (level == 2 || level == 5 || level == 7)
        {
            tileSet = 2;
        } else
        if (level == 3 || level == 6)
        {
            tileSet = 3;
        }
        try
        {
            backgroundImage = Image.createImage("/png/level/bk" + tileSet + ".png");
            bgScrollX = 0;
            cellImage = Image.createImage("/png/level/cell" + tileSet + ".png");
            DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream("/map/map" + level + ".map"));
            // Layout of the file: one byte skipped, width and height as big-endian shorts, two
            // more bytes skipped, then height rows of width signed bytes each.
            datainputstream.readByte();
            mapWidth = datainputstream.readShort();
            mapHeight = datainputstream.readShort();
            map = new byte[mapHeight][mapWidth];
            datainputstream.readByte();
            datainputstream.readByte();
            for (int l = 0; l < mapHeight; l++)
            {
                for (int i1 = 0; i1 < mapWidth; i1++)
                {
                    map[l][i1] = datainputstream.readByte();
                }

            }

            datainputstream.close();

        } catch (Exception exception)
        {
            // A failure is printed and not thrown on; the method carries on with the fields as
            // they stand.
            System.out.println("Level:" + level + "LoadMapError");
            exception.printStackTrace();
        }
        // Repeat the start of the map until it is long enough for the time limit
        int k;
        // Example: timeLimit 60 needs (60+5)*2 = 130 columns, so a 100-column map gets its columns
        // 0 to 29 copied into 100 to 129. Play at 60 lasts 120 ticks of 7 frames, scrolling 840
        // pixels or 70 columns, with 11 more on screen. The copy reads only the first k - mapWidth
        // columns, so the map has to be at least half of k wide.
        if ((k = (timeLimit + 5) * 2) > mapWidth)
        {
            mapBuffer = new byte[mapHeight][k];
            for (int j1 = 0; j1 < mapHeight; j1++)
            {
                for (int k1 = 0; k1 < mapWidth; k1++)
                {
                    mapBuffer[j1][k1] = map[j1][k1];
                }

            }

            for (int l1 = 0; l1 < mapHeight; l1++)
            {
                for (int i2 = 0; i2 < k - mapWidth; i2++)
                {
                    mapBuffer[l1][mapWidth + i2] = map[l1][i2];
                }

            }

            mapWidth = k;
            map = mapBuffer;
            mapBuffer = null;
        }
        // Rounds width/12 up: a 60-pixel sheet gives 5 cells per row, a 64-pixel sheet 6.
        cellsPerRow = cellImage.getWidth() % 12 != 0 ? cellImage.getWidth() / 12 + 1 : cellImage.getWidth() / 12;
    }

    /**
     * Each pass either times an open hint popup or, on the play screen with no menu open, advances
     * the game, then asks for a repaint and sleeps out the rest of a 50 ms frame. Example: a pass
     * that takes 20 ms sleeps 30 ms, one that takes 60 ms does not sleep. The game does not
     * advance while a popup is up. When stopped is set the loop ends and the MIDlet quits.
     */
    public final void run()
    {
        while (!stopped)
        {
            long l1 = 0L;
            long l2 = System.currentTimeMillis();
            if (popupShowing)
            {
                // A popup left alone closes after 5000 ms, and the first flag found at 1 moves to
                // 2 so that hint does not come back.
                if (System.currentTimeMillis() - popupStartTime >= 5000L)
                {
                    popupShowing = false;
                    if (attackWarned == 1)
                    {
                        attackWarned = 2;
                    } else
                    if (dodgeWarned == 1)
                    {
                        dodgeWarned = 2;
                    } else
                    if (stunWarned == 1)
                    {
                        stunWarned = 2;
                    }
                }
            } else
            if (screenState == 2 && !menuOpen)
            {
                updateGame();
            }
            repaint();
            if ((l1 = System.currentTimeMillis() - l2) < 50L)
            {
                try
                {
                    Thread.sleep(50L - l1);
                }
                catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
        }
        StrongManMIDlet.quit();
    }

    /**
     * Runs once per frame under frameLock. The map scrolls one pixel per frame unless gamePaused
     * is set, and every seventh frame is a tick boundary for timers, spawns and the time limit.
     */
    private void updateGame()
    {
        synchronized (frameLock)
        {
            if (!gamePaused)
            {
                scrollX--;
                // The test uses the value from before the decrement: once it was -128 the
                // background goes back to 0, so bgScrollX stays between 0 and -128.
                if (bgScrollX-- <= -128)
                {
                    bgScrollX = 0;
                }
            }
            for (int i = 0; i < enemies.size(); i++)
            {
                Enemy enemy;
                // An enemy is dropped once its right edge has passed x 0.
                if ((enemy = (Enemy)enemies.elementAt(i)).x <= -enemy.width)
                {
                    enemies.removeElementAt(i);
                }
            }

            // frameCount is compared before it is incremented, so the block runs when it held 6,
            // once every seven frames, and then counts from 0 again.
            if (frameCount++ == 6L)
            {
                if (tipVisible && tickCount >= 10L)
                {
                    tipVisible = false;
                }
                frameCount = 0L;
                // Once stageOver is set tickCount stops, which freezes the HUD timer and the spawn
                // schedule.
                if (!stageOver)
                {
                    tickCount++;
                }
                // The 5 key records pauseStartTick and sets timerRunning. If the key is still held
                // at the next tick boundary, player moves to state 2. Releasing the key clears
                // timerRunning first, so a short press never reaches state 2.
                if (timerRunning && tickCount - pauseStartTick >= 1L)
                {
                    timerRunning = false;
                    pauseStartTick = 0L;
                    player.setState(2);
                }
                // Even ticks, every 14 frames, are when the pet counts down and one enemy spawns.
                if (tickCount % 2L == 0L)
                {
                    // Every second tick, the bear (pet kind 1) counts its seconds down and switches
                    // to state 3 at 0. The pet is dropped once its phase reaches -6.
                    if (pet != null)
                    {
                        if (pet.kind == 1)
                        {
                            pet.secondsLeft--;
                            if (pet.secondsLeft == 0)
                            {
                                pet.setState(3);
                            }
                        }
                        if (pet.phase <= -6)
                        {
                            pet = null;
                        }
                    }
                    if (!stageOver)
                    {
                        // Spawn one enemy; the type odds depend on the stage
                        int j = Math.abs(random.nextInt() % 100) + 1;
                        switch (stage)
                        {
                        case 1:
                            if (j <= 25)
                            {
                                enemies.addElement(new Enemy(0, this));
                            } else
                            if (j > 25 && j <= 55)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            if (j > 55 && j <= 70)
                            {
                                enemies.addElement(new Enemy(5, this));
                            } else
                            if (j > 70 && j <= 95)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            {
                                enemies.addElement(new Enemy(10, this));
                            }
                            break;

                        // Stage 2 chances: type 11 5%, type 1 25%, type 2 15%, type 3 25%, type 10
                        // 15%, type 8 15%.
                        case 2:
                            if (j <= 5)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 5 && j <= 30)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            if (j > 30 && j <= 45)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 45 && j <= 70)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 70 && j <= 85)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            {
                                enemies.addElement(new Enemy(8, this));
                            }
                            break;

                        // Stage 3 chances: type 11 10%, type 1 25%, type 2 15%, type 3 25%, type
                        // 10 10%, type 4 10%, type 9 5%.
                        case 3:
                            if (j <= 10)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 10 && j <= 35)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            if (j > 35 && j <= 50)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 50 && j <= 75)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 75 && j <= 85)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            if (j > 85 && j <= 95)
                            {
                                enemies.addElement(new Enemy(4, this));
                            } else
                            {
                                enemies.addElement(new Enemy(9, this));
                            }
                            break;

                        // Stage 4 chances: type 11 15%, type 6 10%, type 3 10%, type 2 15%, type 7
                        // 15%, type 10 15%, type 8 5%, type 1 5%, type 9 10%.
                        case 4:
                            if (j <= 15)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 15 && j <= 25)
                            {
                                enemies.addElement(new Enemy(6, this));
                            } else
                            if (j > 25 && j <= 35)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 35 && j <= 50)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 50 && j <= 65)
                            {
                                enemies.addElement(new Enemy(7, this));
                            } else
                            if (j > 65 && j <= 80)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            if (j > 80 && j <= 85)
                            {
                                enemies.addElement(new Enemy(8, this));
                            } else
                            if (j > 85 && j <= 90)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            {
                                enemies.addElement(new Enemy(9, this));
                            }
                            break;

                        // Stage 5 chances: type 11 20%, type 5 10%, type 3 10%, type 2 10%, type 7
                        // 20%, type 10 15%, type 1 5%, type 9 10%.
                        case 5:
                            if (j <= 20)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 20 && j <= 30)
                            {
                                enemies.addElement(new Enemy(5, this));
                            } else
                            if (j > 30 && j <= 40)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 40 && j <= 50)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 50 && j <= 70)
                            {
                                enemies.addElement(new Enemy(7, this));
                            } else
                            if (j > 70 && j <= 85)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            if (j > 85 && j <= 90)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            {
                                enemies.addElement(new Enemy(9, this));
                            }
                            break;

                        // Stage 6 chances: type 11 20%, type 8 5%, type 3 15%, type 2 5%, type 7
                        // 20%, type 10 15%, type 1 5%, type 9 15%.
                        case 6:
                            if (j <= 20)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 20 && j <= 25)
                            {
                                enemies.addElement(new Enemy(8, this));
                            } else
                            if (j > 25 && j <= 40)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 40 && j <= 45)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 45 && j <= 65)
                            {
                                enemies.addElement(new Enemy(7, this));
                            } else
                            if (j > 65 && j <= 80)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            if (j > 80 && j <= 85)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            {
                                enemies.addElement(new Enemy(9, this));
                            }
                            break;

                        // Stage 7 chances: type 11 25%, type 6 5%, type 3 15%, type 2 5%, type 7
                        // 25%, type 10 5%, type 1 5%, type 9 15%.
                        case 7:
                            if (j <= 25)
                            {
                                enemies.addElement(new Enemy(11, this));
                            } else
                            if (j > 25 && j <= 30)
                            {
                                enemies.addElement(new Enemy(6, this));
                            } else
                            if (j > 30 && j <= 45)
                            {
                                enemies.addElement(new Enemy(3, this));
                            } else
                            if (j > 45 && j <= 50)
                            {
                                enemies.addElement(new Enemy(2, this));
                            } else
                            if (j > 50 && j <= 75)
                            {
                                enemies.addElement(new Enemy(7, this));
                            } else
                            if (j > 75 && j <= 80)
                            {
                                enemies.addElement(new Enemy(10, this));
                            } else
                            if (j > 80 && j <= 85)
                            {
                                enemies.addElement(new Enemy(1, this));
                            } else
                            {
                                enemies.addElement(new Enemy(9, this));
                            }
                            break;
                        }
                    }
                }
                // With tickCount frozen by stageOver, this test stays true after the first time,
                // so finishStage runs again at each later tick boundary.
                if (tickCount / 2L >= timeLimit)
                {
                    finishStage();
                }
            }
        }
    }

    /**
     * Dispatches on screenState the same way paint does. The negative values are device key codes
     * handled next to the standard KEY_NUM constants, and several screens treat -6, -5 and
     * KEY_NUM5 as one select action.
     */
    public final void keyPressed(int keyCode)
    {
        switch (screenState)
        {
        case 0:
            switch (keyCode)
            {
            case -7:
                // stopped ends the run loop, which then quits the MIDlet.
                stopped = true;
                break;

            default:
                // With a count of 4 or more this goes straight to the main menu; below that,
                // screen 60 shows while a thread works through the counts still missing.
                if (smsCount >= 4)
                {
                    returnToMenu();
                    pauseStartTick = 0L;
                    animFrame = 0;
                } else
                {
                    // Screen 60 is shown while the thread runs. The thread sets the next screen
                    // when it ends, so screen 60 is set before the thread starts.
                    screenState = 60;
                    animFrame = 0;
                    loader = new SpriteLoader(StrongManMIDlet.midlet, "/game.png");
                    Thread thread;
                    (thread = new Thread() {

                        public final synchronized void run()
                        {
                            try
                            {
                                // Each pass calls loadFrame with the next count, 1 to 4, and
                                // stores the new smsCount at once, so a later run resumes from the
                                // saved count: starting from 2 it makes the calls for 3 and 4. A
                                // false result throws to leave the loop, and the catch ignores it.
                                while (smsCount < 4 && !smsLoaded)
                                {
                                    if (!loader.loadFrame(smsCount + 1, true))
                                    {
                                        throw new Exception();
                                    }
                                    smsCount++;
                                    saveSmsCount();
                                }

                            }
                            catch (Exception exception) { }
                            // The thread picks the next screen itself: the main menu once the
                            // count has reached 4, otherwise back to the title.
                            if (smsLoaded)
                            {
                                screenState = 0;
                            } else
                            if (smsCount >= 4)
                            {
                                returnToMenu();
                                animFrame = 0;
                            } else
                            {
                                screenState = 0;
                            }
                        }
                    }).start();
                }
                break;
            }
            break;

        case 1:
            // Six entries, 0 to 5, wrapping at both ends. Select opens the story (0), loads the
            // saved game and goes to the dialog screen (1), opens sound settings (2), rankings (3)
            // or help (4), or quits (5).
            switch (keyCode)
            {
            // Both 2 and 4 move up in the six-item menu, and the index wraps from 0 to 5.
            case KEY_NUM2:
            case KEY_NUM4:
            case -3:
            case -1:
                menuIndex--;
                if (menuIndex < 0)
                {
                    menuIndex = 5;
                }
                break;

            case KEY_NUM8:
            case KEY_NUM6:
            case -4:
            case -2:
                menuIndex++;
                if (menuIndex > 5)
                {
                    menuIndex = 0;
                }
                break;

            case -6:
            case -5:
            case KEY_NUM5:
                switch (menuIndex)
                {
                case 0:
                    screenState = 3;
                    break;

                case 1:
                    (new SaveManager()).loadState();
                    screenState = 4;
                    // A stage of 0 after loading shows dialog entry 0 first; any other stage goes
                    // straight to entry stage+1.
                    if (stage == 0)
                    {
                        talkFirst = true;
                    } else
                    {
                        talkFirst = false;
                    }
                    break;

                case 2:
                    screenState = 11;
                    break;

                case 3:
                    rankings = new SaveManager().loadRanking();
                    screenState = 12;
                    break;

                case 4:
                    screenState = 13;
                    break;

                case 5:
                    stopped = true;
                    break;
                }
                break;
            }
            break;

        case 2:
            // Any key pressed while the pause menu is open first clears saveDone and puts label 1
            // back to its first text.
            if (menuOpen)
            {
                saveDone = false;
                menuLabels[1] = "\u4fdd\u5b58\u6e38\u620f";
                keyHeld = false;
                // The break at the end of this block leaves the whole screen switch, so sound-menu
                // keys never reach the menu handling below. -7 closes without writing soundOn,
                // while select closes and writes it through SaveManager.
                if (soundMenuOpen)
                {
                    switch (keyCode)
                    {
                    case -7:
                        soundMenuOpen = false;
                        break;

                    case KEY_NUM2:
                    case KEY_NUM4:
                    case KEY_NUM6:
                    case KEY_NUM8:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        StrongManMIDlet.soundOn = !StrongManMIDlet.soundOn;
                        break;

                    case -6:
                    case -5:
                    case KEY_NUM5:
                        soundMenuOpen = false;
                        (new SaveManager()).writeFlag(StrongManMIDlet.soundOn);
                        break;

                    default:
                        break;
                    }
                    break;
                }
                // The pause menu has four entries, 0 to 3, wrapping at both ends. Select resumes
                // (0), saves (1), opens the sound submenu (2) or asks to leave through screen 18
                // (3).
                switch (keyCode)
                {
                case KEY_NUM2:
                case -1:
                    menuIndex--;
                    if (menuIndex < 0)
                    {
                        menuIndex = 3;
                    }
                    break;

                case KEY_NUM8:
                case -2:
                    menuIndex++;
                    if (menuIndex > 3)
                    {
                        menuIndex = 0;
                    }
                    break;

                case -7:
                    menuOpen = false;
                    break;

                case -6:
                case -5:
                case KEY_NUM5:
                    switch (menuIndex)
                    {
                    case 0:
                        menuOpen = !menuOpen;
                        break;

                    case 1:
                        if (!saveDone)
                        {
                            (new SaveManager()).saveState();
                        }
                        break;

                    case 2:
                        soundMenuOpen = true;
                        break;

                    case 3:
                        screenState = 18;
                        break;
                    }
                    break;
                }
            } else
            {
                // keyHeld tells keyReleased that the press began in play and not in a menu.
                keyHeld = true;
                switch (keyCode)
                {
                case KEY_NUM2:
                case -1:
                    // Key 2 or up acts only when the player is on lane 79 or 139 and in state 0.
                    // Key 8 or down acts only on lane 79.
                    if (player.lane == 79 || player.lane == 139)
                    {
                        if (player.state == 0)
                        {
                            player.setState(5);
                        }
                    }
                    break;

                case KEY_NUM8:
                case -2:
                    if (player.lane == 79 && player.state == 0)
                    {
                        player.setState(6);
                    }
                    break;

                case KEY_NUM5:
                case -5:
                    // Key 5 starts the charge timer only from state 0; the tick it was pressed on
                    // goes into pauseStartTick for updateGame to compare.
                    if (player.state == 0)
                    {
                        pauseStartTick = tickCount;
                        timerRunning = true;
                    }
                    break;

                case -7:
                    // -7 and -6 act alike here: they close a showing popup and retire its flag,
                    // otherwise they open or close the pause menu.
                    if (popupShowing)
                    {
                        popupShowing = false;
                        if (attackWarned == 1)
                        {
                            attackWarned = 2;
                        } else
                        if (dodgeWarned == 1)
                        {
                            dodgeWarned = 2;
                        } else
                        if (stunWarned == 1)
                        {
                            stunWarned = 2;
                        }
                        keyHeld = false;
                    } else
                    {
                        saveDone = false;
                        keyHeld = false;
                        menuOpen = !menuOpen;
                    }
                    break;

                case -6:
                    if (popupShowing)
                    {
                        popupShowing = false;
                        if (attackWarned == 1)
                        {
                            attackWarned = 2;
                        } else
                        if (dodgeWarned == 1)
                        {
                            dodgeWarned = 2;
                        } else
                        if (stunWarned == 1)
                        {
                            stunWarned = 2;
                        }
                        keyHeld = false;
                    } else
                    {
                        saveDone = false;
                        keyHeld = false;
                        menuOpen = !menuOpen;
                    }
                    break;
                }
            }
            break;

        case 3:
            // Two pages: the first select moves to page 1, the second goes to the dialog screen
            // and resets the page for the next visit.
            if (keyCode == -6 || keyCode == -5 || keyCode == KEY_NUM5)
            {
                if (storyPage == 0)
                {
                    storyPage++;
                } else
                {
                    screenState = 4;
                    if (stage == 0)
                    {
                        talkFirst = true;
                    } else
                    {
                        talkFirst = false;
                    }
                    storyPage = 0;
                }
            }
            break;

        case 4:
            switch (keyCode)
            {
            case -6:
            case -5:
            case KEY_NUM5:
                // On a talk that began with entry 0, the first select moves on to entry stage+1;
                // the next select loads the stage.
                if (talkFirst)
                {
                    talkFirst = false;
                } else
                {
                    startStage();
                    keyHeld = false;
                }
                break;
            }
            break;

        case 5:
            // After stages 1, 4 and 7 the picture screen, 50, comes first; other stages go
            // straight to the shop, freeing the result images before it opens.
            switch (stage)
            {
            case 1:
            case 4:
            case 7:
                screenState = 50;
                break;

            default:
                winImage = null;
                dialogImage = null;
                pictureImage = null;
                shop = new ShopScreen();
                screenState = 7;
                break;
            }
            break;

        case 6:
            // Any key goes to the replay prompt.
            screenState = 16;
            break;

        case 7:
            // The shop takes every key while screen 7 is up.
            shop.handleKey(keyCode);
            break;

        case 8:
            openResult();
            break;

        case 11:
            switch (keyCode)
            {
            case KEY_NUM2:
            case KEY_NUM4:
            case KEY_NUM6:
            case KEY_NUM8:
            case -4:
            case -3:
            case -2:
            case -1:
                // Any direction key flips soundOn; -7 leaves without storing it and select leaves
                // and stores it.
                StrongManMIDlet.soundOn = !StrongManMIDlet.soundOn;
                break;

            case -7:
                returnToMenu();
                break;

            case -6:
            case -5:
            case KEY_NUM5:
                returnToMenu();
                (new SaveManager()).writeFlag(StrongManMIDlet.soundOn);
                break;
            }
            break;

        case 12:
            switch (keyCode)
            {
            // Only -7, -6 and -5 leave this screen; rankings is dropped so the next visit reads it
            // again.
            case -7:
            case -6:
            case -5:
                returnToMenu();
                rankings = null;
                break;
            }
            break;

        case 13:
            switch (keyCode)
            {
            case KEY_NUM2:
            case -1:
                // Pages stop at 0 and 5 instead of wrapping.
                helpPage--;
                if (helpPage < 0)
                {
                    helpPage = 0;
                }
                break;

            case KEY_NUM8:
            case -2:
                helpPage++;
                if (helpPage > 5)
                {
                    helpPage = 5;
                }
                break;

            case -7:
            case -6:
            case -5:
                returnToMenu();
                break;
            }
            break;

        case 14:
            switch (keyCode)
            {
            case -7:
            case -6:
            case -5:
                returnToMenu();
                break;
            }
            break;

        case 17:
            switch (keyCode)
            {
            // -7 keeps the coins in SaveData.keptCoins and goes on to the talk before the next
            // stage; -6 lowers stage so startStage loads the same one again. Example: after stage
            // 3, -6 sets stage 2, shows entry 3, and startStage brings stage back to 3. Neither
            // branch restores the coins or items copied at the start of the stage.
            case -7:
                SaveData.keptCoins = SaveData.coins;
                screenState = 4;
                if (stage == 0)
                {
                    talkFirst = true;
                } else
                {
                    talkFirst = false;
                }
                break;

            case -6:
                stage--;
                screenState = 4;
                if (stage == 0)
                {
                    talkFirst = true;
                } else
                {
                    talkFirst = false;
                }
                break;
            }
            break;

        case 18:
            switch (keyCode)
            {
            case -7:
                // menuOpen is still set, so going back to state 2 shows the pause menu again.
                screenState = 2;
                break;

            case -6:
            case -5:
            case KEY_NUM5:
                menuIndex = 0;
                returnToMenu();
                break;
            }
            break;

        case 16:
            switch (keyCode)
            {
            // Restores the items, coins and petKind copied when the stage started, then lowers
            // stage so startStage replays it. This loop writes 7 entries into SaveData.unlocked
            // and startStage copies unlocked.length entries into the 7-entry savedItems, so the
            // two together need unlocked to hold exactly 7 entries.
            case -6:
                // Restore the state saved at the start of the stage and replay it
                for (int j = 0; j < savedItems.length; j++)
                {
                    SaveData.unlocked[j] = savedItems[j];
                }

                SaveData.coins = savedCoins;
                SaveData.petKind = savedPetKind;
                stage--;
                screenState = 4;
                if (stage == 0)
                {
                    talkFirst = true;
                } else
                {
                    talkFirst = false;
                }
                break;

            case -7:
                openResult();
                break;
            }
            break;

        case KEY_NUM2:
            // From the picture screen, stage 7 leads to the result and ranking, while the other
            // stages go to the shop.
            if (stage == 7)
            {
                openResult();
            } else
            {
                winImage = null;
                dialogImage = null;
                pictureImage = null;
                shop = new ShopScreen();
                screenState = 7;
            }
            break;

        case 60:
            switch (keyCode)
            {
            case -7:
                // Leaving screen 60 does not stop the thread, which sets screenState again when it
                // ends.
                screenState = 0;
                break;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Acts only on the play screen and only after a press there has set keyHeld. Any release
     * clears timerRunning, so letting go of any key before the next tick boundary cancels the move
     * to state 2.
     */
    public final void keyReleased(int keyCode)
    {
        if (screenState == 2 && keyHeld)
        {
            timerRunning = false;
            switch (keyCode)
            {
            case -5:
            case KEY_NUM5:
                // Releasing 5 resets player.direction to 0.
                player.direction = 0;
                if (player.state == 3)
                {
                    player.setState(4);
                    return;
                }
                // On a release, player state 3 goes to 4; state 0 or 2 goes to 1, and any other state
                // is left as it is.
                if (player.state == 0 || player.state == 2)
                {
                    player.setState(1);
                }
                break;

            default:
                return;
            }
        }
    }

    /**
     * If the canvas is hidden during play or loading, the pause menu is opened so the run loop
     * stops advancing the game; serviceRepaints makes that frame paint before the method returns.
     */
    public final void hideNotify()
    {
        if (screenState == 2 || screenState == 9)
        {
            menuOpen = true;
        }
        repaint();
        serviceRepaints();
    }

    /**
     * The static gamePaused stops only the map and background scroll in updateGame, while ticks
     * and spawns go on; startStage clears it.
     */
    public final void pauseGame()
    {
        gamePaused = true;
        pauseStartTick = tickCount;
    }

    private void finishStage()
    {
        // stageOver stops the tick count, enemy spawning and new popups. The player is switched to
        // its end walk on its target lane.
        stageOver = true;
        player.setState(12);
        player.lane = player.targetLane;
        if (pet != null)
        {
            pet.setState(0);
        }
        // Stage n needs getStageTarget(n-1) coins: stage 1 needs 400 and stage 3 needs 1300.
        // stageCleared is set only here and cleared by startStage.
        if (SaveData.coins >= getStageTarget(stage - 1))
        {
            stageCleared = true;
        }
    }

    /**
     * Valid indexes are 0 to 6, one per stage 1 to 7, and any other index throws
     * ArrayIndexOutOfBoundsException. A new array is built on each call.
     */
    public static int getStageTarget(int i)
    {
        return (new int[] {
            400, 700, 1300, 2200, 3400, 4900, 6700
        })[i];
    }

    /**
     * Both numbers are drawn from digit strips 8 pixels wide, one 8 by 9 clip per character, 9
     * pixels apart. The strip is moved left by (9 - d) * 8, so it holds 9 first and 0 last.
     * Example: a 4 in the first time slot at x 95 draws the strip at 95 - 40 = 55.
     */
    private void drawHud(Graphics graphics)
    {
        graphics.setClip(80, 5, 13, 13);
        graphics.drawImage(timeLabel, 80, 5, 0);
        // tickCount/2 is integer division: with timeLimit 60 and tickCount 31 the HUD shows 60 -
        // 15 = 45.
        String s = String.valueOf(timeLimit - tickCount / 2L);
        for (int i = 0; i < s.length(); i++)
        {
            // Subtracting 48 turns an ASCII digit character into its value.
            int j = s.charAt(i) - 48;
            graphics.setClip(95 + i * 9, 8, 8, 9);
            graphics.drawImage(timeDigits, (95 + i * 9) - (9 - j) * 8, 8, 0);
        }

        graphics.setClip(80, 20, 8, 9);
        graphics.drawImage(goldLabel, 80, 20, 0);
        String s1 = String.valueOf(SaveData.coins);
        for (int k = 0; k < s1.length(); k++)
        {
            int l = s1.charAt(k) - 48;
            graphics.setClip(90 + k * 9, 20, 8, 9);
            graphics.drawImage(goldDigits, (90 + k * 9) - (9 - l) * 8, 20, 0);
        }

    }

    /**
     * Resets for a new game: stage 0, empty enemy and bullet lists, SaveData.clear, player and pet
     * dropped, and the stage and result images released so they load again later. menuImage and
     * coinImages are released as well. The main-menu images load only when menuBackground is null,
     * and this canvas is made current again if another screen, such as the NameInputForm from
     * openResult, is showing.
     */
    public final void returnToMenu()
    {
        helpPage = 0;
        stage = 0;
        enemies.removeAllElements();
        bullets.removeAllElements();
        SaveData.clear();
        remainingRounds = 2;
        player = null;
        pet = null;
        map = null;
        backgroundImage = null;
        cellImage = null;
        hintImage = null;
        goldDigits = null;
        timeDigits = null;
        goldLabel = null;
        timeLabel = null;
        winImage = null;
        menuImage = null;
        coinImages = null;
        if (menuBackground == null)
        {
            menuBackground = ImageUtil.loadImage("/png/other/menu.png");
            wordIcon = ImageUtil.loadImage("/png/other/word.png");
            selectIcon = ImageUtil.loadImage("/png/other/select.png");
        }
        if (!(Display.getDisplay(StrongManMIDlet.midlet).getCurrent() instanceof GameScreen))
        {
            Display.getDisplay(StrongManMIDlet.midlet).setCurrent(this);
        }
        screenState = 1;
        keyHeld = false;
        menuOpen = false;
        stageState = 2;
        tipVisible = true;
        System.gc();
    }

    private void openResult()
    {
        int i;
        // A rank index of 6 sends the player straight to the main menu; any other index opens
        // NameInputForm with that index.
        if ((i = (new SaveManager()).getRankIndex(SaveData.coins)) == 6)
        {
            returnToMenu();
            return;
        } else
        {
            Display.getDisplay(StrongManMIDlet.midlet).setCurrent(new NameInputForm(i));
            return;
        }
    }

    private synchronized void loadSmsCount()
    {
        byte abyte0[];
        // Only the first byte of record 1 is used; with no record, smsCount keeps its default of
        // 0.
        if ((abyte0 = accessRecord(true, null, "sms")) != null)
        {
            smsCount = abyte0[0];
        }
    }

    public final synchronized void saveSmsCount()
    {
        // Stores smsCount as a one-byte record in place of whatever was there.
        accessRecord(false, new byte[] {
            smsCount
        }, "sms");
    }

    // Reads record 1 of the store when flag is set, otherwise replaces the store's content with the given data
    private static byte[] accessRecord(boolean flag, byte abyte0[], String s)
    {
        // Returns record 1 in read mode and null otherwise, including on any failure, which is
        // swallowed. Write mode with null data returns at once. A write first deletes the store,
        // so opening it again finds no records and addRecord creates record 1; setRecord is
        // reached only if that delete did not take effect. openRecordStore creates a missing
        // store, so a read of a new name leaves an empty store behind.
        byte abyte1[] = null;
        if (abyte0 == null && !flag)
        {
            return null;
        }
        if (!flag)
        {
            try
            {
                RecordStore.deleteRecordStore(s);
            }
            catch (Exception exception) { }
        }
        try
        {
            RecordStore recordstore;
            if ((recordstore = RecordStore.openRecordStore(s, true)).getNumRecords() == 0)
            {
                if (!flag)
                {
                    recordstore.addRecord(abyte0, 0, abyte0.length);
                }
            } else
            if (flag)
            {
                abyte1 = recordstore.getRecord(1);
            } else
            {
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            }
            recordstore.closeRecordStore();
        }
        catch (Exception exception1) { }
        return abyte1;
    }

    /**
     * Set by the constructor; the loading thread and other classes reach the running canvas
     * through it.
     */
    public static GameScreen instance;
    /**
     * Indexed [row][column] and filled by loadLevel, which may widen it; 0 is an empty cell, and
     * drawGame also reads the sign of rows 6 and 7.
     */
    public byte map[][];
    /**
     * Used only while loadLevel widens the map, and set back to null afterwards.
     */
    public byte mapBuffer[][];
    private int mapWidth;
    private int mapHeight;
    private boolean stopped;
    private boolean soundMenuOpen;
    private Font font;
    private Image goldDigits;
    private Image timeDigits;
    private Image menuBackground;
    private Image selectIcon;
    private Image wordIcon;
    private Image goldLabel;
    private Image soundSetIcon;
    private Image hintImage;
    private Image timeLabel;
    private Image dialogImage;
    private Image panelImage;
    private Image menuImage;
    private Image winImage;
    public Image cellImage;
    public Image backgroundImage;
    /**
     * Pixel offset of the map: 0 at the start of a stage and lowered by one each unpaused frame,
     * so column c is drawn at c*12 + scrollX.
     */
    public int scrollX;
    /**
     * Moves from 0 to -128 and then back to 0.
     */
    public int bgScrollX;
    /**
     * How many 12-pixel cells fit across cellImage, with a partial cell counted.
     */
    private int cellsPerRow;
    private int helpPage;
    public SaveData player;
    /**
     * Ticks of seven frames since the stage started; startStage resets it and stageOver stops it.
     */
    private long tickCount;
    private long frameCount;
    /**
     * Holds the tick on which key 5 was pressed, or the tick at which pauseGame ran.
     */
    private long pauseStartTick;
    /**
     * Millisecond time at which the current hint popup appeared, for the 5000 ms timeout in run.
     */
    private long popupStartTime;
    /**
     * Set by pressing 5 in state 0 and cleared by any release in play or when updateGame moves the
     * player to state 2.
     */
    public boolean timerRunning;
    public boolean stageCleared;
    public boolean stageOver;
    /**
     * True while the stage-loading thread is between its start and the switch to the play screen;
     * startStage returns at once while it is set.
     */
    public boolean loading;
    public boolean keyHeld;
    public boolean menuOpen;
    /**
     * Set each play frame by drawGame.
     */
    public boolean hasWallAhead;
    /**
     * Static; stops scrolling in updateGame but not ticks or spawns.
     */
    public static boolean gamePaused;
    public static boolean saveDone;
    /**
     * Shared static lists: updateGame adds and removes enemies and drawGame draws both;
     * returnToMenu empties them.
     */
    public static Vector enemies;
    public static Vector bullets;
    public PieSprite pet;
    private Random random;
    /**
     * Screen selector for paint and keyPressed: 0 title, 1 main menu, 2 play, 3 story, 4 dialog, 7
     * shop, 9 loading, 11 sound, 12 rankings, 13 help, 16 to 18 prompts, 50 picture, 60 the
     * title-screen thread.
     */
    public int screenState;
    /**
     * 0 before the first stage of a game; startStage raises it, and screens 16 and 17 lower it to
     * replay a stage.
     */
    public static int stage = 0;
    /**
     * Shared by the main menu, 0 to 5, and the pause menu, 0 to 3; startStage resets it to 0.
     */
    private int menuIndex;
    private int timeLimit;
    /**
     * Progress counter of the loading thread, read by the loading screen against 67.
     */
    private int charge;
    public ShopScreen shop;
    private String rankings[];
    private Object frameLock;
    private final String menuLabels[] = {
        "\u7ee7\u7eed\u6e38\u620f", "\u4fdd\u5b58\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u8fd4\u56de\u83dc\u5355"
    };
    private boolean popupShowing;
    /**
     * For each hint, 0 means not shown yet, 1 showing and 2 done; drawGame moves it from 0 to 1,
     * and the run loop or the -6 and -7 keys move it from 1 to 2.
     */
    public int attackWarned;
    public int dodgeWarned;
    public int stunWarned;
    private int popupX;
    private int popupY;
    private int savedCoins;
    /**
     * Copy of SaveData.unlocked taken when a stage starts, restored by the replay on screen 16.
     */
    private boolean savedItems[] = new boolean[7];
    private int savedPetKind;
    /**
     * Reset to 2 by returnToMenu and by startStage when the stage number changes.
     */
    public int stageState;
    private int lastStage;
    private boolean tipVisible;
    private final String storyLines[];
    private int storyPage;
    private final String dialogLines[][][];
    public boolean talkFirst;
    public int remainingRounds;
    private Image pictureImage;
    private int animFrame;
    private Image coinImages[];
    private SpriteLoader loader;
    /**
     * How many loadFrame calls on the title screen have succeeded, stored as one byte in the "sms"
     * record store; 4 or more unlocks the main menu.
     */
    private byte smsCount;
    private boolean smsLoaded;

}
