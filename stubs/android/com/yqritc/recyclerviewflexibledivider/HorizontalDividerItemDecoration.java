// Stand-in for RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration (not served for the
// support library): a line under each row but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    HorizontalDividerItemDecoration(Builder builder) {
        super(builder, false);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
