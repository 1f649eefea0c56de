package app.prefs;

/**
 * Builds feedback items: a sound (a raw resource id), a vibration pattern (an integer-array
 * resource id) or both. -1 leaves a part out.
 */
public final class FeedbackFactory {
    private FeedbackFactory() {
    }

    public static Item.Builder forSound(int rawId) {
        return new Item.Builder().setSound(rawId);
    }

    public static Item.Builder forPattern(int arrayId) {
        return new Item.Builder().setPattern(arrayId);
    }

    /**
     * Holds two resource ids. -1 in either field means that part is not played.
     */
    public static final class Item {
        public final int soundId;
        public final int patternId;

        Item(int soundId, int patternId) {
            this.soundId = soundId;
            this.patternId = patternId;
        }

        /**
         * Both parts start at -1. So forSound gives a sound-only item and forPattern a
         * vibration-only item, unless the other setter is also called.
         */
        public static final class Builder {
            private int soundId = -1;
            private int patternId = -1;

            public Builder setSound(int rawId) {
                this.soundId = rawId;
                return this;
            }

            public Builder setPattern(int arrayId) {
                this.patternId = arrayId;
                return this;
            }

            public Item build() {
                return new Item(soundId, patternId);
            }
        }
    }
}
