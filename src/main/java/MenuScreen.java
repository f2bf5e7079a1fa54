import java.util.Vector;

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

    public MenuScreen(boolean display) {
        showSplash = display;
    }

    public final void onEnter() {
        choice = 0;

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
            pushScene(new Scene() {

                public void onLoad() {
                }

                public void onEnter() {
                    startTime = System.currentTimeMillis();
                    phase = 1;
                }

                public void onExit() {
                }

                public void onHide() {
                }

                public void onResume() {
                }

                public void update() {
                    // Phase 2 loads the game one step per frame.
                    if (phase == 2) {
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
                            GameBase.engine.dispatchEvent(new Message(30, null));
                        }
                    }
                }

                public void draw() {
                    if (phase == 1) {
                        GameBase.graphics.setColor(255, 255, 255);
                    } else {
                        GameBase.graphics.setColor(0, 0, 0);
                    }

                    GameBase.graphics.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);

                    if (phase == 1) {
                        GameBase.graphics.drawImage(Game.splashImage, (GameBase.screenWidth / 2) - (Game.splashImage.getWidth() / 2),
                                (GameBase.screenHeight / 2) - (Game.splashImage.getHeight() / 2),
                                20);
                    } else {
                        GameBase.graphics.drawImage(Game.loadingImage, (GameBase.screenWidth / 2) - (Game.loadingImage.getWidth() / 2),
                                (GameBase.screenHeight / 2) - (Game.loadingImage.getHeight() / 2),
                                20);

                        // Loading progress bar.
                        GameBase.graphics.setColor(0, 0, 255);
                        GameBase.graphics.fillRect(10, GameBase.screenHeight - 10,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.screenWidth - 20)) / 100, 1);
                        GameBase.graphics.setColor(255, 255, 255);
                        GameBase.graphics.fillRect(10, GameBase.screenHeight - 10 + 1,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.screenWidth - 20)) / 100, 1);
                        GameBase.graphics.setColor(0, 0, 255);
                        GameBase.graphics.fillRect(10, GameBase.screenHeight - 10 + 2,
                                (GameBase.stepPercents[GameBase.step] * (GameBase.screenWidth - 20)) / 100, 1);
                    }
                }

                private long startTime;
                private int phase;
            });
        } else {
            pushScene(new TitleScreen(false));
            pushScene(new MainMenu());
        }
    }

    public final void onExit() {
        GameBase.engine.removeEntry(this);
    }

    public final void processMessages() {
        super.processMessages();

        Vector messages = GameBase
                .engine.getEvents(this);

        for (int i = 0; i < messages.size(); i++) {
            Message event = (Message) messages.elementAt(i);

            switch (event.kind) {
                case 8: {
                    closeMenu();
                }
                break;

                case 20: {
                    pushScene(new DialogBox(GameBase.engine.getStringByText("about1"), true));
                }
                break;

                case 30: {
                    closeMenu();

                    pushScene(new ConfirmMenu(GameBase.engine.getStringByText("start_snd"), true));

                    choice = 3;
                }
                break;

                case 40: {
                    pushScene(new MainMenu());
                }
                break;

                case 50: {
                    closeMenu();
                    closeMenu();

                    GameBase.engine.dispatchEvent(new Message(101, null));
                }
                break;

                case 53: {
                    pushScene(new ConfirmMenu(GameBase.engine.getStringByText("exit?"), false));

                    choice = 1;
                }
                break;

                case 54: {
                    // Confirmed.
                    closeMenu();

                    if (choice == 3) {
                        GameBase.continueGame = true;

                        pushScene(new TitleScreen(true));
                        break;
                    }

                    closeMenu();

                    if (choice == 0) {
                        GameBase.engine.dispatchEvent(new Message(100, null));
                        break;
                    }

                    GameBase.exitRequested = true;
                }
                break;

                case 55: {
                    // Declined.
                    closeMenu();

                    if (choice == 3) {
                        GameBase.continueGame = false;

                        pushScene(new TitleScreen(true));
                    }
                }
                break;

                case 56: {
                    pushScene(new ConfirmMenu(GameBase.engine.getStringByText("new_game?"), false));

                    choice = 0;
                }
                break;

                default:
                    break;
            }
        }

        messages.removeAllElements();
    }

    // Full-screen title image, optionally with the "start" text. Any key
    // press raises message 40 and hides the text.
    public static final class TitleScreen implements Scene, KeyHandler {

        private static Label startLabel;
        private boolean showStart;

        public TitleScreen(boolean startGame) {
            showStart = startGame;
        }

        public void onLoad() {
        }

        public void onEnter() {
            GameBase.engine.playMusic("music4.mid");

            if (showStart) {
                startLabel = new Label(GameBase.engine.getStringByText("start"), Game.textFont);
                startLabel.place(GameBase.screenWidth / 2, GameBase.screenHeight - startLabel.view.getHeight() - 10, 1);
            }
        }

        public void onExit() {
        }

        public void onHide() {
        }

        public void onResume() {
        }

        public void update() {
        }

        public void draw() {
            int x = 0;
            int y = 0;

            GameBase.graphics.drawImage(GameBase
                    .engine.getImage(1), x, y, 20);

            if (showStart) {
                startLabel.draw(GameBase.graphics);
            }
        }

        public boolean onKeyPressed(int key) {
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
