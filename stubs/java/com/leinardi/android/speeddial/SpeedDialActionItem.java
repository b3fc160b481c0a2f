// Stand-in for leinardi's SpeedDialActionItem (floating action menu, not served): one labelled mini button.
package com.leinardi.android.speeddial;

import android.graphics.Color;

public class SpeedDialActionItem {
    private final int id;
    final int fabImageRes;
    final int fabBackgroundColor;
    final int labelRes;
    final int labelColor;
    final int labelBackgroundColor;

    private SpeedDialActionItem(Builder builder) {
        id = builder.id;
        fabImageRes = builder.fabImageRes;
        fabBackgroundColor = builder.fabBackgroundColor;
        labelRes = builder.labelRes;
        labelColor = builder.labelColor;
        labelBackgroundColor = builder.labelBackgroundColor;
    }

    public int getId() {
        return id;
    }

    public static class Builder {
        private final int id;
        private final int fabImageRes;
        private int fabBackgroundColor = Color.WHITE;
        private int labelRes;
        private int labelColor = Color.BLACK;
        private int labelBackgroundColor = Color.WHITE;

        public Builder(int id, int fabImageRes) {
            this.id = id;
            this.fabImageRes = fabImageRes;
        }

        public Builder setFabBackgroundColor(int color) {
            fabBackgroundColor = color;
            return this;
        }

        public Builder setLabel(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        public Builder setLabelColor(int color) {
            labelColor = color;
            return this;
        }

        public Builder setLabelBackgroundColor(int color) {
            labelBackgroundColor = color;
            return this;
        }

        public SpeedDialActionItem create() {
            return new SpeedDialActionItem(this);
        }
    }
}
