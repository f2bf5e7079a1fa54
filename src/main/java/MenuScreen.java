/*
 * Drives the front-end scene flow by registering for nine message types and reacting to them in
 * update(). When started with showSplash, an inline scene shows the splash image, then loads the
 * game one step per frame behind a progress bar. It then raises message 30, which asks about sound
 * and then opens the title screen. A key press there raises 40, which opens the main menu. The
 * field choice records which confirmation dialog is open, so the shared yes/no messages 54 and 55
 * can act on the right question.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scene state for everything before a level is played: the splash and
 * loading screens, the title screen, the main menu and the dialogs opened
 * from it. It pushes those scenes and reacts to the messages they raise.
 */
public final class MenuScreen extends SceneState {

    // Which question the open confirmation dialog asked:
    // 0 = "new_game?", 1 = "exit?", 3 = "start_snd".
    private int choice;
    private boolean showSplash;

    public MenuScreen(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public final void show() {
        choice = 0;

        // These nine registrations cover exactly the message types that the switch in update()
        // handles.
        GameBase.engine.addEntry(this, 40);
        GameBase.engine.addEntry(this, 56);
        GameBase.engine.addEntry(this, 54);
        GameBase.engine.addEntry(this, 55);
        GameBase.engine.addEntry(this, 53);
        GameBase.engine.addEntry(this, 50);
        GameBase.engine.addEntry(this, 30);
        GameBase.engine.addEntry(this, 20);
        GameBase.engine.addEntry(this, 8);

        if (showSplash) {
            // The phase runs 1 (white screen with the splash image), then 2 (black screen with the
            // loading image and a bar), then 3 (message 30 raised).
            switchTo(new Scene() {

                public void dispose() {
                }

                public void show() {
                    startTime = System.currentTimeMillis();
                    phase = 1;
                }

                public void hide() {
                }

                public void pause() {
                }

                public void resume() {
                }

                public void update() {
                    // Phase 2 loads the game one step per frame.
                    if (phase == 2) {
                        // While loading is unfinished, the return skips the timer, so phase 2
                        // lasts at least as long as loading takes.
                        Game.runLoadStep();

                        if (GameBase.step < 10) {
                            return;
                        }
                    }

                    // Advances a phase every two seconds; reaching phase 3
                    // raises message 30.
                    if (startTime + 2000 < System.currentTimeMillis()) {
                        startTime = System.currentTimeMillis();
                        phase++;

                        if (phase == 3) {
                            // update() answers message 30 by leaving this scene and opening the
                            // sound question.
                            GameBase.engine.dispatchEvent(new Message(30, null));
                        }
                    }
                }

                public void render() {
                    if (phase == 1) {
                        GameBase.graphics.setColor(255, 255, 255);
                    } else {
                        GameBase.graphics.setColor(0, 0, 0);
                    }

                    GameBase.graphics.fillRect(0, 0, GameBase.width, GameBase.height);

                    if (phase == 1) {
                        GameBase.graphics.drawImage(Game.splashImage, (GameBase.width / 2) - (Game.splashImage.getWidth() / 2),
                                (GameBase.height / 2) - (Game.splashImage.getHeight() / 2),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        GameBase.graphics.drawImage(Game.loadingImage, (GameBase.width / 2) - (Game.loadingImage.getWidth() / 2),
                                (GameBase.height / 2) - (Game.loadingImage.getHeight() / 2),
                                Graphics.TOP | Graphics.LEFT);

                        // Loading progress bar.
                        GameBase.graphics.setColor(0, 0, 255);
                        // The bar width scales the step's percentage to the screen width minus a
                        // 10 px margin on each side; for example, a 240 px screen at 50 gives
                        // 50*220/100 = 110 px. Three one-pixel rows are drawn in blue, white and
                        // blue.
                        GameBase.graphics.fillRect(10, GameBase.height - 10,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.width - 20)) / 100, 1);
                        GameBase.graphics.setColor(255, 255, 255);
                        GameBase.graphics.fillRect(10, GameBase.height - 10 + 1,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.width - 20)) / 100, 1);
                        GameBase.graphics.setColor(0, 0, 255);
                        GameBase.graphics.fillRect(10, GameBase.height - 10 + 2,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.width - 20)) / 100, 1);
                    }
                }

