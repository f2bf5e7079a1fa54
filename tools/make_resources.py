#!/usr/bin/env python3
"""Write KnightMIDlet's binary resources into src/main/resources/.
Usage: python3 tools/make_resources.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)),
                   "..", "src", "main", "resources")

# ---- primitive writers (Java DataOutputStream style) ----
def i8(n):
    return struct.pack(">B", n & 0xFF)

def i32(n):
    return struct.pack(">i", n)

def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b

def varint(n):
    # unsigned LEB128: low 7-bit group first, 0x80 = more bytes follow
    out = b""
    while n > 0x7F:
        out += i8(n & 0x7F | 0x80)
        n >>= 7
    return out + i8(n)

def jhash(s):
    # Java String.hashCode() as signed 32-bit
    h = 0
    for c in s:
        h = (31 * h + ord(c)) & 0xFFFFFFFF
    return h - (1 << 32) if h & 0x80000000 else h

# ---- PNG placeholders ----
def chunk(tag, data):
    return (struct.pack(">I", len(data)) + tag + data
            + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF))

def sheet(cw, ch, colours, cols=None):
    """Flat-colour cw x ch cells, row by row; returns (w, h, png bytes)."""
    cols = cols or len(colours)
    rows = (len(colours) + cols - 1) // cols
    w, h = cw * cols, ch * rows
    raw = b""
    for r in range(rows):  # each scanline: filter byte 0, then RGB pixels
        raw += (b"\0" + b"".join(struct.pack(">I", c)[1:] * cw for c in
                                 colours[r * cols:(r + 1) * cols])) * ch
    data = (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))
    return w, h, data

def png(w, h, colour):
    return sheet(w, h, [colour])

FONT = (" ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        "0123456789.,:;!?'-()+/")

# font sheet: 16 columns, space cell black, all other cells (and padding) grey
font_cells = [0x000000 if c == " " else 0x909090 for c in FONT]
font_cells += [0x909090] * (-len(font_cells) % 16)
SYMBOLS = [0xFF4040, 0x40FF40, 0xFFFF40, 0x40C0FF]
BORDER, CENTRE = 0xC0C0C0, 0x102040

BLACK8 = png(8, 8, 0x000000)
IMAGES = [
    png(14, 16, 0x3050FF), png(240, 320, 0x202040),  # 0 knight, 1 title
    png(16, 16, 0x8B5A2B), png(14, 14, 0xC0C0C0),    # 2 box, 3 ball
    png(16, 16, 0x40A040), png(16, 16, 0x206020),    # 4/5 button up/down
    png(18, 18, 0x707070), png(10, 10, 0xFFD700),    # 6 wall block, 7 key
    png(18, 18, 0x6B3A1B), png(16, 16, 0xFF00FF),    # 8 keydoor, 9 level chg.
    sheet(8, 10, font_cells, 16),                    # 10 text font
    png(16, 16, 0xD02020), png(16, 16, 0xA08050),    # 11 enemy, 12 sign
    png(18, 18, 0xFF6000), png(64, 64, 0x303060),    # 13 danger, 14 menu bg
    png(8, 8, 0xFF2000), png(16, 16, 0x00FFFF),      # 15 fireball, 16 teleport
    png(18, 18, 0x9B7B4B), png(14, 14, 0x80FF00),    # 17 platform, 18 monster
    png(16, 16, 0x507050), png(10, 12, 0xFF80C0),    # 19 static, 20 potion
    png(14, 10, 0xE0E0FF), png(8, 8, 0xFFFF00),      # 21 soul, 22 menu cursor
    png(14, 16, 0xC08000), png(16, 10, 0x203080),    # 23 wanderer, 24 dead
] + [BLACK8] * 7 + [                                 # 25..31
    sheet(8, 8, [BORDER] * 4 + [CENTRE] + [BORDER] * 4, 3),  # 32 panel frame
    sheet(4, 6, [0xFFFFFF] * 22),                    # 33 digit font
    sheet(10, 8, SYMBOLS), sheet(16, 14, SYMBOLS),   # 34/35 symbol fonts
    sheet(18, 18, [0x606040, 0x404040, 0x2040C0,     # 36 tiles
                   0x100800, 0x686848, 0x504030]),
    png(16, 16, 0x808080), png(40, 10, 0x000000),    # 37 icons, 38 popup back
    png(32, 32, 0x102040),                           # 39 panel
    png(18, 18, 0x5A5A48), png(18, 18, 0x3A2010),    # 40 wall down, 41 door open
] + [BLACK8] * 4 + [                                 # 42..45
    png(8, 6, 0xFFFFFF), png(100, 40, 0x806020),     # 46 more-arrow, 47 logo
]
assert len(IMAGES) == 48

# ---- object definitions ----
def R(layer, w, h):
    return i8(layer) + i8(w) + i8(h)

def STEP(n):
    return i32(n)

def F(img):
    w, h = IMAGES[img][:2]
    return (utf("0") + i32(1) + i32(0) + i32(1) + i32(img)
            + utf("0,0,%d,%d" % (w, h)) + utf("0,0") + i32(0))

MONSTER = R(1, 14, 14) + STEP(30) + F(18) * 4 + i32(1)

# (name, className, fields)
OBJECTS = [
    ("menu", "menu", F(22)),
    ("actor", "actor", R(1, 14, 14) + STEP(60) + F(0) * 8 + F(24)),
    ("actor_soul", "soul", R(0, 14, 10) + F(21)),
    ("box", "box", R(1, 16, 16) + STEP(60) + F(2)),
    ("ball", "ball", R(1, 14, 14) + STEP(90) + F(3)),
    ("button", "button", R(1, 16, 16) + F(4) + F(5)),
    ("wall", "wall", R(1, 18, 18) + F(6) + F(40)),
    ("key", "key", R(1, 10, 10) + F(7)),
    ("keydoor", "keydoor", R(1, 18, 18) + F(8) + F(41)),
    ("level_changer", "level_changer", R(1, 14, 14) + F(9)),
    ("enemy", "enemy", R(1, 16, 16) + STEP(0) + F(11) * 8),
    ("quest", "quest", R(1, 16, 16) + F(12)),
    ("danger_cell", "danger_cell", R(1, 18, 18) + F(13) + i32(2)),
    ("fireball", "fireball", R(1, 8, 8) + STEP(80) + F(15)
     + i32(4) + i32(1500) + i8(1)),
    ("teleport", "teleport", R(1, 16, 16) + F(16)),
    ("platform", "platform", R(1, 16, 16) + STEP(40) + F(17)),
    ("monster_left", "monster_left", MONSTER),
    ("monster_right", "monster_right", MONSTER),
    ("monster_vert", "monster_vert", MONSTER),
    ("monster_horz", "monster_horz", MONSTER),
    ("static", "static", R(0, 16, 16) + F(19)),
    ("health", "health", R(1, 10, 12) + F(20) + i32(30)),
    ("random", "random", R(0, 14, 16) + STEP(0) + F(23) * 8),
]

# ---- strings ----
STRINGS = [
    ("font", FONT), ("pause", "Pause"), ("press_a_key", "press a key"),
    ("start", "press any key"), ("start_snd", "Start with sound?"),
    ("new_game", "New game"), ("new_game?", "Start a new game?"),
    ("continue", "Continue"), ("snd_on", "Sound: on"),
    ("snd_off", "Sound: off"), ("about", "About"),
    ("about1", "Knight is a small puzzle adventure for mobile phones. A lone "
     "knight wakes up in the cold halls under an old castle and has to find "
     "the way back to the light. Push boxes and balls onto buttons to open "
     "walls, pick up keys to unlock heavy doors, ride platforms across the "
     "water and use teleports to reach hidden rooms. Monsters walk the "
     "corridors, fireballs fly from the walls and some floors burn the "
     "careless, so watch your health and drink every potion you find. "
     "Defeat enemies to gain experience, grow stronger with every level and "
     "read the old signs, because they often tell you what lies ahead. "
     "Good luck, brave knight!"),
    ("exit", "Exit"), ("exit?", "Really exit?"), ("yes", "Yes"), ("no", "No"),
    ("restart", "Restart"), ("help", "Help"),
    ("help1", "Use the arrow keys or 2, 4, 6 and 8 to move the knight. Walk "
     "into boxes and balls to push them. Press 5 or fire to strike the enemy "
     "in front of you. Step on buttons to open walls and carry keys to the "
     "doors. The soft keys open the menu, where you can pause, restart the "
     "level, switch the sound or leave the game."),
    ("end1", "The last door opens and the knight steps out into the morning "
     "light. The halls below are quiet now. Thank you for playing! Your "
     "story ends here, but the castle still keeps a few secrets for the "
     "next brave visitor."),
    ("sign1_title", "Old sign"),
    ("sign1_text", "Welcome to the first hall, knight. Push the ball onto the "
     "button to open the wall, take the key for the door and mind the "
     "burning floor near the potion."),
    ("sign2_title", "Warning"),
    ("sign2_text", "The air is cold here. Find the button and the wall will "
     "move. The exit is east."),
]

# ---- maps ----
TILES = {  # char -> (flags, kind, tileImage)
    ".": (0x0F, 0, 0), "#": (0x00, 1, 1), "~": (0x20, 0, 2),
    ":": (0x00, 2, 3), "=": (0x1F, 0, 5), "P": (0x20, 0, 2),
}
FLOOR = TILES["."]
IDS = {"@": 1, "B": 2, "O": 3, "k": 4, "D": 5, ">": 6, "E": 7, "?": 8,
       "!": 9, "f": 10, "P": 11, "L": 12, "R": 13, "V": 14, "H": 15,
       "s": 16, "+": 17, "w": 18, "b": 20, "W": 21, "T": 22, "c": 24,
       "X": 25}
# table 2 of tables.dat: id -> type name (links are extra)
TYPES = ["actor", "box", "ball", "key", "keydoor", "level_changer", "enemy",
         "quest", "danger_cell", "fireball", "platform", "monster_left",
         "monster_right", "monster_vert", "monster_horz", "static", "health",
         "random"]

MAP01 = """\
##############################
#.@...O.......w..............#
#............................#
#...B.......#.........T......#
#............................#
#...b.........?..............#
#......####..................#
#.k....D.+#......~~~~~~~.....#
#......####.....P~~~~~~~.....#
#................~~~~~~~.....#
#....!.......................#
#............................#
#.E...f.....#................#
#............................#
#.H.....#.........#####......#
#.........V.......#...#......#
#..T.............L#...#R.....#
#.................#####......#
#s...........................#
#.............:::.....=.######
#.......................#....#
#.......................W....#
#.......................#..>.#
##############################"""

