// Stand-in for the BottomSheet library (com.kennyc:bottomsheet, not on a reachable registry):
// a dialog that lists the visible items of a menu resource under a title; a tapped item goes to
// the listener, then the sheet closes.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    public static final int DISMISS_EVENT_ITEM_SELECTED = 0;
    public static final int DISMISS_EVENT_MANUAL = 1;

    private final List<MenuItem> items = new ArrayList<>();
    private BottomSheetListener listener;
    private int dismissEvent = DISMISS_EVENT_MANUAL;

    BottomSheet(Context context, int menuRes, CharSequence title, BottomSheetListener listener) {
        super(context);
        this.listener = listener;
        MenuBuilder menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
                titles.add(menu.getItem(i).getTitle());
            }
        }
        setTitle(title);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
            if (this.listener != null) {
                this.listener.onSheetItemSelected(this, items.get(position), null);
            }
            dismiss();
        });
        setContentView(list);
        setOnShowListener(d -> {
            if (this.listener != null) {
                this.listener.onSheetShown(this, null);
            }
        });
        setOnDismissListener(d -> {
            if (this.listener != null) {
                this.listener.onSheetDismissed(this, null, dismissEvent);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int menuRes;
        private CharSequence title;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSheet(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, menuRes, title, listener);
            sheet.show();
            return sheet;
        }
    }
}
