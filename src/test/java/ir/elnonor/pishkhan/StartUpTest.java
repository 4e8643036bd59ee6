package ir.elnonor.pishkhan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.fragment.HomeFragment;
import ir.elnonor.pishkhan.model.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTest {

    @Test
    public void onlineStartStoresTheKeyAndCatalogueThenOpensTheMainTabs() {
        ActivityController<FragmentActivity> launcher = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = launcher.get();
        waitFor(activity::isFinishing);

        assertEquals(TabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Profile.getApiKey(context).isEmpty());
        assertEquals(2, ApplicationController.getDb().categoryDao().getRootCategories().size());
        assertFalse(ApplicationController.getDb().issueDao().getIssuesWithSource().isEmpty());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(preferences.getString("Kiosknewspapers", "").contains("\"list\""));
        assertTrue(preferences.getString("Kioskmagazines", "").contains("\"list\""));
    }

    @Test
    public void refusedKeyShowsItsMessageAndStillOpensTheMainTabs() {
        server.refuseKeys(true);
        ActivityController<FragmentActivity> launcher = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = launcher.get();
        waitFor(activity::isFinishing);

        assertEquals(TabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Profile.getApiKey(context).isEmpty());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertFalse(toast.getText().toString().isEmpty());
    }

    @Test
    public void offlineLauncherOpensTheMainTabs() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentActivity launcher = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TabbedActivity.class.getName(), next.getComponent().getClassName());

        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