MAP02 = """\
####################
#..................#
#.@................#
#..................#
#....?.............#
#..................#
#.......c..........#
#..................#
#..........#X#######
#..........#.......#
#..........#.......#
#..........#.......#
#..........#.....>.#
#..........#.......#
#..................#
####################"""

def s_data(x, y, text):
    return i8(x) + i8(y) + i8(ord("s")) + utf(text)

def int_data(x, y, tag, values):
    out = i8(x) + i8(y) + i8(ord(tag)) + i32(len(values))
    return out + b"".join(i32(v) for v in values)

def entry_point(src, x, y, title=None, text=None):
    out = utf(src) + i32(x) + i32(y)
    return out + (i8(1) + utf(title) + utf(text) if title else i8(0))

def map_blob(ascii_map, w, h, links, data, transitions, entries):
    rows = ascii_map.split("\n")
    assert len(rows) == h and all(len(r) == w for r in rows)
    out = i32(w) + i32(h)
    objs = []
    teleports = 0
    for y, row in enumerate(rows):
        for x, ch in enumerate(row):
            out += b"".join(i8(v) for v in TILES.get(ch, FLOOR))
            if ch in IDS:
                oid = IDS[ch]
                if ch == "T":  # first teleport 22, second 23
                    oid += teleports
                    teleports += 1
                objs.append(oid * 10000 + x * 100 + y)
    out += i32(len(objs)) + b"".join(i32(v) for v in objs)
    out += i32(len(links)) + b"".join(
        i32(lid) + utf(a) + utf(b) for lid, a, b in links)
    out += i32(len(data)) + b"".join(data)
    out += i32(len(transitions)) + b"".join(
        utf(target) + utf(title) + utf(text)
        for target, title, text in transitions)
    return out + i32(len(entries)) + b"".join(entries)

