/*
 * Central engine object that keeps loaded data, input, sprites, movement and sound together.
 * Strings and binary tables come from a DataReader; a sound flag is kept in a record store named
 * "system". Typed messages are queued per registered key. Sprites are grouped by depth and drawn
 * when they intersect the viewport. Renderer nodes sit in a doubly linked list ordered by vertical
 * centre, so movement checks scan only nearby neighbours and then test tile flags from
 * GameBase.mapReader. Several scans share one scratch Rect, and swapNodes updates the tail through
 * GameBase.engine, so this object must be that engine.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameEngine implements PlayerListener {

    /**
     * Prefetched tone players from loadToneSequence, keyed by the caller's integer id;
     * playStoredSound starts them from here.
     */
    private Hashtable tonePlayers;

    /**
     * The one player now sounding. Every play method returns early while it is non-null, and only
     * playerUpdate clears it at end of media.
     */
    private Player currentPlayer;

    // ---- instance fields ----
    private Hashtable strings;

    /**
     * Maps a key's String.hashCode value to a byte offset into stringData; openData reads it.
     */
    public Hashtable stringOffsets;

    /**
     * A single blob shared by every reader that openData returns, each starting at its own offset.
     */
    public byte[] stringData;

    public Hashtable intPairs;

    /**
     * Each value is an Object[3] whose slot 0 is a type tag; only a "link" tag fills slots 1 and 2
     * with Integers.
     */
    public Hashtable typedEntries;

    /**
     * For each key, the message type codes registered with addEntry. A key has an entry here
     * exactly when it has one in pendingEvents.
     */
    public Hashtable keyListeners;

    /**
     * For each key, the messages that dispatchEvent has queued but the owner has not yet taken
     * through getEvents.
     */
    public Hashtable pendingEvents;

    /**
     * Runs parallel to bucketDepths. The Vector at index i holds every sprite whose depth equals
     * bucketDepths[i].
     */
    private Vector spriteBuckets;

    /**
     * Distinct sprite depths as Integers in ascending order; insertSprite keeps both this order
     * and the pairing with spriteBuckets.
     */
    private Vector bucketDepths;

    /**
     * The world area on view. drawSprites culls sprites against it, and its offset from screen is
     * the draw translation.
     */
    public Rect viewport;

    public Rect screen;

    /**
     * Set when a sprite is inserted or markSpritesDirty is called; drawSprites re-sorts the
     * buckets only while it is set.
     */
    private boolean spritesDirty;

    /**
     * One bit per held key, set by pressKey and cleared by releaseKey; the masks are listed in
     * pressKey.
     */
    private int keyState;

    /**
     * Static, so every engine instance shares it; it holds at most the last 10 characters recorded
     * by pressKey.
     */
    private static StringBuffer keyHistory = new StringBuffer();

    private Image[] images;

    /**
     * Tail of the renderer list. Centres decrease from head to tail, so this is the node with the
     * smallest vertical centre; null when the list is empty.
     */
    private Renderer lastNode;

    /**
     * Reused by hasOverlapAt, clearOverlaps, countFreeSteps and isBoxBlocked, so none of them may
     * rely on its contents after calling another.
     */
    private Rect scratchRect;

    /**
     * GameBase.width and GameBase.height must be set before construction, because initScreen
     * copies them into screen.
     */
    public GameEngine() {
        keyListeners = new Hashtable();
        pendingEvents = new Hashtable();
        spriteBuckets = new Vector();
        bucketDepths = new Vector();
        viewport = new Rect();
        screen = new Rect();
        keyState = 0;
        lastNode = null;
        scratchRect = new Rect();
        tonePlayers = new Hashtable();
        // Runs last because it writes into screen, which must already exist.
        initScreen();
    }

    // ---- the string table ----
    public final void loadStrings(DataReader r) {
        // Format: an int count, then count pairs of an int key and a string. Any exception is
        // printed and swallowed, so a truncated stream leaves a table holding the pairs read
        // before the failure.
        try {
            strings = new Hashtable();
            int count = r.readInt();
            for (int i = 0; i < count; i++) {
                int hash = r.readInt();
                String text = r.readString();
                strings.put(new Integer(hash), text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getStringByText(String key) {
        // Stored keys are matched against String.hashCode of the text, so two texts with equal
        // hashes resolve to the same entry. This throws if loadStrings has not run, because
        // strings is still null.
        return (String) strings.get(new Integer(key.hashCode()));
    }

    public final String getStringById(int id) {
        return (String) strings.get(new Integer(id));
    }

    public final String getStringByKey(Integer key) {
        return (String) strings.get(key);
    }

    // ---- the tables ----
    public final void loadTables(DataReader r) {
        // table 1: <int, int> pairs
        int count1 = r.readVarInt();
        // Table one is count1 pairs of variable-length ints. Tables one and two use readVarInt,
        // while table three and the blob length use fixed readInt, so the stream must follow
        // exactly this order and these widths.
        intPairs = new Hashtable(count1);
        for (int i = 0; i < count1; i++) {
            int k = r.readVarInt();
            int v = r.readVarInt();
            intPairs.put(new Integer(k), new Integer(v));
        }

        // table 2: <int, typed record> pairs
        int count2 = r.readVarInt();
        typedEntries = new Hashtable(count2);
        for (int i = 0; i < count2; i++) {
            int k = r.readVarInt();
            Object[] entry = new Object[3];
            entry[0] = r.readString(); // type tag
            // Only a "link" tag is followed by two more values in the stream. Any other tag reads
            // nothing further and leaves slots 1 and 2 null.
            if (((String) entry[0]).equals("link")) {
                entry[1] = new Integer(r.readVarInt());
                entry[2] = new Integer(r.readVarInt());
            }
            typedEntries.put(new Integer(k), entry);
        }

        // table 3: stringOffsets
        int count3 = r.readVarInt();
        stringOffsets = new Hashtable(count3);
        for (int i = 0; i < count3; i++) {
            int hash = r.readInt();
            int offset = r.readInt();
            stringOffsets.put(new Integer(hash), new Integer(offset));
        }

        // stringData
        int dataLen = r.readInt();
        // The blob stays in memory whole; openData hands out readers into it instead of copying.
        stringData = r.readBytes(dataLen);
    }

    public final DataReader openData(String key) {
        // A key absent from stringOffsets makes get return null, and intValue then throws
        // NullPointerException. loadTables must therefore have run first.
        int offset = ((Integer) stringOffsets.get(new Integer(key.hashCode()))).intValue();
        return new DataReader(stringData, offset);
    }

    // ---- RMS helpers ----
    private static void ensureRecords(RecordStore rs, int needed)
            throws RecordStoreException {
        // Record ids in a record store are handed out from 1 upward. Padding the store to `needed`
        // records therefore makes setRecord on id `needed` valid, provided no record has ever been
        // deleted.
        int num = rs.getNumRecords();
        if (num >= needed)
            return;
        // Each padding record is one zero byte; readRecordByte reads such a record back as 0.
        byte[] blank = new byte[1];
        for (int i = num; i < needed; i++) {
            rs.addRecord(blank, 0, 1);
        }
    }

    private static void writeRecordByte(RecordStore rs, int recordId, int value)
            throws RecordStoreException {
        ensureRecords(rs, recordId);
        byte[] buf = new byte[1];
        // Only the low 8 bits are stored, and readRecordByte returns them signed: a stored 200
        // reads back as -56.
        buf[0] = (byte) value;
        rs.setRecord(recordId, buf, 0, 1);
    }

    private static int readRecordByte(RecordStore rs, int recordId)
            throws RecordStoreException {
        byte[] buf = rs.getRecord(recordId);
        return buf[0];
    }

    public static void writeRecord(RecordStore rs, int recordId, byte[] data)
            throws RecordStoreException {
        ensureRecords(rs, recordId);
        rs.setRecord(recordId, data, 0, data.length);
    }

    public static byte[] readRecord(RecordStore rs, int recordId)
            throws RecordStoreException {
        return rs.getRecord(recordId);
    }

    public static void writeRecordInt(RecordStore rs, int recordId, int value)
            throws RecordStoreException {
        ensureRecords(rs, recordId);
        // Stored as decimal text, so -42 becomes the three bytes "-42" and readRecordInt parses it
        // back.
        byte[] bytes = Integer.toString(value).getBytes();
        rs.setRecord(recordId, bytes, 0, bytes.length);
    }

    public static int readRecordInt(RecordStore rs, int recordId)
            throws RecordStoreException {
        // A record that ensureRecords created only as padding holds one zero byte rather than
        // digits, so parseInt throws NumberFormatException on it.
        return Integer.parseInt(new String(rs.getRecord(recordId)));
    }

    /** Closes the store, if it was opened; a store that will not close is left. */
    public static void closeRecords(RecordStore rs) {
        try {
            if (rs != null) rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    // ---- loading and saving the settings ----
    public static void loadSettings() {
        // The store is created if missing; an empty store means no setting has been saved yet, so
        // sound defaults to on.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("system", true);
            if (rs.getNumRecords() == 0) {
                GameBase.soundEnabled = true;
            } else {
                // Record 1 holds the sound flag as a single byte, and any non-zero value means on.
                GameBase.soundEnabled = readRecordByte(rs, 1) != 0;
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            closeRecords(rs);
        }
    }

    public static void saveSettings() {
        RecordStore rs = null;
        try {
            // Passing false means a missing store throws RecordStoreNotFoundException, a
            // RecordStoreException that is caught and printed, so nothing is saved unless
            // loadSettings created the store first.
            rs = RecordStore.openRecordStore("system", false);
            writeRecordByte(rs, 1, GameBase.soundEnabled ? 1 : 0);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            closeRecords(rs);
        }
    }

    public final void addEntry(Object key, int type) {
        // The first registration of a key creates both its type list and its empty message queue,
        // keeping the two tables in step.
        if (!keyListeners.containsKey(key)) {
            keyListeners.put(key, new Vector());
            pendingEvents.put(key, new Vector());
        }
        Vector listeners = (Vector) keyListeners.get(key);
        // Registering the same type twice stores it twice, but dispatchEvent stops at the first
        // match, so a message is still queued only once per key.
        listeners.addElement(new Integer(type));
    }

    public final void removeEntry(Object key) {
        // Drops the key's registrations together with any messages still queued for it.
        keyListeners.remove(key);
        pendingEvents.remove(key);
    }

    /**
     * For each key that has registered msg.type, appends the same Message object to that key's
     * queue. Several queues can therefore share one instance.
     */
    public final void dispatchEvent(Message msg) {
        Enumeration keys = keyListeners.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Vector listeners = (Vector) keyListeners.get(key);
            boolean matched = false;
            Enumeration elements = listeners.elements();
            while (elements.hasMoreElements()) {
                Integer listener = (Integer) elements.nextElement();
                if (msg.type == listener.intValue()) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                Vector pending = (Vector) pendingEvents.get(key);
                pending.addElement(msg);
            }
        }
    }

    public final Vector getEvents(Object key) {
        // Returns the live queue rather than a copy, and null for a key never registered. Queued
        // messages stay until the caller removes them.
        return (Vector) pendingEvents.get(key);
    }

    // ---- viewport and sprite visibility ----
    private void initScreen() {
        // screen is anchored at 0,0 with the display size; drawSprites draws each sprite offset by
        // the viewport's origin minus this origin.
        screen.setBounds(0, 0, GameBase.width, GameBase.height);
        spritesDirty = false;
    }

    public final void insertSprite(Sprite sprite) {
        int bucketIndex = -1;
        boolean newBucket = true;

        // Three cases: no buckets yet, a depth at or above the smallest (scan from the top), or a
        // depth below every existing one (insert at the front).
        if (bucketDepths.isEmpty()) {
            bucketIndex = 0;
            bucketDepths.addElement(new Integer(sprite.depth));
        } else if (((Integer) bucketDepths.firstElement()).intValue() <= sprite.depth) {
            // Scans from the largest depth down. Because the first depth is at most sprite.depth,
            // the scan always ends on an equal depth or on a smaller one. Example: depths [1,3,5]
            // and depth 4 give i=2 (5, no match), then i=1 (4 > 3), so 4 is inserted at index 2,
            // making [1,3,4,5].
            for (int i = bucketDepths.size() - 1; i >= 0; i--) {
                int v = ((Integer) bucketDepths.elementAt(i)).intValue();
                if (sprite.depth == v) {
                    newBucket = false;
                    bucketIndex = i;
                    break;
                }
                if (sprite.depth > v) {
                    bucketIndex = i + 1;
                    bucketDepths.insertElementAt(new Integer(sprite.depth), bucketIndex);
                    break;
                }
            }
        } else {
            bucketIndex = 0;
            bucketDepths.insertElementAt(new Integer(sprite.depth), 0);
        }

        if (newBucket) {
            Vector bucket = new Vector();
            bucket.addElement(sprite);
            // The new bucket goes in at the same index as its depth, which keeps spriteBuckets and
            // bucketDepths parallel.
            spriteBuckets.insertElementAt(bucket, bucketIndex);
        } else {
            Vector bucket = (Vector) spriteBuckets.elementAt(bucketIndex);
            bucket.addElement(sprite);
        }
        // Only flags the change; drawSprites does the sorting.
        spritesDirty = true;
    }

    public final void removeSprite(Sprite sprite) {
        if (bucketDepths.isEmpty())
            return;

        Vector bucket = null;
        int bucketIdx = -1;
        // The sprite's depth must equal the one it was inserted with. Otherwise no bucket matches,
        // bucketIdx stays -1 and elementAt throws.
        for (int i = 0; i < bucketDepths.size(); i++) {
            int v = ((Integer) bucketDepths.elementAt(i)).intValue();
            if (v == sprite.depth) {
                bucketIdx = i;
                break;
            }
        }
        bucket = (Vector) spriteBuckets.elementAt(bucketIdx);
        // An emptied bucket and its depth entry are kept, so a later sprite of that depth reuses
        // them.
        bucket.removeElement(sprite);
    }

    public final void drawSprites() {
        if (spritesDirty) {
            for (int b = 0; b < spriteBuckets.size(); b++) {
                Vector bucket = (Vector) spriteBuckets.elementAt(b);
                // Bubble sort on bottom edge (y + height) within each bucket. The strict
                // comparison keeps equal bottoms in their current order, and each pass shrinks the
                // range because the largest bottom has settled at the end.
                if (bucket.size() >= 2) {
                    int size = bucket.size();
                    while (true) {
                        boolean swapped = false;
                        for (int i = 1; i < size; i++) {
                            Sprite a = (Sprite) bucket.elementAt(i - 1);
                            Sprite bSpr = (Sprite) bucket.elementAt(i);
                            int aBottom = a.getY() + a.getHeight();
                            int bBottom = bSpr.getY() + bSpr.getHeight();
                            if (aBottom > bBottom) {
                                bucket.setElementAt(a, i);
                                bucket.setElementAt(bSpr, i - 1);
                                swapped = true;
                            }
                        }
                        size--;
                        if (!swapped)
                            break;
                    }
                }
            }
            spritesDirty = false;
        }

        // Buckets are drawn in ascending depth and, within a bucket, by ascending bottom edge, so
        // later draws land on top. Movement alone does not set spritesDirty, so callers use
        // markSpritesDirty to get a re-sort.
        for (int b = 0; b < spriteBuckets.size(); b++) {
            Vector bucket = (Vector) spriteBuckets.elementAt(b);
            for (int i = 0; i < bucket.size(); i++) {
                Sprite sprite = (Sprite) bucket.elementAt(i);
                if (!sprite.visible)
                    continue;
                // Culling needs only partial overlap with the viewport; isSpriteInViewport instead
                // demands full containment.
                if (viewport.intersects(sprite.getX(), sprite.getY(),
                        sprite.getWidth(), sprite.getHeight())) {
                    sprite.draw(viewport.x - screen.x, viewport.y - screen.y);
                }
            }
        }
    }

    public final void markSpritesDirty() {
        spritesDirty = true;
    }

    public final boolean isSpriteInViewport(Sprite sprite) {
        if (!sprite.visible)
            return false;
        // True only when the sprite's whole rectangle lies inside the viewport, edges included.
        return viewport.x <= sprite.getX()
                && viewport.x + viewport.width >= sprite.getX() + sprite.getWidth()
                && viewport.y <= sprite.getY()
                && viewport.y + viewport.height >= sprite.getY() + sprite.getHeight();
    }

    // ---- key bit masks ----
    public final boolean isKeyHeld(int mask) {
        // True if any bit of mask is held; pass a single bit to test one key.
        return (keyState & mask) != 0;
    }

    public static boolean testKeyBit(int bit, int pressed) {
        return (pressed & bit) != 0;
    }

    public final void clearKeys() {
        keyState = 0;
    }

    public final int pressKey(int keyCode, int gameAction) {
        // Every press is recorded in the key history before mapping, including presses that map to
        // no bit.
        recordKey(keyCode);
        int code = 0;

        // Key codes -6 and -7 are handled first, whatever the game action.
        if (keyCode == -6) {
            code = 0x8000;
            keyState |= code;
            return code;
        }
        if (keyCode == -7) {
            code = 0x10000;
            keyState |= code;
            return code;
        }

        // the number keys, '*' and '#' are told by their key code
        if (gameAction != 0 || keyCode >= 35) {
            switch (keyCode >= 35 ? keyCode : gameAction) {
                case 1:
                    // UP sets 0x1, DOWN 0x2, LEFT 0x4, RIGHT 0x8 and FIRE 0x10. The digits 0 to 9
                    // take 0x20 to 0x4000 in order; for example keyCode 53, '5', gives 0x400.
                    code = 0x0001;
                    keyState |= code;
                    break;
                case 2:
                    code = 0x0004;
                    keyState |= code;
                    break;
                case 5:
                    code = 0x0008;
                    keyState |= code;
                    break;
                case 6:
                    code = 0x0002;
                    keyState |= code;
                    break;
                case 8:
                    code = 0x0010;
                    keyState |= code;
                    break;
                case 35: // '#'
                    code = 0x40000;
                    keyState |= code;
                    break;
                case 42: // '*'
                    code = 0x20000;
                    keyState |= code;
                    break;
                case 48: // '0'
                    code = 0x0020;
                    keyState |= code;
                    break;
                case 49: // '1'
                    code = 0x0040;
                    keyState |= code;
                    break;
                case 50: // '2'
                    code = 0x0080;
                    keyState |= code;
                    break;
                case 51: // '3'
                    code = 0x0100;
                    keyState |= code;
                    break;
                case 52: // '4'
                    code = 0x0200;
                    keyState |= code;
                    break;
                case 53: // '5'
                    code = 0x0400;
                    keyState |= code;
                    break;
                case 54: // '6'
                    code = 0x0800;
                    keyState |= code;
                    break;
                case 55: // '7'
                    code = 0x1000;
                    keyState |= code;
                    break;
                case 56: // '8'
                    code = 0x2000;
                    keyState |= code;
                    break;
                case 57: // '9'
                    code = 0x4000;
                    keyState |= code;
                    break;
            }
        } else {
            // With no game action and a code below 35, the raw codes -1 to -5 map to the same five
            // bits as UP, DOWN, LEFT, RIGHT and FIRE in that order. Anything else leaves keyState
            // unchanged and returns 0.
            switch (keyCode) {
                case -1:
                    code = 0x0001;
                    keyState |= code;
                    break;
                case -2:
                    code = 0x0002;
                    keyState |= code;
                    break;
                case -3:
                    code = 0x0004;
                    keyState |= code;
                    break;
                case -4:
                    code = 0x0008;
                    keyState |= code;
                    break;
                case -5:
                    code = 0x0010;
                    keyState |= code;
                    break;
                case -6:
                    code = 0x8000;
                    keyState |= code;
                    break;
                case -7:
                    code = 0x10000;
                    keyState |= code;
                    break;
                default:
                    code = 0;
                    break;
            }
        }
        return code;
    }

    public final int releaseKey(int keyCode, int gameAction) {
        // Mirrors pressKey bit for bit but clears instead of sets, returns the bit it touched, and
        // records no history.
        int code = 0;

        if (keyCode == -6) {
            code = 0x8000;
            keyState &= ~code;
            return code;
        }
        if (keyCode == -7) {
            code = 0x10000;
            keyState &= ~code;
            return code;
        }

        // the number keys, '*' and '#' are told by their key code
        if (gameAction != 0 || keyCode >= 35) {
            switch (keyCode >= 35 ? keyCode : gameAction) {
                case 1:
                    code = 0x0001;
                    keyState &= ~code;
                    break;
                case 2:
                    code = 0x0004;
                    keyState &= ~code;
                    break;
                case 5:
                    code = 0x0008;
                    keyState &= ~code;
                    break;
                case 6:
                    code = 0x0002;
                    keyState &= ~code;
                    break;
                case 8:
                    code = 0x0010;
                    keyState &= ~code;
                    break;
                case 35: // '#'
                    code = 0x40000;
                    keyState &= ~code;
                    break;
                case 42: // '*'
                    code = 0x20000;
                    keyState &= ~code;
                    break;
                case 48: // '0'
                    code = 0x0020;
                    keyState &= ~code;
                    break;
                case 49: // '1'
                    code = 0x0040;
                    keyState &= ~code;
                    break;
                case 50: // '2'
                    code = 0x0080;
                    keyState &= ~code;
                    break;
                case 51: // '3'
                    code = 0x0100;
                    keyState &= ~code;
                    break;
                case 52: // '4'
                    code = 0x0200;
                    keyState &= ~code;
                    break;
                case 53: // '5'
                    code = 0x0400;
                    keyState &= ~code;
                    break;
                case 54: // '6'
                    code = 0x0800;
                    keyState &= ~code;
                    break;
                case 55: // '7'
                    code = 0x1000;
                    keyState &= ~code;
                    break;
                case 56: // '8'
                    code = 0x2000;
                    keyState &= ~code;
                    break;
                case 57: // '9'
                    code = 0x4000;
                    keyState &= ~code;
                    break;
            }
        } else {
            switch (keyCode) {
                case -1:
                    code = 0x0001;
                    keyState &= ~code;
                    break;
                case -2:
                    code = 0x0002;
                    keyState &= ~code;
                    break;
                case -3:
                    code = 0x0004;
                    keyState &= ~code;
                    break;
                case -4:
                    code = 0x0008;
                    keyState &= ~code;
                    break;
                case -5:
                    code = 0x0010;
                    keyState &= ~code;
                    break;
                case -6:
                    code = 0x8000;
                    keyState &= ~code;
                    break;
                case -7:
                    code = 0x10000;
                    keyState &= ~code;
                    break;
                default:
                    code = 0;
                    break;
            }
        }
        return code;
    }

    // ---- key history (the last 10 keys) ----
    private static void recordKey(int keyCode) {
        // Each digit key appends its digit and any other key appends a space. After pressing 1, 2
        // and then an arrow, the history ends in "12 ".
        char ch = ' ';
        switch (keyCode) {
            case 48: // '0'
                ch = '0';
                break;
            case 49: // '1'
                ch = '1';
                break;
            case 50: // '2'
                ch = '2';
                break;
            case 51: // '3'
                ch = '3';
                break;
            case 52: // '4'
                ch = '4';
                break;
            case 53: // '5'
                ch = '5';
                break;
            case 54: // '6'
                ch = '6';
                break;
            case 55: // '7'
                ch = '7';
                break;
            case 56: // '8'
                ch = '8';
                break;
            case 57: // '9'
                ch = '9';
                break;
        }
        keyHistory.append(ch);
        // Appending one character per call and dropping the oldest once past 10 keeps the buffer
        // at 10 characters at most.
        if (keyHistory.length() > 10) {
            keyHistory.deleteCharAt(0);
        }
    }

    public static String getKeyHistory() {
        return keyHistory.toString();
    }

    // ---- loading the images ----
    public final void loadImages(int count) {
        // /images.dat must hold at least count entries, each an int length followed by that many
        // encoded image bytes. Image index i is the i-th entry.
        images = new Image[count];
        DataReader r = new DataReader("/images.dat");
        for (int i = 0; i < count; i++) {
            int imgLen = r.readInt();
            byte[] imgData = r.readBytes(imgLen);
            images[i] = Image.createImage(imgData, 0, imgLen);
        }
        r.close();
        // Asks for a collection once the per-image byte arrays are no longer referenced.
        System.gc();
    }

    public final Image getImage(int index) {
        return images[index];
    }

    public final Image cropImage(int index, int x, int y,
            int width, int height, int transform) {
        Image src = getImage(index);
        // Builds a new Image from a region of the loaded one using a Sprite transform constant;
        // the loaded image itself is unchanged.
        return Image.createImage(src, x, y, width, height, transform);
    }

    // ---- the collision node list ----
    public final void addNode(Renderer node) {
        // Walks from the tail toward the head past every node whose vertical centre is less than
        // or equal to the new one. Example: centres [10,5,2] and a new 7 step past 2 and 5, stop
        // at 10 and insert after it, giving [10,7,5,2].
        if (lastNode == null) {
            lastNode = node;
            return;
        }
        Renderer cur = lastNode;
        while (cur != null) {
            Rect nodeRect = node.bounds;
            Rect curRect = cur.bounds;
            int nodeBottom = nodeRect.y + nodeRect.height / 2;
            int curBottom = curRect.y + curRect.height / 2;

            if (nodeBottom >= curBottom) {
                // Reaching the head means the new centre is at least every other centre, so the
                // node becomes the new head; lastNode is unchanged.
                if (cur.prev == null) {
                    cur.prev = node;
                    node.next = cur;
                    return;
                }
                cur = cur.prev;
                continue;
            }
            node.prev = cur;
            node.next = cur.next;
            cur.next = node;
            if (node.next != null) {
                node.next.prev = node;
            }
            // Inserting after the tail makes the new node the tail. Both branches return, so the
            // check only decides whether lastNode moves.
            if (cur == lastNode) {
                lastNode = node;
                return;
            }
            return;
        }
    }

    public final void removeNode(Renderer node) {
        // A node with no links is taken to be the only node, so the list becomes empty. Removing
        // the tail moves lastNode to its predecessor.
        if (node.next == null && node.prev == null) {
            lastNode = null;
        } else if (node.next == null) {
            node.prev.next = null;
            lastNode = node.prev;
        } else if (node.prev == null) {
            node.next.prev = null;
        } else {
            node.next.prev = node.prev;
            node.prev.next = node.next;
        }
        // Links are cleared so the node can be added again with addNode.
        node.prev = null;
        node.next = null;
    }

    private boolean hasOverlapAt(Renderer node, int testX, int testY) {
        Rect r = scratchRect;
        node.computeBounds(testX, testY, r);
        // The test uses the vertical centre of the proposed bounds, the same key that orders the
        // list.
        int testBottom = r.y + r.height / 2;

        // Toward the tail, centres get smaller. The scan stops at the first neighbour whose bottom
        // plus 36 is above the test centre, on the basis of that ordering.
        Renderer nb = node.next;
        while (nb != null) {
            Rect nr = nb.bounds;
            if (nr.y + nr.height + 36 >= testBottom) {
                // interact is called only for a compatible neighbour that overlaps, and only a
                // result of -1 counts as blocking, so the test can also trigger its effects.
                if (r.intersects(nr)
                        && node.isCompatible(nb)
                        && node.interact(nb) == -1) {
                    return true;
                }
                nb = nb.next;
            } else {
                break;
            }
        }

        // Toward the head, centres get larger; this scan stops once a neighbour's top minus 36 is
        // below the test centre.
        Renderer pb = node.prev;
        while (pb != null) {
            Rect pr = pb.bounds;
            if (pr.y - 36 <= testBottom) {
                if (r.intersects(pr)
                        && node.isCompatible(pb)
                        && node.interact(pb) == -1) {
                    return true;
                }
                pb = pb.prev;
            } else {
                break;
            }
        }
        return false;
    }

    // returns -3: overlaps another node; -2: blocked by the terrain; 0: free to move
    public final int checkMove(Renderer node, int newX, int newY) {
        // Overlap is checked first, so a move blocked both ways reports -3, and any interact
        // effects from that check happen even when terrain would block.
        if (hasOverlapAt(node, newX, newY)) {
            return -3;
        }
        if (isBoxBlocked(node, newX, newY)) {
            return -2;
        }
        return 0;
    }

    /**
     * Uses the same window and overlap rule as hasOverlapAt, but calls interact on every
     * compatible overlapping neighbour and ignores the result instead of stopping at the first
     * block.
     */
    public final void clearOverlaps(Renderer node, int testX, int testY) {
        Rect r = scratchRect;
        node.computeBounds(testX, testY, r);
        int testBottom = r.y + r.height / 2;

        Renderer nb = node.next;
        while (nb != null) {
            Rect nr = nb.bounds;
            if (nr.y + nr.height + 36 >= testBottom) {
                if (r.intersects(nr) && node.isCompatible(nb)) {
                    node.interact(nb);
                }
                nb = nb.next;
            } else {
                break;
            }
        }

        Renderer pb = node.prev;
        while (pb != null) {
            Rect pr = pb.bounds;
            if (pr.y - 36 > testBottom) {
                break;
            }
            if (r.intersects(pr) && node.isCompatible(pb)) {
                node.interact(pb);
            }
            pb = pb.prev;
        }
    }

    public final int countFreeSteps(Renderer node, int startX, int startY,
            Point dir, int maxSteps) {
        int x = startX;
        int y = startY;
        Rect r = scratchRect;

        int i;
        // Advances one 18-unit cell per step along dir. It returns the number of whole steps taken
        // before terrain rejects a step or a compatible node overlaps. Example: maxSteps 3, dir
        // (1,0), second step blocked gives 1.
        for (i = 0; i < maxSteps; i++) {
            int prevX = x;
            int prevY = y;
            x += dir.x * 18;
            y += dir.y * 18;

            // Terrain is tested for the single point (x, y), moving from the previous step's
            // point.
            if (!canMoveTo(node, x, y, prevX, prevY)) {
                return i;
            }

            node.computeBounds(x, y, r);
            int testBottom = r.y + r.height / 2;

            Renderer nb = node.next;
            while (nb != null) {
                Rect nr = nb.bounds;
                // The window is widened to 36 times maxSteps because the node may travel far from
                // its place in the list. Overlap alone stops the count; interact is not consulted.
                if (nr.y + nr.height + 36 * maxSteps >= testBottom) {
                    if (r.intersects(nr) && node.isCompatible(nb)) {
                        return i;
                    }
                    nb = nb.next;
                } else {
                    break;
                }
            }
            Renderer pb = node.prev;
            while (pb != null) {
                Rect pr = pb.bounds;
                if (pr.y - 36 * maxSteps <= testBottom) {
                    if (r.intersects(pr) && node.isCompatible(pb)) {
                        return i;
                    }
                    pb = pb.prev;
                } else {
                    break;
                }
            }
        }
        return i;
    }

    public static int countClearSteps(int x, int y, Point dir) {
        int cx = x;
        int cy = y;
        int steps = 0;
        while (true) {
            cx += dir.x * 18;
            cy += dir.y * 18;
            // Positions are in units where 18 is one map cell, so the map spans mapWidth * 18 by
            // mapHeight * 18.
            if (cx < 0 || cx >= GameBase.mapReader.mapWidth * 18) {
                break;
            }
            if (cy < 0 || cy >= GameBase.mapReader.mapHeight * 18) {
                break;
            }
            int terrain = GameBase.mapReader.getFlags(cx / 18, cy / 18);
            int zone = GameBase.mapReader.getKind(cx / 18, cy / 18);
            // A cell continues the run only if its flags have bit 0x20 and its kind is not 2. The
            // count excludes the start cell.
            if ((terrain & 0x20) != 32 || zone == 2) {
                break;
            }
            steps++;
        }
        return steps;
    }

    public static boolean canMoveTo(Renderer node, int x, int y,
            int fromX, int fromY) {
        // The target must lie on the map; the from point is not range-checked.
        if (x < 0 || x >= GameBase.mapReader.mapWidth * 18) {
            return false;
        }
        if (y < 0 || y >= GameBase.mapReader.mapHeight * 18) {
            return false;
        }

        int prevCol = fromX / 18;
        int prevRow = fromY / 18;
        int col = x / 18;
        int row = y / 18;

        // Movement inside one cell is always allowed, without looking at flags.
        if (prevCol == col && prevRow == row) {
            return true;
        }

        int prevTerrain = GameBase.mapReader.getFlags(prevCol, prevRow);
        int terrain = GameBase.mapReader.getFlags(col, row);
        int zone = GameBase.mapReader.getKind(col, row);

        try {
            // Kind 1 always blocks. Flags of exactly 32 let a node that can cross pass; kind 2
            // defers to canClimb. These tests run before any direction bits.
            if (zone == 1) {
                return false;
            }
            if (terrain == 32 && node.canCross()) {
                return true;
            }
            if (zone == 2) {
                return node.canClimb();
            }

            // When the from cell's flags are 0 or 32, only the target's bit for the direction
            // matters: left needs 0x4, right 0x1, up 0x8, down 0x2. A diagonal move must satisfy
            // both of its axis tests.
            if (prevTerrain == 0 || prevTerrain == 32) {
                if (x < fromX && (terrain & 0x4) != 4)
                    return false;
                if (x > fromX && (terrain & 0x1) != 1)
                    return false;
                if (y < fromY && (terrain & 0x8) != 8)
                    return false;
                if (y > fromY && (terrain & 0x2) != 2)
                    return false;
            } else {
                // Otherwise the from cell must also hold the opposite bit. Moving right from
                // (20,20) to (38,20), for example, needs bit 0x1 in cell (2,1) and bit 0x4 in cell
                // (1,1).
                if (x < fromX) {
                    if ((terrain & 0x4) != 4 || (prevTerrain & 0x1) != 1)
                        return false;
                } else if (x > fromX) {
                    if ((terrain & 0x1) != 1 || (prevTerrain & 0x4) != 4)
                        return false;
                }

                if (y < fromY) {
                    if ((terrain & 0x8) != 8 || (prevTerrain & 0x2) != 2)
                        return false;
                } else if (y > fromY) {
                    if ((terrain & 0x2) != 2 || (prevTerrain & 0x8) != 8)
                        return false;
                }
            }

            // Having passed every direction test, only a solid node is kept out of a cell whose
            // flags carry bit 0x10.
            if (!node.isSolid() || (terrain & 0x10) != 16) {
                return true;
            }
        } catch (NullPointerException e) {
        }
        // Reached when a solid node meets bit 0x10, or when a NullPointerException from the map
        // lookups or node calls is caught.
        return false;
    }

    private boolean isBoxBlocked(Renderer node, int x, int y) {
        Rect box = node.bounds;
        Rect r = scratchRect;
        // Each corner of the proposed box is tested as a move from the same corner of the current
        // box: top-left, bottom-left, bottom-right, then top-right. Any failed corner blocks the
        // whole move.
        node.computeBounds(x, y, r);

        if (!canMoveTo(node, r.x, r.y, box.x, box.y)) {
            return true;
        }
        if (!canMoveTo(node, r.x, r.y + r.height,
                box.x, box.y + box.height)) {
            return true;
        }
        if (!canMoveTo(node, r.x + r.width,
                r.y + r.height,
                box.x + box.width,
                box.y + box.height)) {
            return true;
        }
        if (!canMoveTo(node, r.x + r.width, r.y,
                box.x + box.width, box.y)) {
            return true;
        }
        return false;
    }

    public static boolean collides(Renderer a, Renderer b) {
        return a.bounds.intersects(b.bounds);
    }

    public static void repositionNode(Renderer node) {
        // Moves the node along the list one swap at a time until its centre fits between its
        // neighbours again. Call it after its bounds change.
        int centerY = node.bounds.y + node.bounds.height / 2;

        // While the node's centre is below its successor's, it swaps one place toward the tail.
        // The loop re-reads node.next because each swap changes it.
        for (Renderer nb = node.next; nb != null; nb = node.next) {
            Rect nr = nb.bounds;
            if (!(centerY < nr.y + nr.height / 2)) {
                break;
            }
            swapNodes(nb, node);
        }
        // While the node's centre is greater than its predecessor's, it swaps one place toward the
        // head.
        for (Renderer pb = node.prev; pb != null; pb = node.prev) {
            Rect pr = pb.bounds;
            if (!(centerY > pr.y + pr.height / 2)) {
                break;
            }
            swapNodes(node, pb);
        }
    }

    /**
     * Requires second to sit directly before first. Afterwards first sits before second, and the
     * outer links are rewired to match.
     */
    private static void swapNodes(Renderer first, Renderer second) {
        second.next = first.next;
        first.prev = second.prev;
        if (second.next != null) {
            second.next.prev = second;
        }
        if (first.prev != null) {
            first.prev.next = first;
        }
        second.prev = first;
        first.next = second;
        if (second.next == null) {
            // When second ends up last, the shared engine's tail is moved to it, which is why
            // every node list belongs to GameBase.engine.
            GameBase.engine.lastNode = second;
        }
    }

    // ---- music and tones ----
    public final void playMusic(String path) {
        // Ignored while sound is off or any other sound holds currentPlayer; a request is dropped,
        // not queued.
        if (!GameBase.soundEnabled)
            return;
        if (currentPlayer != null)
            return;
        try {
            currentPlayer = Manager.createPlayer(
                    getClass().getResourceAsStream(path), "audio/midi");
            // The listener is what later clears currentPlayer, so without it no further sound
            // could start.
            currentPlayer.addPlayerListener(this);
            currentPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadToneSequence(int id, int[] notes) {
        // 6 header bytes, one byte per notes element, then 4 trailer bytes. notes holds (pitch
        // offset, duration) pairs and needs an even length.
        int seqLen = 10 + notes.length;
        byte[] seq = new byte[seqLen];
        seq[0] = -2; // VERSION
        seq[1] = 1;
        seq[2] = -3; // TEMPO
        // ToneControl multiplies the tempo byte by 4, so 30 gives 120 beats per minute.
        seq[3] = 30;
        seq[4] = -5; // BLOCK_START
        seq[5] = 0;

        int count = notes.length / 2;
        for (int i = 0; i < count; i++) {
            // Pitch offsets are relative to 60, middle C in ToneControl numbering; notes {0,8,4,8}
            // become the bytes 60,8,64,8.
            seq[2 * i + 6] = (byte) (60 + notes[2 * i]);
            seq[2 * i + 7] = (byte) notes[2 * i + 1];
        }

        int pos = 6 + notes.length;
        seq[pos] = -6; // BLOCK_END
        seq[pos + 1] = 0;
        seq[pos + 2] = -7; // PLAY_BLOCK
        seq[pos + 3] = 0;

        try {
            Player p = Manager.createPlayer("device://tone");
            p.addPlayerListener(this);
            p.realize();

            ToneControl tc = (ToneControl) ((Controllable) p).getControl("ToneControl");
            tc.setSequence(seq);
            VolumeControl vc = (VolumeControl) ((Controllable) p).getControl("VolumeControl");
            vc.setLevel(100);
            // The player is realized and prefetched here so that playStoredSound only has to start
            // it.
            p.prefetch();

            tonePlayers.put(new Integer(id), p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playStoredSound(int id) {
        if (!GameBase.soundEnabled)
            return;
        if (currentPlayer != null)
            return;
        // An unknown id gives null, so start throws NullPointerException, which the catch prints.
        currentPlayer = (Player) tonePlayers.get(new Integer(id));
        try {
            currentPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playTone(int pitch, int duration) {
        if (!GameBase.soundEnabled)
            return;
        if (currentPlayer != null)
            return;
        try {
            // 69 is the MIDI note for A4, so pitch counts semitones from it. The duration is in
            // milliseconds at full volume.
            Manager.playTone(69 + pitch, duration, 100);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // At end of media the current player is stopped and deallocated and the field cleared,
        // which lets the next sound request play. A stored tone player stays in tonePlayers after
        // being deallocated.
        if (event == "endOfMedia") {
            try {
                currentPlayer.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            currentPlayer.deallocate();
            currentPlayer = null;
        }
    }

    // ---- utilities ----
    public static void parseInts(String s, Vector out) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Runs of digits and '-' form numbers, and any other character ends a run. "x=12,
            // y=-5" yields 12 and -5. A run such as "3-4" or a lone "-" goes whole to parseInt,
            // which throws NumberFormatException.
            if ((c >= '0' && c <= '9') || c == '-') {
                buf.append(c);
            } else {
                if (buf.length() > 0) {
                    out.addElement(new Integer(Integer.parseInt(buf.toString())));
                }
                buf.setLength(0);
            }
        }
        // The last run has no separator after it, so it is flushed here.
        if (buf.length() > 0) {
            out.addElement(new Integer(Integer.parseInt(buf.toString())));
        }
    }

    public static int[] parseIntArray(String s) {
        Vector tmp = new Vector();
        parseInts(s, tmp);
        int[] result = new int[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            result[i] = ((Integer) tmp.elementAt(i)).intValue();
        }
        return result;
    }

    public static int[] parsePair(String s) {
        StringBuffer buf = new StringBuffer();
        int[] result = new int[] { 0, 0 };
        int field = 1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-') {
                buf.append(c);
            } else {
                if (buf.length() > 0) {
                    // The first run ended by a separator fills result[0]; each later one
                    // overwrites result[1]. "(3,4)" gives [3,4] and "1,2,3" gives [1,3].
                    if (field != 0) {
                        result[0] = Integer.parseInt(buf.toString());
                    } else {
                        result[1] = Integer.parseInt(buf.toString());
                    }
                    field = 0;
                }
                buf.setLength(0);
            }
        }
        // A run that reaches the end of the string always goes to result[1], even if it is the
        // only one: "7" gives [0,7], while "7," gives [7,0].
        if (buf.length() > 0) {
            result[1] = Integer.parseInt(buf.toString());
        }
        return result;
    }

    public static int manhattanDistance(int x1, int y1, int x2, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    private static void logMessage(String msg) {
        System.out.println(msg);
    }

    public static void checkNotNull(Object o, String desc) {
        // Only reports the description through logMessage; execution carries on with the null
        // value.
        if (o == null) {
            logMessage(desc);
        }
    }
}
