/*
 * Fills rank and name cells for emoji groups. Subclasses can pass their own row layout through the
 * protected constructor and extend convert to fill more views.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.a.a.a_2;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;

import java.util.List;

/**
 * Top-board cells: rank and name.
 */
public class RecommendAdapter extends a_2<EmojiGroupEntity> {

    /** Rank of the first cell. */
    private final int firstRank;

    public RecommendAdapter(List<EmojiGroupEntity> data, int firstRank) {
        // Cells default to the item_recommend layout.
        this(R.layout.item_recommend, data, firstRank);
    }

    /** For a row layout that holds tvRank and tvName too. */
    protected RecommendAdapter(int layoutId, List<EmojiGroupEntity> data, int firstRank) {
        super(layoutId, data);
        this.firstRank = firstRank;
    }

    /**
     * The rank shown is firstRank plus the item's index i, so with firstRank 1 the third item (i =
     * 2) shows "3"; the numbering follows the data order, not any lookup.
     */
    @Override
    protected void convert(View row, EmojiGroupEntity item, int i) {
        ((TextView) row.findViewById(R.id.tvRank)).setText(String.valueOf(firstRank + i));
        ((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
    }
}