MAPS = [
    ("/01.xml", map_blob(
        MAP01, 30, 24,
        [(1, "button", "wall"), (2, "teleport", "teleport")],
        [s_data(27, 22, "/02.xml"),
         int_data(14, 5, "k", [jhash("sign1_title"), jhash("sign1_text")]),
         int_data(2, 12, "i", [12, 3, 150])],
        [("/02.xml", "Onward",
          "The knight leaves the first hall and goes down the stairs.")],
        [entry_point("/01.xml", 2, 1), entry_point("/02.xml", 22, 21)])),
    ("/02.xml", map_blob(
        MAP02, 20, 16,
        [(3, "button", "wall")],
        [s_data(17, 12, "end"),
         int_data(5, 4, "k", [jhash("sign2_title"), jhash("sign2_text")])],
        [],
        [entry_point("", 2, 2, "Second hall",
                     "A colder hall. Somewhere here the way out."),
         entry_point("/01.xml", 2, 2, "Second hall",
                     "The stairs end in a colder hall.")])),
]

# ---- MIDI ----
def vlq(n):
    # MIDI variable-length quantity: high 7-bit group first
    out = i8(n & 0x7F)
    while n > 0x7F:
        n >>= 7
        out = i8(n & 0x7F | 0x80) + out
    return out

