/*
 * Lists the navigation bar buttons. Each has a RelativeLayout alignment rule that puts it on the
 * left or right edge, the view id to give it and the drawable for its image.
 */
package com.belreren.widgets;

import android.widget.RelativeLayout;

import com.obrirel.apps.cnet.R;

public enum NavBarButtonType {

    HOME  ( RelativeLayout.ALIGN_PARENT_LEFT,  R.id.homeBtn,    R.drawable.btn_menu   ),
    BACK  ( RelativeLayout.ALIGN_PARENT_LEFT,  R.id.backBtn,    R.drawable.btn_back   ),
    CANCEL( RelativeLayout.ALIGN_PARENT_RIGHT, R.id.cancelBtn,  R.drawable.close      ),
    /**
     * MENU shares HOME's drawable and CLOSE shares CANCEL's, but each has its own view id.
     */
    MENU  ( RelativeLayout.ALIGN_PARENT_LEFT,  R.id.menuBtn,    R.drawable.btn_menu   ),
    /**
     * The search drawable comes from the core library's resources, not the app's.
     */
    SEARCH( RelativeLayout.ALIGN_PARENT_RIGHT, R.id.searchBtn,  com.pritavel.core.R.drawable.btn_search ),
    TORCH ( RelativeLayout.ALIGN_PARENT_RIGHT, R.id.torchBtn,   R.drawable.btn_torch  ),
    SHARE ( RelativeLayout.ALIGN_PARENT_RIGHT, R.id.shareBtn,   R.drawable.btn_share  ),
    COMMENT( RelativeLayout.ALIGN_PARENT_RIGHT, R.id.commentBtn, R.drawable.btn_comment),
    GRID(     RelativeLayout.ALIGN_PARENT_RIGHT, R.id.gridBtn,     R.drawable.btn_grid   ),
    CLOSE(     RelativeLayout.ALIGN_PARENT_RIGHT, R.id.closeBtn,     R.drawable.close   ),
    SCAN(     RelativeLayout.ALIGN_PARENT_RIGHT, R.id.scanBtn,     R.drawable.btn_scan   ),
    ;

    private final int align;
    private final int id;
    private final int imageResource;

    private NavBarButtonType(int align, int id, int imageResource) {
        this.align = align;
        this.id = id;
        this.imageResource = imageResource;
    }

    /**
     * Returns a RelativeLayout rule constant such as ALIGN_PARENT_LEFT, not a pixel or gravity
     * value.
     */
    public int getAlign() {
        return align;
    }

    public int getImage() {
        return imageResource;
    }

    public int getId() {
        return id;
    }

}
