/*
 * Offers a list of navigation intents and starts the one the user picks. onCreate indexes the
 * intents from the arguments by their "extra.app" string. onCreateDialog then scans installed
 * packages for four package prefixes to collect icons and labels, builds one NavAppEntry per
 * indexed intent, moves two fixed entries to the end and binds the list through NavAppAdapter. The
 * adapter and the click listener share the same entries list, so a clicked position indexes the
 * entry that was drawn there.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import app.log.DebugLog;
import app.resid.IntegerIds;
import app.resid.StringIds;
import app.resid.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import theme.AlertDialogs;

/**
 * Lets the user pick a navigation app from the given intents. Icons and
 * labels of installed navigation apps are shown where known.
 */
public class NavigationAppDialog extends DialogFragment
{
    public static final String TAG = "e";
    /**
     * Keyed by each intent's "extra.app" extra; a later intent with the same key replaces the
     * earlier one, so each key yields at most one row.
     */
    private Map intentsByApp;
    /**
     * Rows in display order; built in onCreateDialog and cleared rather than replaced when the
     * dialog is rebuilt.
     */
    private List entries;

    public NavigationAppDialog()
    {
        intentsByApp = new HashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing list leaves the map empty, so the dialog
        // shows only the title and the cancel button.
        ArrayList intents = getArguments().getParcelableArrayList("extra.intents");
        if (intents == null)
            return;
        for(Iterator iterator = intents.iterator(); iterator.hasNext();)
        {
            Intent intent = (Intent)iterator.next();
            intentsByApp.put(intent.getStringExtra("extra.app"), intent);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();
        Builder builder = new Builder(context);
        builder.setTitle(StringIds.navigationAppTitle);

        PackageManager pm = getActivity().getPackageManager();
        Drawable gmapsIcon = null;
        Drawable navigonIcon = null;
        Drawable sygicIcon = null;
        Drawable vNaviIcon = null;
        String gmapsLabel = null;
        String navigonLabel = null;
        String sygicLabel = null;
        String vNaviLabel = null;
        // One pass over all installed packages fills icon and label per prefix; if several
        // packages share a prefix the last one listed wins, and a prefix with no match keeps null
        // values.
        Iterator iterator = pm.getInstalledPackages(0).iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            PackageInfo pi = (PackageInfo)iterator.next();
            if (pi.packageName.startsWith("com.google.android.apps.maps"))
            {
                gmapsIcon = pi.applicationInfo.loadIcon(pm);
                gmapsLabel = pi.applicationInfo.loadLabel(pm).toString();
            } else
            if (pi.packageName.startsWith("com.navigon"))
            {
                navigonIcon = pi.applicationInfo.loadIcon(pm);
                navigonLabel = pi.applicationInfo.loadLabel(pm).toString();
            } else
            if (pi.packageName.startsWith("com.sygic.aura"))
            {
                sygicIcon = pi.applicationInfo.loadIcon(pm);
                sygicLabel = pi.applicationInfo.loadLabel(pm).toString();
            } else
            if (pi.packageName.startsWith("de.mapandroute.android.vnavi"))
            {
                vNaviIcon = pi.applicationInfo.loadIcon(pm);
                vNaviLabel = pi.applicationInfo.loadLabel(pm).toString();
            }
        } while (true);
        if (entries == null)
            entries = new ArrayList();
        else
            entries.clear();
        // HashMap key order is unspecified, so apart from the two entries moved below, rows appear
        // in no fixed order.
        for(Iterator i = intentsByApp.keySet().iterator(); i.hasNext();)
        {
            String navApp = (String)i.next();
            Drawable icon = null;
            String label = null;
            if (navApp.equals("Google Maps"))
            {
                icon = gmapsIcon;
                label = gmapsLabel;
            } else
            if (navApp.equals("Navigon"))
            {
                icon = navigonIcon;
                label = navigonLabel;
            } else
            if (navApp.equals("Sygic"))
            {
                icon = sygicIcon;
                label = sygicLabel;
            } else
            if (navApp.equals("V-Navi"))
            {
                icon = vNaviIcon;
                label = vNaviLabel;
            }
            // fall back to the app key when the app is not installed
            if (TextUtils.isEmpty(label))
                label = navApp;
            // Each entry carries the intent stored under its key, which is what the click handler
            // later starts.
            entries.add(new NavAppEntry(icon, label, (Intent)intentsByApp.get(navApp)));
        }

        // "Adresse kopieren" and "Weitere ..." go last
        NavAppEntry copy = new NavAppEntry(null, "Adresse kopieren", null);
        // indexOf uses NavAppEntry.equals, which compares labels only, so this null-intent probe
        // finds the real entry, and the removed real entry (with its intent) is what gets
        // appended. Moving the copy entry first and "Weitere ..." second leaves "Weitere ..." at
        // the very end: [X, "Weitere ...", Y, "Adresse kopieren"] becomes [X, Y, "Adresse
        // kopieren", "Weitere ..."].
        int pos = entries.indexOf(copy);
        if (pos > -1)
        {
            copy = (NavAppEntry)entries.remove(pos);
            entries.add(copy);
        }
        NavAppEntry more = new NavAppEntry(null, "Weitere ...", null);
        pos = entries.indexOf(more);
        if (pos > -1)
        {
            more = (NavAppEntry)entries.remove(pos);
            entries.add(more);
        }
        builder.setAdapter(new NavAppAdapter(getActivity(), IntegerIds.appListItem, ViewIds.label, entries), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DebugLog.debug(NavigationAppDialog.TAG, "navi selected: " + which);
                // which is a position in entries, the same list the adapter draws from.
                NavAppEntry e = (NavAppEntry)entries.get(which);
                startActivity(e.intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(StringIds.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
            }
        });
        return AlertDialogs.create(getActivity().getApplication(), builder.create());
    }
    
