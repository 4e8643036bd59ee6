/*
 * Single-screen host. onCreate inflates activity_fragment, and on first creation only it adds to
 * fragment_container the fragment that createFragment builds from the launching intent's extras.
 * createFragment maps the R.id in EXTRA_FRAGMENT_ID to a fragment and its arguments, and falls
 * back to SplashFragment. A back press goes first to the hosted fragment when it implements
 * IBackHandler, and reaches the default handling only if that fragment declines it.
 */
package ir.elnonor.pishkhan.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import ir.elnonor.pishkhan.Components.IBackHandler;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.fragment.ArchiveFragment;
import ir.elnonor.pishkhan.fragment.ArticlesFragment;
import ir.elnonor.pishkhan.fragment.ChangePasswordFragment;
import ir.elnonor.pishkhan.fragment.IssueViewerFragment;
import ir.elnonor.pishkhan.fragment.LoginFragment;
import ir.elnonor.pishkhan.fragment.SearchFragment;
import ir.elnonor.pishkhan.fragment.SplashFragment;
import ir.elnonor.pishkhan.fragment.TransactionHistoryFragment;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.IssuesSource;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts one screen, chosen by the R.id value in the extra "extra_fragment_id". Without that extra it
 * shows the start screen, so it is also the launcher.
 */
public class FragmentActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_ID = "extra_fragment_id";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, lets Calligraphy put its
        // default font on the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After recreation the fragment manager restores the hosted fragment itself, so adding
        // another here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createFragment(getIntent()))
                    .commit();
        }
    }

    /**
     * The warning is suppressed for the unchecked cast of the EXTRA_ISSUES serializable to
     * ArrayList<Issue>.
     */
    @SuppressWarnings("unchecked")
    private Fragment createFragment(Intent intent) {
        // A missing extra reads as 0, which matches no branch and so yields the splash screen.
        int fragmentId = intent.getIntExtra(EXTRA_FRAGMENT_ID, 0);
        if (fragmentId == R.id.fragment_archive) {
            IssuesSource source = intent.getParcelableExtra(ArchiveFragment.EXTRA_SOURCE);
            return ArchiveFragment.newInstance(source, null);
        } else if (fragmentId == R.id.fragment_overlay) {
            // These extras use literal keys, so the sender must put them under exactly
            // "EXTRA_TITLE", "EXTRA_POSITION" and "EXTRA_ISSUES"; a missing position opens at
            // index 0.
            return IssueViewerFragment.newInstance(intent.getStringExtra("EXTRA_TITLE"),
                    intent.getIntExtra("EXTRA_POSITION", 0),
                    (ArrayList<Issue>) intent.getSerializableExtra("EXTRA_ISSUES"));
        } else if (fragmentId == R.id.fragment_search) {
            return new SearchFragment();
        } else if (fragmentId == R.id.fragment_login) {
            return LoginFragment.newInstance(intent.getStringExtra(LoginFragment.EXTRA_LOGIN_REASON),
                    intent.getStringExtra(LoginFragment.EXTRA_CONTENT_NAME));
        } else if (fragmentId == R.id.fragment_article) {
            return ArticlesFragment.newInstance(intent.getStringExtra(ArticlesFragment.EXTRA_TITLE),
                    intent.getStringExtra(ArticlesFragment.EXTRA_ADDRESS));
        } else if (fragmentId == R.id.fragment_transaction_history) {
            return new TransactionHistoryFragment();
        } else if (fragmentId == R.id.fragment_change_password) {
            return new ChangePasswordFragment();
        }
        return new SplashFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A true result means the fragment consumed the press and nothing more happens. False, or
        // a fragment that is not a handler, falls through to the default, which pops the back
        // stack or finishes the activity.
        if (fragment instanceof IBackHandler && ((IBackHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
