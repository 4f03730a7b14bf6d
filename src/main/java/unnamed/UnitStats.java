/*
 * Describes what a unit kind or upgrade contributes: a stats array of amounts that addStats sums
 * element by element, plus a price, a category and a name label. create fills these from a fixed
 * table keyed by kind. Kind 0 sets starting values; most other kinds set negative amounts on a few
 * entries, a price and a category. isCompatible sorts kinds into groups whose members match one
 * another.
 */
package unnamed;

public final class UnitStats {
    /**
     * Only its length is used here, to size each stats array at 15 entries.
     */
    public static final short baseStats[] = new short[] {
        694, 694, 694, 694, 15, 60, 99, 0, -60,
        0, 0, 0, 347, -694, 230
    };

    public int stats[] = null;
    public short price = 0;
    /**
     * Stays -1 until create sets it.
     */
    public byte kind = -1;
    public Label nameLabel = null;
    public byte category = 0;

    private UnitStats() {
        this.stats = new int[baseStats.length];
    }

    public final void addStats(UnitStats tmp) {
        // A byte counter is enough for 15 entries. For example, kind 0's stats[0] of 850000 plus
        // kind 1's -500000 gives 350000.
        for(byte i = 0; i < this.stats.length; ++i) {
            this.stats[i] += tmp.stats[i];
        }
    }

    public final static UnitStats create(byte kind, GameRoom room) {
        UnitStats stats = new UnitStats();
        stats.kind = kind;

        // Kind 0 holds the starting values and has no price or category.
        if(kind == 0) {
            stats.stats[10] = 0;
            stats.stats[11] = 0;
            stats.stats[4] = 0;
            stats.stats[3] = 500000;
            stats.stats[1] = 800000;
            stats.stats[0] = 850000;
            stats.stats[6] = 250000;
            stats.stats[2] = 100000;
            stats.stats[5] = 0;

            stats.stats[12] = 1000000;
            stats.stats[8] = 1000000;
            stats.stats[13] = 750000;
        } else if(kind == 1) {
            // Kinds 1 to 7 each lower stats[0] and set category 0x04. Prices run from 5 for
            // -250000 (kind 4) up to 19 for -500000 (kind 1).
            stats.stats[0] = -500000;
            stats.price = 19;
            stats.category = 0x04;
        } else if(kind == 2) {
            stats.stats[0] = -400000;
            stats.price = 16;
            stats.category = 0x04;
        } else if(kind == 3) {
            stats.stats[0] = -350000;
            stats.price = 14;
            stats.category = 0x04;
        } else if(kind == 4) {
            stats.stats[0] = -250000;
            stats.price = 5;
            stats.category = 0x04;
        } else if(kind == 5) {
            stats.stats[0] = -300000;
            stats.price = 10;
            stats.category = 0x04;
        } else if(kind == 6) {
            stats.stats[0] = -450000;
            stats.price = 18;
            stats.category = 0x04;
        } else if(kind == 7) {
            stats.stats[0] = -300000;
            stats.price = 11;
            stats.category = 0x04;
        } else if(kind == 10) {
            stats.stats[1] = -160000;
            stats.price = 0;
            stats.category = 0x04;
        } else if(kind == 11) {
            stats.stats[1] = -200000;
            stats.stats[0] = -50000;
            stats.price = 3;
            stats.category = 0x04;
        } else if(kind == 12) {
            stats.stats[1] = -180000;
            stats.stats[0] = -80000;
            stats.price = 4;
            stats.category = 0x04;
        } else if(kind == 30) {
            stats.stats[4] = -20000;
            stats.price = 14;
            stats.category = 30;
        } else if(kind == 31) {
            stats.stats[4] = -250000;
            stats.stats[12] = 100000;
            stats.price = 35;
            stats.category = 4;
        } else if(kind == 32) {
            // Kind 32 sets only a price; its stats stay zero and its category stays 0.
            stats.price = 79;
        }

        else if(kind == 20) {
            // Kinds 20 to 23 mainly lower stats[6], also cut stats[0], and set category 0x01.
            stats.stats[6] = -350000;
            stats.stats[0] = -150000;
            stats.price = 21;
            stats.category = 0x01;
        } else if(kind == 21) {
            stats.stats[6] = -500000;
            stats.stats[0] = -150000;
            stats.price = 25;
            stats.category = 0x01;
        } else if(kind == 22) {
            stats.stats[6] = -750000;
            stats.stats[1] = -100000;
            stats.stats[0] = -50000;
            stats.price = 29;
            stats.category = 0x01;
        } else if(kind == 23) {
            stats.stats[6] = -250000;
            stats.stats[0] = -100000;
            stats.price = 18;
            stats.category = 0x01;
        }

        else if(kind == 40) {
            // From here most kinds set only a price and category 0x01, leaving every stat at zero.
            stats.price = 65;
            stats.category = 0x01;
        } else if(kind == 42) {
            stats.price = 7;
            stats.category = 0x01;
        } else if(kind == 44) {
            stats.price = 18;
            stats.category = 0x01;
        } else if(kind == 45) {
            stats.price = 79;
            stats.category = 0x01;
        } else if(kind == 46) {
            stats.price = 4;
            stats.category = 0x01;
        } else if(kind == 49) {
            stats.price = 9;
            stats.category = 0x01;
        } else if(kind == 53) {
            stats.price = 69;
            stats.category = 0x01;
        } else if(kind == 54) {
            stats.price = 129;
            stats.category = 0x01;
        } else if(kind == 55) {
            stats.price = 23;
            stats.category = 0x01;
        } else if(kind == 56) {
            stats.price = 5;
            stats.category = 0x01;
        } else if(kind == 70) {
            stats.price = 18;
            stats.category = 0x01;
        } else if(kind == 71) {
            stats.price = 27;
            stats.category = 0x01;
        } else if(kind == 72) {
            stats.price = 39;
            stats.category = 0x01;
        } else if(kind == 73) {
            // Kind 73 cancels the current player's stats[5], read through room, so room and its
            // player must be set for this kind; every other kind ignores room.
            stats.stats[5] = -room.player.unitStats.stats[5];
            stats.price = 13;
            stats.category = 0x01;
        } else if(kind == 74) {
            stats.price = 13;
            stats.category = 0x01;
        } else if(kind == 75) {
            stats.price = 27;
            stats.category = 0x01;
        } else if(kind == 76) {
            stats.price = 23;
            stats.category = 0x01;
        } else if(kind == 61) {
            stats.price = 14;
            stats.category = 0x01;
        } else if(kind == 62) {
            stats.price = 9;
            stats.category = 0x01;
        } else if(kind == 63) {
            stats.price = 17;
            stats.category = 0x01;
        } else if(kind == 66) {
            stats.price = 10;
            stats.category = 0x01;
        } else if(kind == 67) {
            stats.price = 9;
            stats.category = 0x01;
        }

        else if(kind == 77) {
            // Kinds 77 and 78 change stats but keep price 0 and category 0.
            stats.stats[0] = -300000;
            stats.stats[4] = 17000;
        } else if(kind == 78) {
            stats.stats[1] = -160000;
            stats.stats[4] = 9000;
        }

        else if(kind == 79) {
            stats.price = 5;
            stats.category = 12;
            stats.stats[3] = -250000;
        } else if(kind == 80) {
            stats.price = 11;
            stats.category = 24;
            stats.stats[3] = -250000;
        }
        else if(kind == 81) {
            stats.price = 1;
        }

        else if(kind == 90) {
            stats.price = 29;
            stats.category = 0x01;
        } else if(kind == 91) {
            stats.price = 9;
            stats.category = 0x01;
        } else if(kind == 92) {
            stats.price = 9;
            stats.category = 0x01;
        } else if(kind == 93) {
            stats.price = 9;
            stats.category = 0x01;
        } else if(kind == 94) {
            stats.price = 14;
            stats.category = 0x01;
        }
        // A kind not listed above keeps zero stats, price 0 and category 0, with only kind set.
        return stats;
    }