                private long startTime;
                private int phase;
            });
        } else {
            // The title screen is opened without the start text, and the main menu is switched to
            // after it.
            switchTo(new TitleScreen(false));
            switchTo(new MainMenu());
        }
    }

    public final void hide() {
        GameBase.engine.removeEntry(this);
    }

    public final void update() {
        // The base update runs before this state's messages are read.
        super.update();

        Vector messages = GameBase
                .engine.getEvents(this);

        // Messages are handled in arrival order; the vector is emptied afterwards so each is acted
        // on only once.
        for (int i = 0; i < messages.size(); i++) {
            Message event = (Message) messages.elementAt(i);

            switch (event.type) {
                case 8: {
                    exitScene();
                }
                break;

                case 20: {
                    switchTo(new DialogBox(GameBase.engine.getStringByText("about1"), true));
                }
                break;

                case 30: {
                    exitScene();

                    // The choice is set after the dialog is opened; messages 54 and 55 read it to
                    // know which question was answered.
                    switchTo(new ConfirmMenu(GameBase.engine.getStringByText("start_snd"), true));

                    choice = 3;
                }
                break;

                case 40: {
                    switchTo(new MainMenu());
                }
                break;

                // Leaves two scenes and then raises message 101.
                case 50: {
                    exitScene();
                    exitScene();

                    GameBase.engine.dispatchEvent(new Message(101, null));
                }
                break;

                case 53: {
                    switchTo(new ConfirmMenu(GameBase.engine.getStringByText("exit?"), false));

                    choice = 1;
                }
                break;

                case 54: {
                    // Confirmed.
                    exitScene();

                    // For the sound question, "yes" turns sound on and opens the title screen with
                    // the start text; it skips the second exitScene below.
                    if (choice == 3) {
                        GameBase.soundEnabled = true;

                        switchTo(new TitleScreen(true));
                        break;
                    }

                    // For the new-game and exit questions, a second scene is left as well; choice
                    // 0 then raises message 100, and choice 1 falls through to requesting exit.
                    exitScene();

                    if (choice == 0) {
                        GameBase.engine.dispatchEvent(new Message(100, null));
                        break;
                    }

                    GameBase.exitRequested = true;
                }
                break;

                case 55: {
                    // Declined.
                    exitScene();

                    // For choices 0 and 1, only the dialog is closed; for the sound question,
                    // sound is turned off and the title screen still opens.
                    if (choice == 3) {
                        GameBase.soundEnabled = false;

                        switchTo(new TitleScreen(true));
                    }
                }
                break;

                case 56: {
                    switchTo(new ConfirmMenu(GameBase.engine.getStringByText("new_game?"), false));

                    choice = 0;
                }
                break;

                default:
                    break;
            }
        }

        // Emptied so that the same messages are not handled again on the next update.
        messages.removeAllElements();
    }

    // Full-screen title image, optionally with the "start" text. Any key
    // press raises message 40 and hides the text.
    public static final class TitleScreen implements Scene, KeyHandler {

        /**
         * The label is static and shared by every TitleScreen; it is created in show() only when
         * showStart is set, and render() draws it only in that case.
         */
        private static Label startLabel;
        private boolean showStart;

        public TitleScreen(boolean showStart) {
            this.showStart = showStart;
        }

        public void dispose() {
        }

        public void show() {
            GameBase.engine.playMusic("music4.mid");

            if (showStart) {
                startLabel = new Label(GameBase.engine.getStringByText("start"), Game.textFont);
                // The label is centred horizontally with its bottom 10 px above the screen's lower
                // edge.
                startLabel.place(GameBase.width / 2, GameBase.height - startLabel.bounds.getHeight() - 10, Graphics.HCENTER);
            }
        }

        public void hide() {
        }

        public void pause() {
        }

        public void resume() {
        }

        public void update() {
        }

        public void render() {
            GameBase.graphics.drawImage(GameBase.engine.getImage(1), 0, 0, Graphics.TOP | Graphics.LEFT);

            if (showStart) {
                startLabel.draw(GameBase.graphics);
            }
        }

        public boolean onKeyPressed(int key) {
            // Every key press raises 40 and reports the key as handled; releases are left
            // unhandled.
            GameBase.engine.dispatchEvent(new Message(40, null));

            // Hides the start text.
            showStart = false;
            return true;
        }

        public boolean onKeyReleased(int key) {
            return false;
        }

    }
}
