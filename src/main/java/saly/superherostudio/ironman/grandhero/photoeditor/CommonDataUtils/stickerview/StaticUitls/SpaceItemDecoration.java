/*
 * Gives every RecyclerView item an equal margin on all four sides.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Half the space on each side of every item, so neighbours stand one space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: space 10 gives 5 per side, so neighbours sit 10 apart and the list edges 5 in.
        // An odd space loses a pixel: 9 gives 4 per side and 8 apart.
        int half = this.space / 2;
        outRect.set(half, half, half, half);
    }
}
