package com.sk.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.sk.AppTestSupport;
import com.sk.activity.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

/** Menu clicks for the settings, printer and profile tests. */
public abstract class SettingsTestSupport extends AppTestSupport {

    protected static List<String> menuTitles(MenuActivity menu) {
        ListAdapter adapter = ((ListView) menu.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((MenuModel) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    protected static void clickMenu(MenuActivity menu, String title) {
        ListView list = menu.findViewById(android.R.id.list);
        int position = menuTitles(menu).indexOf(title);
        list.performItemClick(null, position, position);
    }

    /** Logs in and opens the settings menu from the main menu. */
    protected SettingMenuActivity openSettings() {
        clickMenu(login(), "Settings");
        return openNext(SettingMenuActivity.class);
    }
}
