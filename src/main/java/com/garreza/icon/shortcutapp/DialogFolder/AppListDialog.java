/*
 * Shows a caller-supplied list of apps in a dialog with no title and records the tapped row in the
 * public APP_SELECTED, which the caller reads back. Each row's label and icon are fetched from the
 * PackageManager every time the row is bound, with no caching. APP_SELECTED is an index into the
 * caller's list, so it keeps its meaning only while the caller passes the list in the same order.
 */
package com.garreza.icon.shortcutapp.DialogFolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreza.icon.shortcutapp.R;

import java.util.ArrayList;

/**
 * Lists the given apps with icon and label. APP_SELECTED starts at startPosition (the last pick,
 * or -1) and takes the tapped position; the tap then dismisses the dialog.
 */
public class AppListDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Holds a negative start value when nothing was picked before; only a tap overwrites it, so
     * dismissing the dialog with back keeps the start value.
     */
    public int APP_SELECTED;

    private Activity activity;
    private ArrayList<ApplicationInfo> appList;

    public AppListDialog(Activity activity, ArrayList<ApplicationInfo> appList, int startPosition) {
        super(activity);
        this.activity = activity;
        this.appList = appList;
        APP_SELECTED = startPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_list);

        ListView listView = findViewById(R.id.app_list);
        listView.setAdapter(new AppAdapter());
        listView.setOnItemClickListener(this);
        // setItemChecked shows a mark only if the layout's list choice mode allows it;
        // setSelection scrolls so that the last pick is in view when the dialog opens again.
        if (APP_SELECTED >= 0) {
            listView.setItemChecked(APP_SELECTED, true);
            listView.setSelection(APP_SELECTED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        APP_SELECTED = position;
        // APP_SELECTED is updated before dismiss, so a dismiss listener set by the caller already
        // sees the new pick.
        dismiss();
    }

    class AppAdapter extends BaseAdapter {

        /**
         * Initialized when the adapter is built in onCreate, which runs after the constructor has
         * set activity.
         */
        PackageManager packageManager = activity.getPackageManager();

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the ID, so IDs are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the ListView offers one, and only new rows are
            // inflated; both the icon and the label are set on every call, so a reused row never
            // shows the previous app.
            if (convertView == null)
                convertView = activity.getLayoutInflater().inflate(R.layout.item_app, parent, false);

            ApplicationInfo app = appList.get(position);
            ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(packageManager.getApplicationIcon(app));
            ((TextView) convertView.findViewById(R.id.app_label)).setText(packageManager.getApplicationLabel(app));
            return convertView;
        }
    }
}
