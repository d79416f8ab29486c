/*
 * Puts the id received under the "emoji_id" extra into a single TextView built in code, formatted
 * through the emoji_group string, and uses that TextView as the whole screen with no layout file.
 */
package com.torrazo.emojikingdom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;

/**
 * Shows the emoji group whose id comes under "emoji_id".
 */
public class EmojiDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvEmojiId = new TextView(this);
        tvEmojiId.setText(getString(R.string.emoji_group, getIntent().getStringExtra("emoji_id")));
        setContentView(tvEmojiId);
    }
}
