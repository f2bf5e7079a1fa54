/*
 * Tracks the player's health, attack, level and experience, stores them with the map names in the
 * RecordStore "game" as records 1 to 9, and keeps the floating stat popups. addExperience() turns
 * gains into level-ups, with the cost growing 20% per level. Stat changes call showPopup(), which
 * formats the text and passes it to queuePopup() on the shared Game.progress instance. The popups
 * live in one Vector of per-object groups: queuePopup adds to it, expirePopups ages entries out,
 * drawPopups renders what is left in view, and removePopups and clearPopups drop groups.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Player progression tracker: health, attack, experience, level, the saved
 * game record, and the floating stat popups shown over scene objects.
 *
 * Popup types: 2 = health, 3 = level, 4 = experience, 5 = attack.
 */
public final class PlayerStats {

    /**
     * current and max are health; threshold is the experience still needed for the next level,
     * while baseThreshold is the full cost of that level.
     */
    public int current;
    public int max;
    public int attack;
    public int level;
    public int experience;
    public int baseThreshold;
    public int threshold;

    // Value ranges for level-up bonuses, set from game data by Game.runLoadStep().
    private int minRoll;
    private int maxRoll;
    private int minBonus;
    private int maxBonus;

    // Currently visible stat popups, grouped by the scene object they float over.
    private Vector popups = new Vector();

    /**
     * Called once from Game step 9 with values read from game.dat.
     */
    public final void setRanges(int minRoll, int maxRoll, int minBonus, int maxBonus) {
        this.minRoll = minRoll;
        this.maxRoll = maxRoll;
        this.minBonus = minBonus;
        this.maxBonus = maxBonus;
    }

    /**
     * Starts at level 1 with a first level-up cost of 100 experience.
     */
    public final void reset(int maxHealth, int startingAttack) {
        max = maxHealth;
        current = maxHealth;
        attack = startingAttack;
        level = 1;
        experience = 0;
        baseThreshold = 100;
        threshold = baseThreshold;
    }

    /**
     * Applies exactly one level; the cost grows 20% with integer rounding down, for example 100 to
     * 120 to 144, and threshold is refilled to the full new cost.
     */
    public final void collectRewards() {
        level++;

        // Uses the same argument order as addExperience(): the maximum first, then the minimum.
        int attackGain  = Game.randomBetween(maxBonus, minBonus);
        int healthGain = Game.randomBetween(maxRoll,  minRoll);

        attack += attackGain;
        max  += healthGain;

        baseThreshold = baseThreshold * 120 / 100;
        threshold = baseThreshold;
    }

    /**
     * Adds experience and shows its popup, then applies every level-up the
     * amount reaches, with popups for the levels, health and attack gained.
     */
    public final void addExperience(int amount) {
        // The loop spends the amount against the remaining threshold, then against each new full
        // cost. Example: with threshold 100, adding 250 leaves 150 (level 1, cost 120), then 30
        // (level 2, cost 144); the loop stops, and threshold becomes 144 - 30 = 114. The full
        // amount is added to experience regardless.
        int originalAmt = amount;
        experience += originalAmt;

        PlayerStats.showPopup(Game.scene.player, 4, originalAmt, true);

        int totalAttack = 0;
        int totalHealth = 0;
        int levelsGained = 0;

        while (amount >= threshold) {
            amount -= threshold;
            levelsGained++;

            int attackGain  = Game.randomBetween(maxBonus, minBonus);
            int healthGain = Game.randomBetween(maxRoll,  minRoll);

            totalAttack += attackGain;
            totalHealth += healthGain;
            baseThreshold = (baseThreshold * 120 / 100);
            threshold = baseThreshold;
        }

        // The summed gains are applied once, after the loop, so a multi-level gain produces one
        // popup per stat rather than one per level.
        if (totalAttack != 0) {
            attack += totalAttack;
            max += totalHealth;
            level += levelsGained;

            PlayerStats.showPopup(Game.scene.player, 3, levelsGained, true);
            PlayerStats.showPopup(Game.scene.player, 2, totalHealth, true);
            PlayerStats.showPopup(Game.scene.player, 5, totalAttack, true);

            // A level-up raises message 200 and plays tone slot 4; otherwise slot 0 plays.
            GameBase.engine.dispatchEvent(new Message(200, null));
            GameBase.engine.playStoredSound(4);
        } else {
            GameBase.engine.playStoredSound(0);
        }

        threshold -= amount;
    }

