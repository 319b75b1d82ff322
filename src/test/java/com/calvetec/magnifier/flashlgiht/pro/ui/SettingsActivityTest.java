/*
 * Robolectric tests of the settings screen and its rate and feedback dialogs, plus the rule that
 * decides when the rating prompt is due. setUp prepares the host device, waits for the app's
 * start-up and opens a fresh SettingsActivity that every test drives by clicking its rows.
 * Outgoing intents are read with nextStarted, and install makes a handler resolvable so a test can
 * choose the branch where a store or mail app exists. Dialog fragments appear in the container
 * after a 400 ms advance.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import app.battery.CameraFeature;
import app.battery.flash.AppPreferences;
import app.support.FeedbackHelper;
import app.support.RatingPrefs;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.FeedBackDialog;
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J9 settings, J10 rate dialog, J11 feedback dialog, and the rating-prompt rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        DeviceHost.setUp();
        DeviceHost.awaitAppStart();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(SettingsActivity.class);
    }

    /**
     * Runs the main looper's tasks due within ms milliseconds, which lets the dialogs' delayed
     * steps run.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A device app that handles the intent, as the store or a mail app would. */
    private void install(Intent intent) {
        // Only packageName and name are filled in, enough for the package manager to report one
        // handler for that intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private Intent nextStarted() {
        // Starts made from the activity are looked at first, then those made from the Application
        // context, so either way of starting is caught; each read removes the intent it returns.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsStoreTheirValuesShareAndGateTheBatteryScreen() {
        // The start function row begins at Flashlight; one tap stores Zoom, shown as Magnifier
        // with its icon.
        TextView name = activity.findViewById(R.id.funNameTv);
        assertEquals("Flashlight", name.getText().toString());
        activity.findViewById(R.id.funRoot).performClick();
        assertEquals(CameraFeature.Zoom, AppPreferences.INSTANCE.getStartFunction());
        assertEquals("Magnifier", name.getText().toString());
        assertEquals(R.mipmap.ic_function_magnifier, shadowOf(activity.findViewById(R.id.funIconView).getBackground()).getCreatedFromResId());

        // The start switch tap turns it off, and a newly opened SettingsActivity shows it
        // unselected, so the value is read from storage.
        activity.findViewById(R.id.startRoot).performClick();
        assertFalse(AppPreferences.INSTANCE.isStartSwitchOn());
        assertFalse(Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.startSwitch).isSelected());

        // Sharing starts a chooser around an ACTION_SEND whose text ends with the store id of this
        // package.
        activity.findViewById(R.id.shareRoot).performClick();
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // With notifications disabled the battery row starts nothing and shows a dialog instead.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity.findViewById(R.id.batteryRoot).performClick();
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        // With notifications enabled and overlays allowed it opens BatteryInfoActivity with the
        // extra where set to "set".
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.batteryRoot).performClick();
        Intent battery = nextStarted();
        assertEquals(BatteryInfoActivity.class.getName(), battery.getComponent().getClassName());
        assertEquals("set", battery.getStringExtra("where"));
    }

    /**
     * The cast fails if the container holds anything other than a RateDialog after the 400 ms
     * wait.
     */
    private RateDialog openRate() {
        activity.findViewById(R.id.rateRoot).performClick();
        advance(400);
        return (RateDialog) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void rateDialogFillsTheStarsThenRatesOrThanks() {
        // A store handler is installed so a top rating has somewhere to go.
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
        ViewGroup stars = openRate().requireView().findViewById(R.id.starRoot);
        // Tapping the second star selects it but not the third; such a low rating only thanks the
        // user after 600 ms, leaves the app unrated and closes the dialog.
        stars.getChildAt(1).performClick();
        assertTrue(stars.getChildAt(1).isSelected());
        assertFalse(stars.getChildAt(2).isSelected());
        advance(600);
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
        assertFalse(RatingPrefs.Companion.get(app).isRated());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        stars = openRate().requireView().findViewById(R.id.starRoot);
        // The fifth star marks the app rated and starts the market intent for this package.
        stars.getChildAt(4).performClick();
        advance(600);
        assertTrue(RatingPrefs.Companion.get(app).isRated());
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());

        // The close button dismisses the dialog without any star.
        openRate().requireView().findViewById(R.id.closeBtn).performClick();
        advance(400);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void feedbackMailsWhenAMailAppExistsElseCopiesTheAddress() {
        // With no mail app installed yet, confirming copies the address to the clipboard and shows
        // a toast.
        String email = activity.getString(R.string.email);
        activity.findViewById(R.id.feedbackRoot).performClick();
        advance(400);
        FeedBackDialog dialog = (FeedBackDialog) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        dialog.requireView().findViewById(R.id.verifyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Email address copied", ShadowToast.getTextOfLatestToast());

        // Once a mailto handler exists, confirming starts a chooser wrapping a mail intent to the
        // address whose text carries the device info.
        install(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
        activity.findViewById(R.id.feedbackRoot).performClick();
        advance(400);
        dialog = (FeedBackDialog) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        dialog.requireView().findViewById(R.id.verifyBtn).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(email, mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device info"));

        // Called directly, the user's message comes first, followed by a newline.
        FeedbackHelper.INSTANCE.sendFeedbackEmail(email, "The light is too dim");
        mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The light is too dim\n"));
    }

    @Test
    public void ratingPromptNeedsNetworkNoRatingThirteenHoursAndFewerThanThreePrompts() {
        RatingPrefs prefs = RatingPrefs.Companion.get(app);
        // On a fresh state the prompt is due and shown, after which it is not due again at once.
        assertTrue(FeedbackHelper.INSTANCE.promptRatingIfDue(activity));
        assertFalse(FeedbackHelper.INSTANCE.shouldPromptRating(app));
        long thirteenHoursAgo = System.currentTimeMillis() - 13 * 3600 * 1000L;
        // Moving the last prompt time back 13 hours makes it due again.
        prefs.setLastPromptTime(thirteenHoursAgo);
        assertTrue(FeedbackHelper.INSTANCE.shouldPromptRating(app));
        prefs.setLastPromptTime(thirteenHoursAgo);
        // By now the count reads 3, and even 13 hours on the prompt is refused, so three prompts
        // are the limit.
        assertEquals(3, prefs.getPromptCount());
        assertFalse(FeedbackHelper.INSTANCE.shouldPromptRating(app));

        // Clearing the rating preferences restores the fresh state in which the prompt is due.
        app.getSharedPreferences("rating", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(FeedbackHelper.INSTANCE.shouldPromptRating(app));
        // A recorded rating blocks the prompt.
        prefs.setRated(true);
        assertFalse(FeedbackHelper.INSTANCE.shouldPromptRating(app));

        prefs.setRated(false);
        // So does having no active network, with the app unrated again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(FeedbackHelper.INSTANCE.shouldPromptRating(app));
    }
}
