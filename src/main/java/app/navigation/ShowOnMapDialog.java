/*
 * Offers a list of map intents and starts the one the user picks. onCreate reads the intents from
 * the arguments and collects icons keyed by display name: this app's own icon and, if installed,
 * the icon of a package matching one prefix. onCreateDialog turns each intent into an AppEntry
 * labelled by its "extra.app" extra, sorts by lower-cased label, moves "Weitere ..." to the end
 * and binds the list through AppAdapter. onCreate must run first, since onCreateDialog reads the
 * intents and icons it fills.
 */
package app.navigation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import app.resid.IntegerIds;
import app.resid.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import theme.AlertDialogs;

/**
 * Lets the user pick an app to show a location on a map. The apps are
 * given as intents; the chosen intent is started.
 */
public class ShowOnMapDialog extends DialogFragment
{
    public static final String TAG = "a";
    /**
     * Maps an "extra.app" name to an icon; names without a mapping get a null icon in the list.
     */
    private Map appIcons;
    private List entries;
    private List intents;

    public ShowOnMapDialog()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intents = getArguments().getParcelableArrayList("arg.intents");
        appIcons = new HashMap();
        // Any failure while loading this app's own icon is swallowed, leaving that name without an
        // icon instead of aborting onCreate.
        try
        {
            Drawable icon = getContext().getPackageManager().getApplicationIcon(getContext().getPackageName());
            appIcons.put("clever-tanken Magic Map", icon);
        }
        catch (Exception x) {}
        PackageManager pm = getActivity().getPackageManager();
        // If several packages match the prefix, the last one listed supplies the icon.
        Iterator iterator = pm.getInstalledPackages(0).iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            PackageInfo pi = (PackageInfo)iterator.next();
            if (pi.packageName.startsWith("com.google.android.apps.maps"))
            {
                Drawable appIcon = pi.applicationInfo.loadIcon(pm);
                appIcons.put("Google Maps", appIcon);
            }
        } while (true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Builder builder = new Builder(getActivity());
        builder.setTitle("Auf Karte anzeigen ...");
        
        entries = new ArrayList();
        Intent intent;
        // The update clause runs after the body, so each pass first takes the next intent and then
        // adds its entry. The "extra.app" extra is both label and icon key. intents must be
        // non-null, and each intent must carry that extra because sorting calls toLowerCase on the
        // label.
        for(Iterator iterator = intents.iterator(); iterator.hasNext(); entries.add(
        new AppEntry((Drawable)appIcons.get(intent.getStringExtra("extra.app")), 
        intent.getStringExtra("extra.app"), intent)))
            intent = (Intent)iterator.next();

        // Labels compare in lower case, so "b", "A" and "Weitere ..." sort as A, b, Weitere ...; a
        // label such as "Zeta" would sort after "Weitere ...", which is why the move below follows
        // the sort.
        Collections.sort(entries, new Comparator() {
            public int compare(AppEntry e1, AppEntry e2)
            {
                return e1.label.toLowerCase().compareTo(e2.label.toLowerCase());
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                return compare((AppEntry)o1, (AppEntry)o2);
            }

        }
);
        
        // "Weitere ..." always goes last
        AppEntry more = new AppEntry(null, "Weitere ...", null);
        // The list must hold an entry labelled "Weitere ...": otherwise indexOf returns -1 and
        // remove(-1) throws IndexOutOfBoundsException. The removed real entry, with its intent, is
        // what gets appended.
        int pos = entries.indexOf(more);
        more = (AppEntry)entries.remove(pos);
        entries.add(more);
        builder.setAdapter(new AppAdapter(getActivity(), IntegerIds.appListItem, ViewIds.label, entries), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The clicked position indexes entries, the same list the adapter draws from, so
                // the started intent matches the row shown.
                dismiss();
                startActivity(((AppEntry)entries.get(which)).intent);
            }
        });
        builder.setNegativeButton("Abbrechen", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        return AlertDialogs.create(getActivity().getApplication(), builder.create());
    }

    // private inner classes
    
    private class AppEntry
    {
        public Drawable icon;
        public String label;
        public Intent intent;
        public AppEntry(Drawable icon, String label, Intent intent)
        {
            this.icon = icon;
            this.label = label;
            this.intent = intent;
        }
        @Override
        public boolean equals(Object obj)
        {
            // Equality is by label only, which lets the null-intent probe in onCreateDialog find
            // the real entry.
            AppEntry rhs = (AppEntry)obj;
            return label.equals(rhs.label);
        }
    }

    private class AppAdapter extends ArrayAdapter {
        private List entries;

        // constructor
        public AppAdapter(Context context, int resource, int textViewResourceId, List entries) {
            super(context, resource, textViewResourceId, entries);
            this.entries = entries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            AppViewHolder holder;
            // A recycled row reuses the AppViewHolder stored in its tag; a new row is inflated
            // unattached and tagged with a fresh holder.
            if (convertView != null) {
                view = convertView;
                holder = (AppViewHolder)view.getTag();
            } else {
                view = getActivity().getLayoutInflater().inflate(IntegerIds.appListItem, parent, false);
                holder = new AppViewHolder();
                holder.icon = view.findViewById(ViewIds.icon);
                holder.label = view.findViewById(ViewIds.label);
                view.setTag(holder);
            }

            AppEntry entry = (AppEntry)entries.get(position);
            holder.icon.setImageDrawable(entry.icon);
            holder.label.setText(entry.label);
            return view;
        }

        // private inner classes
        private class AppViewHolder
        {
            ImageView icon;
            TextView label;
        }
    }
}
