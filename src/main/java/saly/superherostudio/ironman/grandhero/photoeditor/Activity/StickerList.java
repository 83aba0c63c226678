/*
 * Builds a category bar and a four-column sticker grid from one of two sources: external-storage
 * folders named by extras, or asset folders under a type folder. categories holds folder paths,
 * and the bar holds one label per entry in the same order, so a label's index is its category.
 * showCategory refills the shared stickers list and hands it to the grid adapter, whose tap
 * handler reads the same list. A receiver registered in onCreate and removed in onDestroy lets the
 * sticker editor close this screen.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.PhotoGridAdapter;

/**
 * Sticker categories (extras "c1".."c20": folders under EXTERNAL_DIRECTORRY; or, with only
 * "sticker_type", the asset folders under sticker/<type>/) and the chosen one's stickers. A tap
 * opens StikerEdit with "sticker_path"; the "ACTION_LIST" broadcast with FINISHLIST=FINISH closes it.
 */
public class StickerList extends BaseAdActivity {
    /**
     * Asset entries end with "/" so that a file name can be appended directly; external entries
     * are kept as given.
     */
    private final ArrayList<String> categories = new ArrayList<>();
    /**
     * Sticker paths in grid order for the shown category, cleared and refilled on every category
     * change.
     */
    private final ArrayList<String> stickers = new ArrayList<>();
    /**
     * True makes showCategory list folders through the asset manager; false makes it read the file
     * system.
     */
    private boolean fromAssets;
    private LinearLayout categoryBar;
    private PhotoGridAdapter gridAdapter;
    private TextView emptyText;

    // StikerEdit sends it with Context.sendBroadcast after saving, so it is registered the same way.
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("FINISH".equals(intent.getStringExtra("FINISHLIST"))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sticker_list);
        // Paired with unregisterReceiver in onDestroy, so the registration does not outlive the
        // activity.
        this.registerReceiver(this.finishReceiver, new IntentFilter("ACTION_LIST"));
        this.categoryBar = (LinearLayout) this.findViewById(R.id.sticker_list_categories);
        this.emptyText = (TextView) this.findViewById(R.id.sticker_list_empty);
        RecyclerView grid = (RecyclerView) this.findViewById(R.id.sticker_list_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        this.gridAdapter = new PhotoGridAdapter(this) {
            @Override
            public void bindPhoto(final PhotoGridViewHolder holder, int position) {
                super.bindPhoto(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is read at tap time, not bind time, so it matches the
                        // stickers list as it is when tapped.
                        openStickerEditor(stickers.get(holder.getAdapterPosition()));
                    }
                });
            }
        };
        grid.setAdapter(this.gridAdapter);

        Bundle extras = this.getIntent().getExtras();
        this.categories.addAll(parseCategories(extras));
        // Asset categories are used only when no "c" extra supplied a folder.
        if (this.categories.isEmpty() && extras != null && extras.getString("sticker_type") != null) {
            this.fromAssets = true;
            String folder = "sticker/" + extras.getString("sticker_type");
            try {
                // a name may come as "sub/file" (Robolectric lists nested files): its folder counts
                TreeSet<String> names = new TreeSet<>();
                for (String name : this.getAssets().list(folder)) {
                    names.add(name.split("/")[0]);
                }
                // The TreeSet drops repeated folder names and yields them sorted, so "a/x.png" and
                // "a/y.png" give one category "a".
                for (String name : names) {
                    this.categories.add(folder + "/" + name + "/");
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        for (int i = 0; i < this.categories.size(); i++) {
            // Copied into a final local so that each label's listener keeps its own index.
            final int index = i;
            TextView label = new TextView(this);
            label.setText(categoryName(this.categories.get(i)));
            // 8 dp converted to pixels.
            int pad = (int) (8 * this.getResources().getDisplayMetrics().density);
            label.setPadding(pad, pad, pad, pad);
            label.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showCategory(index);
                }
            });
            this.categoryBar.addView(label);
        }
        // With no categories, the guard in showCategory leaves the grid empty and the empty text
        // visible.
        this.showCategory(0);
        if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            this.initAdView(R.id.adLayout_sticker_list);
        }
    }

    /**
     * The folders named by the extras "c1".."c20" in order, as given (relative to
     * EXTERNAL_DIRECTORRY); absent, empty and "NO/NO/NO" entries are left out.
     */
    public static ArrayList<String> parseCategories(Bundle extras) {
        ArrayList<String> list = new ArrayList<>();
        if (extras == null) {
            return list;
        }
        // Keys are read from 1 to 20 in order, and a gap does not stop the scan.
        for (int i = 1; i <= 20; i++) {
            String folder = extras.getString("c" + i);
            if (folder != null && folder.length() != 0 && !folder.equals("NO/NO/NO")) {
                list.add(folder);
            }
        }
        return list;
    }

    /** "sticker/men/hair_style/" -> "hair style". */
    private static String categoryName(String folder) {
        // String.split drops trailing empty strings, so a folder ending in "/" still yields its
        // last name.
        String[] parts = folder.split("/");
        return parts[parts.length - 1].replace('_', ' ');
    }

    /** Shows the stickers of category index (sorted by name); no categories shows the empty text. */
    private void showCategory(int index) {
        this.stickers.clear();
        // An index past the end, such as 0 with no categories, skips loading and the label
        // highlighting.
        if (index < this.categories.size()) {
            String folder = this.categories.get(index);
            try {
                if (this.fromAssets) {
                    String[] names = this.getAssets().list(folder);
                    // Sorting makes the order fixed instead of relying on the asset list's own
                    // order.
                    Arrays.sort(names);
                    for (String name : names) {
                        // Names with "/" belong to nested folders and are skipped, leaving only
                        // files directly in the category.
                        if (!name.contains("/")) {
                            // the form Glide (and so StikerEdit) reads as an asset file
                            this.stickers.add("/android_asset/" + folder + name);
                        }
                    }
                } else {
                    // The two parts are joined as plain strings, so the separator must come from
                    // one of them.
                    File[] files = new File(AdRequestConstants.EXTERNAL_DIRECTORRY + folder).listFiles();
                    // listFiles gives null when the path is not a readable directory, and the
                    // category then shows as empty.
                    if (files != null) {
                        Arrays.sort(files);
                        for (File file : files) {
                            // Subfolders are skipped.
                            if (file.isFile()) {
                                this.stickers.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            for (int i = 0; i < this.categoryBar.getChildCount(); i++) {
                ((TextView) this.categoryBar.getChildAt(i)).setTextColor(i == index ? Color.RED : Color.DKGRAY);
            }
        }
        // Runs even for an empty list, so the previous category's stickers leave the grid.
        this.gridAdapter.setPhotos(this.stickers);
        this.emptyText.setVisibility(this.stickers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openStickerEditor(String path) {
        Intent intent = new Intent(this.getApplicationContext(), StikerEdit.class);
        intent.putExtra("sticker_path", path);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A failure here is only logged, so super.onDestroy still runs.
        try {
            this.unregisterReceiver(this.finishReceiver);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onDestroy();
    }
}