    // private inner classes

    private class NavAppAdapter extends ArrayAdapter {
        /**
         * Same list object as the fragment's entries, so getView and the click handler index
         * identical rows.
         */
        private List entries;

        // constructor
        public NavAppAdapter(Context context, int resource, int textViewResourceId, List entries) {
            super(context, resource, textViewResourceId, entries);
            this.entries = entries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            NavViewHolder holder;
            // A recycled row already carries its NavViewHolder in its tag, skipping the
            // findViewById lookups; a new row is inflated unattached and gets a fresh holder.
            if (convertView != null) {
                view = convertView;
                holder = (NavViewHolder)view.getTag();
            } else {
                view = getActivity().getLayoutInflater().inflate(IntegerIds.appListItem, parent, false);
                holder = new NavViewHolder();
                holder.icon = view.findViewById(ViewIds.icon);
                holder.label = view.findViewById(ViewIds.label);
                view.setTag(holder);
            }

            // A null icon clears the ImageView, which happens for keys whose app was not found
            // among installed packages.
            holder.icon.setImageDrawable(((NavAppEntry)entries.get(position)).icon);
            holder.label.setText(((NavAppEntry)entries.get(position)).label);
            return view;
        }

        
        // private inner classes
        private class NavViewHolder
        {
            ImageView icon;
            TextView label;
        }
        
    }
    
    private class NavAppEntry
    {
        public NavAppEntry(Drawable icon, String label, Intent intent)
        {
            this.icon = icon;
            this.label = label;
            this.intent = intent;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Compares labels only, so entries with different intents but the same label are
            // equal; this lets the label-only probes in onCreateDialog locate entries.
            NavAppEntry rhs = (NavAppEntry)obj;
            return label.equals(rhs.label);
        }

        @Override
        public String toString()
        {
            return label;
        }

        public Drawable icon;
        public String label;
        public Intent intent;
    }
}