    public final void heal(int amount) {
        current += amount;

        if (current > max) {
            current = max;
        }

        // The popup shows the amount requested, not the amount after capping; for example, healing
        // 10 at 45/50 gives 50/50 but shows "+10".
        PlayerStats.showPopup(Game.scene.player, 2, amount, true);
    }

    /**
     * A percentage of the player's current maximum health.
     */
    public final int percentOfMax(int pct) {
        // Integer arithmetic rounds down; for example, a max of 75 at 10% gives 7.
        return max * pct / 100;
    }

    /**
     * Formats a stat value (thousands shortened to "K") and queues it as a
     * popup over the given object. Experience popups (type 4) carry no sign.
     */
    public static void showPopup(BaseScene target, int type, int value, boolean fadeIn) {
        // Examples: health 2500 gives "+2K" (the remainder is dropped), 999 gives "+999",
        // experience 150 gives "150", and fadeIn false gives a "-" sign.
        StringBuffer text = new StringBuffer();

        if (type != 4) {
            text.append(fadeIn ? "+" : "-");
        }

        if (value < 1000) {
            text.append(Integer.toString(value));
        } else {
            text.append(Integer.toString(value / 1000));
            text.append("K");
        }

        Game.progress.queuePopup(target, text.toString(), type);
    }

    public static void loadProgress() {
        RecordStore rs = null;
        try {
            // Opening without create throws if no save exists; the empty catch then leaves every
            // field as it was. Record ids 1 to 9 must match those used by saveProgress().
            rs = RecordStore.openRecordStore("game", false);

            Game.previousMap = new String(GameEngine.readRecord(rs, 1));
            Game.currentMap = new String(GameEngine.readRecord(rs, 2));

            Game.progress.current = GameEngine.readRecordInt(rs, 3);
            Game.progress.max = GameEngine.readRecordInt(rs, 4);
            Game.progress.attack = GameEngine.readRecordInt(rs, 5);
            Game.progress.level = GameEngine.readRecordInt(rs, 6);
            Game.progress.experience = GameEngine.readRecordInt(rs, 7);
            Game.progress.baseThreshold = GameEngine.readRecordInt(rs, 8);
            Game.progress.threshold = GameEngine.readRecordInt(rs, 9);
        } catch (RecordStoreException e) {
        } finally {
            // rs is still null here if the open failed.
            GameEngine.closeRecords(rs);
        }
    }

    public static void saveProgress() {
        RecordStore rs = null;
        try {
            // Creates the store if it is missing, so the first save works.
            rs = RecordStore.openRecordStore("game", true);

            GameEngine.writeRecord(rs, 1, Game.previousMap.getBytes());
            GameEngine.writeRecord(rs, 2, Game.currentMap.getBytes());

            GameEngine.writeRecordInt(rs, 3, Game.progress.current);
            GameEngine.writeRecordInt(rs, 4, Game.progress.max);
            GameEngine.writeRecordInt(rs, 5, Game.progress.attack);
            GameEngine.writeRecordInt(rs, 6, Game.progress.level);
            GameEngine.writeRecordInt(rs, 7, Game.progress.experience);
            GameEngine.writeRecordInt(rs, 8, Game.progress.baseThreshold);
            GameEngine.writeRecordInt(rs, 9, Game.progress.threshold);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            GameEngine.closeRecords(rs);
        }
    }

