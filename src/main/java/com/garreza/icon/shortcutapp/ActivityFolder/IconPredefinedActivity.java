/*
 * Lets the user pick one bundled icon from a row and one installed app, then puts a home-screen
 * shortcut to that app under a typed name. The select button lists launchable non-system apps off
 * the main thread and shows them in a dialog, and closing the dialog fills the name field. The set
 * button scales the chosen drawable to the launcher icon's width. Before Android O it broadcasts
 * an install-shortcut intent, and from O on it asks ShortcutManager to pin one. The screen also
 * listens to the shared ad manager: it swaps between a banner and a native ad, shows
 * interstitials, and counts requests toward a rate dialog.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garreza.icon.shortcutapp.AdapterFolder.PredefinedAdapter;
import com.garreza.icon.shortcutapp.CCFolder.CustomCDT;
import com.garreza.icon.shortcutapp.DialogFolder.AppListDialog;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class IconPredefinedActivity extends AppCompatActivity
        implements PredefinedAdapter.PredefinedClickListener, View.OnClickListener, WebelinxAdManager.AdManagerListener{

    ImageView backBtn, selectAppBtn, setAppBtn;
    RecyclerView predefinedRecycler;
    PredefinedAdapter predefinedAdapter;
    EditText appNameEdit;
    TextView titleText;

    ApplicationInfo selectedApp;
    PackageManager packageManager;
    /**
     * Width in pixels of the app's own launcher mipmap, used for both sides of every generated
     * shortcut bitmap.
     */
    int iconSize;
    Bitmap createdBitmap;
    /**
     * selectedIcon is the zero-based position in the icon row and matches the adapter's highlight.
     * selectedAppPosition stays -1 until the app dialog has been dismissed once, and it is then
     * handed back to the dialog on the next opening.
     */
    int selectedIcon = 0, selectedAppPosition = -1;
    /**
     * 0 until the app list has been requested, then 1; the set button refuses to build a shortcut
     * while it is 0.
     */
    int canBeSelected;

    RelativeLayout BannerHolder, adHolder, NativeHolder;
    /**
     * Raised after a pin request on Android O and later, and consumed by the next onResume.
     */
    boolean showSetInterstitial = false;
    Typeface typeface;

    GridLayoutManager gridLayoutManager;

    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;
    /**
     * Preference key written as true once the user taps yes in the rate dialog.
     */
    private String ratedSP = "RATED_SP";

    /**
     * Becomes true once a native ad is shown; from then on onBannerLoaded no longer makes the
     * banner visible.
     */
    private boolean nativeLoaded = false;

    ConstraintLayout textLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined);

        // initialize runs before initBannerAM because the latter only acts on the BannerHolder
        // view looked up here.
        initialize();

        // The ad manager is a shared instance, and one is created here only if none exists yet.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this.getApplicationContext(), false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEditor = spf.edit();
        spfEditor.apply();

        initBannerAM();
    }

    /**
     * Counts shortcut requests toward the rate dialog, using the counter and threshold kept as
     * statics on HomeScreenActivity. Once counter reaches countTop the dialog is shown instead of
     * counting; otherwise a call with 0 adds one. Example: with countTop 40 and counter 39, one
     * call makes it 40 and the next call opens the dialog.
     */
    public void checkCount(int i) {
        if(HomeScreenActivity.counter >= HomeScreenActivity.countTop) {
            showRateDialog();
        }
        else if(i==0) {
            HomeScreenActivity.counter++;
        }
    }

    private void showRateDialog() {
        // Reset before the dialog appears, so the next prompt needs another full run of countTop
        // requests whichever button is chosen.
        HomeScreenActivity.counter = 0;

        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate);

        TextView dialogText = rateDialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_dialog_text));

        Button yesButton = rateDialog.findViewById(R.id.dialog_button_yes);
        yesButton.setBackgroundResource(R.drawable.btn_empty);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spfEditor.putBoolean(ratedSP, true);
                spfEditor.apply();

                // nextInt(6) gives 0 to 5, so the next threshold is 40 to 45 requests.
                HomeScreenActivity.countTop = new Random().nextInt(6) + 40;

                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The store link opens only when some activity can handle it; otherwise the dialog
                // stays open and a toast is shown.
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    rateDialog.dismiss();
                    startActivityForResult(intent, 1234);
                }
                else
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
            }
        });

        Button noButton = rateDialog.findViewById(R.id.dialog_button_no);
        noButton.setBackgroundResource(R.drawable.btn_empty);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });

        rateDialog.show();
    }

    /**
     * Puts the shared manager's banner view into the holder found by initialize; if that lookup
     * returned null, nothing happens.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else{
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();

                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initialize() {
        NativeHolder=findViewById(R.id.main_native_ad_holder);
        BannerHolder=findViewById(R.id.BannerHolder);
        adHolder=findViewById(R.id.adHolder);

        predefinedRecycler = findViewById(R.id.predefined_recycler);
        predefinedAdapter = new PredefinedAdapter(this, this);
        predefinedRecycler.setAdapter(predefinedAdapter);
        predefinedRecycler.setHasFixedSize(true);
        // Horizontal list with reverseLayout true, so in a left-to-right layout items start from
        // the right end of the row.
        predefinedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        predefinedRecycler.setItemAnimator(new DefaultItemAnimator());
        // Highlights position 0 at start so the adapter and selectedIcon agree before any tap.
        predefinedAdapter.setSelectedIcon(selectedIcon);

        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);

        selectAppBtn = findViewById(R.id.select_app_btn);
        selectAppBtn.setOnClickListener(this);

        setAppBtn = findViewById(R.id.app_set_btn);
        setAppBtn.setOnClickListener(this);

        canBeSelected = 0;

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));

        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(typeface);

        appNameEdit = findViewById(R.id.app_name_edit);
        appNameEdit.setTypeface(typeface);

        packageManager = getPackageManager();

        // Decodes the app's own launcher icon only to read its width, which sets the size of
        // generated shortcut icons.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        iconSize = bm.getWidth();
    }

    private void selectApp() {
        new GetAppList().execute();

        canBeSelected = 1;
    }

    private void setSelectedApp() {
        appNameEdit.setText(packageManager.getApplicationLabel(selectedApp));
    }

    private void getNewIcon() {
        // Icons are looked up by resource name: position 0 maps to drawable predefined_1 and
        // position 4 to predefined_5, so the drawables must be numbered from 1 in row order.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("predefined_" + (selectedIcon+1), "drawable", getPackageName()));
        // Scaled to an iconSize square with filtering off.
        createdBitmap = Bitmap.createScaledBitmap(bm, iconSize, iconSize, false);
    }

    /**
     * Builds the chosen icon first, then rejects a name that is blank after trimming with a toast.
     * Before Android O it sends the launcher's install-shortcut broadcast and shows interstitial
     * "0" at once; from O on it asks ShortcutManager to pin and leaves the interstitial to
     * onResume. If the service is missing or pinning is unsupported, nothing is created and no
     * message is shown.
     */
    private void createShortcut() {
        String appName = appNameEdit.getText().toString();

        getNewIcon();
        if ((appName.trim()).length() > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                String packageName = selectedApp.packageName;
                Log.v("PACKAGE_NAME", packageName);
                // The target app's own launch intent becomes the shortcut's action, with
                // ACTION_MAIN set on it.
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createdBitmap);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // Extra asking the launcher not to add a second shortcut with the same name.
                addIntent.putExtra("duplicate", false);
                getApplicationContext().sendBroadcast(addIntent);

                if (WebelinxAdManager.getInstance() != null) {
                    WebelinxAdManager.getInstance().showAdNow("0");
                }
            }
            else {
                ShortcutManager shortcutManager = this.getSystemService(ShortcutManager.class);
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {

                    Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);

                    // A random id, so a new shortcut never replaces one still pinned.
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, UUID.randomUUID().toString())
                            .setShortLabel(appName)
                            .setLongLabel(appName)
                            .setIcon(Icon.createWithBitmap(createdBitmap))
                            .setIntent(shortcutIntent)
                            .build();

                    // The system sends the result intent, wrapped in a broadcast PendingIntent,
                    // once the user confirms the pin.
                    shortcutManager.requestPinShortcut(shortcut,
                            PendingIntent.getBroadcast(this, 0,
                                    shortcutManager.createShortcutResultIntent(shortcut), 0).getIntentSender());

                    showSetInterstitial = true;
                }
            }
        }
        else{
            Toast.makeText(getApplicationContext(), getString(R.string.empty_name), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the app list off the main thread behind a non-cancelable progress dialog, then hands
     * the filtered list to AppListDialog back on the main thread.
     */
    class GetAppList extends AsyncTask<Void,Void,Void> {

        List<ApplicationInfo> appList;
        ArrayList<ApplicationInfo> filteredList = new ArrayList<>();
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(IconPredefinedActivity.this);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(pd!=null) {
                try {
                    // A failing dismiss is swallowed so it cannot stop the app list dialog from
                    // being shown.
                    pd.dismiss();
                } catch (Exception ignored) {

                }
                pd = null;
            }

            // The dialog is built from filteredList, so the index it reports in APP_SELECTED
            // refers to that same list.
            final AppListDialog ald = new AppListDialog(IconPredefinedActivity.this, filteredList, selectedAppPosition);
            ald.show();
            ald.setCancelable(false);
            ald.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal and reads whatever index the dialog holds in
                    // APP_SELECTED, storing both the app and its position for the next opening.
                    selectedApp = filteredList.get(ald.APP_SELECTED);
                    selectedAppPosition = ald.APP_SELECTED;
                    setSelectedApp();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on the background thread; filteredList is read only in onPostExecute, after
            // this method has returned.
            appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            // Keep only non-system apps that can be launched
            for(int i=0;i<appList.size();i++)
                if((appList.get(i).flags & ApplicationInfo.FLAG_SYSTEM)==0)
                    if(packageManager.getLaunchIntentForPackage(appList.get(i).packageName)!=null)
                        filteredList.add(appList.get(i));

            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void predefinedClickListener(View view, int position) {
        // The adapter highlight and selectedIcon are updated together; getNewIcon reads
        // selectedIcon when the shortcut is built.
        predefinedAdapter.setSelectedIcon(position);
        selectedIcon = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_app_btn :{
                selectApp();
            } break;

            case R.id.back_button:{
                // Goes through onBackPressed, so the back button can also show the interstitial
                // before the screen finishes.
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } break;

            case R.id.app_set_btn : {
                if(canBeSelected == 0) {
                    Toast.makeText(this, "You must choose an app first!!!", Toast.LENGTH_LONG).show();
                }
                else {
                    createShortcut();
                    // Every press that passes the gate counts toward the rate dialog, whether or
                    // not a shortcut was created.
                    checkCount(0);
                    // Hides the keyboard opened for the name field once the request has been made.
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(appNameEdit.getWindowToken(), 0);
                }
            } break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Static flag on the ad manager, cleared on pause and set again on resume, as LoadActivity
        // also does.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() != null) {
            // Set again on each resume because other screens, such as LoadActivity, register
            // themselves on the same instance.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Requests a fresh native ad each time the screen returns; the result arrives in
            // onNativeLoaded.
            WebelinxAdManager.getInstance().getNativeAd();
            // From O on, the interstitial after a shortcut waits until the launcher's pin dialog
            // has closed and this screen is back in front.
            if (showSetInterstitial) {
                showSetInterstitial = false;
                WebelinxAdManager.getInstance().showAdNow("0");
            }
        }

        // Falls back to looking up the banner holder when initialize did not find it.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The banner child is an AdView handed out by the manager, and it is destroyed together
        // with the activity.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
    }

    @Override
    public void onBackPressed() {
        // If showAd agrees to show the interstitial tagged R.string.Ad, the screen stays open
        // behind the adHolder overlay. It finishes later, in onInterstitialClose.
        if (WebelinxAdManager.getInstance() != null &&
                WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            // CustomCDT is built with the loading_ads_time integer resource and 400, and its
            // onFinish hides the overlay and shows the ad.
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time), 400) {
                @Override
                public void onFinish() {
                    adHolder.setVisibility(View.GONE);

                    if (WebelinxAdManager.getInstance() != null){
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                    }
                }
                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
        else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onInterstitialClose(String adTag) {
        // Only the Back interstitial closes the screen; the shortcut interstitial, tagged "0",
        // leaves it open.
        if (adTag.equalsIgnoreCase(getString(R.string.Ad))){
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onInterstitialLoaded(String adTag) {

    }

    @Override
    public void onInterstitialShow(String adTag) {

    }

    @Override
    public void onNativeClicked() {
        if(WebelinxAdManager.getInstance()!=null) {
            // After a click, the current native ad is replaced by requesting another one.
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // nativeLoaded is set before the banner is hidden, so a later onBannerLoaded keeps it
        // hidden. Without an ad or a holder, the native area is hidden instead.
        if(nativeAd!=null && NativeHolder!=null) {
            nativeLoaded=true;
            BannerHolder.setVisibility(View.GONE);

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.main_native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView)adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView)adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView)adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

            // The asset views are registered and filled before setNativeAd hands the ad to the
            // view.
            adView.setNativeAd(nativeAd);

            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
            Log.v("NATIVE_TEST","object received");
        } else {
            if(NativeHolder!=null)
                NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST","object NOT received");
        }
    }

    /**
     * Truncates to limit characters and appends three dots, so the result can be limit plus 3
     * long; null becomes an empty string. Example: a 35-character headline with limit 30 keeps
     * characters 0 to 29 and returns 33 characters.
     */
    public CharSequence reformatText(CharSequence initialValue, int limit) {
        if(initialValue!=null && initialValue.length()>limit)
            initialValue = initialValue.subSequence(0, limit) + "..." ;

        return initialValue==null ? "" : initialValue;
    }

    @Override
    public void onBannerClicked() {
        // On a banner click the old AdView is destroyed and a fresh banner from the manager takes
        // its place; an empty holder is left as it is.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // A native ad, once shown, wins over the banner.
        if(BannerHolder!=null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
    }
}