    public final void buildLabels() {
        // The name label id is Game.baseX plus nameTable's entry for this kind.
        int name = Game.baseX + Constants.nameTable.lookup(this.kind);
        this.nameLabel = new Label(name, Game.font);
        int desc = Game.baseX + Constants.descriptionTable.lookup(this.kind);
        new Label(desc, Game.font);
    }

    public final boolean isCompatible(byte goal) {
        // Kinds 1 to 7 and 20 to 23 form one group and 10 to 12 form another, while 30 and 31 each
        // match only themselves; any other kind matches nothing. For example, kind 4 matches goal
        // 21, but kind 10 does not match goal 4.
        if(this.kind == 2 ||
            this.kind == 7 ||
            this.kind == 3 ||
            this.kind == 6 ||
            this.kind == 1 ||
            this.kind == 4 ||
            this.kind == 5 ||
            this.kind == 20 ||
            this.kind == 21 ||
            this.kind == 23 ||
            this.kind == 22) {
                return goal == 2 ||
                    goal == 7 ||
                    goal == 3 ||
                    goal == 6 ||
                    goal == 1 ||
                    goal == 4 ||
                    goal == 5 ||
                    goal == 20 ||
                    goal == 21 ||
                    goal == 23 ||
                    goal == 22;
        } else if(this.kind == 11 ||
            this.kind == 12 ||
            this.kind == 10) {
                return goal == 11 ||
                    goal == 12 ||
                    goal == 10;
        } else if(this.kind == 31) {
            return goal == 31;
        } else if(this.kind == 30) {
            return goal == 30;
        } else {
            return false;
        }
    }
};