    /**
     * A save counts as present when the store opens without being created.
     */
    public static boolean hasSave() {
        try {
            RecordStore rs = RecordStore.openRecordStore("game", false);
            rs.closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    public static void deleteSave() {
        if (hasSave()) {
            try {
                RecordStore.deleteRecordStore("game");
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a popup entry for the given object. If popups already exist for
     * that object, the new text is appended to its existing entry instead of
     * opening a second one.
     */
    public final void queuePopup(BaseScene target, String text, int type) {
        // An entry holds {text, Integer type, Long creation time}; a group holds {target object,
        // Integer vertical offset, Vector of entries}.
        Object[] entry = new Object[3];
        entry[0] = text;
        entry[1] = new Integer(type);
        entry[2] = new Long(System.currentTimeMillis());

        Object[] parent = null;
        for (int i = 0; i < popups.size(); i++) {
            Object[] level = (Object[]) popups.elementAt(i);
            // Groups are matched by reference identity, so each object has at most one group.
            if (level[0] == target) {
                parent = level;
                break;
            }
        }

        if (parent != null) {
            ((Vector) parent[2]).addElement(entry);
            return;
        }

        Object[] level = new Object[3];
        level[0] = target;
        // The distance between the object's y and its sprite's y is fixed when the group is first
        // created, and drawPopups() stacks rows above it.
        level[1] = new Integer(target.getY() - target.sprite.getY());
        level[2] = new Vector();

        ((Vector) level[2]).addElement(entry);

        popups.addElement(level);
    }

    /**
     * Removes popup entries older than two seconds, at most one per object
     * per call.
     */
    public final void expirePopups() {
        // The break removes at most one expired entry per group per call, so a group holding
        // several entries over 2000 ms old needs one call for each.
        int size = popups.size();

        for (int i = 0; i < size; i++) {
            Vector items = (Vector) ((Object[]) popups.elementAt(i))[2];

            for (int j = 0; j < items.size(); j++) {
                Object[] item = (Object[]) items.elementAt(j);

                if (((Long) item[2]).longValue() + 2000 < System.currentTimeMillis()) {
                    items.removeElementAt(j);
                    break;
                }
            }
        }
    }

    /**
     * Draws the active popups of every object inside the viewport, stacked
     * above the object.
     */
    public final void drawPopups() {
        // Subtracting this offset turns world coordinates into screen coordinates for every popup
        // drawn below.
        int dx = GameBase.engine.viewport.x - GameBase.engine.screen.x;
        int dy = GameBase.engine.viewport.y - GameBase.engine.screen.y;

        int size = popups.size();

        for (int i = 0; i < size; i++) {
            Object[] level = (Object[]) popups.elementAt(i);

            // Groups whose entries have all expired stay in the list and are skipped here until
            // removePopups() or clearPopups() drops them.
            if (((Vector) level[2]).isEmpty()) {
                continue;
            }

            Sprite sprite = ((BaseScene) level[0]).sprite;

            if (!GameBase.engine.viewport.intersects(sprite.getX(), sprite.getY(),
                    sprite.getWidth(), sprite.getHeight())) {
                continue;
            }

            // Row 0, the oldest entry, sits lowest, and each later row is one image height plus 1
            // px higher. For example, with an image height of 9 and an offset of 0, row 0 is
            // centred 10 px above the object and row 1 is 20 px above it.
            for (int row = ((Vector) level[2]).size() - 1; row >= 0; row--) {
                Object[] entry = (Object[]) ((Vector) level[2]).elementAt(row);

                Image image = GameBase.engine.getImage(38);

                BaseScene base = (BaseScene) level[0];

                int x = base.getX() - (image.getWidth() / 2) + 2 - dx;
                int y = base.getY() - (((Integer) level[1]).intValue() + ((row + 1) * (image.getHeight() + 1))) - dy;

                // The background image is centred on the object's x, while the text starts 2 px to
                // the right of the image's left edge.
                GameBase.graphics.drawImage(image, base.getX() - dx, y, Graphics.HCENTER | Graphics.VCENTER);

                // The symbol follows the popup type: 2 "*", 3 "L", 4 "E", 5 ">"; any other type
                // gets no symbol.
                switch (((Integer) entry[1]).intValue()) {
                    case 2:
                        Game.symbolFont.drawString(GameBase.graphics, "*", x, y, Graphics.LEFT | Graphics.VCENTER);
                        break;

                    case 3:
                        Game.symbolFont.drawString(GameBase.graphics, "L", x, y, Graphics.LEFT | Graphics.VCENTER);
                        break;

                    case 4:
                        Game.symbolFont.drawString(GameBase.graphics, "E", x, y, Graphics.LEFT | Graphics.VCENTER);
                        break;

                    case 5:
                        Game.symbolFont.drawString(GameBase.graphics, ">", x, y, Graphics.LEFT | Graphics.VCENTER);
                        break;

                    default:
                        break;
                }

                // The digits start one symbol width plus 2 px after the symbol's position.
                Game.digitFont.drawString(GameBase.graphics, (String) entry[0],
                        x + Game.symbolFont.charWidth + 2, y, Graphics.LEFT | Graphics.VCENTER);
            }
        }
    }

    /**
     * Removes the popup entry associated with the given object.
     */
    public final void removePopups(BaseScene target) {
        // Drops the object's whole group, including entries that have not expired.
        for (int i = 0; i < popups.size(); i++) {
            Object[] level = (Object[]) popups.elementAt(i);

            if (level[0] == target) {
                popups.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Returns true if there are no active popups for the given object.
     */
    public final boolean hasNoPopups(BaseScene target) {
        for (int i = 0; i < popups.size(); i++) {
            Object[] level = (Object[]) popups.elementAt(i);

            if (level[0] == target) {
                return ((Vector) level[2]).isEmpty();
            }
        }

        // Objects without a group count as having no popups.
        return true;
    }

    public final void clearPopups() {
        popups.removeAllElements();
    }
}
