/*
 * Action provider that supplies no action view and instead fills a submenu with four font-size
 * choices, with item ids 777 to 780.
 */
package com.selneto.yaoleme.views;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.SubMenu;
import android.view.View;

public class FontActionProvider extends ActionProvider {
    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public FontActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clearing first rebuilds the list on every preparation, so repeated openings never stack
        // duplicate items.
        subMenu.clear();
        subMenu.add(0, 777, 0, "小号字体");
        subMenu.add(0, 778, 0, "中号字体");
        subMenu.add(0, 779, 0, "大号字体");
        subMenu.add(0, 780, 0, "超大字体");

    }


    @Override
    public boolean hasSubMenu() {
        return true;
    }
}
