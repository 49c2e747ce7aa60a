/*
 * Drives IconPredefinedActivity through Robolectric as a user would: the home screen's button
 * starts it, the shadow package manager supplies four apps, and the ad stub's serveAds switch
 * makes every ad load succeed or fail. Posted work runs only when a test idles the main looper, so
 * tests idle after any action whose result they check. Static state such as serveAds and the rate
 * counters outlives a test, so tearDown restores it. Shortcuts pinned through the shadow
 * ShortcutManager are read back to check their labels, icons and targets.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.garreza.icon.shortcutapp.DialogFolder.AppListDialog;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IconPredefinedActivityTest {

    ActivityController<IconPredefinedActivity> controller;
    IconPredefinedActivity screen;
    ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask background work inline on the calling thread, so only what it posts back
        // to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The four apps cover the list's filter: two plain launchable apps, one flagged as a
        // system app and one with no launcher activity; the list tests expect only the first two.
        install("com.example.notes", "Notes", 0, true);
        install("com.example.maps", "Maps", 0, true);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.service", "Service", 0, false);
    }

    @After
    public void tearDown() {
        // Static fields can carry over into the next test; without this reset, a test that serves
        // ads or raises countTop would change how the following one behaves.
        AdRequest.serveAds = false;
        HomeScreenActivity.counter = 0;
        HomeScreenActivity.countTop = 3;
    }

    /**
     * The label comes from nonLocalizedLabel; with launchable set, the helper also registers a
     * MAIN/LAUNCHER activity named pkg + ".Main", which is what a launcher query finds.
     */
    private void install(String pkg, String label, int flags, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        packages.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    private void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so delayed work
        // such as timers stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash makes the ad manager; the home screen's button opens the screen. */
    private ActivityController<IconPredefinedActivity> build(boolean ads) {
        // Must be set before anything idles, because the stub reads the switch when each posted
        // answer runs.
        AdRequest.serveAds = ads;
        // A new manager replaces the static instance, so each test gets fresh interstitials;
        // passing true also loads the start ad.
        new WebelinxAdManager(RuntimeEnvironment.getApplication(), true);
        HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
        home.findViewById(R.id.predefined_button).performClick();
        // The screen is built from the intent the button actually started rather than a hand-made
        // one; build leaves the lifecycle steps to the caller.
        controller = Robolectric.buildActivity(IconPredefinedActivity.class, shadowOf(home).getNextStartedActivity());
        screen = controller.get();
        return controller;
    }

    private void open(boolean ads) {
        build(ads).setup();
    }

    private AppListDialog showAppList() {
        screen.findViewById(R.id.select_app_btn).performClick();
        // Idles so that whatever the tap posted, including showing the dialog, has run before the
        // latest dialog is read.
        idle();
        return (AppListDialog) ShadowDialog.getLatestDialog();
    }

    private List<String> listed(AppListDialog dialog) {
        ListView list = dialog.findViewById(R.id.app_list);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the visible rows, so apps scrolled out of view are
        // listed too.
        for (int i = 0; i < list.getCount(); i++)
            names.add(((ApplicationInfo) list.getItemAtPosition(i)).packageName);
        return names;
    }

    private int pickApp(String pkg) {
        AppListDialog dialog = showAppList();
        int position = listed(dialog).indexOf(pkg);
        ListView list = dialog.findViewById(R.id.app_list);
        // getChildAt takes an index among visible rows, which matches the adapter position only
        // while the list starts at the top, as it does with this short list.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        // A tap must close the dialog; the returned position is what the next AppListDialog should
        // start from.
        assertFalse(dialog.isShowing());
        return position;
    }

    private void tapSet(String name) {
        ((EditText) screen.findViewById(R.id.app_name_edit)).setText(name);
        screen.findViewById(R.id.app_set_btn).performClick();
    }

    private List<ShortcutInfo> pinned() {
        // The shadow counts only shortcuts still pinned, so a shortcut removed from its static map
        // no longer appears here.
        return screen.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void homeButtonOpensShortcutScreen() {
        HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
        home.findViewById(R.id.predefined_button).performClick();
        assertEquals(IconPredefinedActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedIconIsHighlightedAndUsed() {
        open(false);
        RecyclerView icons = screen.findViewById(R.id.predefined_recycler);
        // Six bundled drawables, predefined_1 to predefined_6, give six rows.
        assertEquals(6, icons.getAdapter().getItemCount());

        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        // Tapping position 2 must set selectedIcon to 2 and highlight only that row; row 0 stays
        // transparent because every bind sets a background.
        assertEquals(2, screen.selectedIcon);
        int highlight = screen.getResources().getColor(R.color.selected_icon);
        assertEquals(highlight, ((ColorDrawable) icons.findViewHolderForAdapterPosition(2).itemView.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) icons.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
    }

    @Test
    public void pickedAppNamesTheFieldAndIsKeptForNextOpen() {
        open(false);
        int position = pickApp("com.example.maps");
        assertEquals("Maps", ((EditText) screen.findViewById(R.id.app_name_edit)).getText().toString());

        AppListDialog again = showAppList();
        // Reopening must start the dialog at the previous pick, so the screen passes the last
        // position as startPosition.
        assertEquals(position, again.APP_SELECTED);
        List<String> names = listed(again);
        assertTrue(names.contains("com.example.notes"));
        assertFalse(names.contains("com.example.system"));
        assertFalse(names.contains("com.example.service"));
    }

    @Test
    public void shortcutOpensChosenAppWithLabelAndIcon() {
        open(false);
        pickApp("com.example.notes");
        EditText name = screen.findViewById(R.id.app_name_edit);
        InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
        // The keyboard is opened first so that the test can check that making the shortcut hides
        // it.
        keyboard.showSoftInput(name, 0);

        tapSet("My notes");

        assertEquals(1, pinned().size());
        ShortcutInfo shortcut = pinned().get(0);
        assertEquals("My notes", shortcut.getShortLabel().toString());
        assertEquals(48, shortcut.getIcon().getBitmap().getWidth());
        assertEquals("com.example.notes", shortcut.getIntent().getComponent().getPackageName());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The user unpins the first of two shortcuts; a third one is added beside the second.
        tapSet("Second");
        // The shadow keeps pins in a static map, so taking an entry out stands for the launcher
        // unpinning it; the third shortcut must then neither bring that one back nor replace the
        // second.
        Map<String, ShortcutInfo> launcher = ReflectionHelpers.getStaticField(ShadowShortcutManager.class, "activePinnedShortcuts");
        launcher.remove(shortcut.getId());
        tapSet("Third");
        Set<String> labels = new HashSet<>();
        for (ShortcutInfo left : pinned())
            labels.add(left.getShortLabel().toString());
        assertEquals(new HashSet<>(Arrays.asList("Second", "Third")), labels);
    }

    @Test
    public void setButtonRefusesWithoutAppOrName() {
        open(false);
        tapSet("Name");
        assertEquals("You must choose an app first!!!", ShadowToast.getTextOfLatestToast());

        pickApp("com.example.maps");
        // Blank spaces count as an empty name, so the name is trimmed before the check; neither
        // refusal pins anything.
        tapSet("  ");
        assertEquals(screen.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pinned().size());
    }

    @Test
    public void backShowsAdHolderThenInterstitialThenCloses() {
        open(true);
        idle();
        View adHolder = screen.findViewById(R.id.adHolder);

        screen.findViewById(R.id.back_button).performClick();
        // 999 ms leaves the holder visible and the screen open, and the next 1 ms reaches the 1000
        // ms mark, where the holder hides and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(View.VISIBLE, adHolder.getVisibility());
        assertFalse(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, adHolder.getVisibility());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWithNoAdClosesAtOnce() {
        open(false);
        idle();
        screen.findViewById(R.id.back_button).performClick();
        // With no ad loaded, back finishes the screen at once, with no wait and no idle.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerShowsAndIsReplacedWhenClicked() {
        // Stops at start so that onResume has not yet run; the banner holder is checked before
        // resume and again after it.
        build(true).create().start();
        idle();
        RelativeLayout banner = screen.findViewById(R.id.BannerHolder);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View first = banner.getChildAt(0);
        assertTrue(first instanceof AdView);

        // A click must replace the AdView in place, so the holder still has exactly one child.
        first.performClick();
        assertEquals(1, banner.getChildCount());
        assertNotSame(first, banner.getChildAt(0));

        controller.resume();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nativeAdFillsHolderAndClickAsksForAnother() {
        open(true);
        idle();
        RelativeLayout holder = screen.findViewById(R.id.main_native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        View ad = holder.getChildAt(0);
        assertTrue(ad instanceof UnifiedNativeAdView);

        ad.findViewById(R.id.contentad_call_to_action).performClick();
        idle();
        // After the click and an idle, a different native ad view must fill the holder.
        assertNotSame(ad, holder.getChildAt(0));
    }

    @Test
    public void failedBannerAndNativeAreHidden() {
        open(false);
        idle();
        // With serveAds false every load fails, so both holders must end up hidden once the
        // failures are delivered.
        assertEquals(View.GONE, screen.findViewById(R.id.BannerHolder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.main_native_ad_holder).getVisibility());
    }

    @Test
    public void reformatTextCutsLongTextAndBlanksNull() {
        open(false);
        // With a limit of 15, the 20-character text is cut to its first 15 characters, "Install
        // now for", plus three dots, while "Install it now!", exactly 15 characters, is kept
        // whole; null gives an empty String.
        assertEquals("Install now for...", screen.reformatText("Install now for free", 15).toString());
        assertEquals("Install it now!", screen.reformatText("Install it now!", 15).toString());
        assertEquals("", screen.reformatText(null, 15));
    }

    @Test
    public void interstitialFollowsAShortcut() {
        open(true);
        idle();
        pickApp("com.example.maps");
        tapSet("Maps");

        controller.pause().resume();
        // showAd turning false shows that the loaded interstitial was used, and its reload answer
        // is still posted; after idling, the screen must still be open.
        assertFalse(WebelinxAdManager.getInstance().showAd(screen.getString(R.string.Ad)));
        idle();
        assertFalse(screen.isFinishing());
    }

    /** Makes shortcuts as the user does until the rate dialog shows. */
    private Dialog rateDialog() {
        open(false);
        pickApp("com.example.maps");
        for (int i = 0; i < HomeScreenActivity.countTop; i++)
            tapSet("Maps");
        // The latest dialog here is still the dismissed app list, so this checks that countTop
        // shortcuts did not show a rate dialog; with countTop 3, the fourth shortcut shows it and
        // resets counter to 0.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tapSet("Maps");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, HomeScreenActivity.counter);
        assertEquals(screen.getString(R.string.rate_dialog_text), ((TextView) rate.findViewById(R.id.dialog_text)).getText().toString());
        return rate;
    }

    @Test
    public void rateYesSavesFlagAndOpensStore() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.link_to_app)));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.store";
        handler.activityInfo.name = "com.example.store.Main";
        // Registers an activity for the store link so that resolving it succeeds; without it, the
        // yes button takes the toast path tested below.
        packages.addResolveInfoForIntent(store, handler);
        Dialog rate = rateDialog();

        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(screen.getSharedPreferences(screen.getPackageName(), 0).getBoolean("RATED_SP", false));
        // After a yes, countTop must land between 40 and 45, so the dialog would come back only
        // after that many more shortcuts.
        assertTrue(HomeScreenActivity.countTop >= 40 && HomeScreenActivity.countTop <= 45);
        assertFalse(rate.isShowing());
        assertEquals(store.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void rateYesWithNoStoreToastsAndStays() {
        Dialog rate = rateDialog();
        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        // When no store resolves, the dialog stays open after the toast.
        assertTrue(rate.isShowing());
    }

    @Test
    public void rateNoCloses() {
        Dialog rate = rateDialog();
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
    }
}
