/*
 * Builds ranking rows on top of the top-board cell binding. Rank and name come from
 * RecommendAdapter, and this class adds the description and the two counts, each formatted through
 * a string resource.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;

import java.util.List;

/**
 * Ranking rows: the top board's rank and name, then description, download count and image count.
 */
public class RankAdapter extends RecommendAdapter {

    public RankAdapter(List<EmojiGroupEntity> data, int firstRank) {
        // Passes its own row layout, so item_rank must also hold the tvRank and tvName views that
        // the parent fills.
        super(R.layout.item_rank, data, firstRank);
    }

    @Override
    protected void convert(View row, EmojiGroupEntity item, int i) {
        // Rank and name are filled first, then the fields that only ranking rows have.
        super.convert(row, item, i);
        ((TextView) row.findViewById(R.id.tvDescription)).setText(item.getDescription());
        ((TextView) row.findViewById(R.id.tvDownloadNum)).setText(row.getContext().getString(R.string.download_num, item.getDownloadNum()));
        ((TextView) row.findViewById(R.id.tvImageNum)).setText(row.getContext().getString(R.string.image_num, item.getImageNum()));
    }
}