def midi(notes, ticks):
    track = b"\x00\xff\x51\x03\x07\xa1\x20"  # tempo 120 bpm
    for n in notes:
        track += vlq(0) + bytes([0x90, n, 100])      # note on
        track += vlq(ticks) + bytes([0x80, n, 0])    # note off
    track += b"\x00\xff\x2f\x00"  # end of track
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
            + b"MTrk" + struct.pack(">I", len(track)) + track)

MELODIES = [
    ([60, 64, 67, 72, 67, 64, 60, 55], 96),
    ([57, 60, 64, 62, 60, 59, 57, 52, 57, 64], 72),
    ([64, 62, 60, 62, 64, 64, 64, 62, 62, 62, 64, 67, 67], 48),
    ([72, 71, 69, 67, 65, 64, 62, 60, 62, 64, 60, 55], 144),
]

# ---- files ----
def build():
    files = {}
    files["spec.dat"] = b"".join(  # splash, loading image
        i32(len(p)) + p for p in (png(120, 60, 0x4060A0)[2],
                                  png(100, 40, 0x806020)[2]))
    files["images.dat"] = b"".join(i32(len(p)) + p for _, _, p in IMAGES)

    index, blob = b"", b""
    for name, cls, fields in OBJECTS:
        index += i32(jhash(name)) + i32(len(blob))
        blob += utf(cls) + fields
    files["objects.dat"] = i8(len(OBJECTS)) + index + i32(len(blob)) + blob

    files["game.dat"] = (utf("/01.xml") + i32(2) + i32(0) + i8(8) + i8(10)
                         + i32(100) + i32(4) + i8(5) + i8(10) + i8(1) + i8(3))
    files["strings.dat"] = i32(len(STRINGS)) + b"".join(
        i32(jhash(k)) + utf(t) for k, t in STRINGS)

    out = varint(0)  # table 1: no int pairs
    links = [(20 + 2 * i + e, i + 1, e) for i in range(3) for e in (0, 1)]
    out += varint(len(TYPES) + len(links))
    for i, t in enumerate(TYPES):
        out += varint(i + 1) + utf(t)
    for oid, lid, end in links:
        out += varint(oid) + utf("link") + varint(lid) + varint(end)
    out += varint(len(MAPS))
    data = b""
    for name, blob in MAPS:
        out += i32(jhash(name)) + i32(len(data))
        data += blob
    files["tables.dat"] = out + i32(len(data)) + data

    for i, (notes, ticks) in enumerate(MELODIES):
        files["music%d.mid" % (i + 1)] = midi(notes, ticks)
    return files

def main():
    os.makedirs(OUT, exist_ok=True)
    for name, data in sorted(build().items()):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        print("%-12s %7d bytes" % (name, len(data)))

if __name__ == "__main__":
    main()
