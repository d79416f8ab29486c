/*
 * Fills each category row through the base adapter's convert hook: the category's name goes in
 * tvName, and the names of its groups, joined with ", ", go in tvEmojis.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.a.a.a_2;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.ClassifyEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;

import java.util.List;

/**
 * Category rows: the category's name and the names of its emoji groups.
 */
public class ClassifyAdapter extends a_2<ClassifyEntity> {

    public ClassifyAdapter(List<ClassifyEntity> data) {
        super(R.layout.item_classify, data);
    }

    @Override
    protected void convert(View row, ClassifyEntity item, int i) {
        ((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
        // The separator goes before every name but the first, so the groups "Cats 1" and "Dogs 1"
        // give "Cats 1, Dogs 1", and an empty list gives empty text.
        StringBuilder names = new StringBuilder();
        // getEmojis must not be null, since the enhanced for loop would throw on it.
        for (EmojiGroupEntity emoji : item.getEmojis()) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(emoji.getName());
        }
        ((TextView) row.findViewById(R.id.tvEmojis)).setText(names);
    }
}
